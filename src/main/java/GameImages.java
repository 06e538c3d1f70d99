/*
 * Keeps the game's images in shared static fields and swaps between a menu set and an in-game set.
 * Each loader drops the other set's references and asks for garbage collection before loading its
 * own, so both sets are not held at once. The base field serves as the marker for whether the
 * in-game set is loaded. A shared random helper counts its calls.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public class GameImages {

    public static Image characterRun;
    public static Image mountain;
    public static Image mountainTwo;
    public static Image chickenRun;
    public static Image base;
    public static Image background;
    public static Image characterFastRun;
    public static Image horizon;
    public static Image sky;
    public static Image jump;
    public static Image snake;
    public static Image fence;
    public static Image clouds;
    public static Image dino;
    public static Image throwObject;
    public static Image chicken;

    public static Image ground;

    public static Image gameOver;
    public static Image inGameExtra;
    public static Image menuPanel;
    public static Image menuExtra;

    // for random numbers

    public static Random random = new Random();
    /**
     * Incremented on every randomnew call and never reset here.
     */
    public static int randomCalls;

    public static void loadMenuImages() {

        try {

            // Base is assigned during in-game loading, so non-null means that set was at least
            // partly loaded.
            if (base != null) {

                characterRun = null;
                characterFastRun = null;
                jump = null;
                chickenRun = null;
                mountain = null;
                mountainTwo = null;
                base = null;
                background = null;
                snake = null;
                fence = null;
                clouds = null;
                dino = null;
                throwObject = null;
                chicken = null;
                gameOver = null;
                inGameExtra = null;

                // References are cleared first so the collector can reclaim those images before
                // the menu panel is decoded.
                Runtime.getRuntime().gc();
                System.gc();

            }

            // Skips reloading when the panel is already held from an earlier call.
            if (menuPanel == null) {

                menuPanel = Image.createImage("/menupanel.png");

            }

        } catch (Exception e) {

            System.out.println("error loading menuimages");

        }

    }

    public static void loadInGameImages() {

        try {

            // Unlike the menu path, collection below is requested on every call, even when nothing
            // was released.
            if (menuPanel != null) {

                menuPanel = null;
                menuExtra = null;

            }

            Runtime.getRuntime().gc();
            System.gc();

            // Images load in order; if one fails after base is set, later calls skip this block
            // and the fields after it stay null.
            if (base == null) {

                characterRun = Image.createImage("/characterrun.png");
                characterFastRun = Image.createImage("/characterfastrun.png");
                jump = Image.createImage("/jump.png");
                chickenRun = Image.createImage("/chickenrun.png");
                mountain = Image.createImage("/mountain.png");
                mountainTwo = Image.createImage("/mountain2.png");
                base = Image.createImage("/base.png");
                background = Image.createImage("/bg.png");
                snake = Image.createImage("/snake.png");
                fence = Image.createImage("/fence.png");
                clouds = Image.createImage("/clouds.png");
                dino = Image.createImage("/dino.png");
                throwObject = Image.createImage("/throw.png");
                chicken = Image.createImage("/chicken.png");
                gameOver = Image.createImage("/gameover.png");

            }

        } catch (Exception e) {

            System.out.println("error loading ingameimages");

        }

    }


    /**
     * Shifting clears the sign bit, giving 0 to 2^31-1, so the modulo yields min inclusive to max
     * exclusive; min=3, max=7 gives 3 to 6. Equal bounds divide by zero and throw
     * ArithmeticException.
     */
    public static int randomnew(int min, int max) {

        randomCalls++;
        return min + (random.nextInt() >>> 1) %
                (max - min);

    }

}
