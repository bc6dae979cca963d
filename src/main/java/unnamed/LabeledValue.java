/*
 * Pairs an int value with a display label; toString returns only the label.
 */
package unnamed;

public final class LabeledValue {
	private String label;
	private int value;

	public LabeledValue(int value, String label) {
		this.value = value;
		this.label = label;
	}
	
	public final String toString() {
		return label;
	}
	
	public final int getValue() {
		return value;
	}
}
