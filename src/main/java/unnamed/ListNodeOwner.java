package unnamed;

import java.util.Vector;

public final class ListNodeOwner {
	private ListNode owner;
	private ListNode head;
	private int size;
	private int width;
	private int height;
	private boolean modified=false;
	private ListNode tail;
	private boolean visible=false;
	private String title;
	private String subtitle;
	private String footer;

	public final int getWidth() {
		return width;
	}
	public final void setWidth(int value) {
		width = value;
	}
	public final int getHeight() {
		return height;
	}
	public final void setHeight(int value) {
		height = value;
	}
	public final ListNode getHead() {
		return head;
	}
	public final ListNode getTail() {
		return tail;
	}
	public final int getSize() {
		return size;
	}
	/**
	 * A null node is ignored. Each new node is placed after the current tail, and size counts the
	 * nodes added.
	 */
	public final void append(ListNode object){
		if(object!=null){
			if(head==null){
				head=object;
				tail=object;
				object.setPrevious(null);
				size=1;
			}else{
				tail.setNext(object);
				object.setPrevious(tail);
				tail=object;
				size++;
			}
			object.setNext(null);
		}
	}
	/**
	 * Removes the first node identical to the argument. A node not in the list leaves the list and
	 * its size unchanged.
	 */
	public final void remove(ListNode delNode) {
		for (ListNode current=head;current!=null;current=current.getNext()) {
			if (current==delNode) {
				if (current==head) {
					head=current.getNext();
				}
				if (current==tail) {
					tail=current.getPrevious();
				}
				if (current.getPrevious()!=null){
					current.getPrevious().setNext(current.getNext());
				}
				if (current.getNext()!=null) {
					current.getNext().setPrevious(current.getPrevious());
					current.setNext(null);
				}
				current.setPrevious(null);
				size--;
				break;
			}
		}
	}
	/**
	 * Unlinks each node from its successor, then resets head, tail and size, so the list can be
	 * reused while empty.
	 */
	public final void clear() {
		ListNode temp, next;
		for (temp=head;temp!=null;temp=next) { next=temp.getNext(); temp.setNext(null); }
		head = null; tail = null; size=0;
	}
	public final Vector toVector() {
		Vector list = new Vector();
		for ( ListNode current=head;current!=null;current=current.getNext() ) {
			list.addElement(current);
		}
		return list;
	}
	/**
	 * @return the owner
	 */
	public final ListNode getOwner() {
		return owner;
	}
	/**
	 * @param owner the owner to set
	 */
	public final void setOwner(ListNode owner) {
		this.owner = owner;
	}

	/**
	 * @return the modified
	 */
	public final boolean isModified() {
		return modified;
	}

	/**
	 * @param modified the modified to set
	 */
	public final void setModified(boolean modified) {
		this.modified = modified;
	}
	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the subtitle
	 */
	public final String getSubtitle() {
		return subtitle;
	}

	/**
	 * @param subtitle the subtitle to set
	 */
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	/**
	 * @return the footer
	 */
	public final String getFooter() {
		return footer;
	}
	/**
	 * @param footer the footer to set
	 */
	public final void setFooter(String footer) {
		this.footer = footer;
		if(this.footer==null) this.footer = "";
	}
}
