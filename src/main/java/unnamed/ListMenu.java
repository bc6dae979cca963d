/*
 * Scrollable vertical list of ListItems kept in a linked ListNodeOwner, with one selected item.
 * layoutItems stacks the items in content coordinates and sets contentHeight. paint draws the
 * visible items shifted by scrollY and by scrollOffset, a short animation offset that key and
 * pointer handlers set when they jump and that each paint halves. Keys and taps move the selection
 * and send an Event for it to the CommandHandler, if one is set.
 */
package unnamed;

import org.talsavel.framework.core.Painter;

public class ListMenu extends Component {
	private CommandHandler listener;
	public ListNodeOwner items;
	public ListItem selected;
	private boolean dragging = false;
	private int pointerY = 0;
	/**
	 * Pixels the drawing lags behind scrollY; paint halves it each time, so -20 becomes -10, -5,
	 * -2, -1 and then 0.
	 */
	private int scrollOffset = 0;
	/**
	 * Added to each item's 1-based number, so with base 10 the first item is numbered 11.
	 */
	private int numberBase = 0;
	private boolean numbered = true;
	private boolean showMarker = false;
	private boolean keepSelectionVisible = true;
	
	public ListMenu() {
		this(null);
	}
	
	public ListMenu(CommandHandler listener) {
		this.listener = listener;
		this.items = new ListNodeOwner();
	}
	
	public final void setSelected(ListItem selectedItem) {
		this.selected = selectedItem;
		if (this.selected != null)
			this.selected.scheduleScroll();
	}
	
	public void addItem(ListItem item) {
		if (selected == null) {
			selected = item;
		}
		items.append(item);
		layoutItems();
	}
    
	public final void paint(Painter painter) {
		ListItem item = null;
		if (!style.isTransparent()) {
			painter.setClip(x, y, width, height);
			paintBackground(painter);
		}
		
		painter.setClip(x + style.getPadding(1), y + style.getPadding(0), width - (style.getPadding(1) + style.getPadding(3)), height - (style.getPadding(0) + style.getPadding(2)));
		int off_y = -scrollOffset;
		
		// Moves the origin so item y values, which are content coordinates, land inside the padded
		// area, shifted up by scrollY and scrollOffset.
		painter.translate(0, off_y - scrollY + y + style.getPadding(0));
		
		for(ListNode node = items.getHead(); node != null; node = node.getNext()) {
			// Items ending above the view are skipped, and the loop stops at the first item past
			// it, which relies on items being ordered by y.
			if ((item = (ListItem) node).getY() + item.getHeight() >= scrollY + scrollOffset) {
				if (item.getY() > scrollY + y + height) {
					break;
				}
				item.paint(painter, item == selected);
				if (showMarker) {
					painter.setColor(style.getSeparatorColor());
					painter.drawLine(x, item.getY() + item.getHeight(), width, item.getY() + item.getHeight());
				}
			}
		}
		
		// Exactly undoes the earlier translate, so it must run before scrollOffset is halved.
		painter.translate(0, scrollOffset + scrollY - y - style.getPadding(0));
		// ease the scroll animation offset towards zero
		scrollOffset = scrollOffset / 2;
		
		painter.setClip(x, y, width, height);
		paintScrollBar(painter);
	}
	
	public void paintBackground(Painter g) {
		g.setColor(style.getBackgroundColor());
		g.fillRect(x, y, width, height);
	}
    
	public final void layoutItems() {
		ListItem item = null;
		int off = 0;
		int num = numberBase;
		for(ListNode node = items.getHead(); node != null; node = node.getNext()) {
			(item = (ListItem) node).setY(off + item.getStyle().getMargin(0));
			item.setX(x + style.getPadding(1));
			item.setWidth(width - (style.getMargin(1) + style.getMargin(3)));
			if (numbered) {
				// With numbering on and base 0, an item whose data prints foo reads "1. foo".
				item.setText(new StringBuffer().append(++num).append(". ").append(item.getData().toString()).toString());
			} else {
				item.setText(item.getData().toString());
			}
			off += item.getHeight();
		}
		
		contentHeight = off;
		if (selected != null && keepSelectionVisible) {
			// keep the selected item inside the visible area
			int bottom = selected.getY() + selected.getHeight();
			// Example: height 100, scrollY 0 and a selected item at y 90 with height 30 ending at
			// 120 make scrollY 20.
			if (selected.getY() + selected.getHeight() > scrollY + height) {
				scrollY = bottom - height;
			} else if (selected.getY() < scrollY) {
				scrollY = selected.getY();
			}
		}
		
		if (contentHeight > height) {
			scrollable = true;
			updateScroll();
		} else {
			scrollY = 0;
			scrollable = false;
		}
	}
	
	public final int selectedIndex() {
		int index = 0;
		for(ListNode node = items.getHead(); node != null; node = node.getNext()) {
			if (selected == node) {
				return index;
			}
			index++;
		}
		return -1;
	}
	
