/*
 * Animates a side-scrolling runner scene on a 240 by 320 screen: update moves the scenery when the
 * runner is moving and then draws the runner, while drawScene paints clouds, hills and two ground
 * strips. The static animState selects the runner's behaviour: standing, slow walk, fast run,
 * jump, throw, cleared prompt or fall. Each state moves to the next by counting frameCounter
 * ticks. scrollSpeed, also static, is raised by the walking states and used by updateScroll. Flags
 * on GameScreen (stageCleared, won, timedOut, dashReady) steer these switches from outside.
 */
import javax.microedition.lcdui.Graphics;

public final class ParallaxScene extends GameImages {
   /**
    * Screen x of the runner; updateScroll moves it only while it is below 65, after which the
    * scenery scrolls instead.
    */
   public int playerX;

   /**
    * Ground line; the hitbox top is synced to groundY - 50, so 148 after reset.
    */
   public int groundY;

   /**
    * Left edges of the two 240-pixel ground strips drawn at y 220; they move by scrollSpeed and
    * leapfrog each other to tile without end.
    */
   public int bushX1;

   public int bushX2;

   /**
    * Left edges of the two hill images drawn at y 148; they drift one pixel every second
    * updateScroll call and jump to 240 once at -240.
    */
   public int hillX1;

   public int hillX2;

   /**
    * Pixels per tick for the runner or the scenery, shared by all instances; the slow walk raises
    * it to 5 and the fast run to 7.
    */
   public static int scrollSpeed;

   /**
    * Ticks spent in the current state; the thresholds 50, 75 and 120 are counted against it.
    */
   public int frameCounter;

   /**
    * Running total of scenery movement, lowered by scrollSpeed on each call where the scenery
    * moves.
    */
   public int scrollOffset;

   /**
    * Layout of the six slow-walk frames in characterRun: column in the strip, how far left of the
    * hitbox the frame starts (frameOriginX) and its clip width (frameWidths).
    */
   public int[] walkFrameOffsetX;

   public int[] frameOriginX;

   public int[] frameWidths;

   /**
    * Column and clip width of the four fast-run frames in characterFastRun, indexed by walkFrame 0
    * to 3.
    */
   public int[] slideOffsetX;

   public int[] slideWidths;

   /**
    * Chicken sheet shift for each fast-run frame: frames 0 and 2 use column 0, frames 1 and 3 use
    * column 26.
    */
   public int[] shadowOffsetX;

   /**
    * Per-frame nudge of the fast-run sprite; frames 1 and 3 sit one pixel lower than 0 and 2.
    */
   public int[] footOffsetX;

   public int[] footOffsetY;

   /**
    * Moves with the ground and gets a new randomInRange(300, 400) position after passing -240.
    */
   public int treeX = 200;

   /**
    * Ticks spent in state 6; from the seventh tick the sky image starts to fall.
    */
   public int idleCounter;

   public byte walkFrame;

   public static byte animState;

   /**
    * Step of the jump in state 3, 0 to 5; each step sets its own hitbox height.
    */
   public byte jumpPhase;

   /**
    * Hitbox 11 pixels wide whose height changes by state, down to 12 at the top of a jump.
    */
   public Rect playerBox;

   public int tickCount;

   /**
    * Ticks per walk-frame change: 4 normally, 2 when the run speeds up.
    */
   public int frameInterval = 4;

   /**
    * Top of the sky image in state 6, growing by 4 each tick after the pause.
    */
   public int fallY;

   /**
    * Counts 1 to 19 in state 5 to pick the prompt sprite and blink the game-over image.
    */
   public int promptCounter;

   /**
    * Counts updateScroll calls so hills and clouds can move less than one pixel per tick.
    */
   public int scrollTicks;

   /**
    * Clouds 1 and 4 use the 92-pixel shape, 2 and 5 the 61-pixel shape, 3 and 6 the 34-pixel
    * shape.
    */
   public int cloud1X = 30;

   public int cloud2X = 0;

   public int cloud3X = 100;

   public int cloud4X = 200;

   public int cloud5X = 230;

