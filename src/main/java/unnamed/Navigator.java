/*
 * Tree walk operations; in HistoryNavigator, advance returns to the parent.
 */
package unnamed;

import java.util.Hashtable;

public interface Navigator {
	void reset();
	void open(String path, Hashtable attributes);
	void advance();
	void logMessage(String message);
}
