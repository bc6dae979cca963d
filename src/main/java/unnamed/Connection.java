package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import com.talsavel.mpix.ServiceUrls;

/**
 * A socket to the service host feeding one NetworkTask: PollLoop reads what has arrived into
 * buffer, ReceiveLoop hands the buffered bytes to the task.
 */
final class Connection {
	private NetworkTask task;
	private StreamConnection socket;
	private InputStream in;
	private boolean cancelled;
	private boolean finished;
	ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	/**
	 * Both loops start only after the socket and its stream are open; a failing open throws before
	 * any thread starts.
	 */
	Connection(NetworkTask task) throws IOException {
		this.task = task;
		this.socket = (StreamConnection) Connector.open("socket://" + ServiceUrls.serviceHost);
		this.in = this.socket.openInputStream();
		new Thread(new PollLoop(this)).start();
		new Thread(new ReceiveLoop(this)).start();
	}

	final boolean isOpen() {
		return this.socket != null;
	}

	static boolean isCancelled(Connection connection) {
		return connection.cancelled;
	}

	static boolean isFinished(Connection connection) {
		return connection.finished;
	}

	final void cancel() {
		this.cancelled = true;
		close();
	}

	/**
	 * Reads what has arrived into the buffer and wakes ReceiveLoop; the end of the stream finishes
	 * the connection.
	 */
	final void poll() {
		try {
			// available keeps read from blocking; with nothing waiting, poll returns without
			// touching the buffer.
			int n = this.in.available();
			if (n <= 0) {
				return;
			}
			byte[] bytes = new byte[n];
			n = this.in.read(bytes);
			if (n == -1) {
				this.finished = true;
				close();
				return;
			}
			synchronized (this.buffer) {
				this.buffer.write(bytes, 0, n);
				this.buffer.notifyAll();
			}
		} catch (IOException e) {
			this.finished = true;
			close();
		}
	}

	/**
	 * Hands the buffered bytes to the task and keeps only what it did not consume.
	 */
	final void process() {
		synchronized (this.buffer) {
			byte[] bytes = this.buffer.toByteArray();
			if (bytes.length == 0) {
				return;
			}
			// readResponse returns the bytes it consumed; the rest stays buffered, e.g. 10
			// buffered and 6 used leave 4 for the next call.
			int used = this.task.readResponse(new DataReader(bytes));
			this.buffer.reset();
			this.buffer.write(bytes, used, bytes.length - used);
			// Nothing consumed means a partial message: wait until poll adds bytes or close wakes
			// the waiter.
			if (used == 0) {
				try {
					this.buffer.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	private void close() {
		synchronized (this.buffer) {
			// Wakes a process call waiting on the buffer before the socket goes away.
			this.buffer.notifyAll();
		}
		try {
			this.socket.close();
		} catch (IOException e) {
		}
	}
}
