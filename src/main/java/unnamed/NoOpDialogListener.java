/*
 * Dialog click listener that does nothing: the constructor discards the player and onClick ignores
 * the dialog and button.
 */
package unnamed;

import android.content.DialogInterface;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

public final class NoOpDialogListener
  implements DialogInterface.OnClickListener
{
  public NoOpDialogListener(RemotePlayer paramRemotePlayer)
  {
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
