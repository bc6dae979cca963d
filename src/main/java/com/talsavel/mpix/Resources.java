/*
 * Singleton overlay that loads the app's bitmaps and font from the application's resources. The
 * images load in two independent groups: a failure skips the rest of its own group and leaves
 * those fields null, but does not stop the other group. The constructor can also shrink the shared
 * item size to fit the header image.
 */
package com.talsavel.mpix;

import java.io.IOException;

import org.talsavel.framework.core.Bitmap;
import unnamed.BitmapFont;
import unnamed.Overlay;

public final class Resources extends Overlay {
    private static Resources instance;
    public Bitmap headerImage;
    public Bitmap footerImage;
    public Bitmap highlightImage;
    public Bitmap backgroundImage;
    public Bitmap gIcon;
    public Bitmap pIcon;
    public Bitmap slogoImage;

    private Resources() {
        try {
            this.headerImage = new Bitmap("/header.png");
            this.footerImage = new Bitmap("/footer.png");
            this.highlightImage = new Bitmap("/hl.png");
            this.backgroundImage = new Bitmap("/bgr.png");
        } catch (IOException e) { }
		try {
			this.pIcon = new Bitmap("/p.png");
            this.gIcon = new Bitmap("/g.png");
            this.slogoImage = new Bitmap("/slogo.png");
        } catch (Exception e2) { }
        // A header shorter than the default 25 px sets both item sizes to its height, e.g. a 20 px
        // header gives 20x20 items; a taller header leaves them unchanged.
        if (this.headerImage != null && Layout.itemHeight > this.headerImage.getHeight()) {
            Layout.itemWidth = Layout.itemHeight = this.headerImage.getHeight();
        }
    }

    public static Resources getInstance() {
        if (instance == null) {
            instance = new Resources();
        }
        return instance;
    }

    public final void loadFont() {
		try {
			font = new BitmapFont("/cFont.bmf");
			titleFont = font;
			labelFont = font;
			textFont = font;
		} catch (Exception e) {
			fallbackFont();
		}
    }
}
