package org.talsavel.framework.core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that owns one engine: the engine is created and launched on the first start, and later
 * starts only show its canvas again.
 */
public abstract class xMidlet extends MIDlet {
    private GameEngine engine;

    protected abstract GameEngine createGameEngine();

    protected void startApp() {
        boolean first = this.engine == null;
        if (first) {
            this.engine = createGameEngine();
        }
        // The canvas is shown before launch, so the engine thread starts with its canvas already
        // current.
        Display.getDisplay(this).setCurrent(this.engine.getCanvas());
        if (first) {
            this.engine.launch();
        }
    }

    /**
     * Pausing leaves the engine untouched.
     */
    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (this.engine != null) {
            this.engine.shutdown();
        }
    }

    /**
     * destroyApp(true) shuts the engine down before notifyDestroyed tells the platform the MIDlet
     * is gone.
     */
    public final void shutdown() {
        destroyApp(true);
        notifyDestroyed();
    }
}
