package unnamed;

/**
 * Node of a doubly linked list kept by a ListNodeOwner.
 */
public interface ListNode {
	ListNodeOwner getFirst();
	ListNodeOwner getLast();
	ListNode getNext();
	void setPrevious(ListNode listnode);
	ListNode getPrevious();
	void setNext(ListNode node);
}
