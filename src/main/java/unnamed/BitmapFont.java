/*
 * Draws strings from one glyph sheet whose glyphs sit side by side. The constructor loads a
 * resource that holds a flag, the character set, one width byte per character and then the image.
 * drawString has setColor pick a sheet tinted to the painter's colour. Each glyph is then drawn by
 * clipping to its cell and drawing the whole sheet shifted left by that glyph's offset. Tinted
 * sheets are cached per colour and never evicted.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text from a bitmap glyph sheet; every colour gets its own
 * tinted copy of the sheet.
 */
public final class BitmapFont extends FontBase {
	private org.talsavel.framework.core.Bitmap sheet;
	private org.talsavel.framework.core.Bitmap currentSheet;
	private byte[] charWidths;
	/**
	 * X of each glyph's left edge in the sheet, as the sum of the stored widths of the characters
	 * before it.
	 */
	private short[] charOffsets;
	private String charset;
	private String resourcePath;
	private int lineHeight;
	private Hashtable colorCache;
	private int currentColor = -1;
	
	public BitmapFont(String path) {
		this.colorCache = new Hashtable();
		this.resourcePath = path;
		load();
	}
	
	private void load() {
		InputStream is = null;
		try {
			DataInputStream dis = null;
			is = getClass().getResourceAsStream(this.resourcePath);
			// A missing resource returns without error, leaving charset, widths and sheet null.
			if (is == null) {
				return;
			}
			dis = new DataInputStream(is);
			dis.readBoolean(); // leading flag, not used
			this.charset = dis.readUTF(); // this sets the character set used to draw the font
			int numChars = this.charset.length();
			this.charWidths = new byte[numChars];
			this.charOffsets = new short[numChars];
			short stringWidth = 0;
			for(int i = 0; i < numChars; i++) {
				byte width = dis.readByte();
				this.charWidths[i] = width;
				// offsets advance by the stored width, the drawn width is one less
				this.charWidths[i]--;
				// Example: stored widths 5 and 4 give offsets 0 and 5 and drawn widths 4 and 3, so
				// one pixel column per glyph is never drawn.
				this.charOffsets[i] = stringWidth;
				stringWidth += width;
			}
			// The image is decoded from the rest of the same stream, so it must follow the width
			// bytes directly.
			this.sheet = new org.talsavel.framework.core.Bitmap(Image.createImage(is));
			this.lineHeight = this.sheet.getHeight();
		} catch (Exception err) {
			// rethrowUnchecked never returns; the throw keyword only satisfies the compiler, and
			// the original exception propagates unwrapped, checked or not.
			throw BitmapFont.<RuntimeException>rethrowUnchecked(err);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public final void drawString(org.talsavel.framework.core.Painter g, String string, int x, int y, int anchor) {
		setColor(g.getColor());

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		
		int clipX2 = clipX + clipWidth;
		int startX = x;
		boolean isRightAnchored = (anchor & Graphics.RIGHT) > 0;
		// A centred 40-pixel string at x 100 starts at 80; a right-anchored one starts at 60.
		if ((anchor & Graphics.HCENTER) > 0) {
			x = startX - stringWidth(string) / 2;
		} else if (isRightAnchored) {
			x = startX - stringWidth(string);
		}
		
		if ((anchor & Graphics.BOTTOM) > 0) {
			y -= getHeight();
		} else if ((anchor & Graphics.VCENTER) > 0) {
			y -= getHeight() / 2;
		}

		for(int idx = 0; idx < string.length(); idx++) {
			int index;
			byte width;
			if ((index = this.charset.indexOf(string.charAt(idx))) == -1) {
				continue;
			}
			if ((width = this.charWidths[index]) == 0) {
				continue;
			}
			if (width < 0) {
				continue;
			}
			// Later glyphs only move further right, so drawing can stop at the clip's right edge.
			if (x >= clipX2) {
				break;
			}
			// Only this glyph's slice of the shifted sheet shows inside the narrowed clip; the
			// saved clip is restored after each glyph because intersections would otherwise keep
			// shrinking it.
			g.intersectClip(x, y, width, getHeight());
			// Anchor 20 is Graphics.TOP | Graphics.LEFT, so the sheet's top-left corner lands at
			// the shifted position.
			g.drawImage(this.currentSheet, x - this.charOffsets[index], y, 20);
			x += width;
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public final int charWidth(char c) {
		for(int i = 0; i < this.charset.length(); i++) {
			if (this.charset.charAt(i) == c) {
				return this.charWidths[i];
			}
		}
		return -1;
	}

	public final int getHeight() {
		return this.lineHeight;
	}

	public final int stringWidth(String string) {
		int width = 0;
		for (int i = 0; i < string.length(); i++) {
			int index;
			if ((index = this.charset.indexOf(string.charAt(i))) != -1) {
				width += this.charWidths[index];
			}
		}
		return width;
	}

	public final void setColor(int color) {
		// if already the current color, return do nothing
		if (this.currentColor == color) {
			return;
		}
		// adjust current color to color
		this.currentColor = color;
		// A cache hit found by this linear key scan just swaps currentSheet without touching
		// pixels.
		Enumeration e = this.colorCache.keys();
		while(e.hasMoreElements()) {
			Integer key;
			if ((key = (Integer)e.nextElement()).intValue() == color) {
				this.currentSheet = (org.talsavel.framework.core.Bitmap) this.colorCache.get(key);
				return;
			}
		}
		int[] pixels = new int[this.sheet.getWidth() * this.sheet.getHeight()];
		this.sheet.getPixels(
				pixels,
				0,
				this.sheet.getWidth(),
				0, 0,
				this.sheet.getWidth(),
				this.sheet.getHeight());
		// For example, pixel 0x80FFFFFF tinted with 0x00FF0000 becomes 0x80FF0000.
		for(int i = 0; i < pixels.length; i++) {
			// keep each pixel's alpha, replace its colour
			pixels[i] = this.currentColor | (pixels[i] & ~0xffffff);
		}
		this.currentSheet = new org.talsavel.framework.core.Bitmap(Image.createRGBImage(pixels, this.sheet.getWidth(), this.sheet.getHeight(), true));
		this.colorCache.put(new Integer(color), this.currentSheet);
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the throwable is thrown as it is.
		throw (T) thrown;
	}
}