   public int cloud6X = 180;

   public int cloud4Y = 0;

   public int cloud5Y = 50;

   public int cloud6Y = 40;

   public int cloud1Y = 0;

   public int cloud2Y = 50;

   public int cloud3Y = 40;

    /**
     * Fills the sprite tables, then calls reset, which touches only positions and state, so the
     * tables stay as set here.
     */
    public ParallaxScene() {
        // Frame 1, for example, is clipped from playerX - 26 with width 40, and the strip is drawn
        // at playerX - 26 - 62 so its column 62 lands on the clip's left edge.
        walkFrameOffsetX = new int[]{ 27, 62, 102, 129, 163, 201 };
        frameOriginX = new int[]{ 21, 26, 21, 22, 25, 21 };
        frameWidths = new int[]{ 35, 40, 27, 34, 38, 26 };
        slideOffsetX = new int[]{ 0, 38, 69, 103 };
        slideWidths = new int[]{ 38, 30, 33, 31 };
        shadowOffsetX = new int[]{ 0, 26, 0, 26 };
        footOffsetX = new int[]{ 0, 7, 6, 8 };
        footOffsetY = new int[]{ 0, 1, 0, 1 };
        reset();
    }

    /**
     * Puts the runner at x 70, already past 65, so once moving the scenery scrolls rather than the
     * runner. The strips go back to 0 and 240 and animState to standing. Clouds, the tree,
     * frameInterval, jumpPhase, promptCounter, idleCounter and fallY keep their values.
     */
    public final void reset() {
        playerX = 70;
        groundY = 198;
        scrollSpeed = 0;
        walkFrame = (byte) 0;
        bushX1 = 0;
        bushX2 = 240;
        hillX1 = 0;
        hillX2 = 240;
        // The box starts with its top at groundY rather than groundY - 50; the first walk tick or
        // updateScroll call moves it up.
        playerBox = new Rect(playerX, groundY, 11, 52);
        frameCounter = 0;
        animState = (byte) 0;
    }

