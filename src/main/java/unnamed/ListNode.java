/*
 * Declares doubly linked list links plus the owning and child lists.
 */
package unnamed;

public interface ListNode {
	ListNodeOwner getOwnerList();
	ListNodeOwner getChildList();
	ListNode getNext();
	void setPrevious(ListNode node);
	ListNode getPrevious();
	void setNext(ListNode node);
}
