/*
 * Animates a side-scrolling scene with a walking figure. updateAndDraw is the per-tick entry: it
 * advances the scroll through advanceScroll unless the figure is idle, caught, in state 6 or the
 * game is over, then draws the figure with drawCharacter. drawScene separately paints the clouds,
 * ground strips, floor and bird. The figure runs a state machine kept in the static state byte,
 * and the states share frame, animFrame and frameDelay as counters. Most images are sprite sheets:
 * the code clips to one cell, then draws the whole sheet shifted left so that cell lands inside
 * the clip.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The images drawn here are inherited fields; most full-screen clips use a fixed 176 by 220, while
 * the flag is drawn under GameCanvas.screenWidth and screenHeight.
 */
public final class WalkerAnimation extends Assets {
    
    //character has multiple animation states
    public int walkX, walkY, floorBackX, floorFrontX, groundBackX, groundFrontX;
    
    //starting section of cloud image
    //cloud width is 92, 61, 34 that is the width of each of the cloud
    public int cloud1X = 30, cloud2X = 0, cloud3X = 100;
    /**
     * advanceScroll moves all six clouds 1 pixel left every third call and respawns each one on
     * its own once it is far enough left.
     */
    public int cloud1Y = 0, cloud2Y = 50, cloud3Y = 40;
    /**
     * The second set of three starts at or beyond x 176, right of the screen, so they follow the
     * first set in.
     */
    public int cloud4X = 200, cloud5X = 230, cloud6X = 180;
    public int cloud4Y = 0, cloud5Y = 50, cloud6Y = 40;
    
    //character motion speed
    public static int speed;
    
    /**
     * frame counts ticks inside the current state and is zeroed on most state changes; bgX shifts
     * left by speed together with the floor.
     */
    public int frame, bgX;
    
    //glide animation values and speed
    public int[] stepOffsets = {19,43,72,91,115,142};
    /**
     * Glide arrays are indexed by animFrame 0 to 5: bodyOffsetX moves the body clip left of the
     * hitbox, bodyWidths is its width and stepOffsets is the cell's left column in walkImage; for
     * step 2 the clip is walkX-15 and 19 wide and the sheet is drawn at walkX-87, showing columns
     * 72 to 90.
     */
    public int[] bodyOffsetX = {15,19,15,16, 18, 15};
    public int[] bodyWidths = {24,29,19,24,28, 22};
    public int[] carryOffsetX = {19, 18, 9, 3, 9, 9};
    /**
     * carryOffsetX and carryOffsetY place the 9 by 18 carried-chicken clip relative to the body
     * clip; for step 3 it lands at walkX-16+3 = walkX-13, and 18-11 = 7 pixels below walkY.
     */
    public int[] carryOffsetY = {5,17-3,28-11,18-11,21-11,28-11};
    
    //fly animation
    public int[] legOffsets = {6,6,6,6};
    /**
     * Fly legs are indexed by animFrame 0 to 3: the clip starts legOffsets+3 left of walkX and is
     * legWidths wide, and the sheet is shifted so its columns from legSpans onward show; step 1
     * clips at walkX-9, 20 wide, draws flyImage at walkX-64 and so reveals columns 55 to 74.
     */
    public int[] legWidths = {20,20,19,22};
    /**
     * footOffsets switches the upper body between flyImage columns 0 and 17 on alternate steps.
     */
    public int[] footOffsets = {0,17,0,17};
    public int[] legSpans = {35,55,75,94};
    /**
     * The leg clip sits legY plus 5 pixels below walkY.
     */
    public int[] legY = {13,13,13,13};
    
    //bird x value
    public int birdX = 200;
    
    //animation values
    public int fallCount;
    
    //different step
    public byte animFrame;
    //motion state
    public static byte state;
    
    /**
     * Steps through jump poses 0 to 5 in state 3; phase 5 hands control back to the fly state.
     */
    public byte jumpPhase;
    //hitbox of the character
    public Rect spriteBox;
    
