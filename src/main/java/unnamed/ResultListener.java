package unnamed;

/**
 * Gets what a NetworkTask reads: the task's key, a code and the value.
 */
public interface ResultListener {
	/**
	 * The key is the task's url. What code and value mean depends on the task that reads.
	 */
	void onData(String key, int code, Object value);
}
