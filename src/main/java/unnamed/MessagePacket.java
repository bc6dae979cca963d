package unnamed;

/**
 * One frame of the service protocol: the type, a flag byte, the payload length big-endian in bytes
 * 2 to 5, then the payload.
 */
public class MessagePacket {
	private byte type;
	private byte[] payload;

	public MessagePacket(byte type, byte[] payload) {
		this.type = type;
		// A null payload is framed as an empty one, with length 0.
		this.payload = payload == null ? new byte[0] : payload;
	}

	public final DataReader toReader() {
		int length = payload.length;
		// Byte 1, the flag, stays 0. A 300-byte payload gives bytes 2 to 5 as 0, 0, 1, 44 and a
		// 306-byte frame.
		byte[] frame = new byte[6 + length];
		frame[0] = type;
		frame[2] = (byte) (length >> 24);
		frame[3] = (byte) (length >> 16);
		frame[4] = (byte) (length >> 8);
		frame[5] = (byte) length;
		System.arraycopy(payload, 0, frame, 6, length);
		return new DataReader(frame);
	}
}
