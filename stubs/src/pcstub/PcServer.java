// Stand-in: this stands in for the PC-side server (discovery, connect, session and input), which
// cannot be had here. It speaks the app's UDP protocol with the codes of unnamed.PacketCodes,
// DiscoveryProtocol and ProtocolBytes, keeps the session state and prints one line per packet.
package pcstub;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DiscoveryProtocol;
import unnamed.PacketCodes;
import unnamed.ProtocolBytes;

/**
 * A small PC-side server. It answers searches and connect requests on DISCOVERY_PORT, and on
 * DEFAULT_PORT it runs the session: busy from START to STOP, a cursor moved by the cursor packets
 * (scaled from stream to desktop size), a PTS that runs from the start, and one printed line per
 * decoded input packet. Run: java -cp target/classes pcstub.PcServer name width height [password]
 */
public class PcServer
{
	private static final String MARKER = "P_C_2_T_V_-_S_E_R_V_E_R";
	private static final byte[] SPECIAL_CODES = { 0, DiscoveryProtocol.KEY_TAB, DiscoveryProtocol.KEY_F1,
			DiscoveryProtocol.KEY_F2, DiscoveryProtocol.KEY_F3, DiscoveryProtocol.KEY_F4, DiscoveryProtocol.KEY_F5,
			DiscoveryProtocol.KEY_F6, DiscoveryProtocol.KEY_F7, DiscoveryProtocol.KEY_F8, DiscoveryProtocol.KEY_F9,
			DiscoveryProtocol.KEY_F10, DiscoveryProtocol.KEY_F11, DiscoveryProtocol.KEY_F12,
			PacketCodes.KEY_CTRL, PacketCodes.KEY_ALT, PacketCodes.KEY_SHIFT, PacketCodes.KEY_APP,
			DiscoveryProtocol.KEY_ARROW_LEFT, DiscoveryProtocol.KEY_ARROW_UP, DiscoveryProtocol.KEY_ARROW_RIGHT,
			DiscoveryProtocol.KEY_ARROW_DOWN };
	private static final String[] SPECIAL_NAMES = { "ESC", "TAB", "F1", "F2", "F3", "F4", "F5", "F6", "F7",
			"F8", "F9", "F10", "F11", "F12", "CTRL", "ALT", "SHIFT", "APP", "LEFT", "UP", "RIGHT", "DOWN" };

	private final String name;
	private final int desktopWidth;
	private final int desktopHeight;
	private final String password;
	private final List<String> lines = new ArrayList<String>();
	private volatile boolean busy = false;
	private volatile long startMillis;
	private int streamWidth;
	private int streamHeight;
	private int cursorX;
	private int cursorY;
	private DatagramSocket discoverySocket;
	private DatagramSocket sessionSocket;
	private Thread discoveryThread;
	private Thread sessionThread;

	public PcServer(String name, int desktopWidth, int desktopHeight, String password)
	{
		this.name = name;
		this.desktopWidth = desktopWidth;
		this.desktopHeight = desktopHeight;
		this.password = password;
	}

	/** Binds both ports and starts a thread on each. */
	public void start() throws IOException
	{
		startMillis = System.currentTimeMillis();
		discoverySocket = new DatagramSocket(PacketCodes.DISCOVERY_PORT);
		try
		{
			sessionSocket = new DatagramSocket(PacketCodes.DEFAULT_PORT);
		}
		catch (IOException e)
		{
			discoverySocket.close();
			throw e;
		}
		discoveryThread = serve(discoverySocket, true);
		sessionThread = serve(sessionSocket, false);
	}

