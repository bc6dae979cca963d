package unnamed;

/**
 * A task fed by a Connection: readResponse takes what has arrived and returns how many bytes it
 * consumed.
 */
public abstract class NetworkTask {
	protected String key;
	protected ResultListener listener;

	public NetworkTask(String url, ResultListener listener) {
		// The url is kept as the key a listener gets back with each result.
		this.key = url;
		this.listener = listener;
	}

	protected abstract int readResponse(DataReader reader);
}