    /**
     * Runs one tick of animState: it updates playerBox and the counters, may switch state, and
     * draws each sprite by clipping to one frame and shifting the sheet so that frame lands in the
     * clip. Early returns skip the clip reset at the end; update resets the clip afterwards.
     */
    private void drawPlayer( Graphics graphics )
    {
    // Handle Animation
    tickCount++;
    switch (animState) {
    case 0:
        // Standing shows only the first 19 pixels of the run strip.
        graphics.setClip(playerBox.x, playerBox.y, 19, playerBox.height);
        graphics.drawImage(GameImages.characterRun, playerBox.x, playerBox.y, Graphics.TOP | Graphics.LEFT);
        playerBox.height = 52;
        break;
    case 1:
        try {
            playerBox.height = 52;
            playerBox.width = 11;
            playerBox.x = playerX;
            playerBox.y = groundY - 50;
            // A cleared stage ends the walk before anything is drawn this tick.
            if (GameScreen.stageCleared) {
                frameCounter = 0;
                animState = 5;
                return;
            }
            // Keeps the index inside the six-entry tables if walkFrame was left out of range by
            // another state.
            if (walkFrame > 5)
                walkFrame = 0;
            // Speeds up by one per tick, so from 0 it reaches 5 on the fifth tick.
            if (scrollSpeed < 5)
                scrollSpeed++;
            graphics.setClip(playerBox.x - frameOriginX[walkFrame], playerBox.y, frameWidths[walkFrame], playerBox.height);
            graphics.drawImage(GameImages.characterRun, playerBox.x - frameOriginX[walkFrame] - walkFrameOffsetX[walkFrame], playerBox.y, Graphics.TOP | Graphics.LEFT);
            frameCounter++;
            if (frameCounter % frameInterval == 0)
                walkFrame = walkFrame < 5 ? (byte) (walkFrame + 1) : (byte) 0;
            // Ticks 51 to 74 animate twice as fast. Tick 75 passes neither test, and from tick 76
            // the fast run starts at speed 6 and frame interval 4.
            if (frameCounter > 50 && frameCounter < 75) {
                frameInterval = 2;
                break;
            }
            if (frameCounter > 75) {
                animState = 2;
                walkFrame = 0;
                scrollSpeed = 6;
                frameInterval = 4;
                frameCounter = 0;
                return;
            }
        } catch (Exception ex) {
            System.out.println("error in slow walk" + walkFrame);
        }
        break;
    case 2:
        try {
            playerBox.width = 11;
            playerBox.height = 52;
            // After a win or time-out the hitbox is parked at -10, -10, away from playerX where
            // the sprite is still drawn.
            if (GameScreen.won || GameScreen.timedOut) {
                playerBox.x = -10;
                playerBox.y = -10;
            } else {
                playerBox.x = playerX;
                playerBox.y = groundY - 50;
            }
            if (GameScreen.stageCleared) {
                scrollSpeed = 5;
                frameCounter = 0;
                animState = 5;
                return;
            }
            // After 120 ticks the frames change every second tick and speed climbs one per tick to
            // 7.
            if (frameCounter > 120) {
                frameInterval = 2;
                if (scrollSpeed < 7)
                    scrollSpeed++;
            }
            if (walkFrame > 3)
                walkFrame = 0;
            frameCounter++;
            if (frameCounter % frameInterval == 0)
                walkFrame = walkFrame < 3 ? (byte) (walkFrame + 1) : (byte) 0;
            // The chicken is drawn before the runner, so the runner is painted over it.
            if (GameScreen.dashReady) {
                graphics.setClip(playerX + 5, groundY + 5 + 11 + 4 - 50, 13, 23);
                graphics.drawImage(GameImages.chickenRun, playerX + 5 - shadowOffsetX[walkFrame] - 22, groundY + 5 + 11 - 50 + 4 - 3, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(0, 0, 240, 320);
            }
            // Frame 1, for example, clips 30 pixels from playerX - 17 and draws the sheet at
            // playerX - 51, showing sheet columns 34 to 63.
            graphics.setClip(playerX + footOffsetX[walkFrame] - 24, groundY + footOffsetY[walkFrame] + 5 - 50, slideWidths[walkFrame], 52);
            graphics.drawImage(GameImages.characterFastRun, playerX - slideOffsetX[walkFrame] + footOffsetX[walkFrame] - 20, groundY + footOffsetY[walkFrame] + 5 - 50, Graphics.TOP | Graphics.LEFT);
        } catch (Exception ex) {
            System.out.println("error in fast walk " + walkFrame);
        }
        break;
    case 3:
        try {
            frameCounter++;
            // Each step waits for frameCounter to reach a multiple. From frameCounter 0: step 0
            // runs ticks 1 to 3, step 1 tick 4, step 2 ticks 5 to 8, step 3 ticks 9 and 10, step 4
            // tick 11, and step 5 returns to the fast run on tick 12.
            switch (jumpPhase) {
            case 0:
                // Step 0 sets only the hitbox height, so no runner sprite is drawn until it ends.
                playerBox.height = 30;
                if (frameCounter % 3 == 0)
                    jumpPhase = 1;
                break;
            case 1:
                if (GameScreen.dashReady) {
                    graphics.setClip(playerBox.x, playerBox.y - 10 + 8, 13, 23);
                    graphics.drawImage(GameImages.chickenRun, playerBox.x - 22, playerBox.y + 8 - 10 - 3, Graphics.TOP | Graphics.LEFT);
                }
                playerBox.height = 15;
                graphics.setClip(playerBox.x, playerBox.y - 10, 26, 41);
                graphics.drawImage(GameImages.jump, playerBox.x, playerBox.y - 10, Graphics.TOP | Graphics.LEFT);
                if (frameCounter % 4 == 0)
                    jumpPhase = 2;
                break;
            case 2:
                playerBox.height = 12;
                if (GameScreen.dashReady) {
                    graphics.setClip(playerBox.x, playerBox.y - 14 + 6, 13, 23);
                    graphics.drawImage(GameImages.chickenRun, playerBox.x + 10 - 22, playerBox.y + 6 - 14 - 3, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(playerBox.x + 2, playerBox.y - 14, 23, 39);
                graphics.drawImage(GameImages.jump, playerBox.x + 2, playerBox.y - 14, Graphics.TOP | Graphics.LEFT);
                if (frameCounter % 4 == 0)
                    jumpPhase = 3;
                break;
            case 3:
                playerBox.height = 25;
                if (GameScreen.dashReady) {
                    graphics.setClip(playerBox.x - 4 + 1, playerBox.y + 2 + 9, 13, 23);
                    graphics.drawImage(GameImages.chickenRun, playerBox.x - 4 + 1 - 22, playerBox.y + 9 + 2 - 3, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(playerBox.x - 4, playerBox.y + 2, 26, 49);
                graphics.drawImage(GameImages.jump, playerBox.x - 4, playerBox.y + 2, Graphics.TOP | Graphics.LEFT);
                if (frameCounter % 5 == 0)
                    jumpPhase = 4;
                break;
            case 4:
                playerBox.height = 30;
                if (GameScreen.dashReady) {
                    graphics.setClip(playerBox.x - 4, playerBox.y - 10 + 15, 13, 23);
                    graphics.drawImage(GameImages.chickenRun, playerBox.x - 4 - 22, playerBox.y + 15 - 10 - 3, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(playerBox.x - 4, playerBox.y + 2, 24, 42);
                // The jump sheet is shifted 79 pixels left to show a later frame; on even ticks
                // the box also steps to playerX - 3.
                graphics.drawImage(GameImages.jump, playerBox.x - 4 - 79, playerBox.y + 2, Graphics.TOP | Graphics.LEFT);
                if (frameCounter % 2 == 0)
                    playerBox.x = playerX - 3;
                // Step 4 always lasts exactly one tick.
                jumpPhase = 5;
                break;
            case 5:
                playerBox.height = 28;
                if (GameScreen.dashReady) {
                    graphics.setClip(playerBox.x, playerBox.y + 14 + 2, 13, 23);
                    graphics.drawImage(GameImages.chickenRun, playerBox.x - 22, playerBox.y + 2 + 14 - 3, Graphics.TOP | Graphics.LEFT);
                }
                // Step 5 draws only the chicken, then returns to the fast run with frameCounter 0
                // and frame interval 2.
                walkFrame = 0;
                frameCounter = 0;
                animState = 2;
                frameInterval = 2;
                break;
            }
        } catch (Exception ex) {
            System.out.println("error jump" + walkFrame);
        }
        break;
    case 4:
        try {
            // The throw keeps the run rules, so after 120 ticks speed still climbs to 7.
            GameScreen.dashing = true;
            playerBox.width = 11;
            playerBox.x = playerX;
            playerBox.y = groundY - 50;
            if (frameCounter > 120) {
                frameInterval = 2;
                if (scrollSpeed < 7)
                    scrollSpeed++;
            }
            frameCounter++;
            if (walkFrame > 3)
                walkFrame = 0;
            if (frameCounter % 4 == 0)
                walkFrame = walkFrame < 3 ? (byte) (walkFrame + 1) : (byte) 0;
            // frameCounter is incremented before this test, so from 0 the throw pose shows on
            // ticks 1 to 9. At 10 or more the fast run resumes at speed 7, and frameCounter is not
            // reset.
            if (frameCounter < 10) {
                graphics.setClip(playerBox.x - 15, playerBox.y + 2, 34, 50);
                graphics.drawImage(GameImages.throwObject, playerBox.x - 15, playerBox.y + 2, Graphics.TOP | Graphics.LEFT);
            } else if (frameCounter >= 10) {
                animState = 2;
                walkFrame = 0;
                scrollSpeed = 7;
                frameInterval = 2;
            }
        } catch (Exception ex) {
            System.out.println("error in throw" + walkFrame);
        }
        break;
    case 5:
        // The prompt text is drawn first, under whatever clip is in effect; the sprites below are
        // 42-pixel frames from the ground sheet.
        graphics.setColor(255, 255, 0);
        graphics.setFont(GameCanvas.smallFont);
        graphics.drawString("PRESS JOYSTICK", GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - 16 - 10), Graphics.TOP | Graphics.HCENTER);
        if (walkFrame > 5)
            walkFrame = 0;
        playerBox.width = 11;
        // Ticks 1 to 4 show sheet column 0 and set speed to 0, 5 to 9 column 42, 10 to 14 column
        // 84 with a 26-pixel clip, and 15 to 19 column 42 again.
        promptCounter++;
        if (promptCounter < 5) {
            scrollSpeed = 0;
            graphics.setClip(playerBox.x - 36, playerBox.y + 10 - 4, 42, 33);
            graphics.drawImage(GameImages.ground, playerBox.x - 36, playerBox.y + 10 - 4, Graphics.TOP | Graphics.LEFT);
        } else if (promptCounter >= 5 && promptCounter < 10) {
            graphics.setClip(playerBox.x - 36, playerBox.y + 10 - 4, 42, 33);
            graphics.drawImage(GameImages.ground, playerBox.x - 36 - 42, playerBox.y + 10 - 4, Graphics.TOP | Graphics.LEFT);
        } else if (promptCounter >= 10 && promptCounter < 15) {
            graphics.setClip(playerBox.x - 36, playerBox.y + 10 - 6, 42, 26);
            graphics.drawImage(GameImages.ground, playerBox.x - 36 - 84, playerBox.y + 10 - 6, Graphics.TOP | Graphics.LEFT);
        } else if (promptCounter >= 15 && promptCounter < 20) {
            graphics.setClip(playerBox.x - 36, playerBox.y + 10 - 3, 42, 33);
            graphics.drawImage(GameImages.ground, playerBox.x - 36 - 42, playerBox.y + 10 - 3, Graphics.TOP | Graphics.LEFT);
        }
        // The reset at 19 comes before the game-over test, so the overlay shows only on ticks 15
        // to 18 of each cycle, and the next tick counts from 1.
        if (promptCounter >= 19)
            promptCounter = 0;
        if (promptCounter >= 15) {
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.drawImage(GameImages.gameOver, 45, 135, Graphics.TOP | Graphics.LEFT);
        }
        break;
    case 6:
        // For six ticks only the game-over image is drawn; from then on the sky image falls 4
        // pixels per tick at x playerX, under that image.
        idleCounter++;
        playerBox.width = 11;
        if (idleCounter < 7) {
            graphics.drawImage(GameImages.gameOver, 45, 135, Graphics.TOP | Graphics.LEFT);
        } else if (idleCounter < 7) {
            graphics.drawImage(GameImages.gameOver, 45, 135, Graphics.TOP | Graphics.LEFT);
        } else {
            fallY += 4;
            graphics.drawImage(GameImages.sky, playerX, fallY, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(GameImages.gameOver, 45, 135, Graphics.TOP | Graphics.LEFT);
        }
        break;
    }
    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Moves everything by one tick. Below x 65 the runner moves by scrollSpeed instead of the
     * bushes and tree: for example, 62 at speed 5 becomes 67, and from the next call the scenery
     * scrolls. The bush and hill wraps form one else-if chain, so at most one fires per call; a
     * hill always restarts at 240 whatever its partner's place. Last, the hitbox is synced to
     * playerX and groundY - 50.
     */
    public final void updateScroll() {
        // Mountain
        scrollTicks++;
        if (scrollTicks % 2 == 0) {
            hillX1--;
            hillX2--;
        }
        // Clouds
        if (scrollTicks % 3 == 0) {
            cloud1X--;
            cloud2X--;
            cloud3X--;
            cloud4X--;
            cloud5X--;
            cloud6X--;
        }
        if (playerX < 65) {
            playerX += scrollSpeed;
        } else {
            scrollOffset -= scrollSpeed;
            bushX1 -= scrollSpeed;
            bushX2 -= scrollSpeed;
            treeX -= scrollSpeed;
        }
        // A copy a full width off the left jumps to just behind its partner.
        if (bushX1 < -240)
            bushX1 = bushX2 + 240;
        else
        if (bushX2 < -240)
            bushX2 = bushX1 + 240;
        else
        if (hillX1 <= -240)
            hillX1 = 240;
        else
        if (hillX2 <= -240)
            hillX2 = 240;
        // A cloud respawns at the right with a new height only once its right edge, x plus shape
        // width, reaches -240. At one pixel per three calls, it stays 720 calls off screen after
        // leaving it.
        if (cloud1X + 92 <= -240) {
            cloud1X = GameImages.randomInRange(176, 200);
            cloud1Y = GameImages.randomInRange(0, 50);
        }
        if (cloud2X + 61 <= -240) {
            cloud2X = GameImages.randomInRange(176, 180);
            cloud2Y = GameImages.randomInRange(0, 50);
        }
        if (cloud3X + 34 <= -240) {
            cloud3X = GameImages.randomInRange(176, 180);
            cloud3Y = GameImages.randomInRange(0, 50);
        }
        if (cloud4X + 92 <= -240) {
            cloud4X = GameImages.randomInRange(176, 200);
            cloud4Y = GameImages.randomInRange(0, 50);
        }
        if (cloud5X + 61 <= -240) {
            cloud5X = GameImages.randomInRange(176, 180);
            cloud5Y = GameImages.randomInRange(0, 50);
        }
        if (cloud6X + 34 <= -240) {
            cloud6X = GameImages.randomInRange(176, 180);
            cloud6Y = GameImages.randomInRange(0, 50);
        }
        if (treeX < -240)
            treeX = GameImages.randomInRange(300, 400);
        playerBox.x = playerX;
        playerBox.y = groundY - 50;
    }

    /**
     * Cuts three shapes from one cloud sheet by clipping to each cloud and shifting the sheet: the
     * large one is the sheet's top-left 92 by 38, the medium one starts at row 38, and the small
     * one at column 64, row 38. Hills are then drawn under the full-screen clip.
     */
    private void drawClouds(Graphics graphics) {
        graphics.setClip(cloud1X, cloud1Y, 92, 38);
        graphics.drawImage(GameImages.clouds, cloud1X, cloud1Y, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(cloud2X, cloud2Y, 61, 21);
        graphics.drawImage(GameImages.clouds, cloud2X, cloud2Y - 38, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(cloud3X, cloud3Y, 34, 16);
        graphics.drawImage(GameImages.clouds, cloud3X - 64, cloud3Y - 38, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(cloud4X, cloud4Y, 92, 38);
        graphics.drawImage(GameImages.clouds, cloud4X, cloud4Y, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(cloud5X, cloud5Y, 61, 21);
        graphics.drawImage(GameImages.clouds, cloud5X, cloud5Y - 38, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(cloud6X, cloud6Y, 34, 16);
        graphics.drawImage(GameImages.clouds, cloud6X - 64, cloud6Y - 38, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(GameImages.mountain, hillX1, 148, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameImages.mountainTwo, hillX2, 148, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Paints the back layers from back to front, clouds and hills and then the two ground strips;
     * it moves nothing and draws no runner.
     */
    public final void drawScene(Graphics graphics) {
        drawClouds(graphics);
        // Ground area
        graphics.drawImage(GameImages.base, bushX1, 220, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameImages.base, bushX2, 220, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Scrolls only in a moving state, so not standing (0) or falling (6), and while no stage
     * clear, win or time-out flag is set. After a win or time-out the scenery freezes, and the
     * runner is forced into the slow walk and steps 3 pixels right each tick.
     */
    public final void update(Graphics graphics) {
        if (animState != 0 && !GameScreen.stageCleared && animState != 6 && !GameScreen.won && !GameScreen.timedOut) {
            updateScroll();
        } else if (GameScreen.won || GameScreen.timedOut) {
            playerX += 3;
            animState = 1;
            playerBox.x = playerX;
            playerBox.y = groundY - 50;
        }
        drawPlayer(graphics);
        graphics.setClip(0, 0, 240, 320);
    }

}
