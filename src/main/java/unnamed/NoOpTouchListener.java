/*
 * Touch listener that never handles a touch; its constructor discards the player.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

public final class NoOpTouchListener
  implements View.OnTouchListener
{
  public NoOpTouchListener(RemotePlayer paramRemotePlayer)
  {
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    paramMotionEvent.getAction();
    // Returning false leaves every event unconsumed, so the view's own handling still runs; the
    // action read above is discarded.
    return false;
  }
}
