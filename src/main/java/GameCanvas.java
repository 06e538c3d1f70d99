/*
 * Runs a fixed 176 by 220 MIDP canvas that drives the game's splash, menus and play. A background
 * thread repaints in a loop and paces each frame to about 38 ms; while the splash is up, the same
 * loop also advances a loader one step per frame. The static screenState decides what paint draws
 * and how keyPressed reacts, and the key handlers change it to move between title, menus,
 * instructions, high scores, reset, name entry, pause and play. During play, drawing and most keys
 * go to a GameScreen. High scores and settings live in two RMS record stores, which openStores
 * reads during the first loading step.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {
    public GameMidlet midlet;

    public Image titleImage, logoImage;

    /**
     * Screen codes stored in screenState; paint and keyPressed each switch on these values to pick
     * what is drawn and how keys act.
     */
    public static final byte STATE_SPLASH = 0, STATE_TITLE = 1, STATE_MAIN = 2, STATE_PAUSE = 3;

    public static final byte STATE_HIGHSCORES = 5, STATE_INSTRUCTIONS = 6, STATE_ABOUT = 7, STATE_PLAY = 8;

    public static final byte STATE_NAMEENTRY = 10, STATE_RESET = 12;

    // current screen
    public static byte screenState = STATE_SPLASH;

    // loading progress and menu selection
    public byte loadingStep, selectedIndex;

    // screen dimensions
    public static int screenWidth;
    public static int screenHeight;

    public Thread gameThread;

    /**
     * Bold small system font used for plain text; it is also measured in drawNameEntry to place
     * the cursor after the typed name.
     */
    public static Font smallFont = Font.getFont(Font.FACE_SYSTEM,
                                                Font.STYLE_BOLD, Font.SIZE_SMALL);
    public GameScreen playScreen;

    public static MusicPlayer audioManager;

    /**
     * Order matters: keyPressed treats selectedIndex 0, 1 and 2 on the pause screen as resume,
     * sound toggle and return to the main menu.
     */
    public String pauseMenuItems[] = { "RESUME", "SOUND", "MAIN MENU"};
    /**
     * The trailing space in the sound entry lets drawMainMenu append ON or OFF directly;
     * selectedIndex 0 to 5 maps to these six entries in keyPressed.
     */
    public String mainMenuItems[] = { "NEW GAME", "SOUND ", "INSTRUCTIONS", "HIGH SCORES","ABOUT", "EXIT"};

    public String buttonLabels[] = { "Press Key 5", "Press Any Key", "Select", "Back", "Menu", "RESET" };

    public String aboutLines[] = {
        "Jurassic Adventure",
        "V 1.1.1",
        "For more information",
        "and feedback, email at",
        "support@gamestudio.example",
        "\u00a9 GameStudio 2005.",
        "All Rights Reserved."
    };

    public String instructionLines[] = {
        "Louis on a Jurassic",
        "Safari has wandered",
        "from the tour guide",
        "and has strayed into",
        "the hungry dinosaur's",
        "pen. He needs to",
        "feed the hungry",
        "dinosaur with",
        "chickens to keep",
        "the dinosaur",
        "distracted till he",
        "reaches the gates.",
        " ",
        "Jump over the snakes",
        "to avoid them.",
        "",
        "* Key Controls * ", "",
        "Key 6 to pick and",
        "throw the chicken.",
        "Key 2 to jump."
    };


    String tutorialLines[] = {
                             "Watch out Louis,",
                             "the hungry dinosaur",
                             "is after you. Feed him",
                             "chickens and satiate",
                             "his hunger while",
                             "avoiding the snakes."
                         };

    /**
     * Entry 0 is the prompt; entries 1 and 2 are the choices and match selectedIndex 0 and 1, so
     * selectedIndex 0 means yes.
     */
    public String resetOptions[]={"Reset scores?", "yes", "no"};

    // default soft key definitions and their key codes
    public static byte leftSoftKeyCode = -6;
    /**
     * Right soft key code; it pauses play and opens the reset screen from high scores.
     * handleNameKey compares against the literal -7 instead.
     */
    public byte rightSoftKeyCode = -7;

    /**
     * 0 means sound on and 1 means off. It is stored as settings[0] and restored by loadSettings.
     */
    public static byte soundState = 0;
    public boolean musicStarted = false; // is menu music active
    public int menuX = 43, blinkTimer; // blink timer , and Menu item offsets
    public byte cursorTimer; // cursor blink counter on the name entry screen

    /**
     * Instruction page; page n starts at line n*10 of instructionLines.
     */
    public int pageIndex = 0; // current page

    public static int textColor = 0x476600, highlightColor = 0x6C2B06;

    public static byte difficulty = 0;

    // settings array for storing game data
    public int settings[] = new int[settingsCount];

    //RMS Variables
    private RecordStore recordsStore;
    /**
     * Sets the size of the three parallel score arrays and the number of score records (IDs 1 to
     * 5) kept in the records store.
     */
    public static byte maxScores = 5;
    /**
     * Index 0 is the top rank; highScoreModes and highScores hold the other two fields of the same
     * record at each index.
     */
    public String highScoreNames[] = new String[maxScores];
    public String highScoreModes[] = new String[maxScores];
    /**
     * Scores stay strings as parsed from RMS; every comparison converts them with Integer.valueOf,
     * so a non-numeric entry would throw there.
     */
    public static String highScores[] = new String[maxScores];

    /**
     * Placeholder rows that createRecords writes as name;mode;score records when the store holds
     * fewer than maxScores records.
     */
    public String defaultNames[] = {"----", "----", "----", "----", "----"};
    public String defaultModes[] = {
        "0", "0", "0", "0", "0"
    };
    public String defaultScores[] = {
        "0", "0", "0", "0", "0"
    };
    /**
     * The settings array above can use this before its declaration because static fields are
     * initialised before any instance field, so its length is 3.
     */
    public static byte settingsCount = 3;

    /**
     * Default store names; openStores replaces both before any store is opened.
     */
    public String recordsStoreName = "rRecords9", settingsStoreName = "rSettings9";

    // default sound, difficulty and volume settings
    public int defaultSettings[] = { 0,3,50};

    private RecordStore settingsStore;

    /**
     * Screen size is set to fixed values instead of being queried, and it must be set before the
     * thread starts drawing. The music player is created here for the static methods that use it.
     */
    public GameCanvas(GameMidlet midlet) {

        this.midlet = midlet;

        screenWidth = 176;
        screenHeight = 220;
        audioManager = new MusicPlayer();

        try {
            // If either image fails to load, the exception is swallowed and the field stays null.
            logoImage = Image.createImage("/logo.png");
            titleImage = Image.createImage("/title.png");

        } catch (Exception e) {
        }

        // setup and start thread
        gameThread = new Thread(this);
        gameThread.start();

        setFullScreenMode(true);

        // set state
        screenState = STATE_SPLASH;
    }

    // loads the resources one step per call while the splash screen is shown
    public final void updateLoading(){

        try{
            // Adds 20 ms to each loading frame on top of the 38 ms frame pacing in run, so the bar
            // advances visibly.
            Thread.sleep(20);

            // A step that throws does not advance loadingStep, so it is retried on the next frame.
            if(loadingStep==0){
                // Opens and reads both RMS stores with these names; it must run before any score
                // or settings access.
                openStores("da7","sa71111");
                loadingStep++;
            }
            else if(loadingStep==1){
                // Steps 1 to 7 only advance the counter, which lets the progress bar fill one box
                // per frame.
                loadingStep++;
            }
            else if(loadingStep==2){
                loadingStep++;
            }
            else if(loadingStep==3){
                loadingStep++;
            }
            else if(loadingStep==4){
                loadingStep++;
            }
            else if(loadingStep==5){
                loadingStep++;
            }
            else if(loadingStep==6){
                loadingStep++;
            }
            else if(loadingStep==7){
                loadingStep++;
            }
            else if(loadingStep==8){
                // If either image fails, the step repeats on the next frame until both load.
                Assets.loseImage = Image.createImage("/lose.png");
                Assets.deathImage = Image.createImage("/death.png");
                loadingStep++;
            }
            else if(loadingStep==9){

                // paint and keyPressed in play state, and new games from the main menu, all rely
                // on playScreen. The title screen, and so the menus, are reached only after this
                // step succeeds.
                playScreen = new GameScreen();
                playScreen.createObjects();
                loadingStep++;
            }
            else if(loadingStep==10){
                // loadingStep stays at 10; the loop stops calling this once the state leaves
                // splash.
                screenState=STATE_TITLE;
            }
        }catch(Exception ex){

        }
    }

    /**
     * Called when the canvas leaves the screen. It always stops music, and during an unfinished
     * game it releases play assets and switches to pause. Resume then calls Assets.prepare again.
     */
    public void hideNotify() {
        audioManager.stopMusic();
        if (screenState == STATE_PLAY) {
            // The empty statement leaves the state alone once any end-of-game flag is set; only a
            // running game is paused.
            if (GameScreen.gameOver || GameScreen.caught || GameScreen.beatGame || GameScreen.timeUp);
            else {
                Assets.release();
                screenState = STATE_PAUSE;
            }
            repaint();
        }

    }

    /**
     * Draws the screen chosen by screenState; run calls it about every 38 ms through repaint and
     * serviceRepaints.
     */
    public void paint(Graphics g) // paint screen
    {
        switch (screenState) {
        case STATE_SPLASH:
            drawSplash(g);
            break;
        case STATE_TITLE:
            // The flag makes the theme start once, on the first title frame, instead of restarting
            // every 38 ms.
            if (!musicStarted) { //start music, if it has not started already
                audioManager.playTheme();
                musicStarted = true;
            }
            drawTitleScreen(g);
            break;
        case STATE_MAIN:
            drawMainMenu(g);
            break;
        case STATE_PAUSE:
            drawPauseMenu(g);
            break;
        case STATE_PLAY:
            playScreen.paint(g);
            break;
        case STATE_HIGHSCORES:
            drawHighScores(g);
            break;
        case STATE_ABOUT:
            drawAbout(g);
            break;
        case STATE_INSTRUCTIONS:
            drawInstructions(g);
            break;
        case STATE_NAMEENTRY:
            drawNameEntry(g);
            break;
        case STATE_RESET:
            drawResetScreen(g);
        default:
            break;
        }
    }
    
    
    /**
     * Draws the reset confirmation over the tiled background: the prompt at y 50, then yes at y 75
     * and no at y 90.
     */
    public final void drawResetScreen(Graphics g) {

        drawBackground(g);
        // do an update of screen first
                
        g.setFont(smallFont);
        g.setColor(textColor);
              

        g.drawString(resetOptions[0], screenWidth/2 , 50, Graphics.HCENTER | Graphics.TOP);
        
        for(int i=1;i<resetOptions.length;i++){
            // The choice at array index i is highlighted when selectedIndex is i minus 1, so yes
            // (index 1) goes with selectedIndex 0.
            g.setColor(i-1==selectedIndex?highlightColor:textColor);

            g.drawString(resetOptions[i], screenWidth/2, 60+(i*15), Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(255,255,0);
        drawBitmapText("PRESS JOYSTICK",40,screenHeight-13,Assets.glyphsHighlight,g);
    }

    /**
     * Loading screen redrawn each frame while updateLoading advances loadingStep; the bar grows by
     * one 12-pixel box per step.
     */
    public final void drawSplash(Graphics g) {

        // white background with the logo and the loading bar
        g.setColor(0xffffff);
        g.fillRect(0,0,screenWidth,screenHeight);
        g.setColor(0);
        g.drawImage(logoImage,screenWidth/2,screenHeight/3+25,Graphics.HCENTER|Graphics.VCENTER);

        g.setColor(0x3C84BE);
        // Outline of 12 boxes at i = 0 to 132, matching the 12 filled at step 10.
        for(int i=0;i<136;i+=12){

            g.drawRect(18+(i),screenHeight-36,10,8);
        }

        // Filled boxes cover i below loadingStep*12+18: 2 boxes at step 0, all 12 at step 10.
        for(int i=0;i<(loadingStep*12)+18;i+=12){

            g.fillRect(18+(i),screenHeight-36,10,8);
        }

        g.setFont(Font.getFont(Font.FACE_MONOSPACE,
                               Font.STYLE_BOLD, Font. SIZE_SMALL));
        g.setColor(0);
        g.drawString(" www.gamestudio.example",screenWidth/2,screenHeight-23,Graphics.HCENTER | Graphics.TOP);

        g.setColor(0xffff9900);
        // Frame around the whole bar: 148 pixels wide from x 15, enclosing the boxes that span x
        // 18 to 160.
        g.drawRect(15,screenHeight-38,148,12);
    }

    /**
     * Each frame raises blinkTimer before the test, so the prompt shows for values 1 to 14 and
     * hides for 15 to 26. At 26 the timer resets to 0, giving about a one-second blink at 38 ms
     * frames.
     */
    public final void drawTitleScreen(Graphics g) {
        blinkTimer++; // blink counter for the prompt
        g.drawImage(titleImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.setFont(smallFont);
        g.setColor(0,0,0);
        if (blinkTimer < 15) {
            g.drawString("PRESS JOYSTICK",40,screenHeight-16,Graphics.LEFT | Graphics.TOP);
        }

        if (blinkTimer > 25) {
            blinkTimer = 0;
        }
    }

    /**
     * Covers the screen with the ground tile. A 4 by 4 grid of clipped cells shifts the image 30
     * pixels up and left, and strips on the right (x 149) and left (x 0 to 28) draw other parts of
     * the same image. The clip is restored to the full screen at the end.
     */
    public static void drawBackground(Graphics g)
    {
        for(int i=0;i<=3;i++){
            for(int j=0;j<=3;j++){

                // Each clip is 10 pixels taller than the 64-pixel row step, so rows overlap, with
                // no gap between them.
                g.setClip(i*69,j*64,69,74);
                g.drawImage(Assets.groundTile,(i*69)-30,(j*64)-30,Graphics.TOP | Graphics.LEFT);

                g.setClip(149,j*70,33,70);
                g.drawImage(Assets.groundTile,49,(j*70)-30,Graphics.TOP | Graphics.LEFT);
            }
            g.setClip(0 ,i*70,28,70);
            g.drawImage(Assets.groundTile,-4,(i*70)-30,Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0,0,176,220);
    }
    

    /**
     * Menu rows start at y 63 (220/2 - 47) and are 13 pixels apart. The selected row is drawn a
     * second time with the highlight glyph strip over the normal one.
     */
    public final void drawMainMenu(Graphics g){
        // draw background
        drawBackground(g);
       
        blinkTimer ++;
        g.setFont(smallFont);
        
        for (int i = 0; i < mainMenuItems.length; i++) {
            String temp = mainMenuItems[i];
            if(i==1){
                if (soundState == 0) {
                    
                    temp += "ON";
                } else if (soundState == 1) {
                    temp += "OFF";
                }
            }

            drawBitmapText(temp,menuX,screenHeight/2-47+(i*13),Assets.glyphsNormal,g);

            if (selectedIndex == i) {
                
                g.setColor(highlightColor);
                // Only the glyph image sets the colour of bitmap text; the setColor above has no
                // effect on this call.
                drawBitmapText(temp,menuX,screenHeight/2-47+(i*13),Assets.glyphsHighlight,g);
            }

        }
    
        g.setFont(smallFont);
        g.setColor(highlightColor);
        g.drawString("PRESS JOYSTICK", screenWidth / 2, screenHeight -18,
                     Graphics.HCENTER | Graphics.TOP);
    }


    /**
     * The pause menu shares blinkTimer with the title and main menu screens, with the same 14-on,
     * 12-off cycle for the prompt.
     */
    public final void drawPauseMenu(Graphics g)
    {
        blinkTimer++;
        drawBackground(g);
        // do an update of screen first
        g.setFont(smallFont);
        for (int i = 0; i < pauseMenuItems.length; i++) {
            
            String temp = pauseMenuItems[i];
            if(i==1){
                if (soundState == 0) {
                    // ON is padded with spaces to four characters like OFF, so the label keeps the
                    // same width.
                    temp += " ON ";
                } else {
                    temp += " OFF";
                }
            }

            drawBitmapText(temp,52,73+(i*13),Assets.glyphsNormal,g);           
            if (i == selectedIndex) {
                drawBitmapText(temp,52,73+(i*13),Assets.glyphsHighlight,g);

            }
        }
        if (blinkTimer < 15) {
            drawBitmapText("PRESS JOYSTICK",40,screenHeight-13,Assets.glyphsBlink,g);
        }

        if (blinkTimer > 25) {
            blinkTimer = 0;
        }
    }

    /**
     * Shows up to ten lines per page from line pageIndex*10, 16 pixels apart from y 30. The array
     * bound in the loop also stops at the last line.
     */
    public final void drawInstructions(Graphics g) {

        drawBackground(g);
        drawBitmapText("INSTRUCTIONS",44,5,Assets.glyphsHighlight,g);

        g.setColor(textColor);
        g.setFont(smallFont);

        int from, to;
        from = pageIndex * 10;
        to = pageIndex * 10 + 10 < instructionLines.length ? from * 10 + 10 :
            instructionLines.length;

        for (int i = 0, j = pageIndex*10; j < to && j<instructionLines.length; i++,j++) {
            g.drawString(instructionLines[j], screenWidth / 2, 30 + (i * 16),
                     Graphics.HCENTER | Graphics.TOP);
        }

        drawBitmapText("MENU",10,screenHeight-13,Assets.glyphsHighlight,g);

        if(pageIndex>0){
             // The 11 by 9 clip shows one frame of the arrow strip. Later pages show the frame at
             // the image's left edge; the first page shifts the image 11 pixels left to show the
             // next frame.
             g.setClip( screenWidth/2-5, screenHeight-13,  11 , 9);
             g.drawImage(Assets.arrowImage,screenWidth/2 - 5,screenHeight-13,Graphics.LEFT | Graphics.TOP);
         }else{
             g.setClip( screenWidth/2-5, screenHeight-13,  11 , 9);
             g.drawImage(Assets.arrowImage,screenWidth/2-5 - 11,screenHeight-13,Graphics.LEFT | Graphics.TOP);
         }
        g.setClip(0,0,screenWidth,screenHeight);

        g.setColor(highlightColor);
        // The page total is integer division of the line count by 10, e.g. 21 lines give 2; the
        // same limit bounds paging in keyPressed.
        g.drawString(new StringBuffer().append(pageIndex+1).append("/").append(instructionLines.length/10).toString(),screenWidth - 29,screenHeight-16,Graphics.LEFT | Graphics.TOP);
    }

    public final void drawAbout(Graphics g) {

        drawBackground(g);

        g.setColor(highlightColor);
        drawBitmapText("ABOUT",69,5,Assets.glyphsHighlight,g);

        g.setColor(textColor);
        g.setFont(smallFont);
        for (int i = 0; i < aboutLines.length; i++) {
            g.drawString(aboutLines[i], screenWidth / 2, 55 + (i * 16),
                     Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(highlightColor);
        drawBitmapText("PRESS JOYSTICK",40,screenHeight-13,Assets.glyphsHighlight,g);
    }

    /**
     * Rows start at y 76 and are 13 pixels apart, names at x 50 and scores at x 106. The RESET
     * hint appears when any score is above zero.
     */
    public final void drawHighScores(Graphics g) {
        drawBackground(g);

        g.setColor(highlightColor);
        drawBitmapText("HIGH SCORES",53,5,Assets.glyphsHighlight,g);
        g.setFont(smallFont);
        
        drawBitmapText("NAME",50,55,Assets.glyphsHighlight,g);
        drawBitmapText("SCORE",100,55,Assets.glyphsHighlight,g);

        g.setColor(textColor);

        for (int i = 0; i < highScoreNames.length; i++) {
            
            drawBitmapText(highScoreNames[i],50,63+((i+1)*13),Assets.glyphsNormal,g);                        
            drawBitmapText(highScores[i],106,63+((i+1)*13),Assets.glyphsNormal,g);
        }
        // The hint is drawn once per positive score but always at the same spot, so several
        // positive scores look the same as one.
        for (int i = 0; i < maxScores; i++) {
            if (Integer.valueOf(highScores[i]).intValue() > 0) {
                drawBitmapText(buttonLabels[5],screenWidth-45,screenHeight-13,Assets.glyphsHighlight,g);
            }
        }
        drawBitmapText("MENU",10,screenHeight-13,Assets.glyphsHighlight,g);
    }

    /**
     * Draws the typed name in a white box, with a blinking bar after it while there is room for
     * more letters. The soft-key hints match handleNameKey: left clears and right submits.
     */
    public final void drawNameEntry(Graphics g){

        drawBackground(g);
        g.setColor(highlightColor);
        g.drawString("Enter your name", screenWidth / 2, 70,
                     Graphics.HCENTER | Graphics.TOP);



        g.setColor(255,255,255);
        g.fillRect(screenWidth/2-50,88,100,20);

        g.setColor(0);
        g.drawRect(screenWidth/2-50,88,100,20);

        g.setColor(textColor);
        g.setFont(smallFont);
        g.drawString(playerName, screenWidth / 2 -47, 90,
                     Graphics.LEFT| Graphics.TOP);

        // The bar shows while cursorTimer is below 15 and the name is shorter than five
        // characters.
        if (cursorTimer < 15 && playerName.length() < 5) {
            g.drawString(" |" , screenWidth / 2 -47 + (smallFont.stringWidth(playerName) - 1), 90,
                     Graphics.LEFT| Graphics.TOP);

        }

        // The counter runs to 30 and then restarts, so the bar is on for about half of each cycle.
        if (cursorTimer >= 30) {
            cursorTimer = 0;
        }

        cursorTimer++;


        g.setColor(highlightColor);
        g.setFont(smallFont);
        g.drawString("Clear", 10, screenHeight -16, Graphics.LEFT| Graphics.TOP);
        g.drawString("Submit", screenWidth -48,screenHeight -16, Graphics.LEFT| Graphics.TOP);


    }

    /**
     * Empty names are ignored, so the screen stays on name entry. Otherwise the score is saved
     * with mode 0, the jingle plays only when sound is on (state 0), and the high-score table
     * opens.
     */
    public final void submitName(){
        if(playerName.length()>=1){
            saveHighScore(playerName, 0,playScreen.score);

            if (soundState == 0) {
                audioManager.playHiScore();
            }

            screenState=STATE_HIGHSCORES;
        }
    }

    /**
     * Maps keypad digits 2 to 9 to their multi-tap letter sets, plus the soft keys for clear and
     * submit. Other keys, including 0, 1, * and #, only clear currentKeyChars.
     */
    public final void handleNameKey(int key){

        currentKeyChars=null;
        switch (key) {

        // -7 and -6 are the same right and left soft key codes held in rightSoftKeyCode and
        // leftSoftKeyCode.
        case -7:
            submitName();
            break;

        case -6:
            playerName = ""; // clear
            break;

        case Canvas.KEY_NUM2:
            currentKeyChars = "abc2";
            // The second argument is the highest letter index cycled, so for abc2 the indexes 0 to
            // 2 give A, B, C and the digit at index 3 is not reached.
            multiTapChar(key, 2);
            break;

        case Canvas.KEY_NUM3:
            currentKeyChars = "def3";
            multiTapChar(key, 2);
            break;

        case Canvas.KEY_NUM4:
            currentKeyChars = "ghi4";
            multiTapChar(key, 2);
            break;

        case Canvas.KEY_NUM5:
            currentKeyChars = "jkl5";
            multiTapChar(key, 2);
            break;

        case Canvas.KEY_NUM6:
            currentKeyChars = "mno6";
            multiTapChar(key, 2);
            break;

        case Canvas.KEY_NUM7:
            currentKeyChars = "pqrs7";
            // Four-letter keys cycle indexes 0 to 3; e.g. pqrs7 gives P, Q, R, S.
            multiTapChar(key, 3);
            break;

        case Canvas.KEY_NUM8:
            currentKeyChars = "tuv8";
            multiTapChar(key, 2);
            break;

        case Canvas.KEY_NUM9:

            currentKeyChars = "wxyz9";
            multiTapChar(key, 3);
            break;

        }
    }

    /**
     * Shared multi-tap state: the name so far, the time and code of the last press, and the letter
     * index reached on that key.
     */
    public static String playerName = "";
    public static long lastKeyTime = 0;
    public static int lastKeyCode = 0, charIndex = 0;
    public static String currentKeyChars = "";
    /**
     * Repeating the same key within 1000 ms replaces the last letter with the next one and wraps
     * after max_index; any other press adds the key's first letter while the name is under five
     * characters. E.g. pressing 2 four times quickly gives A, B, C, then A again.
     */
    public static void multiTapChar(int keyCode, int max_index) {

        // A name of five characters passes this check, so repeat presses can still change its last
        // letter but cannot add one.
        if(playerName.length()>5) return;
      
        long now = System.currentTimeMillis();
        long duration = now - lastKeyTime;
        lastKeyTime = System.currentTimeMillis();

        if (lastKeyCode == keyCode) {
            
            // The length check keeps a fast repeat after a clear from calling substring on an
            // empty name.
            if (duration <= 1000 && playerName.length() > 0) {// cycle again, change last character
                charIndex = charIndex < max_index ? charIndex + 1 : 0;
                playerName = playerName.substring(0,
                    playerName.length() - 1) + currentKeyChars.charAt(charIndex);
                
            } else {
                if(playerName.length()<5){
                    charIndex = 0; // start all over
                    playerName += currentKeyChars.charAt(charIndex);
                  
                }
            }
        } else {
            
            if(playerName.length()<5){
                charIndex = 0;
                playerName += currentKeyChars.charAt(charIndex);
                
            }
        }

        lastKeyCode = keyCode; // update
        // Names are stored in upper case, which is what drawBitmapText's A-based letter offsets
        // expect.
        playerName= playerName.toUpperCase();
    }

    public final void exitGame() {

        midlet.exitMIDlet();
    }

    /**
     * Both calls only ask the VM to collect; nothing waits for memory to be freed.
     */
    public static void collectGarbage() {
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Runs on the UI event thread and changes screenState, which the run loop reads on its next
     * frame. In menus, -1 and key 2 move up, -2 and key 8 move down, and 5, -5 or the left soft
     * key select.
     */
    public void keyPressed(int keyCode) {

        switch (screenState) {

        case STATE_TITLE: {
            if (keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == leftSoftKeyCode) {

                // remove logo and title images from memory, since they are unused after this
                logoImage=null;
                // Dropping the references before the collection lets the splash and title images
                // be freed, since those screens are not shown again.
                titleImage=null;
                collectGarbage();
                audioManager.stopMusic();
                MusicPlayer.volume = 100;
                Assets.release();
                screenState = STATE_MAIN;
                selectedIndex = 0;
            }
            break;
        }
        case STATE_MAIN: {

            if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {

                if (selectedIndex > 0) {
                    selectedIndex--;
                } else {
                    // Up from the first item wraps to EXIT at index 5; down from 5 wraps to 0.
                    selectedIndex = 5;
                }
            } else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {

                if (selectedIndex < 5) {
                    selectedIndex++;
                } else {
                    selectedIndex = 0;
                }
            } else if (keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == leftSoftKeyCode) {

                switch (selectedIndex) {
                case 0: { // New game
                        // Play assets are loaded before the level starts, and menus free them
                        // again with Assets.release.
                        Assets.prepare();
                        playScreen.startLevel();
                        screenState = STATE_PLAY;
                        audioManager.playInGame();
                        break;
                    }

                case 1: {
                    // SOUND settings

                    if (soundState == 0) {
                        soundState = 1;
                        audioManager.stopMusic();
                    } else {
                        soundState = 0;
                    }
                    // save sound state
                    setSettings(soundState, difficulty, MusicPlayer.volume);
                    // Writes the three values into settings and saves them to RMS, so the toggle
                    // survives restarts; saveSettings then reloads the static fields from the
                    // store.
                    saveSettings(settings);
                    break;
                }

                case 2: {
                    // INSTRUCTIONS

                    pageIndex = 0; // first page always
                    // The existing comment's reason holds: leaving the screen never resets the
                    // page, so it is set here.
                    screenState = STATE_INSTRUCTIONS;
                    break;
                }
                case 3: {
                    // HIGHSCORES
                    selectedIndex = 0;
                    screenState = STATE_HIGHSCORES;
                    // The hi-score music plays here whatever soundState is, unlike in submitName.
                    audioManager.playHiScore();
                    
                    break;
                }
                case 4: {
                    // ABOUT

                    screenState = STATE_ABOUT;
                    break;
                }
                case 5: {
                    //  EXIT
                    exitGame();
                }
                }
            }
            break;
        }

        case STATE_INSTRUCTIONS: {

            if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {

                if (pageIndex > 0) {
                    pageIndex--;
                }
            } else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {

                // With integer division the last reachable page is length/10 - 1, e.g. page 1 for
                // 21 lines.
                if (pageIndex < instructionLines.length / 10 - 1) {
                    pageIndex++;
                }
            } else if (keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == leftSoftKeyCode) {
                Assets.release();
                selectedIndex = 0;
                screenState = STATE_MAIN;
            }
            break;
        }
        case STATE_PAUSE: {
            if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                if (selectedIndex > 0) {
                    selectedIndex--;
                } else {

                    selectedIndex = 2;
                }
            } else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
                if (selectedIndex < 2) {
                    selectedIndex++;

                } else {
                    selectedIndex = 0;

                }
            } else if (keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == leftSoftKeyCode) {

                switch (selectedIndex) {
                case 0: {
                    audioManager.playInGame();
                    // Assets are prepared again because pausing released them; play state needs
                    // them before GameScreen paints.
                    Assets.prepare();
                    screenState = STATE_PLAY;
                    // return to active play state
                    break;
                }
                case 1: {
                    // SOUND settings
                    if (soundState == 0) {
                        soundState = 1;
                        audioManager.stopMusic();
                    } else {
                        soundState = 0;
                    }
                    setSettings(soundState, difficulty, MusicPlayer.volume);
                    saveSettings(settings);
                    break;
                }

                case 2: {
                    // MAIN MENU
                    selectedIndex = 0; // first item
                    // The pause screen does not end the level; a new game from the main menu calls
                    // startLevel again.
                    Assets.release();

                    screenState = STATE_MAIN;
                    break;
                }
                }
            }
            break;
        }

        case STATE_HIGHSCORES: {

            if (keyCode == leftSoftKeyCode || keyCode == Canvas.KEY_NUM5 || keyCode == -5) {

                selectedIndex = 0; // first item
                audioManager.stopMusic();
                screenState = STATE_MAIN;
            } else if (keyCode == rightSoftKeyCode) {
                
               audioManager.stopMusic();
               // The reset screen opens only if at least one score is above zero. Each matching
               // score repeats the same assignments.
               for (int i = 0; i < maxScores; i++) {
                    
                   if (Integer.valueOf(highScores[i]).intValue() > 0) {
                      Assets.release();
                      selectedIndex=0;
                      screenState = STATE_RESET;
                    }
                }

            }
            break;
        }

        case STATE_RESET: {
            if (keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == leftSoftKeyCode) {

                // selectedIndex 0 is yes, so it wipes the scores and then falls into the no case
                // to return to the table; 1 returns without change.
                switch (selectedIndex) {
                case 0: {
                    resetHighScores();
                }
                // falls through to return to the high scores
                case 1:{
                    screenState=STATE_HIGHSCORES;
                }
                }
            } else if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                if (selectedIndex > 0) {
                    selectedIndex--;
                }else{
                    selectedIndex=1;
                }
            } else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
                if(selectedIndex<1){
                    selectedIndex++;
                }else{
                    selectedIndex=0;
                }
            }
            break;
        }

        case STATE_PLAY: {

            // The pause key is ignored once the game has ended, and is then passed to GameScreen
            // like any other key.
            if (keyCode == rightSoftKeyCode && !GameScreen.caught && !GameScreen.gameOver && !GameScreen.beatGame && !GameScreen.timeUp) {
                audioManager.stopMusic();
                Assets.release();
                screenState = STATE_PAUSE;
                break;
            } else {
                playScreen.keyPressed(keyCode);
                break;
            }

        }

        case STATE_ABOUT: {

            // back to main menu
            if (keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == leftSoftKeyCode) {

                Assets.release();
                selectedIndex = 0;
                screenState = STATE_MAIN;
            }
            break;
        }

        // Every key on this screen goes to the multi-tap handler.
        case STATE_NAMEENTRY:{
            handleNameKey(keyCode);
        }


        }
    }

    /**
     * Fills the array that saveSettings writes as records 1 to 3 in this order: sound, difficulty,
     * volume.
     */
    public final void setSettings(int soundState, int difficulty, int volume){

        settings[0] = soundState;
        settings[1] = difficulty;
        settings[2] = volume;
    }

    public void keyReleased(int keyCode) {
    }

    public long startTime, endTime, delay;

    /**
     * Frame loop for the life of the canvas. It loads while on splash, paints synchronously, then
     * waits so each frame takes at least 38 ms. An exception ends the loop and the thread.
     */
    public void run() {

        try {
            while (true) {

                // Loading runs before startTime is taken, so its time (including the 20 ms sleep)
                // is not counted against the frame budget.
                if(screenState == STATE_SPLASH){
                    updateLoading();
                }

                startTime = System.currentTimeMillis();

                repaint();
                // serviceRepaints blocks until paint finishes, so the measured delay includes
                // drawing.
                serviceRepaints();

                // check if delay is required!
                endTime = System.currentTimeMillis(); // delay time
                delay = endTime - startTime;

                if (delay < 38) {
                    synchronized (this) {
                        // E.g. a 10 ms paint leads to a 28 ms wait. Waiting on this object's
                        // monitor needs the synchronized block, or wait throws.
                        this.wait(38 - delay); // wait if rendering is fast
                    }
                } else {
                    Thread.yield(); // let other threads run when the frame took long
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Replaces both store names, then prepares the score store (which loads the score arrays),
     * creates default settings if needed and loads them into the static fields. Later saves use
     * these names.
     */
    public final void openStores(String regStore, String settingStore){

        recordsStoreName=regStore;
        settingsStoreName=settingStore;
        createRecords();
        initSettingsStore();
        loadSettings();

    }

    /**
     * Deleting the whole store and recreating it restores the five default records, and
     * createRecords reloads the arrays in its finally block.
     */
    public final void resetHighScores() {

        try {

            RecordStore.deleteRecordStore(recordsStoreName);
            createRecords();

        } catch (Exception ex) {

        }
    }

    /**
     * Opens or creates the score store and, when it holds fewer than maxScores records, appends
     * the default rows as name;mode;score strings. The store is closed, and the arrays are
     * reloaded even if this fails.
     */
    public final void createRecords() {

        try {
            recordsStore = RecordStore.openRecordStore(recordsStoreName, true);
                        
            if (recordsStore.getNumRecords() < maxScores){
                    for (int i = 0; i < maxScores; i++) {
                        
                        // The same string is built twice, once for the bytes and once for their
                        // length; both use the platform default encoding.
                        recordsStore.addRecord(
                                new StringBuffer().append(defaultNames[i]).
                                append(";").append(
                                defaultModes[i]).append(
                                ";").append(defaultScores
                                            [i]).toString().getBytes(), 0,
                                new StringBuffer().append(defaultNames[i]).
                                append(";").append(defaultModes
                                          [i]).append(";").
                                append(defaultScores[i]).toString().
                                getBytes().length);
                    }
                }
            recordsStore.closeRecordStore();
        } catch (Exception ex) {


        } finally{
            loadHighScores();
        }

    }

    /**
     * Reads records 1 to 5 into the three rank arrays by splitting each string at its first two
     * semicolons. An exception leaves the later ranks as they were and skips closing the store.
     */
    public final void loadHighScores() {

        String hStr[] = new String[maxScores];
        try {
            recordsStore = RecordStore.openRecordStore(recordsStoreName, true);
                for (int i = 0; i < maxScores; i++) {

                    // RMS record IDs start at 1 in a new store, so rank i is record i+1, matching
                    // saveHighScore.
                    hStr[i] = new String(recordsStore.getRecord(i+1));
                    // E.g. "----;0;0" gives the name "----", the mode "0" and the score "0".
                    int idx = hStr[i].indexOf(";");
                    highScoreNames[i] = hStr[i].substring(0, idx);
                    hStr[i] = hStr[i].substring(idx + 1, hStr[i].length());

                    idx = hStr[i].indexOf(";");
                    highScoreModes[i] = hStr[i].substring(0, idx);
                    hStr[i] = hStr[i].substring(idx + 1, hStr[i].length());
                    highScores[i]=hStr[i];
                }

            recordsStore.closeRecordStore();

        } catch (Exception ex) {
        }
    }

    /**
     * Creates the settings store with the three default records only if it is empty, so saved
     * settings are not overwritten on later launches.
     */
    public final void initSettingsStore() {
        try {
        settingsStore = RecordStore.openRecordStore(settingsStoreName, true);
            if (settingsStore.getNumRecords() < 1) {
                createSettingsRecords(defaultSettings);
            }
            settingsStore.closeRecordStore();
        } catch (Exception ex) {
        }

    }

    /**
     * Writes each value as its own record holding one 4-byte big-endian int, so record i+1 holds
     * recs[i]. The caller must have settingsStore open.
     */
    public final void createSettingsRecords(int[] recs) {
        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < recs.length; i++) {

                dos.writeInt(recs[i]);
                dos.flush();
                byte[] theRecord = baos.toByteArray();

                settingsStore.addRecord(theRecord, 0, theRecord.length);
                // Resetting the buffer keeps each record to just the current int instead of all
                // ints written so far.
                baos.reset();
            }

            baos.close();
            dos.close();

        } catch (Exception ex) {
        }
    }

    /**
     * Reads each settings record into a reused 10-byte buffer and takes its first 4 bytes as an
     * int. Record 1 gives the sound state, record 2 the difficulty and record 3 the music volume.
     */
    public final void loadSettings() {
        try {
            settingsStore = RecordStore.openRecordStore(settingsStoreName, true);

            byte[] recData = new byte[10];
            int[] recs = new int[settingsCount];
            // data containers and streams

            ByteArrayInputStream bais = new ByteArrayInputStream(recData);
            DataInputStream dis = new DataInputStream(bais);
            for (int i = 1; i <= settingsStore.getNumRecords(); i++) {
                settingsStore.getRecord(i, recData, 0);
                recs[i - 1] = dis.readInt();
                // reset returns the stream to offset 0, so the next readInt reads the freshly
                // copied record instead of the next 4 bytes.
                bais.reset();
            }

            // The values 0 or 1 for sound and the small difficulty number fit the byte cast
            // unchanged.
            soundState = (byte) recs[0];
            difficulty = (byte) recs[1];
            MusicPlayer.volume = recs[2];
            bais.close();
            dis.close();
            settingsStore.closeRecordStore();

        } catch (Exception ex) {
            System.out.println(new StringBuffer().append(" error in getSettings ").
                append(ex).toString());
        }
    }

    /**
     * Overwrites records 1 to 3 in place with setRecord, so the store must already hold them
     * (initSettingsStore makes sure of that). It then reloads so the static fields match what was
     * stored.
     */
    public final void saveSettings(int[] recs) {

        try {
            settingsStore = RecordStore.openRecordStore(settingsStoreName, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < recs.length; i++) {

                dos.writeInt(recs[i]);
                dos.flush();
                byte[] theRecord = baos.toByteArray();
                settingsStore.setRecord(i + 1, theRecord, 0, theRecord.length);
                baos.reset();
            }

            baos.close();
            dos.close();
            settingsStore.closeRecordStore();
        } catch (Exception ex) {
        }

        // also reload from rms
        loadSettings();
    }

    /**
     * Inserts a score into the five ranked records: the name is padded to five characters, the
     * first rank whose score is less than or equal to the new one is found, lower rows are moved
     * down one record, and the new row is written there. The lowest row drops out.
     */
    public final void saveHighScore(String name, int mode, int highScore) {

        for (int i = name.length(); i < 5; i++) {
            name += " ";
        }
       
        // Refreshes the arrays from the store, since the move below copies rows from these arrays,
        // not from the records.
        loadHighScores();
        try {
            recordsStore = RecordStore.openRecordStore(recordsStoreName, true);

            for (int i = 0; i < maxScores; i++) {

                // The >= test puts a new score above an equal one. E.g. with 50, 40, 30, 0, 0, a
                // score of 35 stops at rank 2 and the table becomes 50, 40, 35, 30, 0.
                if (highScore >= Integer.valueOf(highScores[i]).intValue()) {

                    // shift the lower scores down by one place
                    for (int j = i + 1; j < maxScores; j++) {
                        // Going up in j is fine here because each record is rebuilt from the
                        // unchanged arrays at j-1, not from the record just overwritten.
                        recordsStore.setRecord(j + 1,  new StringBuffer().append(highScoreNames[j -
                         1]).append(";").append(highScoreModes[j -
                         1]).append(";").append(highScores[j - 1])
                          .toString().getBytes(), 0,
                        new StringBuffer().append(highScoreNames[j -
                         1]).append(";").append(highScoreModes[j -
                         1]).append(";").append(highScores[j - 1])
                          .toString().getBytes().length);

                    }

                    recordsStore.setRecord(i + 1,
                                           new StringBuffer().append(name)
                                           .append(";").
                                           append(new Integer(mode).
                                                  toString())
                                           .append(";").
                                           append(new Integer(highScore).
                                                  toString()).toString().
                                           getBytes(), 0,
                                           new StringBuffer().append(name)
                                           .append(";").
                                           append(new Integer(mode).
                                                  toString())
                                           .append(";").
                                           append(new Integer(highScore).
                                                  toString()).toString().
                                           getBytes().length);
                    
                    break;
                }
            }

            recordsStore.closeRecordStore();
            loadHighScores();

        } catch (Exception ex) {
        } finally {
            // Runs whether or not the write succeeded, so the arrays always end up matching the
            // store.
            loadHighScores();
        }
    }

    // call this method with bitmapped font image only!
    public static void drawBitmapText(String string, int x, int y, Image fontImage, Graphics g) {

        // Draws each character by clipping a 6 by 8 window at the pen position and shifting the
        // font image under it. Digits start at image x 1 and letters at x 81, each glyph 8 pixels
        // apart, and the pen moves 7 pixels per character.
        for (int i = 0; i < string.length(); i++) {
                
                char cChar = string.charAt(i);
                
                if(cChar <= '9' && cChar >= '0'){
                    
                    int charOffset = cChar - '0';
                    // glyphs sit 8 pixels apart in the font image, digits first
                    g.setClip(x, y, 6, 8);
                    // E.g. '3' has offset 3, so the image goes at x - 25 and columns 25 to 30 show
                    // through the clip.
                    g.drawImage(fontImage, (x - ((charOffset*8)+1)), y, Graphics.TOP | Graphics.LEFT);
                }else{

                    int charOffset = cChar - 'A';
                    // letters follow the ten digits in the font image
                    g.setClip(x, y, 6, 8);
                    // E.g. 'C' has offset 2, so the image goes at x - 97 and columns 97 to 102
                    // show, past the ten digit glyphs.
                    g.drawImage(fontImage, (x - ((charOffset*8)+1))-80, y, Graphics.TOP | Graphics.LEFT);
                }
            g.setClip(0, 0, 176, 220);
            // A hyphen also gets a glyph taken from image x 288, drawn 2 pixels higher, inside an
            // 8 by 8 clip.
            if(cChar=='-'){

                g.setClip(x,y,8,8);
                g.drawImage(fontImage,x - 288,y-2,Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, 176, 220);
            }
            x+=7;
        }
    }


}
