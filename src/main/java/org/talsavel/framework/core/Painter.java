/*
 * Drawing wrapper over an lcdui Graphics that screens receive in render. The canvas attaches the
 * current Graphics before each paint and every call goes straight to it, so nothing may draw
 * before attach. Text goes through the chosen font: a device font draws with Graphics, a bitmap
 * font draws itself in the current color.
 */
package org.talsavel.framework.core;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;
import unnamed.FontBase;
import unnamed.SystemFont;

public final class Painter {
    private Graphics graphics = null;
    private FontBase font;

    public Painter(Graphics g) {
    }

    /**
     * Narrows the current clip, unlike setClip, which replaces it.
     */
    public final void intersectClip(int x, int y, int width, int height) {
        this.graphics.clipRect(x, y, width, height);
    }

    public final void drawImage(Bitmap image, int x, int y, int anchor) {
        this.graphics.drawImage(image.getImage(), x, y, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.graphics.drawLine(x1, y1, x2, y2);
    }

    /**
     * Anchor 20 is Graphics.TOP | Graphics.LEFT.
     */
    public final void drawText(String text, int x, int y) {
        drawTextAligned(text, x, y, 20);
    }

    /**
     * Any font that is not a SystemFont is cast to BitmapFont, so setFont must have set one of the
     * two first.
     */
    public final void drawTextAligned(String text, int x, int y, int a) {
        if (this.font instanceof SystemFont) {
            this.graphics.drawString(text, x, y, a);
            return;
        }
        BitmapFont bitmapFont = (BitmapFont) this.font;
        bitmapFont.setColor(this.graphics.getColor());
        this.font.drawString(this, text, x, y, a);
    }

    public final void fillRect(int x, int y, int w, int h) {
        this.graphics.fillRect(x, y, w, h);
    }

    public final int getClipHeight() {
        return this.graphics.getClipHeight();
    }

    public final int getClipWidth() {
        return this.graphics.getClipWidth();
    }

    public final int getClipX() {
        return this.graphics.getClipX();
    }

    public final int getClipY() {
        return this.graphics.getClipY();
    }

    public final int getColor() {
        return this.graphics.getColor();
    }

    public final void setClip(int x, int y, int width, int height) {
        this.graphics.setClip(x, y, width, height);
    }

    public final void setColor(int color) {
        this.graphics.setColor(color);
    }

    /**
     * A device font is also set on the Graphics at once; a bitmap font is kept only here.
     */
    public final void setFont(FontBase font) {
        this.font = font;
        if (this.font instanceof SystemFont) {
            this.graphics.setFont(((SystemFont) this.font).getFont());
        }
    }

    public final void translate(int x, int y) {
        this.graphics.translate(x, y);
    }

    public final void attach(Graphics g) {
        this.graphics = g;
    }

    /**
     * Tiles the image over the area and restores the previous clip afterwards. Tile counts round
     * up per axis: a 100x50 area with a 30x20 image draws 4 columns by 3 rows, the last ones cut
     * by the clip. setClip replaces the caller's clip, so tiles may land outside it.
     */
    public final void tileImage(Bitmap image, int x, int y, int width, int height) {
        int cx = this.graphics.getClipX();
        int cy = this.graphics.getClipY();
        int cw = this.graphics.getClipWidth();
        int ch = this.graphics.getClipHeight();
        this.graphics.setClip(x, y, width, height);
        int s_w = width / image.getWidth();
        int s_h = height / image.getHeight();
        if (height - (image.getHeight() * s_h) != 0) {
            s_h++;
        }
        if (width - (image.getWidth() * s_w) != 0) {
            s_w++;
        }
        for (int i = 0; i < s_w; i++) {
            for (int j = 0; j < s_h; j++) {
                this.graphics.drawImage(image.getImage(), x + (i * image.getWidth()), y + (j * image.getHeight()), 20);
            }
        }
        this.graphics.setClip(cx, cy, cw, ch);
    }
}
