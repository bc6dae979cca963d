package unnamed;

import java.util.Hashtable;

/**
 * A request LoadingOverlay queues while another one runs. The url field is the caller's key;
 * method holds the address and contentType the HTTP method, as LoadingOverlay passes them.
 */
final class HttpRequest {
	String url;
	String method;
	String contentType;
	Hashtable headers;
	boolean secure;
	boolean cacheable;
	boolean followRedirects;

	/**
	 * The overlay and the caller's cache flag are not kept; the last two flags are the ones the
	 * overlay starts a direct request with.
	 */
	HttpRequest(LoadingOverlay overlay, String url, String method, String contentType, boolean secure,
			boolean cache, Hashtable headers, boolean followRedirects, boolean cacheable) {
		this.url = url;
		this.method = method;
		this.contentType = contentType;
		this.headers = headers;
		this.secure = secure;
		this.followRedirects = followRedirects;
		this.cacheable = cacheable;
	}
}
