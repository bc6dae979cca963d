package org.talsavel.framework.core;

import javax.microedition.lcdui.Canvas;

/**
 * Turns device key codes into the codes screens test: game actions and the soft, clear, number,
 * '#' and '*' keys become negative bit values; any other key keeps its own code.
 */
public final class InputHandler {
    private Canvas canvas;

    public InputHandler(Canvas canvas) {
        this.canvas = canvas;
    }

    public final int translateKey(int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            // 0 is -512, 2 is -2048, 8 is -131072
            return -(1 << (9 + keyCode - Canvas.KEY_NUM0));
        }
        switch (keyCode) {
            case Canvas.KEY_POUND:
                return -1048576;
            case Canvas.KEY_STAR:
                return -2097152;
            case -6:
                return -32;
            case -7:
                return -64;
            case -8:
                return -256;
            default:
                break;
        }
        // getGameAction throws for a code with no action; action then stays 0 and the key keeps
        // its own code.
        int action = 0;
        try {
            action = this.canvas.getGameAction(keyCode);
        } catch (Exception e) {
        }
        switch (action) {
            case Canvas.UP:
                return -1;
            case Canvas.DOWN:
                return -2;
            case Canvas.LEFT:
                return -4;
            case Canvas.RIGHT:
                return -8;
            case Canvas.FIRE:
                return -16;
            default:
                return keyCode;
        }
    }
}
