/*
 * Entry point: the constructor builds the game canvas, starts its thread and makes it the current
 * screen, so the app is running before startApp is called. The static instance and screen fields
 * let other classes and the tests reach the MIDlet and its canvas, and quit() ends the application
 * through them.
 */
package IxnoTix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class IxnoTixMIDlet extends MIDlet {
    
    public static IxnoTixMIDlet instance;
    public static GameCanvas screen;
    public Display display;

    /**
     * All setup runs in the constructor, so the canvas thread is started and shown exactly once;
     * startApp stays empty.
     */
    public IxnoTixMIDlet() {
        instance = this;
        this.display = Display.getDisplay(this);
        screen = new GameCanvas(this);
        screen.startThread();
        // Display.getDisplay returns the one Display of this MIDlet, the same object kept in
        // display, so display.getCurrent() reports this canvas afterwards.
        Display.getDisplay(this).setCurrent(screen);        
        System.gc();
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * instance is cleared after notifyDestroyed, so a second quit() throws NullPointerException.
     */
    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
    
    
}
