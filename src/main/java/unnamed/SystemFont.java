/*
 * Wraps a platform lcdui Font as a FontBase. Width and height queries go straight to that Font,
 * while drawString first sets this object on the Painter and then draws the aligned text.
 */
package unnamed;

import javax.microedition.lcdui.Font;

import org.talsavel.framework.core.Painter;

/**
 * The phone's own font.
 */
public final class SystemFont extends FontBase {
	private Font font;

	public SystemFont(Font font) {
		this.font = font;
	}

	public final Font getFont() {
		return font;
	}

	public final void drawString(Painter g, String string, int x, int y, int anchor) {
		g.setFont(this);
		g.drawTextAligned(string, x, y, anchor);
	}

	public final int charWidth(char c) {
		return font.charWidth(c);
	}

	public final int getHeight() {
		return font.getHeight();
	}

	public final int stringWidth(String string) {
		return font.stringWidth(string);
	}
}
