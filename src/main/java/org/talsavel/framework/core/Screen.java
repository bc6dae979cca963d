/*
 * Base class for the screens the engine shows. Each screen owns a soft-key menu root that is
 * painted above its own content and gets first chance at keys and pointer events; only what the
 * menu does not consume reaches the overridable onKey, onDrag, onPress and onRelease hooks. render
 * also plays the slide-in started by startTransition.
 */
package org.talsavel.framework.core;

import unnamed.CommandHandler;
import unnamed.Event;
import unnamed.SoftKeyMenu;

public abstract class Screen implements CommandHandler {
    protected int width;
    protected int height;
    private SoftKeyMenu root;
    private boolean transitioning = false;
    private int direction = -1;
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * Registers the screen as a listener of its menu root.
     */
    public Screen(int width, int height) {
        this.width = width;
        this.height = height;
        this.root = new SoftKeyMenu();
        this.root.getMenuLayout().setBackgroundColor(16777215);
        this.root.getMenuLayout().setPadding(3, 3, 3, 3);
        this.root.addListener(this);
    }

    public void onShow() {
    }

    public void onHide() {
        System.gc();
    }

    public void update(int delta) {
    }

    /**
     * Each call divides the offset by 6 until the quotient is 0, then ends the slide; e.g. with
     * width 240 the shift goes 40, 6, 1, 0. The shift moves the menu too.
     */
    protected final void render(Painter painter) {
        if (this.transitioning) {
            if (this.direction == 0 || this.direction == 1) {
                if (this.offsetX / 6 != 0) {
                    this.offsetX /= 6;
                } else {
                    this.offsetX = 0;
                    this.transitioning = false;
                }
            } else if (this.offsetY / 6 != 0) {
                this.offsetY /= 6;
            } else {
                this.offsetY = 0;
                this.transitioning = false;
            }
            painter.translate(this.offsetX, this.offsetY);
        }
        paint(painter);
        this.root.paint(painter);
    }

    protected final void dispatchKey(int key) {
        if (this.root.handleKey(key)) {
            return;
        }
        onKey(key);
    }

    public void onKey(int key) {
    }

    public abstract void paint(Painter painter);

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final boolean handleDrag(int x, int y) {
        if (this.root.handlePointerDragged(x, y)) {
            return true;
        }
        return onDrag(x, y);
    }

    public boolean onDrag(int x, int y) {
        return false;
    }

    public final boolean handlePress(int x, int y) {
        if (this.root.handlePointerPressed(x, y)) {
            return true;
        }
        return onPress(x, y);
    }

    public boolean onPress(int x, int y) {
        return false;
    }

    public final boolean handleRelease(int x, int y) {
        if (this.root.handlePointerReleased(x, y)) {
            return true;
        }
        return onRelease(x, y);
    }

    public boolean onRelease(int x, int y) {
        return false;
    }

    public final SoftKeyMenu getRoot() {
        return this.root;
    }

    /**
     * Called by the engine before onShow and on resize; a running slide keeps the offset it
     * started with.
     */
    protected final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void handleCommand(Event event) {
    }

    /**
     * Directions 0 and 1 start one width off the left or right edge, 2 and 3 one height off the
     * top or bottom; any other value sets no offset, so the leftover vertical offset, 0 on a new
     * screen, decides.
     */
    public final void startTransition(int direction) {
        this.direction = direction;
        this.transitioning = true;
        switch (this.direction) {
            case 0:
                this.offsetX = -this.width;
                return;
            case 1:
                this.offsetX = this.width;
                return;
            case 2:
                this.offsetY = -this.height;
                return;
            case 3:
                this.offsetY = this.height;
                return;
            default:
                return;
        }
    }

    public void onDispose() {
    }
}
