/*
 * Thin wrapper over an lcdui Image that the painter draws from; the image comes from an existing
 * Image, a resource path, or encoded bytes.
 */
package org.talsavel.framework.core;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Bitmap {
    private Image image;

    public Bitmap(Image image) {
        this.image = image;
    }

    /**
     * Loads a resource by path; a missing one throws IOException.
     */
    public Bitmap(String path) throws IOException {
        this.image = Image.createImage(path);
    }

    public Bitmap(byte[] bytes) {
        this.image = Image.createImage(bytes, 0, bytes.length);
    }

    public final int getHeight() {
        return this.image.getHeight();
    }

    public final void getPixels(int[] buffer, int i, int w, int x, int y, int width, int height) {
        this.image.getRGB(buffer, 0, w, 0, 0, width, height);
    }

    public final int getWidth() {
        return this.image.getWidth();
    }

    public final Image getImage() {
        return this.image;
    }
}
