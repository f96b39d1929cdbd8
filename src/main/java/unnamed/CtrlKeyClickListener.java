/*
 * Latches the Ctrl key on the remote through alternate clicks. It reads and writes the held flag,
 * the key sender and the button only through the player's static accessors. Each branch sends
 * first and then updates the flag and the tint, so the look follows the last packet sent.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * Latches the Ctrl key: one click sends KEY_DOWN and highlights it, and the next click sends
 * KEY_UP and clears it.
 */
public final class CtrlKeyClickListener
  implements View.OnClickListener
{
  private RemotePlayer player;

  public CtrlKeyClickListener(RemotePlayer paramRemotePlayer)
  {
    this.player = paramRemotePlayer;
  }

  public final void onClick(View paramView)
  {
    if (!RemotePlayer.isCtrlActive(this.player))
    {
      // Press frame: header bytes, key type, KEY_DOWN, KEY_SPECIAL, then the Ctrl code. It matches
      // the Alt frame except for the last byte.
      byte[] arrayOfByte2 = { DiscoveryProtocol.HEADER_FIRST, DiscoveryProtocol.HEADER_SECOND, DiscoveryProtocol.TYPE_KEY, DiscoveryProtocol.KEY_DOWN, DiscoveryProtocol.KEY_SPECIAL, DiscoveryProtocol.KEY_CTRL };
      RemotePlayer.getKeySender(this.player).send(arrayOfByte2, arrayOfByte2.length);
      // The flag alone decides whether the next click sends KEY_DOWN or KEY_UP, so it must match
      // what was last sent.
      RemotePlayer.setCtrlActive(this.player, true);
      RemotePlayer.getCtrlKey(this.player).setAlpha(180);
      // -1610604448 equals 0xa0002060 as a signed int, the shared pressed tint.
      RemotePlayer.getCtrlKey(this.player).setColorFilter(-1610604448, PorterDuff.Mode.SRC_ATOP);
      return;
    }
    // Identical to the press frame except byte 3, which is KEY_UP.
    byte[] arrayOfByte1 = { DiscoveryProtocol.HEADER_FIRST, DiscoveryProtocol.HEADER_SECOND, DiscoveryProtocol.TYPE_KEY, DiscoveryProtocol.KEY_UP, DiscoveryProtocol.KEY_SPECIAL, DiscoveryProtocol.KEY_CTRL };
    RemotePlayer.getKeySender(this.player).send(arrayOfByte1, arrayOfByte1.length);
    RemotePlayer.setCtrlActive(this.player, false);
    // Alpha 130 and the fully transparent color 0 restore the resting look.
    RemotePlayer.getCtrlKey(this.player).setAlpha(130);
    RemotePlayer.getCtrlKey(this.player).setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
  }
}
