/*
 * Runs one round of the game: it resets per-level state, paints the current screen each frame,
 * counts down the level clock, tracks lives and score, and turns key presses into jumps, chicken
 * pick-ups, shots and menu choices. The byte state picks what paint draws: 1 play, 2 win, 3 game
 * over, 4 save-score menu, 5 level up. While playing, paint hands drawing to the walker and the
 * runner, then reads the static flags (caught, timeUp, beatGame, gameOver, collided and others)
 * that those objects and this class set for each other. createObjects must run before startLevel.
 * A level's end moves to state 2 or 5 only after the walker has walked past x = 180.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Assets {
    
    public GameScreen() {
        
    }

    /**
     * Must run before startLevel, which dereferences both objects.
     */
    public final void createObjects() {
        this.walker = new WalkerAnimation();
        this.runner = new Runner();
    }

    /**
     * Begins a new game at level 1 with score 0. The walker and runner resets come first, so where
     * resetLevelState sets the same field its value wins: runnerY ends at 50, not the 60 from
     * resetState.
     */
    public final void startLevel() {

        this.score = 0;
        this.walker.reset();
        this.runner.resetState();
        GameScreen.level = 1;
        this.resetLevelState();
        this.state = 1;
    }

    /**
     * Puts everything back for the start of the current level, both for a new game and after a
     * level-up. Level 1 gets a 1:00 clock and every later level 1:05. All end-of-level flags are
     * cleared so paint does not jump straight to a result screen, and lives return to 3 on every
     * level.
     */
    private final void resetLevelState() {

        if (GameScreen.level == 1) {
            this.minutes = 1;
            this.seconds = 0;
        } else {
            this.minutes = 1;
            this.seconds = 5;
        }

        this.showLifeLost = false;
        this.endTriggered = false;
        this.lifeLostY = 110;
        this.deathFrames = 0;
        this.lowTime = false;
        caught = false;
        timeUp = false;
        beatGame = false;
        gameOver = false;
        this.runner.energy = 20;
        this.lives = 3;
        this.runner.idleTicks = 0;
        this.runner.offsetX = 0;
        this.runner.hits = 0;
        this.runner.chickenX = 200;
        this.runner.runnerY = 50;
        this.runner.snakeX = 350;
        this.runner.hitRegistered = false;
        arrowActive = false;
        this.walker.frame = 0;
        WalkerAnimation.state = 1;
        carrying = false;
        this.runner.jumping = false;
        this.walker.walkX = 75;
        this.walker.walkY = 151;
    }

    public final void paint(Graphics graphics) {
        // A finish takes effect only once the walker has walked past x = 180; until then play goes
        // on. endTriggered makes the score bonus and sound happen once, while state is set again
        // on every frame.
        if (beatGame && this.walker.walkX > 180) {
            if (!this.endTriggered) {
                this.endTriggered = true;
                this.addScore();
                
                GameCanvas.audioManager.playGameWin();
            }
            this.state = 2;
        } else if (timeUp && this.walker.walkX > 180) {
            if (!this.endTriggered) {
                this.endTriggered = true;
                this.addScore();
                
                GameCanvas.audioManager.playLevelUp();
            }
            this.state = 5;
        }
        // Only states 1 to 5 draw anything; any other value leaves the frame untouched apart from
        // the clip reset.
        switch (this.state) {
            case 1: {
                this.paintPlaying(graphics);
                break;
            }
            case 2: {
                GameScreen.paintWin(graphics);
                break;
            }
            case 3: {
                GameScreen.paintGameOver(graphics);
                break;
            }
            case 5: {
                GameScreen.paintLevelUp(graphics);
                break;
            }
            case 4: {
                this.paintMenu(graphics);
                break;
            }
            default:
                break;
        }
        graphics.setClip(0, 0, 176, 220);
    }

    /**
     * The draw order sets the layering: background, scene, runner, walker, then HUD and messages
     * on top. updateLives runs after drawing, so a hit found now shows from the next frame.
     */
    private final void paintPlaying(Graphics graphics) {
        graphics.setClip(0, 0, 176, 220);
        graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 176, 220);
        this.walker.drawScene(graphics);
        this.runner.paint(graphics);
        if (!collided) {
            this.walker.updateAndDraw(graphics);
        } else {
            this.showLifeLost = true;
            // blink the walker while recovering from a hit
            if (this.lives < 1 || this.lowTime || this.flashFrame % 5 == 0) {
                this.walker.updateAndDraw(graphics);
            }
            // On the first recovery frame the walker is put back to state 1 at speed 5, frame 0,
            // whatever state it had, and the scroll is advanced.
            if (this.flashFrame == 1) {
                WalkerAnimation.state = 1;
                WalkerAnimation.speed = 5;
                this.walker.frame = 0;
                this.walker.advanceScroll();
            }
            // flashFrame runs 0 to 5 and the walker is drawn only on 0 and 5, so a hit blinks for
            // six frames.
            ++this.flashFrame;
            if (this.flashFrame > 5) {
                collided = false;
                this.flashFrame = 0;
            }
        }
        this.updateLives();
        // After being caught or at game over the HUD is skipped, and with it the clock, energy and
        // time-out checks.
        if (caught || gameOver) {
            graphics.setColor(255, 255, 0);
        } else {
            this.paintHud(graphics);
        }
        graphics.setFont(GameCanvas.smallFont);
        graphics.drawString("PRESS JOYSTICK", GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 16, Graphics.HCENTER | Graphics.TOP);
        if (gameOver) {
            graphics.setColor(255, 255, 0);
        }
        graphics.setFont(GameCanvas.smallFont);
        graphics.drawString("PRESS JOYSTICK", GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 16, Graphics.HCENTER | Graphics.TOP);
        // lowTime, set once the clock reads 0:00, keeps the walker drawn on every frame while
        // collided.
        if (this.seconds < 1 && this.minutes <= 0) {
            this.lowTime = true;
        }
        // The same endTriggered guard as in paint, so being caught or game over scores only once.
        if ((caught || gameOver) && !this.endTriggered) {
            this.endTriggered = true;
            this.addScore();
            GameCanvas.audioManager.playGameLose();
        }
        if (this.showLifeLost) {
            this.paintLifeLost(graphics);
        }
        graphics.setClip(0, 0, 176, 220);
    }

    /**
     * Moves the message up 8 px per frame from y 110. After 14 steps it reaches -2, and the next
     * call hides the message and puts y back to 110 for the next hit.
     */
    private final void paintLifeLost(Graphics graphics) {
        graphics.setColor(0);
        graphics.drawString("Life Lost!", GameCanvas.screenWidth / 2, this.lifeLostY, Graphics.HCENTER | Graphics.TOP);
        this.lifeLostY = this.lifeLostY > 0 ? this.lifeLostY -= 8 : (this.showLifeLost = false) ? 110 : 110;
    }

    /**
     * Advances the level clock and the runner's energy, then draws the level number and lives.
     * Timing runs only while the walker's state is not 0.
     */
    private final void paintHud(Graphics graphics) {
        if (WalkerAnimation.state != 0) {
            this.nowMillis = System.currentTimeMillis();
            // A second is taken off whenever at least 1000 ms have passed since the last one.
            // Seconds below 0 borrow a minute, so 1:00 becomes 0:59.
            if (this.nowMillis - this.lastSecondMillis >= 1000) {
                --this.seconds;
                this.lastSecondMillis = System.currentTimeMillis();
                if (this.seconds < 0) {
                    --this.minutes;
                    this.seconds = 59;
                }
            }
            ++this.frameTicks;
            // Energy drops by 1 every 35 counted frames, so the starting 20 runs out after 700.
            if (this.runner.energy > 0 && this.frameTicks % 35 == 0) {
                --this.runner.energy;
            }
        }
        // The clock reaching zero with no hit in progress ends the level. Levels other than 3
        // raise timeUp, which leads to the level-up screen; level 3 raises beatGame, which leads
        // to the win screen.
        if (this.minutes <= 0 && this.seconds <= 0 && !collided) {
            if (GameScreen.level != 3) {
                timeUp = true;
            } else {
                beatGame = true;
            }
        }
        graphics.setColor(0);
        graphics.setFont(GameCanvas.smallFont);
        graphics.drawString(new StringBuffer().append("LEVEL ").append(GameScreen.level).toString(), 5, 5, Graphics.TOP | Graphics.LEFT);
        // The clip exposes only a 13 by 12 window at x 130 of lifeIcon drawn at x 100, so only the
        // icon image's columns 30 to 42 show.
        graphics.setClip(130, 5, 13, 12);
        graphics.drawImage(lifeIcon, 100, 5, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 208, 176);
        graphics.setFont(GameCanvas.smallFont);
        graphics.drawString(new StringBuffer().append("").append(this.lives).toString(), 149, 5, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Takes a life on snake contact and runs a short death sequence once lives reach 0. The
     * !collided guard makes one contact cost one life, however many frames the boxes overlap
     * during the blink. While the walker is in state 5 the contact check is skipped.
     */
    private final void updateLives() {
        if (WalkerAnimation.state != 5) {
            if (this.walker.spriteBox.intersects(this.runner.snakeHitbox) && !collided && !beatGame && !caught) {
                collided = true;
                --this.lives;
            }
        }
        if (this.lives <= 0) {
            // Clearing timeUp stops paint from switching to the level-up screen when the last life
            // goes.
            if (GameScreen.timeUp) {
                GameScreen.timeUp = false;
            }
            // On deathFrames 1 the sprite's y is stored in throwY; from 2 on the sprite box is
            // moved to x -10; at 5 gameOver is raised and the walker is set to state 6.
            ++this.deathFrames;
            if (this.deathFrames == 1) {
                this.walker.throwY = this.walker.spriteBox.y;
            } else if (this.deathFrames > 1) {
                this.walker.spriteBox.x = -10;
            }
            if (this.deathFrames >= 5) {
                gameOver = true;
                WalkerAnimation.state = 6;
            }
        }
    }

    /**
     * The image is loaded on first use and kept in the static field. A load failure only prints a
     * message, and the screen still shows its prompt. keyPressed nulls the field when leaving, so
     * each showing loads it again.
     */
    private static final void paintLevelUp(Graphics graphics) {
        try {
            if (levelUpImage == null) {
                levelUpImage = Image.createImage("/levelup.png");
            }
        } catch (Exception ex) {

            System.out.println("levelup image not loaded");
        }
        if (levelUpImage != null) {
            graphics.drawImage(levelUpImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(255, 255, 0);
        graphics.setFont(GameCanvas.smallFont);
        graphics.drawString("PRESS JOYSTICK", GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 18, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Same lazy load as paintLevelUp, using win.png and winImage.
     */
    private static final void paintWin(Graphics graphics) {
        try {
            if (winImage == null) {
                winImage = Image.createImage("/win.png");
            }
        } catch (Exception ex) {

            System.out.println("win image not loaded");
        }
        if (winImage != null) {
            graphics.drawImage(winImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(255, 255, 0);
        graphics.setFont(GameCanvas.smallFont);
        graphics.drawString("Press Joystick", GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 20, Graphics.HCENTER | Graphics.TOP);
    }

    private static final void paintGameOver(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.setColor(255, 255, 255);
        graphics.drawString("Game over", GameCanvas.screenWidth / 2, 20, Graphics.HCENTER | Graphics.TOP);
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(255, 255, 0);
        graphics.setFont(GameCanvas.smallFont);
        graphics.drawString("Press Joystick", GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 20, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * The title menuItems[0] sits at y 56 and option j at 64 + 13 * j, so Yes is at 77 and No at
     * 90. Option j is highlighted when j - 1 equals menuIndex, so menuIndex 0 is Yes and 1 is No.
     */
    private final void paintMenu(Graphics graphics) {
        GameCanvas.drawBackground(graphics);
        int y = 56;
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.setColor(GameCanvas.textColor);
        graphics.drawString(this.menuItems[0], GameCanvas.screenWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
        for (int j = 1; j < this.menuItems.length; ++j) {
            graphics.setColor(GameCanvas.textColor);
            if (j - 1 == this.menuIndex) {
                graphics.setColor(GameCanvas.highlightColor);
            }
            graphics.drawString(this.menuItems[j], GameCanvas.screenWidth / 2, 64 + j * 13, Graphics.HCENTER | Graphics.TOP);
        }

        graphics.setColor(0);
        graphics.setFont(GameCanvas.smallFont);
        graphics.drawString("Press Joystick", GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 18, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * The menu is offered when the score is positive and at least the last stored high score. An
     * unparsable entry falls back to the main menu.
     */
    private final void saveScore() {
        try {
            GameCanvas.audioManager.stopMusic();
            
            // highScores holds strings; the entry at maxScores - 1 is parsed and compared. For
            // example, a score of 140 against "120" opens the menu.
            if (this.score >= Integer.parseInt(GameCanvas.highScores[GameCanvas.maxScores - 1]) && this.score > 0) {
                this.state = 4;
            } else {
                GameCanvas.screenState = GameCanvas.STATE_MAIN;
            }            
        } catch (Exception ex) {
            GameCanvas.screenState = GameCanvas.STATE_MAIN;
        }
    }

    /**
     * Each arrow hit on the runner is worth 20, and finishing the level (timeUp or beatGame) adds
     * 100, so 3 hits at a finish add 160. The score carries across levels, while resetLevelState
     * sets hits back to 0.
     */
    private final void addScore() {
        if (!GameScreen.timeUp && !beatGame) {
            this.score += this.runner.hits * 20;
        } else {
            this.score += 100 + this.runner.hits * 20;
        }
    }

    public final void keyPressed(int keyCode) {
        // The fire keys leave the level once caught or after game over, or confirm the current
        // screen.
        if (keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == GameCanvas.leftSoftKeyCode) {
            // This check comes before the state switch, so once caught or at game over the fire
            // key leaves the level even though state is still 1.
            if (caught || gameOver) {
                gameOver = false;
                caught = false;
                GameCanvas.audioManager.stopMusic();
                
                Assets.release();
                // A score of 0 skips the high-score check and goes straight to the main menu.
                if (this.score > 0) {
                    this.menuIndex = 0;
                    this.saveScore();
                } else {
                    GameCanvas.screenState = GameCanvas.STATE_MAIN;
                }
                return;
            }
            switch (this.state) {
                // Win screen: saveScore decides between the save menu and the main menu.
                case 2: {
                    GameScreen.beatGame = false;
                    
                    GameCanvas.audioManager.stopMusic();
                    
                    this.menuIndex = 0;
                    this.saveScore();
                    
                    GameScreen.winImage = null;
                    break;
                }
                case 5: {

                    GameCanvas.audioManager.stopMusic();
                    
                    // Level-up screen: the level goes up first, so resetLevelState then gives the
                    // new level its own clock.
                    ++GameScreen.level;
                    this.resetLevelState();
                    GameScreen.levelUpImage = null;
                    Assets.prepare();
                    this.state = 1;

                    GameCanvas.audioManager.playInGame();
                    break;
                }
                case 4: {

                    Assets.release();
                    GameCanvas.audioManager.stopMusic();
                    
                    // menuIndex 0 (Yes) goes to name entry with an emptied player name; 1 (No)
                    // goes to the main menu.
                    switch (this.menuIndex) {
                        case 0: {
                            GameCanvas.playerName = "";
                            GameCanvas.screenState = GameCanvas.STATE_NAMEENTRY;
                            break;
                        }
                        case 1: {

                            GameCanvas.screenState = GameCanvas.STATE_MAIN;
                            break;
                        }
                    }
                    break;
                }
            }
        } else if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
            switch (this.state) {
                case 1: {
                    // Up starts a walker jump (state 3, jumpPhase 0) unless one is already running
                    // or the round is over. Runner does not set caught while the walker is in
                    // state 3.
                    if (WalkerAnimation.state == 3 || caught || gameOver) {
                        return;
                    }
                    this.walker.jumpPhase = 0;
                    WalkerAnimation.state = 3;
                    break;
                }
                case 4: {
                    // With two options, up and down both just toggle menuIndex between 0 and 1.
                    this.menuIndex = this.menuIndex > 0 ? (byte) (this.menuIndex - 1) : 1;
                    break;
                }
            }
        } else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
            switch (this.state) {
                case 1: {
                    break;
                }
                case 4: {
                    this.menuIndex = this.menuIndex < 1 ? (byte) (this.menuIndex + 1) : 0;
                    break;
                }
            }
        } else if (keyCode == -3 || keyCode == Canvas.KEY_NUM4) {
            // left has no action
        } else if ((keyCode == -4 || keyCode == Canvas.KEY_NUM6) && this.state == 1) {
            // A right press inside the chicken window 70-95 picks the chicken up: carrying and
            // chickenPicked are set. The next right press starts the runner's jump and fires the
            // arrow from (55, 143).
            if (carrying && !caught && !gameOver && WalkerAnimation.state != 3 && !this.runner.jumping) {
                // tick restarts the runner's jump timing, and clearing hitRegistered lets this
                // arrow score one hit.
                this.runner.jumping = true;
                this.runner.tick = 0;
                this.runner.hitRegistered = false;
                GameScreen.arrowActive = true;
                this.walker.frame = 0;
                WalkerAnimation.state = 4;
                carrying = false;
                this.runner.arrowX = 55;
                this.runner.arrowY = 143;
            } else if (this.runner.chickenX >= 70 && this.runner.chickenX <= 95 && !caught && !gameOver && WalkerAnimation.state != 3) {
                carrying = true;
                GameScreen.chickenPicked = true;
            }
        }
    }
    
    /**
     * menuItems[0] is the title; the rest are the selectable options.
     */
    public String[] menuItems = new String[]{"Save highscore?", "Yes", "No"};
    public int score;
    public int lives = 3;
    public WalkerAnimation walker;
    public Runner runner;
    /**
     * Runner reads level to pick the snake respawn distance; levels 1 to 3 are used.
     */
    public static int level;
    /**
     * Static flags shared with Runner: Runner sets caught, and reads timeUp, gameOver and beatGame
     * to stop or change the scrolling.
     */
    public static boolean caught;
    public static boolean timeUp;
    public static boolean gameOver;
    public static boolean beatGame;
    /**
     * Guards the one-time score and sound at a level's end.
     */
    public boolean endTriggered;
    public boolean showLifeLost;
    /**
     * Counts recovery frames, 0 to 5, while collided.
     */
    public int flashFrame;
    public int lifeLostY = 110;
    public boolean lowTime;
    public long lastSecondMillis;
    public long nowMillis;
    public int frameTicks;
    public int seconds;
    public int minutes;
    /**
     * True from a snake contact until the six-frame blink ends. It blocks a second life loss and
     * the time-out check.
     */
    public static boolean collided;
    public int deathFrames;
    /**
     * arrowActive, chickenPicked and carrying are shared with Runner: a right press sets them
     * here, and Runner clears arrowActive when the arrow leaves and chickenPicked when it respawns
     * the chicken.
     */
    public static boolean arrowActive;
    public static boolean chickenPicked;
    public static boolean carrying;
    
    public byte menuIndex;
    /**
     * Set to 1 by startLevel and by a level-up, to 2 or 5 by paint at a level's end, and to 4 by
     * saveScore.
     */
    public byte state;
}
