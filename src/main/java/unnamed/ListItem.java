package unnamed;

import org.talsavel.framework.core.Bitmap;
import org.talsavel.framework.core.Painter;

/**
 * One row of a ListMenu, showing its data's text; the selected row scrolls text that is wider
 * than the row.
 */
public final class ListItem extends Component implements ListNode {
	private Object data;
	private String text = "";
	private Bitmap icon;
	private boolean highlighted;
	private boolean selectable;
	private int textScroll;
	private ListNode previous;
	private ListNode next;

	public ListItem(Object data) {
		this.data = data;
		// Row height starts at one line of the normal font; setHeight may change it later.
		this.height = style.getNormalFont().getHeight();
	}

	public final Object getData() {
		return data;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public final void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * Marks an entry already opened; it is drawn in the pressed colour.
	 */
	public final void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * Starts the text of the row from its beginning again.
	 */
	public final void scheduleScroll() {
		textScroll = 0;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void paint(Painter g, boolean selected) {
		// The icon is a background tile, drawn only behind the selected, highlighted row.
		if (selected && highlighted && icon != null) {
			g.tileImage(icon, x, y, width, height);
		}
		FontBase font = style.getNormalFont();
		int textX = x + style.getMargin(1);
		int room = width - style.getMargin(1) - style.getMargin(3);
		// E.g. text 150 pixels wide scrolls through 170 positions (150 plus a 20 pixel gap) before
		// starting over.
		if (selected && font.stringWidth(text) > room) {
			// one pixel a frame, starting again once the whole text has passed
			textScroll = (textScroll + 1) % (font.stringWidth(text) + 20);
			textX -= textScroll;
		}
		// The clip is saved here and restored after drawing, so the row's narrower clip never
		// reaches later drawing.
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		// Cuts the text at both margins, so scrolled text is hidden outside the row.
		g.intersectClip(x + style.getMargin(1), y, room, height);
		g.setFont(font);
		g.setColor(selectable ? style.getPressedColor() : style.getTextColor());
		// 20 is the top-left anchor; y places the font's line in the middle of the row.
		g.drawTextAligned(text, textX, y + (height - font.getHeight()) / 2, 20);
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * Rows have no owner or child list; both are always null.
	 */
	public final ListNodeOwner getOwnerList() {
		return null;
	}

	public final ListNodeOwner getChildList() {
		return null;
	}

	public final ListNode getNext() {
		return next;
	}

	public final ListNode getPrevious() {
		return previous;
	}

	public final void setPrevious(ListNode node) {
		this.previous = node;
	}

	public final void setNext(ListNode node) {
		this.next = node;
	}
}
