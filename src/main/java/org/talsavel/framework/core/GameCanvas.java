/*
 * Full-screen canvas that feeds the engine: each paint binds a reused Painter to the current
 * Graphics and hands it to the engine, while key and pointer events are queued on the engine for
 * its own thread to handle. Visibility changes pause and resume the engine.
 */
package org.talsavel.framework.core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
    private boolean visible = true;
	private GameEngine engine;
	private Painter painter;
	private InputHandler input;
	private int paintCount = 0;

    public GameCanvas(GameEngine gameEngine) {
        this.engine = gameEngine;
        setFullScreenMode(true);
        this.painter = new Painter(null);
        this.input = new InputHandler(this);
    }

    protected final void paint(Graphics g) {
        this.painter.attach(g);
        this.engine.render(this.painter);
        // Requests garbage collection on every 101st paint: the count climbs to 101, then resets
        // to 0.
        this.paintCount++;
        if (this.paintCount > 100) {
            System.gc();
            this.paintCount = 0;
        }
    }

    protected final void keyPressed(int keyCode) {
        this.engine.queueKeyPress(this.input.translateKey(keyCode));
    }

    protected final void keyReleased(int keyCode) {
        if (this.visible) {
            this.engine.queueKeyRelease(this.input.translateKey(keyCode));
        }
    }

    /**
     * Queuing a release before the press clears the engine's last-key filter, so a held key
     * repeats instead of being dropped as a duplicate.
     */
    protected final void keyRepeated(int keyCode) {
        if (this.visible) {
            int code = this.input.translateKey(keyCode);
            this.engine.queueKeyRelease(code);
            this.engine.queueKeyPress(code);
        }
    }

    /**
     * The visible flag keeps repeated notifications from pausing twice; while hidden, releases and
     * repeats are ignored but presses still queue.
     */
    protected final void hideNotify() {
        if (this.visible) {
            this.visible = false;
            this.engine.pause();
        }
    }

    protected final void showNotify() {
        if (!this.visible) {
            this.visible = true;
            this.engine.resumeGame();
        }
    }

    protected final void pointerDragged(int x, int y) {
        this.engine.queueDrag(x, y);
    }

	protected final void pointerPressed(int x, int y) {
		this.engine.queuePress(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        this.engine.queueRelease(x, y);
    }

    protected final void sizeChanged(int w, int h) {
        this.engine.onSizeChanged(w, h);
    }
}
