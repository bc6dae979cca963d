/*
 * Runs the app's main loop on its own thread; other code reaches it through getInstance. Canvas
 * callbacks only add events to per-kind queues and set the next screen; each frame the loop swaps
 * in a pending screen, updates the current one, drains input and forces a repaint, which calls
 * back into render. While paused the loop does none of this but keeps sleeping until shutdown sets
 * the stop flag.
 */
package org.talsavel.framework.core;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import unnamed.Overlay;

public class GameEngine extends Thread {
    private static GameEngine instance = null;
    private xMidlet midlet;
    private GameCanvas canvas;
    private Overlay overlay;
    private int screenWidth;
    private int screenHeight;
    private volatile boolean paused;
    private Screen nextScreen;
    private Screen currentScreen = null;
    private int frameDelay = 20;
    public int frameCount = 0;
    /**
     * Last queued key code; 999 means none, so any other press is accepted.
     */
    private int lastKey = 999;
    /**
     * Key and pointer queues are filled by canvas callbacks and emptied by the loop, each guarded
     * by synchronizing on itself.
     */
    private Vector keyPressQueue = new Vector(5);
    private Vector keyReleaseQueue = new Vector(5);
    private Vector dragQueue = new Vector(2);
    private Vector pressQueue = new Vector(2);
    private Vector releaseQueue = new Vector(2);
    private volatile boolean stopped = false;
    private long lastFrameTime = 0;
    private long lastDragTime = 0;

    /**
     * Registers itself as the shared instance; the screen size is read from the canvas once here
     * and later changes only through onSizeChanged.
     */
    public GameEngine(xMidlet midlet) {
        this.midlet = midlet;
        this.canvas = new GameCanvas(this);
        this.screenWidth = this.canvas.getWidth();
        this.screenHeight = this.canvas.getHeight();
        instance = this;
    }

