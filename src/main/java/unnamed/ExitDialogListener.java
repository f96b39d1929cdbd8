/*
 * Dialog button handler: any click, whatever button index arrives, calls finish() on the player
 * held by the given key listener.
 */
package unnamed;

import android.content.DialogInterface;

final class ExitDialogListener
  implements DialogInterface.OnClickListener
{
  private RemoteKeyListener keyListener;

  ExitDialogListener(RemoteKeyListener paramRemoteKeyListener)
  {
    this.keyListener = paramRemoteKeyListener;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.keyListener.player.finish();
  }
}
