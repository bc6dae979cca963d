/*
 * Keeps one shared, lazily created list of ids without duplicates: add skips an id already held,
 * and contains checks membership with equals.
 */
package unnamed;

import java.util.Vector;

/**
 * Ids of the entries already opened in this run.
 */
public final class RecentIdCache {
	private static RecentIdCache instance;
	private Vector ids = new Vector();

	public static RecentIdCache getInstance() {
		if (instance == null) {
			instance = new RecentIdCache();
		}
		return instance;
	}

	public final boolean contains(String id) {
		return ids.contains(id);
	}

	public final void add(String id) {
		if (!ids.contains(id)) {
			ids.addElement(id);
		}
	}
}
