package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Runs one HTTP request on its own thread. The thread's events wait in a queue until update hands
 * them to the overlay on the engine thread: 0 connecting, 1 receiving, 2 progress, 4 failed, 5
 * cancelled, 7 complete (the body is then in getData).
 */
public final class Loader {
	private String url;
	private String method;
	private Hashtable headers;
	private LoadingOverlay listener;
	/**
	 * Each entry is {Integer type, String message, long[] {total, current}}, added under the
	 * loader's lock and removed by update.
	 */
	private Vector events = new Vector();
	private Thread worker;
	private HttpConnection connection;
	private byte[] data;
	private boolean failed;
	private boolean cancelled;
	private boolean done;
	public boolean secure;

	public Loader(String url, String method, Hashtable headers, LoadingOverlay listener, boolean followRedirects) {
		reset(url, method, headers, listener, followRedirects);
	}

	public final synchronized void reset(String url, String method, Hashtable headers, LoadingOverlay listener, boolean followRedirects) {
		this.url = url;
		this.method = method;
		// A null map becomes an empty one, so performLoad can always enumerate headers.
		this.headers = headers == null ? new Hashtable() : headers;
		this.listener = listener;
		this.events.removeAllElements();
		// With no worker, onEvent drops everything until start sets the new thread, so an older
		// thread can no longer queue events.
		this.worker = null;
		this.connection = null;
		this.data = null;
		this.failed = false;
		this.cancelled = false;
		this.done = false;
	}

	public final synchronized void start() {
		this.worker = new Thread(new LoaderTask(this));
		this.worker.start();
	}

	/**
	 * Closes the connection; the thread's later events are dropped and the overlay gets 5.
	 */
	public final void cancel() {
		HttpConnection c;
		synchronized (this) {
			// Cancelling twice or after the final event does nothing, so 5 is queued at most once.
			if (this.done || this.cancelled) {
				return;
			}
			this.cancelled = true;
			this.worker = null;
			// Queued directly rather than through onEvent, because the caller is not the worker
			// thread.
			this.events.addElement(new Object[] {new Integer(5), null, new long[] {-1L, -1L}});
			c = this.connection;
		}
		// Closed outside the lock, so a slow close does not hold up onEvent or update.
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Done once the last event of the request has reached the overlay.
	 */
	public final boolean isDone() {
		return this.done;
	}

	public final byte[] getData() {
		return this.data;
	}

	/**
	 * Hands the queued events to the overlay, on the caller's (engine) thread.
	 */
	public final void update(int dt) {
		while (true) {
			Object[] event;
			synchronized (this) {
				// The lock is held only to take one event; the listener runs unlocked, so the
				// worker can keep queuing meanwhile.
				if (this.events.size() == 0) {
					return;
				}
				event = (Object[]) this.events.elementAt(0);
				this.events.removeElementAt(0);
			}
			int type = ((Integer) event[0]).intValue();
			// 4, 5 and 7 are final; done is set before the listener sees them, so a request
			// started from that callback runs at once rather than being queued.
			if (type == 4 || type == 5 || type == 7) {
				this.done = true;
			}
			long[] sizes = (long[]) event[2];
			if (this.listener != null) {
				this.listener.onEvent(type, (String) event[1], sizes[0], sizes[1]);
			}
		}
	}

	/**
	 * Queues an event of the request's own thread; events of a cancelled or replaced request are
	 * dropped.
	 */
	final synchronized void onEvent(int type, String message, long total, long current) {
		if (Thread.currentThread() != this.worker) {
			return;
		}
		this.events.addElement(new Object[] {new Integer(type), message == null ? "" : message, new long[] {total, current}});
	}

	static void performLoad(Loader loader) throws IOException {
		HttpConnection c = null;
		InputStream in = null;
		try {
			loader.onEvent(0, null, -1L, -1L);
			// Published under the lock so cancel, on another thread, can close it.
			c = (HttpConnection) Connector.open(loader.url);
			synchronized (loader) {
				loader.connection = c;
			}
			c.setRequestMethod(loader.method);
			for (Enumeration keys = loader.headers.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				c.setRequestProperty(key, (String) loader.headers.get(key));
			}
			int status = c.getResponseCode();
			// Any status but 200 ends the load with an IOException.
			if (status != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			loader.onEvent(1, null, -1L, -1L);
			long total = c.getLength();
			in = c.openInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			long current = 0;
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				body.write(buffer, 0, n);
				current += n;
				// Progress is sent only for a known positive length, so the overlay never divides
				// by zero or by -1.
				if (total > 0) {
					loader.onEvent(2, null, total, current);
				}
			}
			synchronized (loader) {
				// A cancelled or replaced request keeps its body out of data, so getData only
				// holds the current request's reply.
				if (Thread.currentThread() == loader.worker) {
					loader.data = body.toByteArray();
				}
			}
			loader.onEvent(7, null, total, current);
		} finally {
			// Both are closed on every path; errors from close are ignored so the original
			// exception propagates.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
				}
			}
		}
	}

	static void setFailed(Loader loader, boolean failed) {
		loader.failed = failed;
	}

	/**
	 * The loader queues for the overlay, so a thread reports through it; null when no overlay
	 * listens.
	 */
	static Loader getListener(Loader loader) {
		return loader.listener == null ? null : loader;
	}
}
