import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.media.Player;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs GameMidlet in headless MicroEmulator, as the host does, and drives it with keys. */
final class Game {

    static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static GameMidlet midlet;
    static GameCanvas canvas;

    /** Starts the MIDlet once, or again after it has ended, and waits for the title. */
    static synchronized void start() throws Exception {
        if (midlet != null && MIDletBridge.getCurrentMIDlet() == midlet) {
            return;
        }
        if (midlet == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMidlet"});
        } else {
            // the ended game's loop shares the statics; it stops once its display has been cleaned
            waitFor(() -> canvas.gameThread.getState() == Thread.State.WAITING);
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMidlet);
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
        waitFor(() -> GameCanvas.screenState == GameCanvas.STATE_TITLE);
    }

    /** Delivers keys through the host's key path and waits until the canvas has handled them. */
    static void press(int... keys) throws Exception {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
            serially(() -> { });
        }
    }

    /** Runs the task on the display's event thread, after the events queued before it. */
    static void serially(Runnable task) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        midlet.display.callSerially(() -> {
            task.run();
            done.countDown();
        });
        // an exit cleans the display, and what it still holds never runs
        waitFor(() -> done.getCount() == 0 || MIDletBridge.getCurrentMIDlet() != midlet);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Leaves any screen for the main menu, the way the game itself does, between two paints. */
    static void mainMenu() throws Exception {
        start();
        if (GameCanvas.screenState == GameCanvas.STATE_TITLE) {
            press(FIRE);
        }
        serially(() -> {
            canvas.selectedIndex = 0;
            GameCanvas.soundState = 0;
            GameCanvas.screenState = GameCanvas.STATE_MAIN;
            Assets.release();
        });
    }

    /** Starts level 1 from the main menu and keeps the first snake away. */
    static GameScreen newGame() throws Exception {
        mainMenu();
        GameScreen play = canvas.playScreen;
        int frames = play.frameTicks;
        press(FIRE);
        play.runner.snakeX = 2000;
        waitFor(() -> play.frameTicks > frames + 2);
        return play;
    }

    /** Sets the level clock to its last second and waits for the time up. */
    static void timeUp(GameScreen play, int state) throws Exception {
        play.minutes = 0;
        play.seconds = 1;
        waitFor(() -> play.state == state);
    }

    static Player player() throws Exception {
        return (Player) field(MusicPlayer.class, "player").get(GameCanvas.audioManager);
    }

    /** Waits until the tune in /sounds/name.mid has been started and is held. */
    static void assertPlaying(String name) throws Exception {
        long length = MidiSystem.getSequence(Game.class.getResourceAsStream("/sounds/" + name + ".mid")).getTickLength();
        waitFor(() -> {
            try {
                Player player = player();
                return player != null && player.getState() == Player.STARTED
                        && ((Sequence) field(player.getClass(), "sequence").get(player)).getTickLength() == length;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
