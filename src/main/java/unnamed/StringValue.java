package unnamed;

/**
 * A server message: its status value and its text.
 */
public final class StringValue {
	private int value;
	private String text;

	/**
	 * The value and text are stored as given, with no check.
	 */
	public StringValue(int value, String text) {
		this.value = value;
		this.text = text;
	}

	public final String getText() {
		return text;
	}
}
