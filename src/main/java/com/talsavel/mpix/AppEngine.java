/*
 * Starts the engine thread, then sets the resource overlay and queues the home screen for the loop
 * to show.
 */
package com.talsavel.mpix;

import org.talsavel.framework.core.GameEngine;
import org.talsavel.framework.core.xMidlet;

public final class AppEngine extends GameEngine {
    public AppEngine(xMidlet midlet) {
        super(midlet);
    }

    public final void launch() {
        super.launch();
        setOverlay(Resources.getInstance());
        setNextScreen(SceneManager.createScreen());
    }
}