	/**
	 * Returns false when the key was consumed and true otherwise, including when nothing is
	 * selected; -2 moves down, -1 moves up, and -16 or -4194304 send the command.
	 */
	public final boolean handleKeyCode(int keyCode) {
		if (selected == null) {
			return true;
		}
		
		if (keyCode == -2) {
			// next item, wrapping to the first one
			if (selected.getNext() != null) {
				selected = (ListItem)selected.getNext();
				selected.scheduleScroll();
				int bottom;
				// Example: height 100, paddings 5 and 5, scrollY 0 and a new item at y 90 with
				// height 20 end at 110, past 90, so delta is 20, scrollY becomes 20 and
				// scrollOffset -20; then the following item's height is added so it shows too.
				if ((bottom = selected.getY() + selected.getHeight()) > scrollY + height - (style.getPadding(0) + style.getPadding(2))) {
					int delta = bottom - (height + scrollY - (style.getPadding(0) + style.getPadding(2)));
					scrollY = scrollY + delta;
					scrollOffset = -delta;
					if (selected.getNext() != null) {
						scrollY = scrollY + ((ListItem) selected.getNext()).getHeight();
					}
				} else if (selected.getNext() != null && ((ListItem) selected.getNext()).getY() >= scrollY + height) {
					scrollOffset = -((ListItem)selected.getNext()).getHeight();
					scrollY = scrollY + ((ListItem) selected.getNext()).getHeight();
				}
			} else {
				// When the old last item ended below height, scrollOffset takes its height to
				// animate the jump back to the top.
				if (selected.getY() + selected.getHeight() > height) {
					scrollOffset = selected.getHeight();
				}
				
				selected = (ListItem)items.getHead();
				selected.scheduleScroll();
				scrollY = 0;
			}
			updateScroll();
			return false;
		} else if (keyCode == -1) {
			// previous item, wrapping to the last one
			if (selected.getY() >= scrollY) {
				if (selected.getPrevious() != null) {
					selected = (ListItem)selected.getPrevious();
					selected.scheduleScroll();
					if (selected.getY() < scrollY + style.getPadding(0)) {
						int delta = scrollY - selected.getY();
						scrollY = scrollY - delta;
						scrollOffset = delta;
						if (selected.getPrevious() != null) {
							scrollY = scrollY - ((ListItem)selected.getPrevious()).getHeight();
						}
					} else if (selected.getPrevious() != null && ((ListItem)selected.getPrevious()).getY() < scrollY) {
						scrollOffset = scrollY - ((ListItem)selected.getPrevious()).getY();
						scrollY = scrollY - (scrollY - ((ListItem)selected.getPrevious()).getY());
					}
				} else {
					selected = (ListItem)items.getTail();
					selected.scheduleScroll();
					
					// Wrapping to the last item scrolls to the end of the content when the content
					// overflows, and to the top otherwise.
					if (contentHeight > height) {
						scrollY = y + contentHeight - height;
						scrollY = scrollY - (y + contentHeight - (selected.getY() + selected.getHeight()) - (style.getPadding(0) + style.getPadding(2)));
						scrollOffset = -(y + contentHeight - (selected.getY() + selected.getHeight()) - (style.getPadding(0) + style.getPadding(2)));
					} else {
						scrollY = 0;
					}
				}
			}
			updateScroll();
			return false;
		} else if (keyCode == -16 || keyCode == -4194304) {
			if (listener != null) {
				listener.handleCommand(new Event(selected));
			}
			return false;
		}

		return true;
	}
	
	public final boolean pointerPressed(int px, int py) {
		int contentY = 0;
		pointerY = py;
		dragging = false;
		int off = y;
		
		// Presses outside the bounds are ignored; contentY converts the screen y to content
		// coordinates, and strict comparisons mean a press on an item's edge hits nothing.
		if (py < off || py > off + height || px < x || px > (x + width)) {
			return false;
		}
		
		contentY = py - y + scrollY;
		for(ListNode node = items.getHead(); node != null; node = node.getNext()) {
			ListItem item = null;
			int itemY = (item = (ListItem) node).getY();
			if (contentY > itemY && contentY < itemY + item.getHeight() &&
					px > item.getX() && px < (item.getX() + item.getWidth())) {
				setSelected(item);
				return true;
			}
		}
		return false;
	}
	
	public final boolean handleDrag(int py) {
		dragging = true;
		// Content follows the finger: moving down 10 pixels lowers scrollY by 10 and sets
		// scrollOffset to 10.
		if (pointerY > 0) {
			scrollOffset = py - pointerY;
			scrollY = scrollY - (py - pointerY);
		}
		pointerY = py;
		updateScroll();
		return true;
	}
	
	public final boolean pointerReleased(int px, int py) {
		int delta = 0;
		
		if (dragging && pointerY > 0) {
			scrollOffset = -(py - pointerY);
			scrollY = scrollY + (py - pointerY);
		}
		pointerY = 0;
		
		// snap the scroll position back into the content
		if (scrollY < 0) {
			scrollOffset = scrollY;
			scrollY = 0;
		} else if (scrollY > 0) {
			// Content shorter than the view always snaps back to the top; overflowing content is
			// pulled back when its end rises above the view's bottom.
			if (contentHeight < height) {
				scrollOffset = scrollY;
				scrollY = 0;
			} else if (scrollY + height > contentHeight) {
				delta = contentHeight - (height + scrollY - (style.getPadding(0) + style.getPadding(2)));
				scrollY = scrollY + delta;
				scrollOffset = -delta;
			}
		}
		
		updateScroll();

		// A release outside the bounds returns true only if it ended a drag.
		if (py < y || py > y + height ||
				px < x || px > x + width) {
			if (dragging) {
				dragging = false;
				return true;
			}
			return false;
		}
		
		delta = py - y + scrollY;
		for(ListNode node = items.getHead(); node != null; node = node.getNext()) {
			ListItem item = null;
			int itemY = (item = (ListItem) node).getY();
			if (delta > itemY && delta < itemY + item.getHeight() &&
					px > item.getX() && px < (item.getX() + item.getWidth())) {
				setSelected(item);
				// Only a tap, not the end of a drag, sends the command for the selection.
				if (!dragging) {
					dragging = false;
					if (listener != null) {
						listener.handleCommand(new Event(selected));
					}
				}
				return true;
			}
		}
		return false;
	}
	
	public final void enableMarker(boolean b) {
		showMarker = true;
	}
	
	public final void setNumberBase(int numberBase) {
		this.numberBase = numberBase;
	}
}
