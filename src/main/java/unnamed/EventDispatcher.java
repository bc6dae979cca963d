package unnamed;

import java.util.Vector;

/**
 * Sends each event to every registered handler in registration order.
 */
public final class EventDispatcher {
	private Vector listeners;

	/**
	 * Construct an event dispatcher
	 */
	public EventDispatcher() {
		this.listeners = new Vector();
	}

	// adds the listener, moving it to the end if it is already registered
	public final void register(EventHandler listener) {
		this.listeners.removeElement(listener);
		this.listeners.addElement(listener);
	}
	
	public final void dispatch(int event, int payload) {
		// The size is read once, so a handler added during a dispatch is not called in that pass.
		for(int i = 0, size = this.listeners.size(); i < size; i++) {
			((EventHandler)this.listeners.elementAt(i)).onEvent(event, payload, null);
		}
	}
	
	public final void dispatch(int event, int payload, Object arg) {
		for(int i = 0, size = this.listeners.size(); i < size; i++) {
			((EventHandler)this.listeners.elementAt(i)).onEvent(event, payload, arg);
		}
	}
}
