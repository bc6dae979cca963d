/*
 * Holds one pointer position as two public, mutable coordinates x and y.
 */
package org.talsavel.framework.core;

/**
 * A queued pointer position.
 */
public final class PointerEvent {
    public int x;
    public int y;

    public PointerEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
