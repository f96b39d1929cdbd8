/*
 * Every packet the key listeners build is six bytes laid out with these constants: two header
 * bytes, a type, a flag, a marker and a key code. Several names alias one value: PACKET_HEAD and
 * HEADER_FIRST, PACKET_TAG and HEADER_SECOND, FLAG_NONE and KEY_SPECIAL, FLAG_PRESS and KEY_DOWN,
 * FLAG_RELEASE and KEY_UP. Listeners written with either set of names therefore send the same
 * bytes.
 */
package unnamed;

/**
 * Byte codes of the session's key, text and mouse-button packets. Codes that share a packet
 * position with a PacketCodes constant are defined from it.
 */
public final class DiscoveryProtocol
{
	// bytes 0 and 1
	public static final byte PACKET_HEAD = PacketCodes.MAGIC_1;
	public static final byte PACKET_TAG = PacketCodes.MAGIC_2;
	public static final byte HEADER_FIRST = PacketCodes.MAGIC_1;
	public static final byte HEADER_SECOND = PacketCodes.MAGIC_2;

	// byte 2; a text packet repeats its code in byte 3
	public static final byte TYPE_KEY = PacketCodes.TYPE_KEY;
	public static final byte TYPE_MOUSE = PacketCodes.TYPE_MOUSE;
	public static final byte TYPE_TEXT = 0x21;

	// key byte 3: press, release, or click (FLAG_NONE); FLAG_NONE also marks byte 4 of a special key
	public static final byte FLAG_NONE = PacketCodes.KEY_SPECIAL;
	public static final byte KEY_SPECIAL = PacketCodes.KEY_SPECIAL;
	public static final byte FLAG_PRESS = 1;
	public static final byte KEY_DOWN = FLAG_PRESS;
	public static final byte FLAG_RELEASE = PacketCodes.KEY_RELEASE;
	public static final byte KEY_UP = PacketCodes.KEY_RELEASE;

	// key byte 5: special key codes (esc is 0)
	public static final byte KEY_TAB = 0x01;
	/**
	 * F1 to F12 are contiguous, so the code for Fn is 0x10 + n; for example F10 is 0x10 + 10 =
	 * 0x1A.
	 */
	public static final byte KEY_F1 = 0x11;
	public static final byte KEY_F2 = 0x12;
	public static final byte KEY_F3 = 0x13;
	public static final byte KEY_F4 = 0x14;
	public static final byte KEY_F5 = 0x15;
	public static final byte KEY_F6 = 0x16;
	public static final byte KEY_F7 = 0x17;
	public static final byte KEY_F8 = 0x18;
	public static final byte KEY_F9 = 0x19;
	public static final byte KEY_F10 = 0x1A;
	public static final byte KEY_F11 = 0x1B;
	public static final byte KEY_F12 = 0x1C;
	public static final byte KEY_CTRL = PacketCodes.KEY_CTRL;
	public static final byte KEY_ALT = PacketCodes.KEY_ALT;
	public static final byte KEY_SHIFT = PacketCodes.KEY_SHIFT;
	public static final byte KEY_APP = PacketCodes.KEY_APP;
	/**
	 * The arrow keys take 0x30 to 0x33 in left, up, right, down order.
	 */
	public static final byte KEY_ARROW_LEFT = 0x30;
	public static final byte KEY_ARROW_UP = 0x31;
	public static final byte KEY_ARROW_RIGHT = 0x32;
	public static final byte KEY_ARROW_DOWN = 0x33;

	// mouse byte 3
	public static final byte MOUSE_LEFT_DOWN = 1;
	public static final byte MOUSE_LEFT_UP = 2;
	public static final byte MOUSE_RIGHT_DOWN = 3;
	public static final byte MOUSE_RIGHT_UP = 4;
}
