/*
 * Asks the remote desktop once for the cursor position over the player's mouse socket, as soon as
 * the player is running. It rescales that position from desktop to stream pixels and moves the
 * drawn cursor. It sends only when udpIdle shows the alive thread is not using the network, no
 * touch is down and the socket exists. mousePosIdle is false while the request is in flight and is
 * set back after a normal pass or a timeout.
 */
package unnamed;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

public final class MousePosThread extends Thread
{
  private RemotePlayer player;
  
  public MousePosThread(RemotePlayer player)
  {
    this.player = player;
  }
  
  @Override
  public final void run()
  {
    boolean mRunGetMousePosProcedure = true;
    // Cleared before the poll so String.trim drops the unused tail, because NUL characters count
    // as whitespace for trim.
    byte[] receivedArray = new byte[35];
    // After one poll the flag is false, so the thread ends. Until the player runs, it checks again
    // every 150 ms; an interrupt while it waits ends it too.
    while (mRunGetMousePosProcedure)
    {
      // Waits until the player runs, then polls the mouse position once
      for (; (RemotePlayer.isRunning(this.player)) && (mRunGetMousePosProcedure); mRunGetMousePosProcedure = false) {
        try
        {
          this.player.mousePosIdle = false;
          Arrays.fill(receivedArray, (byte)0);
          if (!RemotePlayer.isTouchDown(this.player)) {
            if ((this.player.udpIdle) && (RemotePlayer.getMouseSocket(this.player) != null))
            {
              // Six-byte request: header, request marker and mouse-position code, with the last
              // two bytes left zero.
              byte[] bArray = new byte[6];
              bArray[0] = ProtocolBytes.HEADER_0;
              bArray[1] = ProtocolBytes.HEADER_1;
              bArray[2] = ProtocolBytes.REQUEST;
              bArray[3] = ProtocolBytes.MOUSE_POSITION;
              RemotePlayer.getMouseSocket(this.player).send(bArray, bArray.length);
              DatagramPacket received = new DatagramPacket(receivedArray, receivedArray.length);
              // Blocks until a reply arrives, or until the socket's timeout, if one is set, throws
              // SocketTimeoutException.
              RemotePlayer.getMouseSocket(this.player).receive(received);
              // Replies of 10 bytes or fewer are dropped without parsing.
              if (received.getLength() > 10)
              {
                byte[] receivedData = received.getData();
                // The reply is comma-separated text: fields 1 and 2 are the cursor x and y on the
                // desktop, and fields 3 and 4 are the desktop width and height.
                String[] receMSGArray = new String(receivedData).trim().split(",");
                if ((receMSGArray.length > 4) && (!RemotePlayer.isTouchUp(this.player)))
                {
                  RemotePlayer.setDesktopWidth(this.player, Integer.parseInt(receMSGArray[3]));
                  RemotePlayer.setDesktopHeight(this.player, Integer.parseInt(receMSGArray[4]));
                  // Maps desktop pixels to stream pixels: a 1280-wide stream over a 1920-wide
                  // desktop gives about 0.667, so desktop x 960 becomes cursor x 640.
                  RemotePlayer.setScaleX(this.player, (float) RemotePlayer.getStreamWidth(this.player) / RemotePlayer.getDesktopWidth(this.player));
                  RemotePlayer.setScaleY(this.player, (float) RemotePlayer.getStreamHeight(this.player) / RemotePlayer.getDesktopHeight(this.player));
                  RemotePlayer.setMouseX(this.player, (int)(Integer.parseInt(receMSGArray[1]) * RemotePlayer.getScaleX(this.player)));
                  RemotePlayer.setMouseY(this.player, (int)(Integer.parseInt(receMSGArray[2]) * RemotePlayer.getScaleY(this.player)));
                  RemotePlayer.getMovieView(this.player).updateCursor(RemotePlayer.mouseFlag, RemotePlayer.getMouseX(this.player), RemotePlayer.getMouseY(this.player), RemotePlayer.getZoom(this.player));
                }
                else
                {
                  // Fewer than five fields, or a touch just lifted, skips this update and clears the lifted flag.
                  RemotePlayer.setTouchUp(this.player, false);
                }
              }
            }
          }
          this.player.mousePosIdle = true;
        }
        catch (SocketTimeoutException e)
        {
          this.player.mousePosIdle = true;
          e.printStackTrace();
        }
        catch (Exception e)
        {
          // Unlike the timeout path, this path does not set mousePosIdle back to true.
          Log.e("mGetMousePosProcedure", "S: Error", e);
        }
        try
        {
          // One-second pause after the poll, before the loop condition ends the polling.
          sleep(1000L);
        }
        catch (InterruptedException e)
        {
          Log.e("mGetMousePosProcedure", "InterruptedException");
          e.printStackTrace();
        }
      }
      try
      {
        sleep(150L);
      }
      catch (InterruptedException e)
      {
        Log.e("mGetMousePosProcedure", "InterruptedException");
        e.printStackTrace();
        return;
      }
    }
  }
}
