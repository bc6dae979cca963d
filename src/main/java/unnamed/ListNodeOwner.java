/*
 * Keeps a doubly linked list of ListNode items with head, tail and a size count, plus paging and
 * request fields that are only stored and returned. Nodes are linked through their own previous
 * and next fields rather than through wrapper entries.
 */
package unnamed;

import java.util.Vector;

public final class ListNodeOwner {
	private ListNode owner;
	private ListNode head;
	private int size;
	private int page;
	private int pageCount;
	private boolean modified=false;
	private ListNode tail;
	private String categoryId;
	private String step;
	private String param;

	public final int getPage() {
		return page;
	}
	public final void setPage(int value) {
		page = value;
	}
	public final int getPageCount() {
		return pageCount;
	}
	public final void setPageCount(int value) {
		pageCount = value;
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
	 * Null is ignored. The new node always ends with next set to null, and its previous link is
	 * set to the old tail, or to null when the list was empty.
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
	 * Finds the node by identity, scanning from the head; a node not in the list leaves it
	 * unchanged. Its neighbours are relinked around it, head and tail move when it was at an end,
	 * and size drops by one.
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
	 * Only next links are cut, so each dropped node keeps its previous link; head, tail and size
	 * are then reset.
	 */
	public final void clear() {
		ListNode temp, next;
		for (temp=head;temp!=null;temp=next) { next=temp.getNext(); temp.setNext(null); }
		head = null; tail = null; size=0;
	}
	/**
	 * Copies the nodes into a new Vector in head-to-tail order.
	 */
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
	 * @return the categoryId
	 */
	public final String getCategoryId() {
		return categoryId;
	}

	/**
	 * @param categoryId the categoryId to set
	 */
	public final void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * @return the step
	 */
	public final String getStep() {
		return step;
	}

	/**
	 * @param step the step to set
	 */
	public final void setStep(String step) {
		this.step = step;
	}
	/**
	 * @return the param
	 */
	public final String getParam() {
		return param;
	}
	/**
	 * @param param the param to set
	 */
	public final void setParam(String param) {
		this.param = param;
		if(this.param==null) this.param = "";
	}
}
