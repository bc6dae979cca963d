/*
 * An Element that keeps string key-value pairs as two-element arrays in a Vector. It defers id
 * lookups to its parent when it has one, and otherwise to Element's own find.
 */
package unnamed;

import java.util.Vector;

public final class PropertyElement extends Element {
	private Vector properties;
	private Element parent;
	protected String name;
	public final PropertyElement find(String id) {
		if (parent == null) return super.find(id);
		return parent.find(id);
	}
	/**
	 * Returns the first matching value, or null when the key is absent or nothing is stored.
	 */
	public final String getProperty(String key) {
		int count = properties == null ? 0 : properties.size();
		for (int i = 0; i < count; i++) {
			if (key.equals(((String[])properties.elementAt(i))[0])) return ((String[])properties.elementAt(i))[1];
		}
		return null;
	}
	public final String getName() { return name;}
	public final Element getParent() { return parent; }
	/**
	 * Replaces the value of an existing key in place, and a null value removes that key instead.
	 * An unknown key is appended, even with a null value.
	 */
	public final void setProperty(String key, String value) {
		if (properties == null) {
			properties = new Vector();
		}
		for (int i = properties.size() - 1; i >= 0; i--) {
			String[] p;
			if ((p = ((String[])properties.elementAt(i)))[0].equals(key)) {
				if (value == null) {
					properties.removeElementAt(i);
				} else {
					p[1] = value;
				}
				return;
			}
		}
		properties.addElement(new String[]{key, value});
	}
	protected final void setParent(Element e) {parent = e;}
}
