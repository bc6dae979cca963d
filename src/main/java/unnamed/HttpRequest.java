package unnamed;

import java.util.Hashtable;

/**
 * A request LoadingOverlay queues while another one runs.
 */
final class HttpRequest {
	/**
	 * Package fields, read directly by LoadingOverlay.update when it starts the queued request.
	 */
	String key;
	String url;
	String method;
	Hashtable headers;
	boolean secure;
	boolean cacheable;
	boolean followRedirects;

	/**
	 * The overlay and the caller's cache flag are not kept; the last two flags are the ones the
	 * overlay starts a direct request with.
	 */
	HttpRequest(LoadingOverlay overlay, String key, String url, String method, boolean secure,
			boolean cache, Hashtable headers, boolean followRedirects, boolean cacheable) {
		this.key = key;
		this.url = url;
		this.method = method;
		this.headers = headers;
		this.secure = secure;
		// These come from the last two arguments, which LoadingOverlay.request passes as true and
		// false.
		this.followRedirects = followRedirects;
		this.cacheable = cacheable;
	}
}
