/*
 * Tints the F6 key while a finger is on it and restores it on release or cancel. It sends nothing
 * to the PC; the click listener on the same view does that.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * Highlights the F6 key while a finger is down and restores it on release.
 */
public final class F6KeyTouchListener
  implements View.OnTouchListener
{
  private RemotePlayer player;

  public F6KeyTouchListener(RemotePlayer paramRemotePlayer)
  {
    this.player = paramRemotePlayer;
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // This stays false on every path, so the touch is never consumed.
    boolean bool = false;
    switch (paramMotionEvent.getAction()) {
    // Moves and other actions leave the key's look unchanged.
    default:
      return bool;
    case MotionEvent.ACTION_DOWN:
      RemotePlayer.getF6Key(this.player).setAlpha(180);
      // -1610604448 is 0xa0002060 written as a signed int, the same tint the F7 to F9 listeners
      // use.
      RemotePlayer.getF6Key(this.player).setColorFilter(-1610604448, PorterDuff.Mode.SRC_ATOP);
      return bool;
    // Release falls through to the restore below; returning false lets the view's click listener
    // still fire.
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
    }
    // 130 is the resting alpha, lower than the 180 used while pressed. Colour 0 with SRC_ATOP adds
    // no tint.
    RemotePlayer.getF6Key(this.player).setAlpha(130);
    RemotePlayer.getF6Key(this.player).setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
    return bool;
  }
}
