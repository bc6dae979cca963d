/*
 * Holds a price's number, syntax and note, all fixed at construction with no checks and no
 * setters.
 */
package unnamed;

/**
 * A Price
 *
 */
public final class Price {
    private String number;
    private String syntax;
    private String note = null;

    public Price(String number, String syntax, String note){
        this.number = number;
        this.syntax = syntax;
        this.note = note;
    }

    public final String getNumber() { return number;}
    /**
     * The note is left out of this text form.
     */
    public final String toString() { return "[Price number = " + number + "; syntax = " + syntax + "]";}
    public final String getSyntax() { return syntax;}
    public final String getNote() { return note;}
}
