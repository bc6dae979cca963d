package unnamed;

/**
 * A command event; the source is the chosen button or list item.
 */
public final class Event {
	private Object source;

	/**
	 * The source is kept by reference, so handlers can compare it with ==.
	 */
	public Event(Object source) {
		this.source = source;
	}

	public final Object getSource() {
		return source;
	}
}
