/*
 * Builds a MessagePacket from the byte 3 and a null second argument.
 */
package unnamed;

public final class EmptyForm extends MessagePacket {
	public EmptyForm() { super((byte)3, null);}
}
