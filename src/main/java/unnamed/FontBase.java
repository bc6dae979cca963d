package unnamed;

import org.talsavel.framework.core.Painter;

/**
 * A font that can measure and draw text.
 */
public abstract class FontBase {
	public abstract void drawString(Painter g, String string, int x, int y, int anchor);

	public abstract int charWidth(char c);

	/**
	 * ListItem uses this for the row height and to centre text vertically.
	 */
	public abstract int getHeight();

	public abstract int stringWidth(String string);
}
