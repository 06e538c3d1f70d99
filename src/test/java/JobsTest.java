/*
 * Plays through the game as a user would, with one test per job, using the Game helper to run the
 * MIDlet in headless MicroEmulator, send keys through the host's key path and wait on game fields.
 * NAME_ASCENDING keeps the tests in the order the job names give. Game.start launches the MIDlet
 * again when a test has ended it, as job14 and job17 do. Most tests first return to a known screen
 * through Game.mainMenu or Game.newGame. Assertions read the game's fields directly, and tunes are
 * identified by matching the held player's MIDI sequence length with that of the resource file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** One test for each job of shared/jobs.md, in the order a player meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    /**
     * These are aliases of Game's key codes, so that each press reads as a named key.
     */
    static final int UP = Game.UP, DOWN = Game.DOWN, RIGHT = Game.RIGHT, FIRE = Game.FIRE;
    static final int LEFT_SOFT = Game.LEFT_SOFT, RIGHT_SOFT = Game.RIGHT_SOFT;

    @Test
    public void job01_splashLoadsThenTitlePlaysTheTheme() throws Exception {
        Game.start();
        GameCanvas canvas = Game.canvas;
        // As the first test, it sees the state the splash leaves behind before any other test
        // changes it. The last high-score slot holds "----", the name that job10 also sees after a
        // reset.
        assertEquals(10, canvas.loadingStep);
        assertEquals("da7", canvas.recordsStoreName);
        assertEquals("----", canvas.highScoreNames[4]);
        assertNotNull(Assets.deathImage);
        assertNotNull(canvas.playScreen.runner);
        // The theme is checked only after musicStarted is set, because the tune starts later than
        // the title screen.
        Game.waitFor(() -> canvas.musicStarted);
        Game.assertPlaying("Theme");
    }

    @Test
    public void job02_confirmOnTitleOpensMainMenu() throws Exception {
        Game.start();
        // Confirm is pressed only if the title is still showing, so the test also holds when an
        // earlier test already left it. KEY_NUM5 shows that the number key confirms just as FIRE
        // does.
        if (GameCanvas.screenState == GameCanvas.STATE_TITLE) {
            Game.press(Canvas.KEY_NUM5);
        }
        assertEquals(GameCanvas.STATE_MAIN, GameCanvas.screenState);
        assertEquals(6, Game.canvas.mainMenuItems.length);
        // Leaving the title stops the theme, so no player is held. The menu images have been
        // loaded by then.
        assertNull(Game.player());
        assertNotNull(Assets.groundTile);
    }

    @Test
    public void job03_mainMenuWrapsAndRunsItem() throws Exception {
        Game.mainMenu();
        // From index 0, UP wraps to the last of the six items (5), and KEY_NUM8 moves down and
        // wraps back to 0. KEY_NUM2 and UP then step to 5 and 4, and LEFT_SOFT runs item 4, which
        // is About, the same item job13 reaches with UP, UP.
        Game.press(UP);
        assertEquals(5, Game.canvas.selectedIndex);
        Game.press(Canvas.KEY_NUM8);
        assertEquals(0, Game.canvas.selectedIndex);
        Game.press(Canvas.KEY_NUM2, UP, LEFT_SOFT);
        assertEquals(GameCanvas.STATE_ABOUT, GameCanvas.screenState);
    }

    @Test
    public void job04_newGameStartsLevelOne() throws Exception {
        GameScreen play = Game.newGame();
        assertEquals(GameCanvas.STATE_PLAY, GameCanvas.screenState);
        assertEquals(1, GameScreen.level);
        // The level clock counts down from about a minute. A floor of 58 seconds leaves room for
        // the time that passes before the check.
        assertTrue(play.minutes * 60 + play.seconds >= 58);
        assertEquals(3, play.lives);
        assertEquals(0, play.score);
        Game.assertPlaying("ingame");
        // Counters and positions are sampled first, and the test waits until both animation
        // counters have moved on by more than five. The snake should then be further left, and the
        // chicken anywhere but where it was.
        int walked = play.walker.tickCount, ran = play.runner.tick, snake = play.runner.snakeX, chicken = play.runner.chickenX;
        Game.waitFor(() -> play.walker.tickCount > walked + 5 && play.runner.tick > ran + 5);
        assertTrue(play.runner.snakeX < snake);
        assertTrue(play.runner.chickenX != chicken);
        // the floor strip's copy that wraps goes on right behind the other one
        Game.waitFor(() -> play.walker.floorBackX > 0);
        int[] gap = new int[1];
        // Both strip positions are read in one task on the event thread so the two values come
        // from the same moment. Their distance is one 176-pixel screen width.
        Game.serially(() -> gap[0] = Math.abs(play.walker.floorBackX - play.walker.floorFrontX));
        assertEquals(176, gap[0]);
    }

    @Test
    public void job05_jumpOverSnakeElseLoseLivesUntilGameOver() throws Exception {
        GameScreen play = Game.newGame();
        // The jump starts only once WalkerAnimation.speed reaches 5. The snake is placed at x 78
        // only after jumpPhase is 1, so it passes below, and the wait ends with walker state 2,
        // the snake past x 60 and three lives left.
        Game.waitFor(() -> WalkerAnimation.speed >= 5);
        Game.press(UP);
        Game.waitFor(() -> play.walker.jumpPhase == 1);
        play.runner.snakeX = 78;
        Game.waitFor(() -> WalkerAnimation.state == 2 && play.runner.snakeX < 60);
        assertEquals(3, play.lives);
        // Each round waits for the previous collision and its life-lost display to clear. It then
        // drops the snake at x 80 without a jump and expects one life fewer: 2, then 1, then 0.
        // The last wait also ends on gameOver, because the snake need not move past 60 then.
        for (int lives = 2; lives >= 0; lives--) {
            Game.waitFor(() -> !GameScreen.collided && !play.showLifeLost);
            play.runner.snakeX = 80;
            Game.waitFor(() -> play.showLifeLost);
            Game.waitFor(() -> play.runner.snakeX < 60 || GameScreen.gameOver);
            assertEquals(lives, play.lives);
        }
        Game.waitFor(() -> GameScreen.gameOver && play.endTriggered);
        // Losing the last life ends the level with the lose tune.
        Game.assertPlaying("Game_lose");
    }

    @Test
    public void job06_pickChickenThenThrowItAtTheDinosaur() throws Exception {
        GameScreen play = Game.newGame();
        Runner dinosaur = play.runner;
        // With the chicken at x 80, a single RIGHT picks it up. Once it has been carried to x 390
        // or beyond, the dinosaur is set to phase 3 at y 100 and KEY_NUM6 throws. One hit is
        // counted, runnerY becomes 59, and the walker's hands are empty again.
        dinosaur.chickenX = 80;
        Game.press(RIGHT);
        assertTrue(GameScreen.carrying);
        Game.waitFor(() -> dinosaur.chickenX >= 390);
        dinosaur.phase = 3;
        dinosaur.runnerY = 100;
        Game.press(Canvas.KEY_NUM6);
        Game.waitFor(() -> dinosaur.hits == 1);
        assertEquals(59, dinosaur.runnerY);
        assertFalse(GameScreen.carrying);
    }

    @Test
    public void job07_timeUpLevelsUpAndWinsAfterLevelThree() throws Exception {
        GameScreen play = Game.newGame();
        // The time-up on levels 1 and 2 each adds 100 points and shows level up (state 5). FIRE
        // then starts the next level in state 1 with at least 64 seconds. The third time-up wins
        // instead (state 2) with 300 points.
        for (int level = 2; level <= 3; level++) {
            Game.timeUp(play, 5);
            assertEquals(100 * (level - 1), play.score);
            Game.assertPlaying("Level_up");
            Game.press(FIRE);
            assertEquals(level, GameScreen.level);
            assertEquals(1, play.state);
            assertTrue(play.minutes * 60 + play.seconds >= 64);
            Game.assertPlaying("ingame");
        }
        Game.timeUp(play, 2);
        assertEquals(300, play.score);
        Game.assertPlaying("Game_win");
    }

    @Test
    public void job08_caughtEndsTheLevel() throws Exception {
        GameScreen play = Game.newGame();
        // Phase 3 at y 118 puts the dinosaur on the walker, so it is caught: walker state 5 and
        // the lose tune. FIRE then returns to the main menu, where the in-game images have been
        // released.
        play.runner.phase = 3;
        play.runner.runnerY = 118;
        Game.waitFor(() -> GameScreen.caught && play.endTriggered);
        assertEquals(5, WalkerAnimation.state);
        Game.assertPlaying("Game_lose");
        Game.press(FIRE);
        assertEquals(GameCanvas.STATE_MAIN, GameCanvas.screenState);
        assertNull(Assets.backgroundImage);
    }

    /** Wins level 3 for 100 points and leaves the win screen for the save-score menu. */
    static GameScreen winForSaveMenu() throws Exception {
        GameScreen play = Game.newGame();
        // With the level forced to 3, this first time-up counts as the last level's, so the win
        // screen (state 2) follows. FIRE then opens the save-score menu (state 4).
        GameScreen.level = 3;
        Game.timeUp(play, 2);
        Game.press(FIRE);
        assertEquals(4, play.state);
        return play;
    }

    @Test
    public void job09_saveHighScoreByNameEntry() throws Exception {
        Game.mainMenu();
        // The table is seeded with TOP at 500, so the win's 100 ranks second, at index 1.
        Game.canvas.resetHighScores();
        Game.canvas.saveHighScore("TOP", 0, 500);
        winForSaveMenu();
        Game.press(FIRE);
        assertEquals(GameCanvas.STATE_NAMEENTRY, GameCanvas.screenState);
        // Two quick taps of KEY_NUM2 cycle A to B. The name saved later is IM, not BIM, so
        // LEFT_SOFT removed the B, and RIGHT_SOFT with an empty name stays on name entry. Three
        // taps of KEY_NUM4 give I, KEY_NUM6 adds M, and RIGHT_SOFT saves it, padded to five
        // characters.
        Game.press(Canvas.KEY_NUM2, Canvas.KEY_NUM2);
        assertEquals("B", GameCanvas.playerName);
        Game.press(LEFT_SOFT, RIGHT_SOFT);
        assertEquals(GameCanvas.STATE_NAMEENTRY, GameCanvas.screenState);
        Game.press(Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM6, RIGHT_SOFT);
        assertEquals(GameCanvas.STATE_HIGHSCORES, GameCanvas.screenState);
        assertEquals("IM   ", Game.canvas.highScoreNames[1]);
        assertEquals("100", GameCanvas.highScores[1]);
        Game.assertPlaying("Hi_score");

        winForSaveMenu();
        // After the second win, DOWN selects the save menu's other item, which returns to the main
        // menu without saving. The table still has a single 100, and slot 2 stays 0.
        Game.press(DOWN, FIRE);
        assertEquals(GameCanvas.STATE_MAIN, GameCanvas.screenState);
        assertEquals("100", GameCanvas.highScores[1]);
        assertEquals("0", GameCanvas.highScores[2]);
    }

    @Test
    public void job10_highScoresTableAndResetPrompt() throws Exception {
        Game.mainMenu();
        Game.canvas.resetHighScores();
        // On the emptied table, AB with 50 goes into slot 0. Three DOWNs from index 0 reach the
        // high-score item.
        Game.canvas.saveHighScore("AB", 0, 50);
        Game.press(DOWN, DOWN, DOWN, FIRE);
        assertEquals(GameCanvas.STATE_HIGHSCORES, GameCanvas.screenState);
        Game.assertPlaying("Hi_score");
        assertEquals(5, Game.canvas.highScoreNames.length);
        assertEquals("AB   ", Game.canvas.highScoreNames[0]);
        // RIGHT_SOFT opens the reset prompt, and DOWN with FIRE takes its second choice, which
        // goes back without clearing. The second prompt is confirmed with FIRE on the first choice
        // and clears every slot to 0 and "----".
        Game.press(RIGHT_SOFT, DOWN, FIRE);
        assertEquals(GameCanvas.STATE_HIGHSCORES, GameCanvas.screenState);
        assertEquals("50", GameCanvas.highScores[0]);
        Game.press(RIGHT_SOFT);
        assertEquals(GameCanvas.STATE_RESET, GameCanvas.screenState);
        Game.press(FIRE);
        assertEquals("0", GameCanvas.highScores[0]);
        assertEquals("----", Game.canvas.highScoreNames[0]);
        Game.press(RIGHT_SOFT);
        assertEquals(GameCanvas.STATE_HIGHSCORES, GameCanvas.screenState);
        Game.press(FIRE);
        assertEquals(GameCanvas.STATE_MAIN, GameCanvas.screenState);
    }

    /**
     * Returns the first int of record 1 in the settings store, which job11 expects to match
     * soundState. The store is opened without creation, so it must already exist.
     */
    static int storedSound() throws Exception {
        RecordStore store = RecordStore.openRecordStore(Game.canvas.settingsStoreName, false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return new DataInputStream(new ByteArrayInputStream(record)).readInt();
    }

    @Test
    public void job11_soundToggleStopsTuneAndIsStored() throws Exception {
        Game.mainMenu();
        // The second main-menu item toggles sound, which sets soundState and the stored value to
        // 1. A new game then holds no player, so 1 means sound off. In the pause menu, item 1
        // toggles it back to 0, and item 0 resumes with the in-game tune.
        Game.press(DOWN, FIRE);
        assertEquals(1, GameCanvas.soundState);
        assertEquals(1, storedSound());
        Game.press(UP, FIRE);
        assertEquals(GameCanvas.STATE_PLAY, GameCanvas.screenState);
        assertNull(Game.player());
        Game.press(RIGHT_SOFT, DOWN, FIRE);
        assertEquals(0, GameCanvas.soundState);
        assertEquals(0, storedSound());
        Game.press(UP, FIRE);
        Game.assertPlaying("ingame");
    }

    @Test
    public void job12_instructionsTurnPages() throws Exception {
        Game.mainMenu();
        Game.press(DOWN, DOWN, FIRE);
        assertEquals(GameCanvas.STATE_INSTRUCTIONS, GameCanvas.screenState);
        // DOWN and UP turn the page forward and back, and FIRE leaves for the main menu.
        Game.press(DOWN);
        assertEquals(1, Game.canvas.pageIndex);
        Game.press(UP);
        assertEquals(0, Game.canvas.pageIndex);
        Game.press(FIRE);
        assertEquals(GameCanvas.STATE_MAIN, GameCanvas.screenState);
    }

    @Test
    public void job13_aboutReturnsToMenu() throws Exception {
        Game.mainMenu();
        Game.press(UP, UP, FIRE);
        assertEquals(GameCanvas.STATE_ABOUT, GameCanvas.screenState);
        Game.press(FIRE);
        assertEquals(GameCanvas.STATE_MAIN, GameCanvas.screenState);
    }

    @Test
    public void job14_exitEndsTheMidlet() throws Exception {
        Game.mainMenu();
        GameMidlet ended = Game.midlet;
        // Exit is the last main-menu item, reached from index 0 by wrapping UP. The emulator shows
        // its launcher afterwards.
        Game.press(UP, FIRE);
        Game.waitFor(() -> MIDletBridge.getCurrentMIDlet() != ended);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }

    @Test
    public void job15_pauseByKeyOrHostAndResume() throws Exception {
        GameScreen play = Game.newGame();
        // RIGHT_SOFT pauses play and stops the tune. FIRE on the first pause item resumes with the
        // same number of lives.
        Game.press(RIGHT_SOFT);
        assertEquals(GameCanvas.STATE_PAUSE, GameCanvas.screenState);
        assertNull(Game.player());
        int lives = play.lives;
        Game.press(FIRE);
        assertEquals(GameCanvas.STATE_PLAY, GameCanvas.screenState);
        assertEquals(lives, play.lives);
        Game.assertPlaying("ingame");
        // Showing another screen, as a host does for a call, also pauses the game. Once the canvas
        // is shown again, the third pause item leads to the main menu.
        Game.midlet.display.setCurrent(new Form("call"));
        Game.waitFor(() -> GameCanvas.screenState == GameCanvas.STATE_PAUSE);
        assertNull(Game.player());
        Game.midlet.display.setCurrent(Game.canvas);
        Game.press(DOWN, DOWN, FIRE);
        assertEquals(GameCanvas.STATE_MAIN, GameCanvas.screenState);
    }

    @Test
    public void job16_oneTuneAtATime() throws Exception {
        GameScreen play = Game.newGame();
        // The in-game player is kept so the test can check that the level-up tune got a new player
        // and the old one was closed. The level-up player then closes by itself, and KEY_NUM5
        // starts the next level with the in-game tune.
        Player inGame = Game.player();
        Game.timeUp(play, 5);
        Game.assertPlaying("Level_up");
        assertNotSame(inGame, Game.player());
        assertEquals(Player.CLOSED, inGame.getState());
        Player levelUp = Game.player();
        Game.waitFor(() -> levelUp.getState() == Player.CLOSED);
        Game.press(Canvas.KEY_NUM5);
        Game.assertPlaying("ingame");
    }

    @Test
    public void job17_scoresAndSettingsSurviveRestart() throws Exception {
        Game.mainMenu();
        Game.canvas.resetHighScores();
        Game.canvas.saveHighScore("KEEP", 0, 70);
        // DOWN, FIRE turns sound off at index 1, and four more DOWNs reach Exit at 5. The statics
        // are then changed, so after the restart the values can only have come from the record
        // stores.
        Game.press(DOWN, FIRE, DOWN, DOWN, DOWN, DOWN, FIRE);
        Game.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet));
        GameCanvas.soundState = 0;
        GameCanvas.highScores[0] = "0";
        Game.start();
        assertEquals(1, GameCanvas.soundState);
        assertEquals("70", GameCanvas.highScores[0]);
        assertEquals("KEEP ", Game.canvas.highScoreNames[0]);
    }
}
