package unnamed;

import java.util.Vector;

public class ListNode2 implements ListNode {
	private String name;
	private String label;
	private ListNode previous;
	private ListNode next;
	private ListNodeOwner childList;
	private ListNodeOwner owner;
	private String tag;
	private int level;
	public ListNode2(String name,String label){
		new Vector();
		this.name=name;
		this.label=label;
	}
	public ListNode2(String name,String label,ListNodeOwner owner){
		this(name,label);
		this.owner = owner;
	}
	public final String getName(){
		return name;
	}
	public final String getLabel(){
		return label;
	}
	public final String getTag() {
		return tag;
	}
	public final void setTag(String tag) {
		this.tag = tag;
	}
	/**
	 * Display text is the label, not the name.
	 */
	public String toString(){
		return this.label;
	}
	public final ListNode getNext(){
		return next;
	}
	public final ListNode getPrevious(){
		return previous;
	}
	public final void setPrevious(ListNode n){
		this.previous = (ListNode2)n;
	}
	public final void setNext(ListNode n){
		this.next = (ListNode2)n;
	}
	/**
	 * Creates the child list on first call and sets this node as its owner on every call, even
	 * after setChildList.
	 */
	public final ListNodeOwner getLast() {
		if(childList==null) this.childList = new ListNodeOwner();
		this.childList.setOwner(this);
		return childList;
	}
	/**
	 * Returns the list this node belongs to, as given in the constructor or by setOwnerNode.
	 */
	public final ListNodeOwner getFirst(){
		return owner;
	}
	public final void setChildList(ListNodeOwner list){
		this.childList = list;
	}
	public final void setOwnerNode(ListNodeOwner node){
		this.owner = node;
	}
	public final int getLevel() {
		return level;
	}
	public final void setLevel(int value) {
		level = value;
	}
}
