/*
 * Runner.paint is called once per playing frame from GameScreen.paintPlaying and does all of this
 * class's work there. Obstacles advance unless the level is ending; shadows, snake and chicken are
 * drawn; the arrow is hit-tested and moved; then the runner is drawn in one of three modes:
 * caught, jumping or running. Every counter steps once per call, so all speeds are measured in
 * frames, not time. The hitboxes track the current positions so the walker can be tested against
 * snakeHitbox in GameScreen and the arrow against runnerHitbox here. Scrolling follows
 * WalkerAnimation.speed, and the runner's descent ends by setting GameScreen.caught.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Per-frame movement and drawing of the runner, the scrolling snake and chicken, and the arrow. It
 * reads and clears flags held statically in GameScreen.
 */
public final class Runner extends Assets {
    
    public Runner() {
        resetState();
    }

    /**
     * The hitboxes are built before the fields below are reset, so on construction they take the
     * initializer values: snakeHitbox at (350, 166) and chickenHitbox at (190, 170). Later frames
     * refresh the x values and the runner and arrow y values; the snake and chicken y values stay
     * as built. GameScreen.resetLevelState overrides several of these positions afterwards.
     */
    public final void resetState() {
        this.snakeHitbox = new Rect(this.snakeX, this.snakeY + 2, 12, 20);
        this.chickenHitbox = new Rect(this.chickenX - 10, this.chickenY, 5, 18);
        this.runnerHitbox = new Rect(30, this.runnerY + 5, 20, 20);
        this.projectileHitbox = new Rect(this.arrowX, this.arrowY, 9, 9);
        this.phase = 1;
        this.chickenX = 200;
        this.chickenY = 170;
        this.scrollSpeed = 4;
        this.snakeFrame = 0;
        this.chickenFrame = 0;
        this.snakeX = 350;
        this.snakeY = 164;
        this.runnerY = 60;
        this.stretch = 0;
        this.pose = 0;
    }

