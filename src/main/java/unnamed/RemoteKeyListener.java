/*
 * Turns key events from a view into byte packets sent through the player's key sender. Back opens
 * a disconnect dialog whose button finishes the player through ExitDialogListener; other key
 * presses and releases become six-byte key packets; multi-character events become text packets
 * encoded as UTF-16LE and split into chunks. Returning true marks the event as consumed, returning
 * false leaves it to the view and the system.
 */
package unnamed;

import android.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.io.UnsupportedEncodingException;

import tw.garnetor.phoneyourpc.plus.ad.R;
import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

public final class RemoteKeyListener
  implements View.OnKeyListener
{
  /**
   * Package-private so that ExitDialogListener can reach the player and finish it.
   */
  RemotePlayer player;

  public RemoteKeyListener(RemotePlayer paramRemotePlayer)
  {
    this.player = paramRemotePlayer;
  }

  public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = false;
    if (RemotePlayer.isDebug(this.player)) {
      Log.e("RemotePlayer", "keycode=" + paramInt + ", KeyEvent=" + paramKeyEvent);
    }
    // volume up, volume down and menu stay with the system
    if (paramInt != KeyEvent.KEYCODE_VOLUME_UP && paramInt != KeyEvent.KEYCODE_VOLUME_DOWN && paramInt != KeyEvent.KEYCODE_MENU)
    {
      // Back is handled only on release: the press returns false, and the release shows the dialog
      // and returns true, so one press and release opens a single dialog.
      if (paramInt == KeyEvent.KEYCODE_BACK)
      {
        if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP)
        {
          new AlertDialog.Builder(RemotePlayer.getMovieView(this.player).getContext()).setTitle(this.player.getResources().getString(R.string.dialog_title_disconnect)).setMessage(this.player.getResources().getString(R.string.dialog_message_disconnect)).setPositiveButton(this.player.getResources().getString(R.string.dialog_button_disconnect), new ExitDialogListener(this)).show();
          bool = true;
        }
        return bool;
      }
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
      {
        bool = true;
        if (RemotePlayer.isDebug(this.player)) {
          Log.d("RemotePlayer", "onKeyDown : " + paramInt);
        }
        // Key packet layout: two header bytes, the key type, the down marker and the key code cut
        // to one byte; the sixth byte stays zero. Key codes above 127 wrap to negative byte
        // values.
        byte[] arrayOfByte2 = new byte[6];
        arrayOfByte2[0] = DiscoveryProtocol.HEADER_FIRST;
        arrayOfByte2[1] = DiscoveryProtocol.HEADER_SECOND;
        arrayOfByte2[2] = DiscoveryProtocol.TYPE_KEY;
        arrayOfByte2[3] = DiscoveryProtocol.KEY_DOWN;
        arrayOfByte2[4] = ((byte)paramInt);
        RemotePlayer.getKeySender(this.player).send(arrayOfByte2, arrayOfByte2.length);
        return bool;
      }
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP)
      {
        bool = true;
        if (RemotePlayer.isDebug(this.player)) {
          Log.d("RemotePlayer", "onKeyUp : " + paramInt);
        }
        byte[] arrayOfByte1 = new byte[6];
        arrayOfByte1[0] = DiscoveryProtocol.HEADER_FIRST;
        arrayOfByte1[1] = DiscoveryProtocol.HEADER_SECOND;
        arrayOfByte1[2] = DiscoveryProtocol.TYPE_KEY;
        arrayOfByte1[3] = DiscoveryProtocol.KEY_UP;
        arrayOfByte1[4] = ((byte)paramInt);
        RemotePlayer.getKeySender(this.player).send(arrayOfByte1, arrayOfByte1.length);
        // handleKeyUp runs only after the up packet has been sent.
        RemotePlayer.handleKeyUp(this.player);
        return bool;
      }
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_MULTIPLE)
      {
        if (RemotePlayer.isDebug(this.player)) {
          Log.e("RemotePlayer", "\"" + paramKeyEvent.getCharacters() + "\"");
        }
        // The packet buffer is reused for each chunk; stale bytes past the current count are never
        // sent because the send length is always 5 plus count.
        byte[] arrayOfByte = new byte[128];
        arrayOfByte[0] = DiscoveryProtocol.HEADER_FIRST;
        arrayOfByte[1] = DiscoveryProtocol.HEADER_SECOND;
        arrayOfByte[2] = DiscoveryProtocol.TYPE_TEXT;
        arrayOfByte[3] = DiscoveryProtocol.TYPE_TEXT;
        byte[] arrayOfByte3 = new byte[128];
        try
        {
          // UTF-16LE gives two bytes per character and no byte-order mark, and 122 is even, so
          // each chunk ends on a 16-bit unit boundary.
          byte[] arrayOfByte4 = paramKeyEvent.getCharacters().getBytes("UTF-16LE");
          arrayOfByte3 = arrayOfByte4;
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
          localUnsupportedEncodingException.printStackTrace();
        }
        // Example: "ab" encodes to four bytes, which are copied to indices 5 to 8, so 9 bytes are
        // sent. Longer text goes out in packets of at most 122 bytes (61 characters) each.
        for (int start = 0; start < arrayOfByte3.length; start += 122) {
          int count = Math.min(122, arrayOfByte3.length - start);
          for (int i = 0; i < count; i++) {
            arrayOfByte[(i + 5)] = arrayOfByte3[start + i];
          }
          // The count is at most 122 and fits in a signed byte, so index 4 carries the chunk
          // length exactly.
          arrayOfByte[4] = ((byte)count);
          RemotePlayer.getKeySender(this.player).send(arrayOfByte, 5 + count);
        }
        // Unlike the key press and release branches, this branch leaves the result false, so the
        // event is reported as unhandled.
        return bool;
      }
    }
    return bool;
  }
}
