/*
 * Checks the smaller rules the jobs depend on: rectangle overlap, the random range, multi-tap name
 * entry, high-score ranking and reset, the settings record, page and menu bounds, and how the end
 * of a level settles the bonus and game over. Rect and randomnew are called directly, without the
 * MIDlet. The other tests call GameCanvas methods on the MIDlet that Game.start runs or drive it
 * with Game.press. Several set fields such as the clock, the lives or the last key time, so that a
 * case is reached within a few frames.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest {

    @Test
    public void rectIntersectsOnlyOnOverlapWithArea() {
        Rect box = new Rect(0, 0, 10, 10);
        assertTrue(box.intersects(new Rect(9, 9, 5, 5)));
        assertTrue(box.intersects(new Rect(-4, -4, 5, 5)));
        assertTrue(box.intersects(new Rect(2, 2, 3, 3)));
        // Boxes that only share an edge (x 10 against a box spanning 0 to 10) do not intersect, in
        // either order. A rectangle with zero width or negative height does not intersect either.
        assertFalse(box.intersects(new Rect(10, 0, 5, 5)));
        assertFalse(box.intersects(new Rect(0, 10, 5, 5)));
        assertFalse(new Rect(10, 0, 5, 5).intersects(box));
        assertFalse(new Rect(0, 10, 5, 5).intersects(box));
        assertFalse(box.intersects(new Rect(2, 2, 0, 5)));
        assertFalse(new Rect(2, 2, 5, -1).intersects(box));
    }

    @Test
    public void randomnewStaysWithinMinAndBelowMax() {
        // In 2000 draws both 2 and 4 must appear and 5 never, so the range is [2, 5).
        // assertTrue(false) fails the test if equal bounds do not throw ArithmeticException.
        boolean low = false, high = false;
        for (int i = 0; i < 2000; i++) {
            int value = GameImages.randomnew(2, 5);
            assertTrue(value >= 2 && value < 5);
            low |= value == 2;
            high |= value == 4;
        }
        assertTrue(low && high);
        try {
            GameImages.randomnew(3, 3);
            assertTrue(false);
        } catch (ArithmeticException expected) {
        }
    }

    @Test
    public void multiTapCyclesWithinASecondUpToFiveCapitals() throws Exception {
        Game.start();
        // The test starts from an empty name and no previous key. Each quick tap of KEY_NUM2
        // replaces the single letter, A, B, C, then back to A, so the collected reads spell ABCA.
        GameCanvas.playerName = "";
        GameCanvas.lastKeyCode = 0;
        String typed = "";
        for (int i = 0; i < 4; i++) {
            Game.canvas.handleNameKey(Canvas.KEY_NUM2);
            typed += GameCanvas.playerName;
        }
        assertEquals("ABCA", typed);
        // Moving the last key time back by 1001 ms makes the next tap start a new letter, giving
        // AA.
        GameCanvas.lastKeyTime -= 1001;
        Game.canvas.handleNameKey(Canvas.KEY_NUM2);
        assertEquals("AA", GameCanvas.playerName);
        // Four 9s cycle to Z, then 7, 3 and 4 give P, D and G as new letters. Only five letters
        // are kept, so G is dropped and the name is AAZPD.
        int[] keys = {Canvas.KEY_NUM9, Canvas.KEY_NUM9, Canvas.KEY_NUM9, Canvas.KEY_NUM9, Canvas.KEY_NUM7, Canvas.KEY_NUM3, Canvas.KEY_NUM4};
        for (int key : keys) {
            Game.canvas.handleNameKey(key);
        }
        assertEquals("AAZPD", GameCanvas.playerName);
    }

    @Test
    public void saveHighScoreRanksEqualScoresAboveAndDropsTheLowest() throws Exception {
        Game.start();
        GameCanvas canvas = Game.canvas;
        canvas.resetHighScores();
        canvas.saveHighScore("C", 0, 300);
        canvas.saveHighScore("A", 0, 500);
        canvas.saveHighScore("B", 0, 200);
        // An equal score goes above those already in the table: D is saved after C yet sits at
        // index 1. In the full table, 50 is below all five and is left out. 250 enters at index 3
        // and pushes out the lowest, 100, which leaves B last.
        canvas.saveHighScore("D", 0, 300);
        canvas.saveHighScore("E", 0, 100);
        assertArrayEquals(new String[] {"500", "300", "300", "200", "100"}, GameCanvas.highScores);
        assertEquals("D    ", canvas.highScoreNames[1]);
        assertEquals("C    ", canvas.highScoreNames[2]);
        canvas.saveHighScore("F", 0, 50);
        canvas.saveHighScore("G", 0, 250);
        assertArrayEquals(new String[] {"500", "300", "300", "250", "200"}, GameCanvas.highScores);
        assertEquals("B    ", canvas.highScoreNames[4]);
    }

    @Test
    public void resetHighScoresRebuildsRecordsThatTakeNewScores() throws Exception {
        Game.start();
        GameCanvas canvas = Game.canvas;
        // The reset clears the 900 entry, and the next score, 5, takes slot 0.
        canvas.saveHighScore("OLD", 0, 900);
        canvas.resetHighScores();
        assertArrayEquals(new String[] {"0", "0", "0", "0", "0"}, GameCanvas.highScores);
        canvas.saveHighScore("NEW", 0, 5);
        assertEquals("NEW  ", canvas.highScoreNames[0]);
        assertEquals("5", GameCanvas.highScores[0]);
    }

    @Test
    public void settingsStoreKeepsItsThreeValuesInOrder() throws Exception {
        Game.start();
        GameCanvas canvas = Game.canvas;
        // With the store deleted, initSettingsStore builds it afresh, so loading gives the
        // defaults: sound 0, difficulty 3, volume 50. After setSettings and saveSettings, a fresh
        // read returns 1, 2 and 70 in that order.
        RecordStore.deleteRecordStore(canvas.settingsStoreName);
        canvas.initSettingsStore();
        canvas.loadSettings();
        assertEquals(0, GameCanvas.soundState);
        assertEquals(3, GameCanvas.difficulty);
        assertEquals(50, MusicPlayer.volume);
        canvas.setSettings(1, 2, 70);
        canvas.saveSettings(canvas.settings);
        GameCanvas.soundState = 0;
        canvas.initSettingsStore();
        canvas.loadSettings();
        assertEquals(1, GameCanvas.soundState);
        assertEquals(2, GameCanvas.difficulty);
        assertEquals(70, MusicPlayer.volume);
        // soundState is set back to 0, sound on, so later tests still hear their tunes.
        GameCanvas.soundState = 0;
    }

    @Test
    public void instructionsStayWithinTheirTwoPages() throws Exception {
        Game.mainMenu();
        // UP on page 0 and a second DOWN on page 1 change nothing, so the pages do not wrap.
        Game.press(Game.DOWN, Game.DOWN, Game.FIRE, Game.UP);
        assertEquals(0, Game.canvas.pageIndex);
        Game.press(Game.DOWN, Game.DOWN);
        assertEquals(1, Game.canvas.pageIndex);
    }

    @Test
    public void menusWrapAtBothEnds() throws Exception {
        GameScreen play = Game.newGame();
        // In the pause menu, UP from 0 wraps to its last item, 2, and KEY_NUM8 wraps back to 0.
        // The save-score menu and the reset prompt each wrap between their two items.
        Game.press(Game.RIGHT_SOFT, Game.UP);
        assertEquals(2, Game.canvas.selectedIndex);
        Game.press(Canvas.KEY_NUM8);
        assertEquals(0, Game.canvas.selectedIndex);

        Game.canvas.resetHighScores();
        JobsTest.winForSaveMenu();
        Game.press(Game.UP);
        assertEquals(1, play.menuIndex);
        Game.press(Game.DOWN);
        assertEquals(0, play.menuIndex);

        Game.mainMenu();
        Game.canvas.saveHighScore("R", 0, 10);
        Game.press(Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE, Game.RIGHT_SOFT, Game.UP);
        assertEquals(GameCanvas.STATE_RESET, GameCanvas.screenState);
        assertEquals(1, Game.canvas.selectedIndex);
        Game.press(Game.DOWN);
        assertEquals(0, Game.canvas.selectedIndex);
    }

    @Test
    public void bonusOnlyWhenTheClockRunsOut() throws Exception {
        GameScreen play = Game.newGame();
        // Two hits are worth 40 points. A time-up adds the 100-point bonus, for 140, while losing
        // the last life keeps just the 40.
        play.runner.hits = 2;
        Game.timeUp(play, 5);
        assertEquals(140, play.score);

        play = Game.newGame();
        play.runner.hits = 2;
        play.lives = 0;
        Game.waitFor(() -> GameScreen.gameOver && Game.canvas.playScreen.endTriggered);
        assertEquals(40, play.score);
    }

    @Test
    public void noLevelUpAfterTheLastLifeIsLost() throws Exception {
        GameScreen play = Game.newGame();
        // The clock runs out and then the last life is lost. Game over takes precedence: timeUp is
        // cleared, the state is still 1 rather than 5 after 800 ms, and the lose tune plays.
        play.minutes = 0;
        play.seconds = 1;
        Game.waitFor(() -> GameScreen.timeUp);
        play.lives = 0;
        Game.waitFor(() -> GameScreen.gameOver);
        Thread.sleep(800);
        assertEquals(1, play.state);
        assertFalse(GameScreen.timeUp);
        Game.assertPlaying("Game_lose");
    }
}
