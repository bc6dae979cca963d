package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Splits text into lines that fit maxWidth, breaking after the last punctuation or space. A line
 * starting with "$" is measured with the bold font until a newline.
 */
public final class WordWrapEnumeration implements Enumeration {
	private boolean lineOpen;
	private boolean inDollarSection = false;
	private FontBase font;
	private FontBase boldFont;
	private String text;
	private int maxWidth;
	private int length;
	private int position = 0;
	private int lastStart = 0;

	public WordWrapEnumeration(FontBase font, FontBase boldFont, String text, int maxWidth) {
		this.font = font;
		this.boldFont = boldFont;
		this.text = text;
		this.maxWidth = maxWidth;
		this.length = text.length();
	}

	/**
	 * Do we have more tokens?
	 */
	public final boolean hasMoreElements() {
		return this.position < this.length;
	}

	/**
	 * Get the next line; throws NoSuchElementException when it fails.
	 */
	public final Object nextElement() {
		try {
			// keep track of the boundary encountered
			int i = -1;
			// start of current subtext
			int start = this.position;
			// width of current sub text
			int width = 0;
			if (!this.inDollarSection && this.text.length() > start + "$".length()) {
				if (this.text.substring(start, start + "$".length()).startsWith("$")){
					this.inDollarSection = true;
					this.lineOpen = true;
				}
			}
			if (!this.lineOpen) {
				this.inDollarSection = false;
			}
			if (this.inDollarSection) {
				while(start < this.length && (width += this.boldFont.charWidth(this.text.charAt(start))) <= this.maxWidth) {
					if (" `~!@#$%^&*()-_+=[]{};:'\"|\\,<.>/?/".indexOf(this.text.charAt(start)) != -1) {
						i = start;
					} else {
						if (this.text.charAt(start) == '\n') {
							this.lineOpen = false;
							i = start;
							break;
						}
					}
					start++;
				}
			} else {
				while(start < this.length && (width += this.font.charWidth(this.text.charAt(start))) <= this.maxWidth) {
					if (" `~!@#$%^&*()-_+=[]{};:'\"|\\,<.>/?/".indexOf(this.text.charAt(start)) != -1) {
						i = start; //variable states the boundary encountered
					} else {
						if (this.text.charAt(start) == '\n') {
							this.lineOpen = false;
							i = start;
							break;
						}
					}
					start++;
				}
			}
			if (start == this.length) {
				// whole text consumed
				this.position =  start;
			} else if (i != -1) {
				// break after the last boundary
				this.position = i + 1;
			} else if (i <= this.position) {
				 // sub text does not contain a boundary
				this.position = start;
			} else {
				this.position = i;
			}
			
			int end = this.position;
			String subText = this.text.substring(this.lastStart, end);
			this.lastStart = end;
			// Follow-on lines of a "$" section get the "$" prefix again.
			if (this.inDollarSection && !subText.startsWith("$")) {
				subText = new StringBuffer().append("$").append(subText).toString();
			}
			if (subText.charAt(subText.length() - 1) == '\n') {
				return subText;
			}
			return subText;
		} catch (Exception e) {
			throw new NoSuchElementException(e.getMessage());
		}
	}
}