	/** Unbinds both ports and waits for the threads to end. */
	public void close()
	{
		discoverySocket.close();
		sessionSocket.close();
		try
		{
			discoveryThread.join(1000);
			sessionThread.join(1000);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/** A copy of every line printed so far. */
	public List<String> lines()
	{
		synchronized (lines)
		{
			return new ArrayList<String>(lines);
		}
	}

	public boolean isBusy()
	{
		return busy;
	}

	private Thread serve(final DatagramSocket socket, final boolean discovery)
	{
		Thread thread = new Thread(new Runnable() {
			public void run()
			{
				while (!socket.isClosed())
				{
					try
					{
						// a fresh buffer, so bytes past the packet read as 0
						byte[] data = new byte[512];
						DatagramPacket packet = new DatagramPacket(data, data.length);
						socket.receive(packet);
						byte[] reply = discovery ? onDiscovery(data, packet.getLength())
								: onSession(data, packet.getLength());
						if (reply != null)
							socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
					}
					catch (IOException e)
					{
						if (!socket.isClosed())
							e.printStackTrace();
					}
				}
			}
		}, discovery ? "pc-discovery" : "pc-session");
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private void print(String line)
	{
		synchronized (lines)
		{
			lines.add(line);
		}
		System.out.println(line);
	}

	/** A search gets the status, a connect the status or "9" when it lacks the password. */
	private byte[] onDiscovery(byte[] d, int length)
	{
		if (length < 3 || d[0] != PacketCodes.HEADER_FIRST || d[1] != PacketCodes.HEADER_SECOND)
			return null;
		String status = busy ? "1" : "0";
		if (d[2] == PacketCodes.HEADER_BYTE_3)
		{
			print("SEARCH");
		}
		else if (d[2] == PacketCodes.CMD_CONNECT)
		{
			// The request carries the password as its bytes from index 3 up to the first 0 byte.
			int end = 3;
			while (end < length && d[end] != 0)
				end++;
			if (password != null && !Arrays.equals(Arrays.copyOfRange(d, 3, end),
					password.getBytes(StandardCharsets.UTF_8)))
				status = "9";
			print("CONNECT " + status);
		}
		else
		{
			return null;
		}
		return (MARKER + "," + name + "," + status).getBytes(StandardCharsets.UTF_8);
	}

	private static int u16(byte[] d, int i)
	{
		return (d[i] & 0xFF) | (d[i + 1] & 0xFF) << 8;
	}

	private byte[] onSession(byte[] d, int length)
	{
		if (length < 4 || d[0] != PacketCodes.MAGIC_1 || d[1] != PacketCodes.MAGIC_2)
			return null;
		switch (d[2])
		{
		case PacketCodes.CMD_START:
			streamWidth = u16(d, 4);
			streamHeight = u16(d, 6);
			startMillis = System.currentTimeMillis();
			busy = true;
			print("START " + streamWidth + "x" + streamHeight + " bitrate " + u16(d, 8) + " fps " + u16(d, 10)
					+ " sound " + u16(d, 12) + " mode " + u16(d, 14) + " desktop " + u16(d, 16));
			break;
		case PacketCodes.CMD_RESUME:
			print("RESUME");
			break;
		case PacketCodes.CMD_STOP:
			busy = false;
			print("STOP");
			break;
		case PacketCodes.TYPE_KEY:
			onKey(d);
			break;
		case DiscoveryProtocol.TYPE_TEXT:
			print("TEXT " + new String(d, 5, d[4] & 0xFF, StandardCharsets.UTF_16LE));
			break;
		case PacketCodes.TYPE_MOUSE:
			onMouse(d);
			break;
		case PacketCodes.TYPE_CURSOR:
			if (d[3] == PacketCodes.CURSOR_MOVE)
			{
				int x = u16(d, 4);
				int y = u16(d, 6);
				cursorX = streamWidth > 0 ? x * desktopWidth / streamWidth : x;
				cursorY = streamHeight > 0 ? y * desktopHeight / streamHeight : y;
				print("CURSOR " + x + " " + y);
			}
			break;
		case ProtocolBytes.REQUEST:
			return onRequest(d);
		default:
			// PTS packets and unknown types are taken without a reply
			break;
		}
		return null;
	}

	/** Key byte 4 holds an Android key code, or 0 for a special key whose code is byte 5. */
	private void onKey(byte[] d)
	{
		if (d[4] != DiscoveryProtocol.FLAG_NONE)
		{
			if (d[3] == DiscoveryProtocol.KEY_DOWN)
				print("KEY DOWN " + (d[4] & 0xFF));
			else if (d[3] == DiscoveryProtocol.KEY_UP)
				print("KEY UP " + (d[4] & 0xFF));
			return;
		}
		String keyName = Integer.toString(d[5]);
		for (int i = 0; i < SPECIAL_CODES.length; i++)
		{
			if (SPECIAL_CODES[i] == d[5])
				keyName = SPECIAL_NAMES[i];
		}
		String action = d[3] == DiscoveryProtocol.FLAG_PRESS ? "PRESS"
				: d[3] == DiscoveryProtocol.FLAG_RELEASE ? "RELEASE" : "CLICK";
		print("SPECIAL " + keyName + " " + action);
	}

	private void onMouse(byte[] d)
	{
		switch (d[3])
		{
		case DiscoveryProtocol.MOUSE_LEFT_DOWN:
			print("MOUSE LEFT DOWN");
			break;
		case DiscoveryProtocol.MOUSE_LEFT_UP:
			print("MOUSE LEFT UP");
			break;
		case DiscoveryProtocol.MOUSE_RIGHT_DOWN:
			print("MOUSE RIGHT DOWN");
			break;
		case DiscoveryProtocol.MOUSE_RIGHT_UP:
			print("MOUSE RIGHT UP");
			break;
		case PacketCodes.MOUSE_WHEEL:
			print("WHEEL " + d[4]);
			break;
		case PacketCodes.MOUSE_TAP:
			print("TAP");
			break;
		case PacketCodes.MOUSE_LONG_PRESS:
			print("LONG PRESS");
			break;
		default:
			break;
		}
	}

	/** Alive: "pts,0,w,h". Mouse position: "0,x,y,w,h", over 10 bytes. Stream size: no reply. */
	private byte[] onRequest(byte[] d)
	{
		String reply = null;
		if (d[3] == ProtocolBytes.ALIVE)
		{
			reply = (System.currentTimeMillis() - startMillis) + ",0," + desktopWidth + "," + desktopHeight;
		}
		else if (d[3] == ProtocolBytes.MOUSE_POSITION)
		{
			reply = "0," + cursorX + "," + cursorY + "," + desktopWidth + "," + desktopHeight;
			while (reply.length() <= 10)
				reply += " ";
		}
		else if (d[3] == ProtocolBytes.STREAM_RESOLUTION)
		{
			streamWidth = u16(d, 4);
			streamHeight = u16(d, 6);
		}
		return reply == null ? null : reply.getBytes(StandardCharsets.US_ASCII);
	}

	/** Arguments: name width height [password]. Serves until killed. */
	public static void main(String[] args) throws Exception
	{
		PcServer server = new PcServer(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]),
				args.length > 3 ? args[3] : null);
		server.start();
		server.sessionThread.join();
	}
}
