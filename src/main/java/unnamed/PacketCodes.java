/*
 * Wraps one DatagramSocket aimed at a fixed address and port. Construct it, call send from any
 * thread, optionally receive replies, then cancel or close it. send is synchronized, so only one
 * send runs at a time and the volatile sending flag matches it. cancelled is checked under the
 * same lock, so a send that starts after cancel does nothing.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A UDP connection to one PC address and port, and the byte codes of the PC protocol. Discovery
 * and connect requests go to DISCOVERY_PORT, all session traffic to DEFAULT_PORT. Session packets
 * start with MAGIC_1 MAGIC_2, then a type byte and an action byte; 16-bit fields are
 * little-endian.
 */
public final class PacketCodes
{
	/** Port of the discovery and connect requests. */
	public static final int DISCOVERY_PORT = 35057;
	/**
	 * The same number as DISCOVERY_PORT under another name.
	 */
	public static final int SERVER_PORT = DISCOVERY_PORT;
	/** Port of the session: start, stop, input and the alive and mouse-position requests. */
	public static final int DEFAULT_PORT = 35058;

	// discovery and connect requests: three header bytes, then three more bytes
	public static final byte HEADER_FIRST = 0x50;
	public static final byte HEADER_SECOND = 0x43;
	/**
	 * Aliases with the same values as HEADER_FIRST and HEADER_SECOND.
	 */
	public static final byte HEADER_BYTE_1 = HEADER_FIRST;
	public static final byte HEADER_BYTE_2 = HEADER_SECOND;
	/** Byte 2 of a search request. */
	public static final byte HEADER_BYTE_3 = 0x01;
	/** Byte 2 of a connect request. */
	public static final byte CMD_CONNECT = 0x02;

	// session packets, bytes 0 and 1
	public static final byte MAGIC_1 = 0x52;
	public static final byte MAGIC_2 = 0x50;

	// session byte 2; commands repeat their code in byte 3
	public static final byte CMD_START = 0x10;
	public static final byte CMD_STOP = 0x11;
	public static final byte CMD_RESUME = 0x12;
	public static final byte TYPE_KEY = 0x20;
	public static final byte TYPE_MOUSE = 0x30;
	public static final byte TYPE_CURSOR = 0x31;

	// key byte 3 (action) and byte 4 (marker of a special key, 0 = no Android key code)
	public static final byte KEY_SPECIAL = 0;
	public static final byte KEY_RELEASE = 2;

	// key byte 5: codes of the latching modifiers
	public static final byte KEY_CTRL = 0x20;
	public static final byte KEY_ALT = 0x21;
	public static final byte KEY_SHIFT = 0x22;
	public static final byte KEY_APP = 0x23;

	// mouse byte 3 (the buttons are in DiscoveryProtocol)
	public static final byte MOUSE_WHEEL = 5;
	public static final byte MOUSE_TAP = 6;
	public static final byte MOUSE_LONG_PRESS = 7;

	// cursor byte 3
	public static final byte CURSOR_MOVE = 1;

	/** The socket, or null when it could not be made. */
	public DatagramSocket socket = null;
	/** True only while send is inside the socket's send. */
	public volatile boolean sending = false;
	/**
	 * Set once by cancel and never reset, so a cancelled connection stays silent for good.
	 */
	private volatile boolean cancelled = false;
	private InetAddress address;
	private int port;

	/**
	 * Resolves host and makes an unbound socket with it and port as the destination of send. With
	 * useTimeout a receive gives up after 1.5 s. On failure socket stays null.
	 */
	public PacketCodes(String host, int port, boolean useTimeout)
	{
		this.port = port;
		try
		{
			address = InetAddress.getByName(host);
			// The no-argument constructor takes any free local port, and receive then listens on
			// that port.
			socket = new DatagramSocket();
			if (useTimeout)
				socket.setSoTimeout(1500);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// An unresolvable host throws before the socket exists, while a failing setSoTimeout
			// leaves a socket that must be closed.
			if (socket != null)
				socket.close();
			socket = null;
		}
	}

	/**
	 * Sends the first len bytes of data to the destination. Errors are printed; nothing is sent
	 * after cancel or without a socket.
	 */
	public synchronized void send(byte[] data, int len)
	{
		if (cancelled || socket == null)
			return;
		// This flag is set and cleared around the send so other threads can see that a send is
		// under way.
		sending = true;
		try
		{
			// len must not exceed data.length. A new DatagramPacket is built on every call from
			// the stored address and port.
			socket.send(new DatagramPacket(data, len, address, port));
		}
		catch (IOException e)
		{
			// A failed send is only printed; the caller is not told.
			e.printStackTrace();
		}
		sending = false;
	}

	/** Waits for one datagram; throws SocketTimeoutException when the timeout passes. */
	public void receive(DatagramPacket packet) throws IOException
	{
		// Callers can treat a failed construction like any other receive error.
		if (socket == null)
			throw new IOException("no socket");
		socket.receive(packet);
	}

	/** Drops every later send. */
	public void cancel(boolean mayInterrupt)
	{
		// Only the flag stops later sends. mayInterrupt is ignored, and the socket stays open
		// until close.
		cancelled = true;
	}

	public void close()
	{
		// Closing also makes a receive that is waiting on another thread throw.
		if (socket != null)
			socket.close();
	}
}
