package unnamed;

import org.talsavel.framework.core.Bitmap;
import org.talsavel.framework.core.Painter;

/**
 * A soft-key command shown as a label or an icon; screens tell commands apart by the instance or
 * by the id.
 */
public final class Button {
	private int id;
	private String label;
	private Bitmap icon;

	public Button(int id, String label) {
		this.id = id;
		this.label = label;
	}

	/**
	 * With an icon the label stays null; paint and getWidth test icon first, so the null label is
	 * never drawn or measured.
	 */
	public Button(int id, Bitmap icon) {
		this.id = id;
		this.icon = icon;
	}

	public final int getId() {
		return id;
	}

	/**
	 * A label is drawn with the painter's current font and colour.
	 */
	public final void paint(Painter g, int x, int y, int anchor) {
		if (icon != null) {
			g.drawImage(icon, x, y, anchor);
		} else {
			g.drawTextAligned(label, x, y, anchor);
		}
	}

	public final int getWidth(MenuLayout layout) {
		if (icon != null) {
			return icon.getWidth();
		}
		return layout.getFont().stringWidth(label);
	}
}
