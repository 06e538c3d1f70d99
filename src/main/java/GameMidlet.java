/*
 * Starts the game as a MIDlet: it builds one GameCanvas bound to itself, shows it when the
 * platform starts the app, and on exit clears the display before reporting destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

    public Display display = Display.getDisplay(this);

    public GameCanvas canvas = new GameCanvas(this);

    public GameMidlet() {

    }

    public void startApp() {
        display.setCurrent(canvas);
    }

    public void pauseApp() { }

    public void destroyApp(boolean unconditional) {
        display.setCurrent(null);
    }

    public void exitMIDlet( ) {
        destroyApp( true );
        notifyDestroyed( );
    }

}
