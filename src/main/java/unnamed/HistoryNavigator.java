/*
 * Builds a PropertyElement tree while walking it. open attaches the element that current.find
 * returns for the name under current, copies the attribute values as strings and descends into it.
 * advance climbs back to the parent. logMessage adds text to the element opened last, so it needs
 * an open first.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

final class HistoryNavigator implements Navigator {
	private final PropertyElement root;
	private PropertyElement current;
	private PropertyElement pending;

	HistoryNavigator(PropertyElement root) {
		this.root = root;
	}

	public final void logMessage(String message) {
		this.pending.addChild(4, message);
	}

	public final void advance() {
		this.current = (PropertyElement)this.current.getParent();
	}

	public final void reset() {
		this.current = this.root;
	}

	public final void open(String name, Hashtable attributes) {
		(this.pending = this.current.find(name)).setParent(this.current);
		this.current.addChild(2, this.pending);
		if (attributes != null) {
			Enumeration kr;
			if ((kr = attributes.keys()) != null) {
				while(kr.hasMoreElements()) {
					Object key;
					this.pending.setProperty((key = kr.nextElement()).toString(), attributes.get(key).toString());
				}
			}
		}
		this.current = this.pending;
	}
}
