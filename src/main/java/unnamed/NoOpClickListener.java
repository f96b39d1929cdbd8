/*
 * Click listener that ignores both its player argument and every click it receives.
 */
package unnamed;

import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

public final class NoOpClickListener
  implements View.OnClickListener
{
  public NoOpClickListener(RemotePlayer paramRemotePlayer)
  {
  }

  public final void onClick(View paramView)
  {
  }
}
