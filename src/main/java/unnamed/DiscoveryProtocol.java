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
	public static final byte KEY_M = 0x01;
	public static final byte KEY_N = 0x11;
	public static final byte KEY_FIRST_BUTTON = 0x12;
	public static final byte KEY_SECOND_BUTTON = 0x13;
	public static final byte KEY_THIRD_BUTTON = 0x14;
	public static final byte KEY_FOURTH_BUTTON = 0x15;
	public static final byte KEY_FIFTH_BUTTON = 0x16;
	public static final byte KEY_T = 0x17;
	public static final byte KEY_U = 0x18;
	public static final byte KEY_V = 0x19;
	public static final byte KEY_W = 0x1A;
	public static final byte KEY_X = 0x1B;
	public static final byte KEY_Y = 0x1C;
	public static final byte KEY_FIRST_TOGGLE = PacketCodes.KEY_CTRL;
	public static final byte KEY_SECOND_TOGGLE = PacketCodes.KEY_ALT;
	public static final byte TOGGLE_KEY = PacketCodes.KEY_SHIFT;
	public static final byte SECONDARY_TOGGLE_KEY = PacketCodes.KEY_APP;
	public static final byte MODE_E = 0x30;
	public static final byte MODE_C = 0x31;
	public static final byte MODE_F = 0x32;
	public static final byte MODE_D = 0x33;

	// mouse byte 3
	public static final byte MOUSE_LEFT_DOWN = 1;
	public static final byte MOUSE_LEFT_UP = 2;
	public static final byte MOUSE_RIGHT_DOWN = 3;
	public static final byte MOUSE_RIGHT_UP = 4;
}
