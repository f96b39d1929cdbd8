/*
 * Uses the same two header bytes as PacketCodes session packets, so requests and PTS packets share
 * their framing. Byte 2 tells them apart from key, mouse and cursor packets.
 */
package unnamed;

/**
 * Byte codes of the session's requests (alive, stream resolution, mouse position) and of the PTS
 * packet.
 */
public final class ProtocolBytes
{
	public static final byte HEADER_0 = PacketCodes.MAGIC_1;
	public static final byte HEADER_1 = PacketCodes.MAGIC_2;

	// byte 2; a PTS packet repeats its code in byte 3
	public static final byte REQUEST = 0x40;
	public static final byte PTS = 0x41;

	// request byte 3
	public static final byte ALIVE = 1;
	public static final byte STREAM_RESOLUTION = 2;
	public static final byte MOUSE_POSITION = 3;
}
