/*
 * Keeps the game's images in static fields, in a menu set and an in-game set that take turns being
 * held. release() drops the in-game references, asks for garbage collection, and then loads the
 * menu set if it is absent. prepare() loads the in-game set if it is absent. Each set is guarded
 * by one field that is assigned last in its load, so a load that throws partway leaves that guard
 * null and the next call loads the whole set again. Both methods catch any exception and only
 * print a message, so callers are not told of a failure.
 */
import javax.microedition.lcdui.Image;

/**
 * The images of the 176x220 game: the menu set stays loaded once the menus have been shown, the
 * in-game set is loaded for play and dropped when the menus take over.
 */
public class Assets extends GameImages {

    // menu set
    public static Image groundTile;
    public static Image glyphsNormal;
    public static Image glyphsHighlight;
    public static Image glyphsBlink;
    public static Image arrowImage;

    // loaded by the splash and by the level-up and win screens
    public static Image loseImage;
    public static Image deathImage;
    public static Image levelUpImage;
    public static Image winImage;

    // in-game set
    public static Image backgroundImage;
    public static Image lifeIcon;
    public static Image runnerSheet;
    public static Image chickenSheet;
    public static Image snakeImage;
    public static Image shadowImage;
    public static Image walkImage;
    public static Image flyImage;
    public static Image jumpImage;
    public static Image carryImage;
    public static Image throwImage;
    public static Image caughtImage;
    public static Image fallImage;
    public static Image flagImage;
    public static Image cloudImage;
    public static Image groundBackImage;
    public static Image groundFrontImage;
    public static Image floorImage;
    public static Image birdImage;

    /**
     * The clearing step runs only when the in-game set is marked as loaded. The menu step then
     * runs on every call, so the first call also serves as the menu set's initial load.
     * Game.mainMenu runs this on the display's event thread together with the switch to the main
     * menu.
     */
    public static void release() {

        try {

            // A non-null background marks the in-game set as loaded.
            if (backgroundImage != null) {

                backgroundImage = null;
                lifeIcon = null;
                runnerSheet = null;
                chickenSheet = null;
                snakeImage = null;
                shadowImage = null;
                walkImage = null;
                flyImage = null;
                jumpImage = null;
                carryImage = null;
                throwImage = null;
                caughtImage = null;
                fallImage = null;
                flagImage = null;
                cloudImage = null;
                groundBackImage = null;
                groundFrontImage = null;
                floorImage = null;
                birdImage = null;

                // Both calls are only requests. The nulled images can be reclaimed only once
                // nothing else still refers to them.
                Runtime.getRuntime().gc();
                System.gc();

            }

            // groundTile is assigned last, so it is non-null only after all five menu images have
            // loaded. A throw earlier leaves it null, and the next release() reloads all five.
            if (groundTile == null) {

                glyphsNormal = Image.createImage("/font.png");
                glyphsHighlight = Image.createImage("/fonthighlight.png");
                glyphsBlink = Image.createImage("/fontblink.png");
                arrowImage = Image.createImage("/arrow.png");
                groundTile = Image.createImage("/groundtile.png");

            }

        } catch (Exception e) {

            System.out.println("error loading menu assets");

        }

    }

    /**
     * Guarding on backgroundImage means repeated calls, for example when the next level starts,
     * reuse the images already held instead of reading them again.
     */
    public static void prepare() {

        try {

            if (backgroundImage == null) {

                lifeIcon = Image.createImage("/life.png");
                runnerSheet = Image.createImage("/dino.png");
                chickenSheet = Image.createImage("/chicken.png");
                snakeImage = Image.createImage("/snake.png");
                shadowImage = Image.createImage("/shadow.png");
                walkImage = Image.createImage("/walk.png");
                flyImage = Image.createImage("/run.png");
                jumpImage = Image.createImage("/jump.png");
                carryImage = Image.createImage("/carry.png");
                throwImage = Image.createImage("/throw.png");
                caughtImage = Image.createImage("/caught.png");
                fallImage = Image.createImage("/fall.png");
                flagImage = Image.createImage("/flag.png");
                cloudImage = Image.createImage("/clouds.png");
                groundBackImage = Image.createImage("/groundback.png");
                groundFrontImage = Image.createImage("/groundfront.png");
                floorImage = Image.createImage("/floor.png");
                birdImage = Image.createImage("/bird.png");
                // The background is loaded last so that it marks a complete load. If any earlier
                // image throws, it stays null, release() skips clearing, and the next prepare()
                // loads every image again.
                backgroundImage = Image.createImage("/background.png");

            }

        } catch (Exception e) {

            System.out.println("error loading in-game assets");

        }

    }

}
