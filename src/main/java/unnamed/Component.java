package unnamed;

import org.talsavel.framework.core.GameEngine;
import org.talsavel.framework.core.Painter;

/**
 * Base of the drawn components: bounds, a style and a vertical scroll position over content that
 * may be taller than the bounds.
 */
public abstract class Component {
	protected int x, y, width, height;
	protected MenuLayout style = new MenuLayout();
	protected int scrollY;
	protected int scrollOffset;
	protected int contentHeight;
	protected boolean scrollable;

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final MenuLayout getStyle() {
		return style;
	}

	public final void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/**
	 * Keeps scrollY between the top of the content and the point where its end meets the inner
	 * bottom edge.
	 */
	public final void updateScroll() {
		// Inner height is height minus top and bottom padding, e.g. content 300, height 100 and
		// paddings 5 and 5 give max 210.
		int max = contentHeight - (height - (style.getPadding(0) + style.getPadding(2)));
		if (scrollY > max) {
			scrollY = max;
		}
		// Checked after the max, so content shorter than the inner area ends at 0, not at a
		// negative max.
		if (scrollY < 0) {
			scrollY = 0;
		}
	}

	/**
	 * A thin bar on the right edge, only while the content is taller than the bounds.
	 */
	public final void paintScrollBar(Painter g) {
		if (!scrollable || contentHeight <= height) {
			return;
		}
		// The thumb shows the visible share, e.g. height 100 over content 400 gives 25; the early
		// return keeps the divisor below above zero.
		int thumb = height * height / contentHeight;
		int top = y + (height - thumb) * scrollY / (contentHeight - height);
		g.setColor(style.getDisabledColor());
		g.fillRect(x + width - 3, y, 3, height);
		g.setColor(style.getSelectionColor());
		g.fillRect(x + width - 3, top, 3, thumb);
	}

	public final void paintBase(Painter g) {
		paintScrollBar(g);
	}

	public final void repaint() {
		GameEngine.getInstance().getCanvas().repaint();
	}
}
