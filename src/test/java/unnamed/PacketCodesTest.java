package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

import pcstub.PcServer;

/**
 * The UDP connection's timeout, failure and cancel paths that the search, connect and session
 * jobs rest on.
 */
public class PacketCodesTest
{
	private PcServer server;
	private PacketCodes discovery;
	private PacketCodes session;

	@After
	public void tearDown()
	{
		if (discovery != null)
			discovery.close();
		if (session != null)
			session.close();
		if (server != null)
			server.close();
	}

	/** Starts the stand-in; its ports are fixed, so a run elsewhere on this machine is waited out. */
	private void startServer(String password) throws Exception
	{
		// Up to 61 tries one second apart, about a minute, before the BindException is passed on.
		for (int i = 0;; i++)
		{
			server = new PcServer("Desk", 1600, 960, password);
			try
			{
				server.start();
				break;
			}
			catch (BindException e)
			{
				// Cleared so tearDown skips a server that holds no bound socket.
				server = null;
				if (i == 60)
					throw e;
				Thread.sleep(1000);
			}
		}
		discovery = new PacketCodes("127.0.0.1", PacketCodes.DISCOVERY_PORT, true);
		session = new PacketCodes("127.0.0.1", PacketCodes.DEFAULT_PORT, true);
	}

	private static String ask(PacketCodes connection, byte[] request) throws IOException
	{
		connection.send(request, request.length);
		DatagramPacket reply = new DatagramPacket(new byte[50], 50);
		connection.receive(reply);
		// The 50-byte buffer holds a whole reply; trim drops the spaces the mouse-position reply
		// is padded with.
		return new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8).trim();
	}

	private static byte[] search()
	{
		return new byte[] { PacketCodes.HEADER_BYTE_1, PacketCodes.HEADER_BYTE_2, PacketCodes.HEADER_BYTE_3, 1, 1, 1 };
	}

	private static byte[] mousePosition()
	{
		return new byte[] { ProtocolBytes.HEADER_0, ProtocolBytes.HEADER_1, ProtocolBytes.REQUEST,
				ProtocolBytes.MOUSE_POSITION, 0, 0 };
	}

	@Test
	public void receiveTimesOutWhenNothingAnswers() throws Exception
	{
		// No server runs in this test, so nothing answers on the discovery port.
		discovery = new PacketCodes("127.0.0.1", PacketCodes.DISCOVERY_PORT, true);
		long start = System.currentTimeMillis();
		try
		{
			discovery.receive(new DatagramPacket(new byte[50], 50));
			fail("no timeout");
		}
		catch (SocketTimeoutException e)
		{
			// The timeout must come within 5 s.
			assertTrue(System.currentTimeMillis() - start < 5000);
		}
	}

	@Test
	public void socketThatCannotBeMadeStaysNull() throws Exception
	{
		discovery = new PacketCodes("no.such.host.invalid", PacketCodes.DISCOVERY_PORT, true);
		assertNull(discovery.socket);
		// send returns without error and leaves sending false when there is no socket.
		discovery.send(search(), 6);
		assertFalse(discovery.sending);
		try
		{
			discovery.receive(new DatagramPacket(new byte[50], 50));
			fail("receive without a socket");
		}
		catch (IOException e)
		{
			// callers count it as a timeout
		}
	}

	@Test
	public void sendAfterCancelIsDropped() throws Exception
	{
		startServer(null);
		PacketCodes cancelled = new PacketCodes("127.0.0.1", PacketCodes.DEFAULT_PORT, true);
		// Cancelled before anything is sent.
		cancelled.cancel(false);
		byte[] start = new byte[18];
		start[0] = PacketCodes.MAGIC_1;
		start[1] = PacketCodes.MAGIC_2;
		start[2] = PacketCodes.CMD_START;
		start[3] = PacketCodes.CMD_START;
		cancelled.send(start, start.length);
		cancelled.close();
		// the reply comes after anything sent before the request
		ask(session, mousePosition());
		// The mouse-position request prints no line, so an empty list and no busy state mean the
		// START never reached the server.
		assertFalse(server.isBusy());
		assertTrue(server.lines().isEmpty());
	}
}
