/*
 * A named, labelled catalog entry that serves as a node in a ListNodeOwner list. It holds its own
 * previous and next links, the list it belongs to, and a lazily created list of children. It also
 * carries a tag string and an integer type, which are only stored; toString gives the label.
 */
package unnamed;

public class CatalogNode implements ListNode {
	private String name;
	private String label;
	private ListNode previous;
	private ListNode next;
	private ListNodeOwner childList;
	private ListNodeOwner owner;
	private String tag;
	private int type;
	public CatalogNode(String name,String label){
		this.name=name;
		this.label=label;
	}
	public CatalogNode(String name,String label,ListNodeOwner owner){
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
		this.previous = n;
	}
	public final void setNext(ListNode n){
		this.next = n;
	}
	/**
	 * Creates the child list on first use and sets this node as its owner on every call, so a list
	 * passed to setChildList gets its owner reset here.
	 */
	public final ListNodeOwner getChildList() {
		if(childList==null) this.childList = new ListNodeOwner();
		this.childList.setOwner(this);
		return childList;
	}
	/**
	 * Returns the list this node belongs to, as given in the constructor or by setOwnerList.
	 */
	public final ListNodeOwner getOwnerList(){
		return owner;
	}
	public final void setChildList(ListNodeOwner list){
		this.childList = list;
	}
	public final void setOwnerList(ListNodeOwner list){
		this.owner = list;
	}
	public final int getType() {
		return type;
	}
	public final void setType(int value) {
		type = value;
	}
}