    public final void paint(Graphics graphics) {

        // Once a level is ending, the snake and chicken stop moving but are still drawn.
        if (!GameScreen.beatGame && !GameScreen.timeUp) {
            this.updateObstacles();
        }
        graphics.setClip(0, 0, 176, 208);
        // Two shadows, at snakeX - 25 and snakeX + 9.
        graphics.drawImage(shadowImage, this.snakeX - 25, this.snakeY + 5, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(shadowImage, this.snakeX + 34 - 25, this.snakeY + 5, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 176, 208);
        this.paintSnake(graphics);

        if (!GameScreen.chickenPicked) {
            this.paintChicken(graphics);
        } else {
            // A picked-up chicken is respawned off the right edge instead of being drawn this
            // frame. Clearing chickenPicked makes this happen once per pick-up.
            this.chickenX = Assets.randomnew(400, 430);
            this.chickenHitbox.x = this.chickenX - 10;
            GameScreen.chickenPicked = false;
        }
        // The hit test uses the arrow's position from the previous frame, before updateArrow moves
        // it.
        if (GameScreen.arrowActive) {
            this.checkArrowHit();
        }
        if (GameScreen.arrowActive) {
            this.updateArrow(graphics);
        }
        // Being caught takes priority over a jump.
        if (!GameScreen.caught) {
            if (this.jumping) {
                this.paintJump(graphics);
                return;
            }
            this.paintRun(graphics);
            return;
        }
        this.paintCaught(graphics);
    }

    /**
     * Moves the chicken and snake for one frame, respawns them off the right edge once past x =
     * -5, and syncs the hitboxes.
     */
    private final void updateObstacles() {
        if (!GameScreen.chickenPicked && !GameScreen.gameOver) {
            // The chicken drifts by scrollSpeed minus the walker's speed, e.g. 4 - 5 = -1 px per
            // frame. After game over it moves by scrollSpeed alone.
            this.chickenX += this.scrollSpeed - WalkerAnimation.speed;
        } else if (GameScreen.gameOver) {
            this.chickenX += this.scrollSpeed;
        }
        // A chicken gone past the left edge comes back at x 400 to 430, as after a pick-up.
        if (this.chickenX < -5) {
            this.chickenX = Assets.randomnew(400, 430);
        }
        if (!GameScreen.gameOver && !GameScreen.caught) {
            if (GameScreen.timeUp) {
                // While time is up, a snake still right of x = 100 is parked at -99. The respawn
                // below is skipped during timeUp, so it stays off screen.
                if (this.snakeX > 100) {
                    this.snakeX = -99;
                }
            } else {
                this.snakeX -= WalkerAnimation.speed;
            }
        }
        // Later levels respawn the snake closer, so it comes round sooner. Any other level value
        // leaves snakeX negative.
        if (this.snakeX < -5 && !GameScreen.timeUp) {
            if (GameScreen.level == 1) {
                this.snakeX = Assets.randomnew(750, 800);
            } else if (GameScreen.level == 2) {
                this.snakeX = Assets.randomnew(680, 700);
            } else if (GameScreen.level == 3) {
                this.snakeX = Assets.randomnew(650, 670);
            }
        }
        // Hitbox x follows the positions every frame. The chicken box is offset 10 px left,
        // matching its drawing.
        this.snakeHitbox.x = this.snakeX;
        this.chickenHitbox.x = this.chickenX - 10;
    }

    /**
     * Draws the runner in a fixed catch pose: y 120, pose 1, 20 px right. idleTicks counts the
     * frames spent here.
     */
    private final void paintCaught(Graphics graphics) {
        this.runnerY = 120;
        ++this.idleTicks;
        this.pose = 1;
        this.offsetX = 20;
        graphics.setClip(0, this.runnerY, 40 + this.offsetX, this.frameHeight[this.pose]);
        graphics.drawImage(runnerSheet, -this.frameOffsetX[this.pose] + this.offsetX, this.runnerY - this.frameOffsetY[this.pose], Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * A jump lasts 50 frames, pinned at y 59 and offsetX 0. The pose is 2 for the first 19 frames,
     * then steps down from 2 and rocks between 0 and 1, one step per 5 ticks. The call after frame
     * 50 ends the jump and returns to phase 1, so the runner waits at the top again before its
     * next descent.
     */
    private final void paintJump(Graphics graphics) {
        ++this.tick;
        if (this.jumping && this.jumpFrame < 50) {
            this.offsetX = 0;
            this.runnerY = 59;
            ++this.jumpFrame;
            if (this.jumpFrame < 20) {
                this.pose = 2;
            } else {
                if (this.pose < 1 && !this.poseDown) {
                    if (this.pose == 0 && this.tick % 5 == 0) {
                        ++this.pose;
                    }
                } else {
                    this.poseDown = true;
                }
                if (this.poseDown && this.pose > 0) {
                    if (this.tick % 5 == 0) {
                        --this.pose;
                    }
                } else {
                    this.poseDown = false;
                }
            }
            graphics.setColor(0);
        } else {
            this.phase = 1;
            this.jumpFrame = 0;
            this.jumping = false;
            this.pose = 0;
        }
        // The hitbox sits 5 px right of offsetX and 25 px below runnerY.
        this.runnerHitbox.x = 5 + this.offsetX;
        this.runnerHitbox.y = this.runnerY + 25;
        graphics.setClip(0, this.runnerY, 40 + this.offsetX, this.frameHeight[this.pose]);
        graphics.drawImage(runnerSheet, -this.frameOffsetX[this.pose] + this.offsetX, this.runnerY - this.frameOffsetY[this.pose], Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * The running mode: offsetX bobs from 0 to 10 and back by 1 px per frame, and phase drives the
     * chase.
     */
    private final void paintRun(Graphics graphics) {
        ++this.tick;
        if (WalkerAnimation.state != 0 && !GameScreen.gameOver) {
            if (this.offsetX < 10 && !this.crouchReturn) {
                ++this.offsetX;
            } else {
                this.crouchReturn = true;
            }
            if (this.crouchReturn && this.offsetX > 0) {
                --this.offsetX;
            } else {
                this.crouchReturn = false;
            }
        }
        if (WalkerAnimation.state != 0 && !GameScreen.gameOver) {
            switch (this.phase) {
                // Phase 1 climbs to y 59 by 1 px every 5 ticks, then waits 60 more frames before
                // switching to phase 3. runnerY starts at 50 from resetLevelState, so a level
                // begins with the wait.
                case 1: {
                    if (this.runnerY > 59) {
                        if (this.tick % 5 == 0) {
                            --this.runnerY;
                        }
                        this.stretch = 0;
                        break;
                    }
                    ++this.airTimer;
                    if (this.airTimer > 60) {
                        this.airTimer = 0;
                        this.phase = 3;
                    }
                    break;
                }
                // Phase 3 descends 1 px every 2 ticks. It is plain below y 90; from 90 stretch
                // grows to 10, pose 1 applies past 100 and pose 2 from 115. Starting at 59,
                // reaching y 120 takes about 122 frames.
                case 3: {
                    if (this.runnerY < 90) {
                        if (this.tick % 2 == 0) {
                            ++this.runnerY;
                        }
                        this.stretch = 0;
                        break;
                    }
                    if (this.tick % 2 == 0 && this.stretch < 10) {
                        ++this.stretch;
                    }
                    if (this.runnerY < 115) {
                        if (this.tick % 2 == 0) {
                            ++this.runnerY;
                        }
                        if (this.runnerY > 100) {
                            this.pose = 1;
                        }
                        break;
                    }
                    if (this.runnerY >= 115 && this.runnerY < 120) {
                        this.pose = 2;
                        if (this.tick % 2 == 0) {
                            ++this.runnerY;
                        }
                        break;
                    }
                    // Reaching y = 120 catches the walker, except while the walker is mid-jump
                    // (state 3).
                    if (this.runnerY < 120 || WalkerAnimation.state == 3) break;
                    GameScreen.caught = true;
                }
            }
        }
        // A window of runnerSheet is clipped, 40 + offsetX + stretch wide and frameHeight[pose]
        // high, and the sheet is shifted by frameOffsetX and frameOffsetY so that pose's frame
        // lands at the runner's position. For pose 1 the sheet is drawn at x offsetX + stretch -
        // 27, y runnerY - 44.
        graphics.setClip(0, this.runnerY, 40 + this.offsetX + this.stretch, this.frameHeight[this.pose]);
        graphics.drawImage(runnerSheet, -this.frameOffsetX[this.pose] + this.offsetX + this.stretch, this.runnerY - this.frameOffsetY[this.pose], Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        this.runnerHitbox.x = 5 + this.offsetX;
        this.runnerHitbox.y = this.runnerY + 25;
    }

    /**
     * Three snake frames of 5 calls each, on a 15-call cycle. The base strip at snakeY + 18 is
     * drawn in every frame.
     */
    private final void paintSnake(Graphics graphics) {
        ++this.snakeFrame;
        if (this.snakeFrame <= 5) {
            graphics.setClip(this.snakeX, this.snakeY + 18, 16, 6);
            graphics.drawImage(snakeImage, this.snakeX, this.snakeY + 18, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(this.snakeX - 1, this.snakeY + 2, 12, 16);
            graphics.drawImage(snakeImage, this.snakeX - 1 - 16, this.snakeY + 2, Graphics.TOP | Graphics.LEFT);
        } else if (this.snakeFrame > 5 && this.snakeFrame <= 10) {
            graphics.setClip(this.snakeX, this.snakeY + 18, 16, 6);
            graphics.drawImage(snakeImage, this.snakeX, this.snakeY + 18, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(this.snakeX + 4, this.snakeY + 5, 11, 13);
            graphics.drawImage(snakeImage, this.snakeX + 4, this.snakeY + 5 - 6, Graphics.TOP | Graphics.LEFT);
        } else if (this.snakeFrame > 10 && this.snakeFrame < 15 || this.snakeFrame == 15) {
            // At 15 the counter resets before drawing, so the next call starts the cycle again at
            // 1.
            if (this.snakeFrame == 15) {
                this.snakeFrame = 0;
            }
            graphics.setClip(this.snakeX, this.snakeY + 18, 16, 6);
            graphics.drawImage(snakeImage, this.snakeX, this.snakeY + 18, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(this.snakeX - 10, this.snakeY, 22, 18);
            graphics.drawImage(snakeImage, this.snakeX - 10 - 28, this.snakeY, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * From the launch point (55, 143) the arrow moves 2 px left and 3 px up per frame. After 28
     * frames it is at (-1, 59), which ends it and clears hitRegistered. It is drawn only while x
     * is above 5.
     */
    private final void updateArrow(Graphics graphics) {
        this.arrowX -= 2;
        this.arrowY -= 3;
        this.projectileHitbox.x = this.arrowX;
        this.projectileHitbox.y = this.arrowY;
        if (this.arrowX < 0) {
            GameScreen.arrowActive = false;
            this.hitRegistered = false;
        }
        if (this.arrowX > 5) {
            graphics.drawImage(arrowImage, this.arrowX, this.arrowY, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    /**
     * A 15-call cycle of six frames taken from chickenSheet: calls 1-2, 3-5, 6-8, 9-11, 12-14,
     * then 15 alone, which also resets the counter. Steps 2 and 5 show the same frame.
     */
    private final void paintChicken(Graphics graphics) {
        ++this.chickenFrame;
        if (this.chickenFrame < 3) {
            graphics.setClip(this.chickenX - 10, this.chickenY, 15, 18);
            graphics.drawImage(chickenSheet, this.chickenX - 10, this.chickenY, Graphics.TOP | Graphics.LEFT);
        } else if (this.chickenFrame >= 3 && this.chickenFrame < 6) {
            graphics.setClip(this.chickenX - 3, this.chickenY, 9, 18);
            graphics.drawImage(chickenSheet, this.chickenX - 3 - 15, this.chickenY, Graphics.TOP | Graphics.LEFT);
        } else if (this.chickenFrame >= 6 && this.chickenFrame < 9) {
            graphics.setClip(this.chickenX - 1, this.chickenY, 10, 18);
            graphics.drawImage(chickenSheet, this.chickenX - 1 - 24, this.chickenY, Graphics.TOP | Graphics.LEFT);
        } else if (this.chickenFrame >= 9 && this.chickenFrame < 12) {
            graphics.setClip(this.chickenX - 9, this.chickenY, 13, 18);
            graphics.drawImage(chickenSheet, this.chickenX - 9 - 34, this.chickenY, Graphics.TOP | Graphics.LEFT);
        } else if (this.chickenFrame >= 12 && this.chickenFrame < 15) {
            graphics.setClip(this.chickenX - 3, this.chickenY, 9, 18);
            graphics.drawImage(chickenSheet, this.chickenX - 3 - 15, this.chickenY, Graphics.TOP | Graphics.LEFT);
        } else if (this.chickenFrame >= 15) {
            graphics.setClip(this.chickenX - 2, this.chickenY, 10, 18);
            graphics.drawImage(chickenSheet, this.chickenX - 2 - 24, this.chickenY, Graphics.TOP | Graphics.LEFT);
            this.chickenFrame = 0;
        }
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * hitRegistered limits each arrow to one hit, however many frames the boxes overlap.
     */
    private final void checkArrowHit() {
        if (this.runnerHitbox.intersects(this.projectileHitbox) && !this.hitRegistered) {
            this.hitRegistered = true;
            ++this.hits;
        }
    }

    public Rect snakeHitbox;
    
    public Rect projectileHitbox;
    
    public Rect chickenHitbox;
    
    public Rect runnerHitbox;
    
    public int pose;
    
    public int runnerY = 60;
    
    public int jumpFrame;
    
    public int tick;
    
    public boolean jumping;
    
    /**
     * frameOffsetY, frameOffsetX and frameHeight are indexed by pose 0 to 2 and place that pose's
     * frame within runnerSheet.
     */
    public int[] frameOffsetY = {0, 44, 0};
    
    public int[] frameOffsetX = {30, 27, 103};
    
    /**
     * 1 climbs and waits, 3 descends toward the catch; paintRun acts on no other value.
     */
    public int phase;
    
    /**
     * Added to chickenX each frame, offset by WalkerAnimation.speed.
     */
    public int scrollSpeed = 4;
    
    public int chickenX = 200;
    
    public int chickenY = 170;
    
    public int chickenFrame;
    
    /**
     * snakeX and chickenX are screen x positions; values above 176 are off the right edge, waiting
     * to scroll in.
     */
    public int snakeX = 350;
    
    public int snakeY = 164;
    
    public int snakeFrame;
    
    /**
     * Extra width and shift added to the running draw during the descent, from 0 to 10.
     */
    public int stretch;
    
    public boolean poseDown;
    
    /**
     * Decremented by GameScreen.paintHud and set back to 20 at each level start.
     */
    public int energy = 20;
    
    public int[] frameHeight = {42, 46, 52};
    
    public int arrowX;
    
    public int arrowY;
    
    /**
     * Set on this arrow's first hit on the runner.
     */
    public boolean hitRegistered;
    
    /**
     * The direction of the offsetX bob: true while returning toward 0.
     */
    public boolean crouchReturn;
    
    public int airTimer;
    
    public int idleTicks;
    
    /**
     * Horizontal shift of the runner's drawing and hitbox.
     */
    public int offsetX;
    
    /**
     * Arrow hits on the runner this level, scored 20 each by GameScreen.addScore.
     */
    public int hits;
}
