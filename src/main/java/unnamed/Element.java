package unnamed;

import java.util.Vector;

/**
 * A node of a small document tree: an ordered list of children, each an element (type 2) or a
 * text (type 4).
 */
public abstract class Element {
	/**
	 * types and children are parallel: index i of each describes the same child, so both are
	 * always added together.
	 */
	private Vector types = new Vector();
	private Vector children = new Vector();

	/**
	 * Makes a new element of that name, to be added with addChild.
	 */
	public PropertyElement find(String name) {
		// Nothing among the children is looked at, and the new element is not attached.
		PropertyElement element = new PropertyElement();
		element.name = name;
		return element;
	}

	public final void addChild(int type, Object child) {
		types.addElement(new Integer(type));
		children.addElement(child);
	}

	public final int getChildCount() {
		return children.size();
	}

	/**
	 * The element at that index, or null where the child is a text.
	 */
	public final PropertyElement getChild(int index) {
		// Any type other than 2 counts as non-element here, while getText joins only type 4.
		if (((Integer) types.elementAt(index)).intValue() != 2) {
			return null;
		}
		return (PropertyElement) children.elementAt(index);
	}

	/**
	 * The first element of that name, or null.
	 */
	public final PropertyElement getChild(String name) {
		for (int i = 0; i < children.size(); i++) {
			PropertyElement child = getChild(i);
			// name must not be null; it is the receiver of equals.
			if (child != null && name.equals(child.getName())) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The text children joined.
	 */
	public final String getText() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < children.size(); i++) {
			if (((Integer) types.elementAt(i)).intValue() == 4) {
				text.append((String) children.elementAt(i));
			}
		}
		return text.toString();
	}
}