    /**
     * Each pass is wrapped so that an exception from a screen is printed and the loop moves on to
     * the next frame.
     */
    public void run() {
        while (!this.stopped) {
            int delta;
            try {
                if (!instance.paused) {
                    // The swap happens on this thread: the old screen is hidden, the new one is
                    // sized to the display and then shown.
                    if (this.nextScreen != null) {
                        if (this.currentScreen != null) {
                            this.currentScreen.onHide();
                        }
                        this.currentScreen = this.nextScreen;
                        this.currentScreen.setSize(this.screenWidth, this.screenHeight);
                        this.nextScreen = null;
                        this.currentScreen.onShow();
                    }
                    // Milliseconds since the previous frame, e.g. frames at 1000 and 1027 give 27;
                    // the first frame gets 0.
                    delta = 0;
                    if (this.lastFrameTime > 0) {
                        delta = (int) (System.currentTimeMillis() - this.lastFrameTime);
                    }
                    this.lastFrameTime = System.currentTimeMillis();
                    if (this.currentScreen != null) {
                        if (!this.paused) {
                            this.currentScreen.update(delta);
                            // One key press per frame, oldest first; an empty queue also resets
                            // the duplicate filter so the same key can be pressed again.
                            if (this.keyPressQueue.size() > 0) {
                                synchronized (this.keyPressQueue) {
                                    int key = ((Integer) this.keyPressQueue.elementAt(0)).intValue();
                                    this.keyPressQueue.removeElementAt(0);
                                    if (this.currentScreen != null) {
                                        this.currentScreen.dispatchKey(key);
                                    }
                                }
                            } else {
                                this.lastKey = 999;
                            }
                            // Releases are only dequeued, one per frame, and reach no screen.
                            if (this.keyReleaseQueue.size() > 0) {
                                synchronized (this.keyReleaseQueue) {
                                    this.keyReleaseQueue.removeElementAt(0);
                                }
                            }
                            // Only the newest press is handled and the rest discarded.
                            if (this.pressQueue.size() > 0) {
                                synchronized (this.pressQueue) {
                                    PointerEvent pevent = (PointerEvent) this.pressQueue.elementAt(this.pressQueue.size() - 1);
                                    if (this.currentScreen != null) {
                                        this.currentScreen.handlePress(pevent.x, pevent.y);
                                    }
                                    this.pressQueue.removeAllElements();
                                }
                            }
                            // Only the newest queued drag is delivered; the rest are dropped, and
                            // releases below are handled the same way.
                            while (this.dragQueue.size() > 0) {
                                synchronized (this.dragQueue) {
                                    PointerEvent pevent2 = (PointerEvent) this.dragQueue.elementAt(this.dragQueue.size() - 1);
                                    if (this.currentScreen != null) {
                                        this.currentScreen.handleDrag(pevent2.x, pevent2.y);
                                    }
                                    this.dragQueue.removeAllElements();
                                }
                            }
                            if (this.releaseQueue.size() > 0) {
                                synchronized (this.releaseQueue) {
                                    PointerEvent pevent3 = (PointerEvent) this.releaseQueue.elementAt(this.releaseQueue.size() - 1);
                                    if (this.currentScreen != null) {
                                        this.currentScreen.handleRelease(pevent3.x, pevent3.y);
                                    }
                                    this.releaseQueue.removeAllElements();
                                }
                            }
                        }
                    }
                    // serviceRepaints blocks until the queued paint has run, so each frame is
                    // drawn before the loop sleeps.
                    instance.canvas.repaint();
                    instance.canvas.serviceRepaints();
                }
                // At least 20 ms of sleep per pass keeps the loop at no more than about 50 frames
                // a second.
                if (this.frameDelay < 20) {
                    this.frameDelay = 20;
                }
                Thread.yield();
                try {
                    Thread.sleep((long) this.frameDelay);
                } catch (Exception e) {
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    public static GameEngine getInstance() {
        return instance;
    }

    public void launch() {
        instance.start();
    }

    /**
     * Sets the stop flag, so the loop exits after its current pass, and hides and drops the
     * current screen.
     */
    public final void shutdown() {
        this.stopped = true;
        if (this.currentScreen != null) {
            this.currentScreen.onHide();
            this.currentScreen = null;
        }
    }

    public final void render(Painter painter) {
        if (this.currentScreen != null) {
            this.currentScreen.render(painter);
        }
    }

    public final void pause() {
        if (!this.paused) {
            this.paused = true;
        }
    }

    public final void resumeGame() {
        if (this.paused) {
            this.paused = false;
        }
    }

    /**
     * Drops a press equal to the last queued key until a release or an empty-queue frame resets
     * it; e.g. two presses of key 5 with no release in between queue only one.
     */
    public final void queueKeyPress(int key) {
        if (key == this.lastKey) {
            return;
        }
        synchronized (this.keyPressQueue) {
            this.keyPressQueue.addElement(new Integer(key));
        }
        this.lastKey = key;
    }

    public final void queueKeyRelease(int key) {
        this.lastKey = 999;
        synchronized (this.keyReleaseQueue) {
            this.keyReleaseQueue.addElement(new Integer(key));
        }
    }

    /**
     * Only records the request; the loop applies it on its next unpaused frame. Asking for the
     * screen already shown is ignored.
     */
    public final void setNextScreen(Screen screen) {
        if (screen == this.currentScreen) {
            return;
        }
        this.nextScreen = screen;
    }

    /**
     * Also starts the slide-in of the pending screen in the given direction.
     */
    public final void setScreen(Screen screen, int transition) {
        setNextScreen(screen);
        if (this.nextScreen != null && this.nextScreen != this.currentScreen) {
            this.nextScreen.startTransition(transition);
        }
    }

    public final void requestExit() {
        this.midlet.shutdown();
    }

    public final int getScreenWidth() {
        return this.screenWidth;
    }

    public final int getScreenHeight() {
        return this.screenHeight;
    }

    public final MIDlet getMidlet() {
        return this.midlet;
    }

    public final GameCanvas getCanvas() {
        return this.canvas;
    }

    public final Overlay getOverlay() {
        return this.overlay;
    }

    public final void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    /**
     * Throttles drags: one arriving under 250 ms after the last accepted drag is dropped, e.g.
     * drags at 1000, 1100 and 1300 ms keep the first and third.
     */
    public final void queueDrag(int x, int y) {
        if (this.lastDragTime > 0 && System.currentTimeMillis() - this.lastDragTime < 250) {
            return;
        }
        this.lastDragTime = System.currentTimeMillis();
        synchronized (this.dragQueue) {
            this.dragQueue.addElement(new PointerEvent(x, y));
        }
    }

    public final void queuePress(int x, int y) {
        synchronized (this.pressQueue) {
            this.pressQueue.addElement(new PointerEvent(x, y));
        }
    }

    public final void queueRelease(int x, int y) {
        synchronized (this.releaseQueue) {
            this.releaseQueue.addElement(new PointerEvent(x, y));
        }
    }

    /**
     * The current screen is resized right away; a pending one is sized when the loop swaps it in.
     */
    public final void onSizeChanged(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        if (this.currentScreen != null) {
            this.currentScreen.setSize(this.screenWidth, this.screenHeight);
        }
    }
}
