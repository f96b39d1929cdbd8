/*
 * Sends the F5 key code to the PC once per click of its on-screen key. The matching touch listener
 * only changes the key's look.
 */
package unnamed;

import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

public final class F5KeyClickListener
  implements View.OnClickListener
{
  private RemotePlayer player;

  public F5KeyClickListener(RemotePlayer paramRemotePlayer)
  {
    this.player = paramRemotePlayer;
  }

  public final void onClick(View paramView)
  {
    // One six-byte frame per click: header, key type, KEY_SPECIAL twice, then the button code; no
    // separate down and up.
    byte[] arrayOfByte = { DiscoveryProtocol.HEADER_FIRST, DiscoveryProtocol.HEADER_SECOND, DiscoveryProtocol.TYPE_KEY, DiscoveryProtocol.KEY_SPECIAL, DiscoveryProtocol.KEY_SPECIAL, DiscoveryProtocol.KEY_F5 };
    // The player's key sender carries the frame, and the length is the whole array, so all six
    // bytes go out.
    RemotePlayer.getKeySender(this.player).send(arrayOfByte, arrayOfByte.length);
  }
}