    //counts every drawn frame
    public int tickCount;
    
    //frames between two animation steps
    public int frameDelay = 4;
    
    /**
     * Vertical draw position of the hop-and-fall in state 6.
     */
    public int throwY;
    /**
     * Tick counter for the end state that picks the caughtImage cell; it runs 1 to 19 and then
     * wraps.
     */
    public int throwCount;
    /**
     * Counts advanceScroll calls so the ground can move on every second call and the clouds on
     * every third.
     */
    public int scrollTick;
    
    public WalkerAnimation() {
        reset();
    }
    
    /**
     * Puts the walker at (70, 151) in the idle state with zero speed and builds an 11 by 37 hitbox
     * there. Clouds, bird, frameDelay, jumpPhase, throwCount, fallCount, scrollTick and tickCount
     * keep their values. Because speed and state are static, a reset changes them for every
     * instance.
     */
    public final void reset() {
        //location for all image
        walkX = 70; walkY = 70 + 81;
        
        speed = 0;
        
        animFrame = 0;
        
        //set different starting position for floor
        floorBackX = 0;
        // The two floor copies start 176 apart, the screen width, so advanceScroll can leapfrog
        // one past the other.
        floorFrontX = 176;

        //set different starting position for ground
        groundBackX = 0;
        groundFrontX = 176;
        
        // A new Rect is created on each reset, so a reference to the old hitbox held elsewhere no
        // longer follows the walker.
        spriteBox = new Rect(walkX, walkY, 11, 37);
        
        frame = 0;
        
        //motion state
        state = 0;
    }
    
