package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Theme base: the fonts every screen draws with, loaded by the subclass.
 */
public abstract class Overlay {
	protected FontBase font;
	protected FontBase titleFont;
	protected FontBase labelFont;
	protected FontBase textFont;

	public Overlay() {
		loadFont();
	}

	public abstract void loadFont();

	/**
	 * Every role falls back to the phone's own font.
	 */
	public final void fallbackFont() {
		font = new SystemFont(Font.getDefaultFont());
		titleFont = font;
		labelFont = font;
		textFont = font;
	}

	public final FontBase getFont() {
		return font;
	}

	public final FontBase getNormalFont() {
		return textFont;
	}

	public final FontBase getBoldFont() {
		return titleFont;
	}

	/**
	 * The colour counters and tips are drawn with.
	 */
	public final int getColor() {
		return 0xffffff;
	}
}
