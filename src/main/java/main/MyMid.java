/*
 * Entry point of the MIDlet. The constructor publishes itself in instance, startApp shows the Game
 * canvas, and exitGame ends the application through notifyDestroyed.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;
import unnamed.SaveData;

public class MyMid extends MIDlet {
    public static MyMid instance;
    public static SaveData saveData;
    private Game game;

    public MyMid() {
        instance = this;
    }

    protected void startApp() {
        // Resuming after pauseApp reuses the canvas already made, with its running loop thread,
        // instead of building a second one.
        if (this.game == null) {
            this.game = new Game();
        }
        Display.getDisplay(this).setCurrent(this.game);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void exitGame() {
        this.destroyApp(true);
        this.notifyDestroyed();
    }
}