    /**
     * Draws the figure for the current state and moves the state machine on; it reads GameScreen
     * flags and sets spriteBox, speed, frame and state for the next tick.
     */
    private void drawCharacter(Graphics g) {
        tickCount++;
        // States 0 to 4 and unknown states return before the flag is drawn; state 5 reaches the
        // flag only for throwCount 15 to 18, and state 6 always does.
        switch (state) {
            case 0:  //for idle state
                //the background will not go this state
                g.setClip(
                spriteBox.x,
                spriteBox.y,
                19,
                spriteBox.height);
                // Idle shows walkImage columns 0 to 18 at the hitbox corner, clipped with the
                // height from before this tick; only after that is the height set back to 37.
                g.drawImage(walkImage, spriteBox.x, spriteBox.y,
                Graphics.TOP | Graphics.LEFT);
                spriteBox.height = 37;
                return;
                
            case 1:  //glide state
                try { 
                    spriteBox.height = 37;
                    spriteBox.width = 11;
                    spriteBox.x = walkX;
                    spriteBox.y = walkY;
                    
                    // Being caught switches to the end state before anything is drawn, so this tick
                    // draws nothing.
                    if (GameScreen.caught == true){
                        frame = 0;
                        state = 5;
                        return;
                    }
                    
                    // Keeps animFrame inside the six-entry glide arrays.
                    if (animFrame > 5) {
                        animFrame = 0;
                    }
                    
                    //linear acceleration
                    if (speed < 5) {
                        // Speed climbs by 1 per tick up to 5; from rest it reaches 5 on the fifth
                        // glide tick.
                        speed = speed + 1;
                    }

                    // In steps 0 and 1 the carried chicken is drawn before the body so the body
                    // covers it; from step 2 on it is drawn after the body and lies on top.
                    if (GameScreen.carrying == true && (animFrame == 0 || animFrame == 1)) {
                        //draw the carried chicken, go behind the leg
                        g.setClip(spriteBox.x-bodyOffsetX[animFrame]+carryOffsetX[animFrame],
                        spriteBox.y+carryOffsetY[animFrame],
                        9, 18);
                        // carryImage sits 15 px left of the 9-wide clip, so only its columns 15 to
                        // 23 show.
                        g.drawImage(carryImage, spriteBox.x-bodyOffsetX[animFrame]+carryOffsetX[animFrame] - 15,
                        spriteBox.y+carryOffsetY[animFrame],
                        Graphics.TOP | Graphics.LEFT);
                    }
                        
                    // The body clip starts bodyOffsetX left of the hitbox, and the sheet is moved
                    // a further stepOffsets left so that step's cell fills the clip.
                    g.setClip(spriteBox.x-bodyOffsetX[animFrame],
                    spriteBox.y,
                    bodyWidths[animFrame],
                    spriteBox.height);
                    g.drawImage(walkImage, spriteBox.x-bodyOffsetX[animFrame]-stepOffsets[animFrame],
                    spriteBox.y,
                    Graphics.TOP | Graphics.LEFT);

                    //draw the carried chicken, go on top of the leg
                    if (GameScreen.carrying == true && animFrame >= 2) {
                        g.setClip(spriteBox.x - bodyOffsetX[animFrame] + carryOffsetX[animFrame],
                        spriteBox.y + carryOffsetY[animFrame],
                        9, 18);
                        g.drawImage(carryImage, spriteBox.x - bodyOffsetX[animFrame] + carryOffsetX[animFrame] - 15,
                        spriteBox.y + carryOffsetY[animFrame],
                        Graphics.TOP | Graphics.LEFT);
                    }
                    
                    frame = frame + 1;
                    // With frameDelay 4 the step advances on frames 4, 8, 12 and so on, wrapping
                    // from 5 back to 0.
                    if ((frame % frameDelay) == 0) {
                        animFrame = (byte)(animFrame < 5 ? animFrame + 1 : 0);
                    }
                    
                    // Frames 51 to 74 switch to two-tick steps, and frame 75 keeps that pace. On
                    // frame 76 the figure hands over to the fly state at speed 6, with four-tick
                    // steps and frame restarted at 0.
                    if (frame > 50 && frame < 75) {
                        frameDelay = 2;
                    } else if (frame <= 75) {
                        
                    } else {
                        //change state to fly state
                        state = 2;
                        animFrame = 0;
                        speed = 6;
                        frameDelay = 4;
                        frame = 0; 
                    }
                } catch (Exception err) {
                    // An exception skips the rest of this tick's drawing; field changes made
                    // before it stay in place.
                    System.out.println("error in slow walk" + animFrame);
                }
                return;
                
            case 2:  //fly state
                try{
                    spriteBox.width = 11;
                    spriteBox.height = 37;
                    
                    // After a win or time-out the hitbox is parked at (-10, -10), while the figure
                    // is still drawn at walkX, walkY.
                    if (GameScreen.beatGame || GameScreen.timeUp){
                        spriteBox.x = -10;
                        spriteBox.y = -10;
                    } else if (!GameScreen.beatGame && !GameScreen.timeUp){
                        spriteBox.x = walkX;
                        spriteBox.y = walkY;
                    }                    
                    
                    // When caught, speed becomes 5 and state 5 starts drawing from the next tick;
                    // nothing is drawn now.
                    if (GameScreen.caught == true){
                        speed = 5;
                        frame = 0;
                        state = 5;
                        return;
                    }

                    // Once frame passes 120, steps come every second tick and speed rises by 1 per
                    // tick up to 7.
                    if (frame > 120) {
                        frameDelay = 2;
                        if (speed < 7) {
                            speed = speed + 1;
                        }
                    }
                    
                    // Keeps animFrame inside the four-entry fly arrays, for example after the
                    // six-step glide.
                    if (animFrame > 3) {
                        animFrame = 0;
                    }
                    
                    frame = frame + 1;
                    if ((frame % frameDelay) == 0) {
                        animFrame = (byte)(animFrame < 3 ? animFrame + 1 : 0);
                    }
                    
                    //draw the foot for flying state
                    if (GameScreen.carrying == true) {
                        //draw the carried chicken, go behind the leg
                        g.setClip(walkX - 3 + 10,
                        walkY + 5 + 2 + 5,
                        9, 18);
                        // The chicken clip is fixed at walkX+7, walkY+12, while the sheet shifts
                        // with footOffsets, so it shows carryImage columns 15 to 23 on even steps
                        // and 32 to 40 on odd steps.
                        g.drawImage(carryImage, walkX + 10 - footOffsets[animFrame] - 3 - 15,
                        walkY + 5 + 2 + 5,
                        Graphics.TOP | Graphics.LEFT);
                    }
                    
                    // The upper body uses a 17 by 37 clip at walkX-3, walkY+5; the legs follow
                    // with their own clip from the same flyImage.
                    g.setClip(walkX - 3,
                    walkY + 5,
                    17,
                    37);
                    g.drawImage(flyImage, walkX-footOffsets[animFrame]-3,
                    walkY+5,
                    Graphics.TOP | Graphics.LEFT);
                    g.setClip(walkX - legOffsets[animFrame]-3, walkY + legY[animFrame] + 5, legWidths[animFrame], 37);
                    g.drawImage(flyImage, walkX-legSpans[animFrame]-3-legOffsets[animFrame], walkY+legY[animFrame] + 5,
                    Graphics.TOP | Graphics.LEFT);
                    
                } catch (Exception err) {
                    System.out.println("error in fast walk " + animFrame);
                }
                return;
                
            case 3: //jump state
                try {
                    frame = frame + 1;
                    // Phases 0 to 2 move on when frame is a multiple of 3 or 4, so how long they
                    // last depends on frame when the jump begins; phases 3 and 4 last one tick
                    // each, and phase 5 ends the jump.
                    switch (jumpPhase) {
                        case 0:
                            // The hitbox height follows the pose: 30, then 15 and 12 in the air,
                            // then 25, 30 and 28 on landing. Its y stays put, and only the drawing
                            // is raised by 10 or 14 pixels.
                            spriteBox.height = 30;
                            g.setClip(spriteBox.x,
                            spriteBox.y,
                            24, 35);
                            // The crouch pose shows walkImage columns 19 to 42.
                            g.drawImage(walkImage, spriteBox.x - 19,
                            spriteBox.y,
                            Graphics.TOP | Graphics.LEFT);

                            if ((frame % 3) == 0) {
                                jumpPhase = 1;
                            }
                            break;

                        case 1:
                            if (GameScreen.carrying == true) {
                                //draw the carried chicken
                                g.setClip(spriteBox.x + 11,
                                spriteBox.y - 10 + 8,
                                9, 18);
                                g.drawImage(carryImage, spriteBox.x + 11 - 15,
                                spriteBox.y + 8 - 10,
                                Graphics.TOP | Graphics.LEFT);
                            }
                            
                            spriteBox.height = 15;
                            g.setClip(spriteBox.x,
                            spriteBox.y - 10,
                            19, 35);
                            // The rising pose shows jumpImage columns 0 to 18, 10 pixels above the
                            // hitbox.
                            g.drawImage(jumpImage, spriteBox.x,
                            spriteBox.y - 10,
                            Graphics.TOP | Graphics.LEFT);

                            if ((frame % 4) == 0) {
                                jumpPhase = 2;
                            }
                            break;

                        case 2:
                            spriteBox.height = 12;
                            if (GameScreen.carrying == true) {
                                //draw the carried chicken
                                g.setClip(spriteBox.x + 13 - 3,
                                spriteBox.y - 14 + 6,
                                9, 18);
                                g.drawImage(carryImage, spriteBox.x + 13 - 3 - 15,
                                spriteBox.y + 6 - 14,
                                Graphics.TOP | Graphics.LEFT);
                            }

                            g.setClip(spriteBox.x,
                            spriteBox.y - 14,
                            16, 35);
                            // The peak pose shows jumpImage columns 19 to 34, 14 pixels above the
                            // hitbox.
                            g.drawImage(jumpImage, spriteBox.x - 19,
                            spriteBox.y - 14,
                            Graphics.TOP | Graphics.LEFT);

                            if ((frame % 4) == 0) {
                                jumpPhase = 3;
                            }
                            break;

                        case 3:
                            spriteBox.height = 25;
                            if (GameScreen.carrying == true) {
                                //draw the carried chicken
                                g.setClip(spriteBox.x - 4 + 5 - 4,
                                spriteBox.y + 2 + 7 - 5 + 7,
                                9, 18);
                                g.drawImage(carryImage, spriteBox.x - 4 + 5 - 4 - 15,
                                spriteBox.y + 7 - 5 + 7 + 2,
                                Graphics.TOP | Graphics.LEFT);
                            }
                            g.setClip(spriteBox.x - 4,
                            spriteBox.y + 2,
                            22, 35);
                            // The first landing pose shows jumpImage columns 35 to 56.
                            g.drawImage(jumpImage, spriteBox.x - 4 - 35,
                            spriteBox.y + 2,
                            Graphics.TOP | Graphics.LEFT);

                            jumpPhase = 4;
                            break;

                        case 4:
                            spriteBox.height = 30;
                            if (GameScreen.carrying == true) {
                                //draw the carried chicken
                                g.setClip(spriteBox.x -4 + 13 - 1,
                                spriteBox.y - 10 + 15,
                                9, 18);
                                g.drawImage(carryImage, spriteBox.x - 4 + 13 - 1 - 15,
                                spriteBox.y + 15 - 10,
                                Graphics.TOP | Graphics.LEFT);
                            }
                            g.setClip(spriteBox.x - 4,
                            spriteBox.y + 2,
                            17, 35);
                            // The second landing pose shows columns 57 to 73.
                            g.drawImage(jumpImage, spriteBox.x - 4 - 57,
                            spriteBox.y + 2,
                            Graphics.TOP | Graphics.LEFT);
                            // While scrolling runs, advanceScroll resets spriteBox.x to walkX at
                            // the start of the next updateAndDraw tick, so this 3-pixel shift
                            // lasts only until then.
                            spriteBox.x = walkX - 3;
                            jumpPhase = 5;
                            break;

                        case 5:
                            spriteBox.height = 28;
                            g.setClip(spriteBox.x - 3,
                            spriteBox.y + 5,
                            14, 35);
                            // The last pose shows columns 74 to 87; here the chicken is drawn
                            // after the body, so it lies on top.
                            g.drawImage(jumpImage, spriteBox.x - 3 - 74,
                            spriteBox.y + 5,
                            Graphics.TOP | Graphics.LEFT);
                            if (GameScreen.carrying == true) {
                                //draw the carried chicken
                                g.setClip(spriteBox.x,
                                spriteBox.y + 2 + 14,
                                9, 18);
                                g.drawImage(carryImage, spriteBox.x -15,
                                spriteBox.y + 14 + 2,
                                Graphics.TOP | Graphics.LEFT);
                            }
                            //the jump is done
                            animFrame = 0;
                            frame = 0;     
                            // Fly keeps the two-tick steps set here, because it only touches
                            // frameDelay once frame passes 120.
                            state = 2;
                            frameDelay = 2;
                            break;
                    }
                } catch (Exception err) {
                    System.out.println("error jump" + animFrame);
                }
                return;
                
            case 4:   //throw the arrow
                try{

                    // The arrow flag is set on every throw tick, including the one that hands back
                    // to flying.
                    GameScreen.arrowActive = true;
                    spriteBox.width = 11;
                    spriteBox.x = walkX;
                    spriteBox.y = walkY;

                    if (frame > 120) {
                        frameDelay = 2;
                        if (speed < 7) {
                            speed = speed + 1;
                        }
                    }
                    
                    frame = frame + 1;
                    
                    if (animFrame > 3) {
                        animFrame = 0;
                    }
                    
                    if ((frame % 4) == 0) {
                        animFrame = (byte)(animFrame < 3 ? animFrame + 1 : 0);
                    }
                    
                    // The throw pose shows while frame is below 10. frame is not zeroed on the way
                    // back, so the fly state keeps counting from 10.
                    if (frame < 10) {
                        g.setClip(spriteBox.x - 12,
                        spriteBox.y + 2,
                        24, 23);
                        // Shows throwImage columns 0 to 23 and rows 0 to 22, with the fly legs for
                        // the current step drawn over it.
                        g.drawImage(throwImage, spriteBox.x - 12,
                        spriteBox.y + 2,
                        Graphics.TOP | Graphics.LEFT);
                        g.setClip(spriteBox.x - legOffsets[animFrame]-3, spriteBox.y + legY[animFrame] + 5, legWidths[animFrame], spriteBox.height);
                        g.drawImage(flyImage, spriteBox.x-legSpans[animFrame]-3-legOffsets[animFrame], spriteBox.y+legY[animFrame] + 5,
                        Graphics.TOP | Graphics.LEFT);
                    } else if (frame >= 10) {
                        state = 2;
                        animFrame = 0;
                        speed = 7;
                        frameDelay = 2;
                    }
                    
                } catch (Exception err) {
                    System.out.println("error in throw" + animFrame);
                }   //throw the arrow
                return;
                
            case 5:  //end state
    
                if (animFrame > 5) {
                        animFrame = 0;
                }
                
                spriteBox.width = 11;

                throwCount = throwCount + 1;

                // throwCount picks the cell: 1 to 4 show caughtImage columns 0 to 29, 5 to 9 and
                // 15 to 19 show columns 30 to 59, and 10 to 14 show columns 60 to 89. Each is
                // drawn 33 pixels left of the hitbox, nudged up by 2 to 4 pixels.
                if (throwCount < 5) {

                    // Speed is zeroed only during the first cell.
                    speed = 0;
                    
                    g.setClip(spriteBox.x - 33,
                    spriteBox.y + 10 - 12,
                    30, 25);
                    g.drawImage(caughtImage, spriteBox.x - 33,
                    spriteBox.y + 10 - 12,
                    Graphics.TOP | Graphics.LEFT);
                    
                } else if (throwCount >= 5 && throwCount < 10) {
                    
                    g.setClip(spriteBox.x - 33,
                    spriteBox.y + 10 - 11,
                    30, 25);
                    g.drawImage(caughtImage, spriteBox.x - 33 - 30,
                    spriteBox.y + 10 - 11,
                    Graphics.TOP | Graphics.LEFT);
                    
                } else if (throwCount >= 10 && throwCount < 15) {
                    
                    g.setClip(spriteBox.x - 33,
                    spriteBox.y + 10 - 14,
                    30, 25);
                    g.drawImage(caughtImage, spriteBox.x - 33 - 60,
                    spriteBox.y + 10 - 14,
                    Graphics.TOP | Graphics.LEFT);
                    
                } else if (throwCount >= 15 && throwCount < 20) {
                    
                    g.setClip(spriteBox.x - 33,
                    spriteBox.y + 10 - 11,
                    30, 25);
                    g.drawImage(caughtImage, spriteBox.x - 33 - 30,
                    spriteBox.y + 10 - 11,
                    Graphics.TOP | Graphics.LEFT);
                      
                }
                
                if (throwCount >= 19) {
                    // At 19 the counter wraps to 0 before the flag check, so the flag shows only
                    // for throwCount 15 to 18, and the next tick starts again at 1.
                    throwCount = 0;
                }
    
                //the flag is drawn below only in the last steps
                if (throwCount >= 15) {
                    break;
                }
                
                return;
                
            case 6:  //hop up, then fall

                fallCount = fallCount + 1;
                spriteBox.width = 11;

                if (fallCount < 7) {
                    // On the first hop tick the pose is drawn 3 above throwY's old value. throwY
                    // is then pinned to spriteBox.y-15, so on later hop ticks it is drawn at
                    // spriteBox.y-18.
                    throwY = throwY - 3;
                    g.setClip(walkX,
                    throwY,
                    19, 35);
                    g.drawImage(jumpImage, walkX,
                    throwY,
                    Graphics.TOP | Graphics.LEFT);
                    
                    throwY = spriteBox.y - 15;

                } else if (fallCount >= 7){
                    // From tick 7 the fall starts at spriteBox.y-15 and drops 4 pixels per tick,
                    // drawn at spriteBox.y-11, then -7 and so on; it is clipped only by the screen
                    // clip that updateAndDraw set.
                    throwY = throwY + 4;
                    g.drawImage(fallImage, walkX,
                    throwY,
                    Graphics.TOP | Graphics.LEFT);
                }
                break;
                
            default:
                return;
        } 

        // The flag is drawn at (15, 70) under a full-screen clip.
        g.setClip(0, 0,
        GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(flagImage, 15, 70,
        Graphics.TOP | Graphics.LEFT);
 
    }
    
    /**
     * Moves the scene by one tick. Ground strips move 1 pixel every second call and clouds 1 pixel
     * every third. Once walkX is at least 65, the floor, bird and bgX move left by speed; below 65
     * the walker moves right by speed instead. reset puts walkX at 70, so after a reset the scene
     * scrolls while the walker stays still. Finally it wraps or respawns anything far enough left
     * and moves the hitbox to walkX, walkY.
     */
    public final void advanceScroll() {

        //keep scrolling
        scrollTick = scrollTick + 1;   
        if ((scrollTick % 2) == 0) {
            groundBackX = groundBackX - 1;
            groundFrontX = groundFrontX - 1;
        }        
        
        if ((scrollTick % 3) == 0) { 
            cloud1X = cloud1X - 1;
            cloud2X = cloud2X - 1;
            cloud3X = cloud3X - 1;
            cloud4X = cloud4X - 1;
            cloud5X = cloud5X - 1;
            cloud6X = cloud6X - 1;
        }
        
        if (walkX < 65) {
            walkX = walkX + speed;
        } else {
            bgX = bgX - speed;
            floorBackX = floorBackX - speed;
            floorFrontX = floorFrontX - speed;
            birdX = birdX - speed;
        }
        
        // Each pair is two 176-wide copies side by side, reset to 0 and 176. A copy pushed past
        // -176 jumps to 176, a floor copy to just behind its partner, as it moves by speed and
        // overshoots. Because this is an else-if chain, at most one copy wraps per tick.
        if (floorBackX < -176) {
            // With speed 5, floorBackX -180 and floorFrontX -4 give floorBackX 172, still 176 from
            // its partner.
            floorBackX = floorFrontX + 176;
        } else if (floorFrontX < -176) {
            floorFrontX = floorBackX + 176;
        } else if (groundBackX <= -176) {
            // The ground moves 1 pixel at a time, so it reaches exactly -176; the other copy is
            // then at 0, so 176 lines up right after it.
            groundBackX = 176;
        } else if (groundFrontX <= -176) {
            groundFrontX = 176;
        }
        
        // A cloud respawns once its right edge is at or past -176; cloud1X must reach -268, which
        // from its start at 30 is 298 one-pixel steps, about 894 calls.
        if (cloud1X + 92 <= -176) {
            cloud1X = randomnew(176, 200);
            cloud1Y = randomnew(0, 50);
        }
        if (cloud2X + 61 <= -176) {
            cloud2X = randomnew(176, 180);
            cloud2Y = randomnew(0, 50);
        }
        if (cloud3X + 34 <= -176) {
            cloud3X = randomnew(176, 180);
            cloud3Y = randomnew(0, 50);
        }
        if (cloud4X + 92 <= -176) {
            cloud4X = randomnew(176, 200);
            cloud4Y = randomnew(0, 50);
        }

        if (cloud5X + 61 <= -176) {
            cloud5X = randomnew(176, 180);
            cloud5Y = randomnew(0, 50);
        }

        if (cloud6X + 34 <= -176) {
            cloud6X = randomnew(176, 180);
            cloud6Y = randomnew(0, 50);
        }

        // The bird respawns the same way, from randomnew(300, 450).
        if (birdX < -176) {
            birdX = randomnew(300, 450);
        }
        
        // The hitbox is synced last, after walkX may have moved this call.
        spriteBox.x = walkX;
        spriteBox.y = walkY;
 
    }
    
    /**
     * The three cloud shapes come from one cloudImage: 92 by 38 at its top left, 61 by 21 at row
     * 38, and 34 by 16 at column 64, row 38. Each clip matches one shape, so the neighbouring
     * shapes stay hidden.
     */
    private void drawClouds(Graphics g) {
        
        g.setClip(cloud1X, cloud1Y, 92, 38);
        g.drawImage(cloudImage, cloud1X, cloud1Y, Graphics.TOP | Graphics.LEFT);
        g.setClip(cloud2X, cloud2Y, 61, 21);
        g.drawImage(cloudImage, cloud2X, cloud2Y - 38, Graphics.TOP | Graphics.LEFT);
        g.setClip(cloud3X, cloud3Y, 34, 16);
        g.drawImage(cloudImage, cloud3X - 64, cloud3Y - 38, Graphics.TOP | Graphics.LEFT);
        g.setClip(cloud4X, cloud4Y, 92, 38);
        g.drawImage(cloudImage, cloud4X, cloud4Y, Graphics.TOP | Graphics.LEFT);
        g.setClip(cloud5X, cloud5Y, 61, 21);
        g.drawImage(cloudImage, cloud5X, cloud5Y-38, Graphics.TOP | Graphics.LEFT);
        g.setClip(cloud6X, cloud6Y, 34, 16);
        g.drawImage(cloudImage, cloud6X-64, cloud6Y-38, Graphics.TOP | Graphics.LEFT);
        
        // Going back to the full screen before the ground strips also keeps the last cloud's clip
        // off the floor and bird that drawScene draws next.
        g.setClip(0, 0, 176, 220);
        g.drawImage(groundBackImage, groundBackX, 108, Graphics.TOP | Graphics.LEFT);
        g.drawImage(groundFrontImage, groundFrontX, 108, Graphics.TOP | Graphics.LEFT);
  
    }
    
    /**
     * Paints back to front: clouds and ground strips first, then two floor copies at y 166 and the
     * bird at y 170 over them. The walker is left to updateAndDraw.
     */
    public final void drawScene(Graphics g) {
        
        //draw clouds
        drawClouds(g);
        // floorBackX and floorFrontX place the two floorImage copies and move by speed in
        // advanceScroll.
        g.drawImage(floorImage, floorBackX, 166, Graphics.TOP | Graphics.LEFT);
        g.drawImage(floorImage, floorFrontX, 166, Graphics.TOP | Graphics.LEFT);
        
        //draw bird
        g.drawImage(birdImage, birdX, 170, Graphics.TOP | Graphics.LEFT);
        
        // Leaves a full-screen clip for whatever draws next.
        g.setClip(0, 0, 176, 220);
    
    }
    
    /**
     * Scrolling is held while idle (state 0), in state 6, when caught, or after a win or time-out.
     * In the last two cases the walker instead moves 8 pixels right per tick in the fly state, and
     * the hitbox follows.
     */
    public final void updateAndDraw(Graphics g) {
        
        if (state != 0 && GameScreen.caught != true && state != 6 
        && !GameScreen.beatGame && !GameScreen.timeUp) {
            //keep scrolling
            advanceScroll();
        } else if (GameScreen.beatGame || GameScreen.timeUp){
            walkX += 8;
            state = 2;
            spriteBox.x = walkX;
            spriteBox.y = walkY;
        }
        
        // A full-screen clip is set before and after drawCharacter, so the figure's cell clips do
        // not carry into later drawing.
        g.setClip(0, 0, 176, 220);
        drawCharacter(g);
        g.setClip(0, 0, 176, 220);
        
    }
}
