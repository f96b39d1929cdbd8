/*
 * Keeps a link alive with the remote PC over the player's key socket while the player runs and its
 * movie view is ready. Once the video size is known, it stores the stream-to-desktop scales and
 * sends the stream resolution to the server. Each pass sends an alive request and parses the reply
 * for desktop size, a session-change flag and a timestamp, then sends back a pts value computed by
 * the movie view. udpIdle is false during the exchange so MousePosThread holds off. Passes are 950
 * ms apart, or 200 ms apart while not ready.
 */
package unnamed;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

public final class UdpAliveThread extends Thread
{
  private RemotePlayer player;
  
  public UdpAliveThread(RemotePlayer player)
  {
    this.player = player;
  }
  
  @Override
  public final void run()
  {
    // Cleared before each request so String.trim drops the unused tail, because NUL characters
    // count as whitespace for trim.
    byte[] receivedArray = new byte[30];
    Long localPTS = new Long(0L);
    AliveThreadHelper aliveProcHelper = new AliveThreadHelper(this);
    for (;;)
    {
      if ((RemotePlayer.isRunning(this.player)) && (RemotePlayer.getMovieView(this.player).isReady()))
      {
        // A stream width of 0 marks the resolution as unknown, so this block repeats on each pass
        // until the movie view reports a nonzero width.
        if ((RemotePlayer.getMovieView(this.player) != null) && (RemotePlayer.getStreamWidth(this.player) == 0))
        {
          RemotePlayer.setStreamWidth(this.player, RemotePlayer.getMovieView(this.player).getVideoWidth());
          RemotePlayer.setStreamHeight(this.player, RemotePlayer.getMovieView(this.player).getVideoHeight());
          // This is float division, so a desktop width of 0 gives Infinity or NaN instead of
          // throwing.
          RemotePlayer.setScaleX(this.player, (float) RemotePlayer.getStreamWidth(this.player) / RemotePlayer.getDesktopWidth(this.player));
          RemotePlayer.setScaleY(this.player, (float) RemotePlayer.getStreamHeight(this.player) / RemotePlayer.getDesktopHeight(this.player));
          if (RemotePlayer.getStreamWidth(this.player) > 0)
          {
            Log.e("RemotePlayer", "Server stream resolution:" + RemotePlayer.getStreamWidth(this.player) + "x" + RemotePlayer.getStreamHeight(this.player));
            // Header, then the stream width and height as little-endian 16-bit values
            byte[] bArray = {
              ProtocolBytes.HEADER_0, 
              ProtocolBytes.HEADER_1, 
              ProtocolBytes.REQUEST, 
              ProtocolBytes.STREAM_RESOLUTION, 
              (byte)(RemotePlayer.getStreamWidth(this.player) & 0xFF), 
              (byte)(RemotePlayer.getStreamWidth(this.player) >> 8 & 0xFF), 
              (byte)(RemotePlayer.getStreamHeight(this.player) & 0xFF), 
              (byte)(RemotePlayer.getStreamHeight(this.player) >> 8 & 0xFF) };
            // A 1280x720 stream goes out as bytes 0, 5 for the width and 208, 2 for the height; no
            // reply is read for it.
            RemotePlayer.getKeySender(this.player).send(bArray, bArray.length);
          }
        }
        try
        {
          this.player.udpIdle = false;
          Arrays.fill(receivedArray, (byte)0);
          if (RemotePlayer.getKeySender(this.player) != null)
          {
            // Twelve-byte alive request: header, request marker and alive code, followed by eight
            // zero bytes.
            byte[] bArray = {
              ProtocolBytes.HEADER_0, 
              ProtocolBytes.HEADER_1, 
              ProtocolBytes.REQUEST, 
              ProtocolBytes.ALIVE, 
              0, 
              0, 
              0, 
              0, 
              0, 
              0, 
              0, 
              0 };
            RemotePlayer.getKeySender(this.player).send(bArray, bArray.length);
            DatagramPacket received = new DatagramPacket(receivedArray, receivedArray.length);
            RemotePlayer.getKeySender(this.player).receive(received);
            // Replies of 3 bytes or fewer are skipped.
            if (received.getLength() > 3)
            {
              byte[] receivedData = received.getData();
              // Comma-separated text: field 0 is a timestamp, field 1 the session-change flag, and
              // fields 2 and 3 the desktop width and height; fewer than four fields throws into
              // the catch below.
              String[] receivedParts = new String(receivedData).trim().split(",");
              RemotePlayer.setDesktopWidth(this.player, Integer.parseInt(receivedParts[2]));
              RemotePlayer.setScaleX(this.player, (float) RemotePlayer.getStreamWidth(this.player) / RemotePlayer.getDesktopWidth(this.player));
              RemotePlayer.setDesktopHeight(this.player, Integer.parseInt(receivedParts[3]));
              if (RemotePlayer.isDebug(this.player)) {
                Log.w("RemotePlayer", "Desktop res:" + RemotePlayer.getDesktopWidth(this.player) + "x" + RemotePlayer.getDesktopHeight(this.player));
              }
              // Flag "1" records a session change and pauses the player, but the rest of this pass
              // still runs.
              if (receivedParts[1].trim().equalsIgnoreCase("1"))
              {
                if (RemotePlayer.isDebug(this.player))
                {
                  Log.e("RemotePlayer", "==========================");
                  Log.e("RemotePlayer", "Desktop session changed !!");
                  Log.e("RemotePlayer", "==========================");
                }
                RemotePlayer.setSessionChanged(this.player, true);
                this.player.onPause();
              }
              // Throws NumberFormatException when field 0 is not a decimal number.
              localPTS = new Long(receivedParts[0]);
              if (RemotePlayer.getMovieView(this.player).isReady())
              {
                if (RemotePlayer.getProgressDialog(this.player) != null) {
                  RemotePlayer.getProgressDialog(this.player).dismiss();
                }
                long pts = RemotePlayer.getMovieView(this.player).computePts(localPTS.longValue(), RemotePlayer.getMouseX(this.player), RemotePlayer.getMouseY(this.player), RemotePlayer.getZoom(this.player));
                // Only pts values above 1 are sent back.
                if (pts > 1L)
                {
                  if (RemotePlayer.isDebug(this.player)) {
                    Log.e("RemotePlayer", "pts=" + pts + ", Byte0=" + (0xFF & pts) + ", Byte1=" + (0xFF & pts >> 8) + ", Byte2=" + (0xFF & pts >> 16) + ", Byte3=" + (0xFF & pts >> 24));
                  }
                  // Header, the pts code twice, then the low 32 bits of pts with the least
                  // significant byte first; pts 70000 (0x11170) sends 0x70, 0x11, 0x01, 0x00.
                  byte[] pBuffer = {
                    ProtocolBytes.HEADER_0, 
                    ProtocolBytes.HEADER_1, 
                    ProtocolBytes.PTS, 
                    ProtocolBytes.PTS, 
                    (byte)(int)(0xFF & pts), 
                    (byte)(int)(0xFF & pts >> 8), 
                    (byte)(int)(0xFF & pts >> 16), 
                    (byte)(int)(0xFF & pts >> 24) };
                  RemotePlayer.getKeySender(this.player).send(pBuffer, pBuffer.length);
                }
              }
            }
          }
          else
          {
            Log.w("mUdpAliveProcedure", "mSocket == null");
          }
        }
        catch (SocketTimeoutException e)
        {
          // A timeout only ends this pass, and the loop carries on.
          this.player.udpIdle = true;
          e.printStackTrace();
        }
        catch (Exception e)
        {
          this.player.udpIdle = true;
          Log.e("mUdpAliveProcedure", "S: Error", e);
          e.printStackTrace();
        }
        // Set again after both the normal and error paths, so udpIdle is always true during the
        // sleep.
        this.player.udpIdle = true;
        try
        {
          // An interrupt (onPause and onDestroy) ends the thread.
          sleep(950L);
        }
        catch (InterruptedException e)
        {
          Log.e("mUdpAliveProcedure", "InterruptedException");
          e.printStackTrace();
          return;
        }
      }
      else
      {
        try
        {
          // Short wait while not running or not ready, so the loop reacts soon after the view
          // becomes ready.
          sleep(200L);
        }
        catch (InterruptedException e)
        {
          Log.e("mUdpAliveProcedure", "InterruptedException");
          e.printStackTrace();
          return;
        }
      }
    }
  }
}
