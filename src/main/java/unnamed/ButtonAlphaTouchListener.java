package unnamed;

import android.view.MotionEvent;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * Brightens the hold button while pressed; returning false lets other handling of the touch
 * continue.
 */
public final class ButtonAlphaTouchListener
  implements View.OnTouchListener
{
  private RemotePlayer player;

  public ButtonAlphaTouchListener(RemotePlayer paramRemotePlayer)
  {
    this.player = paramRemotePlayer;
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    boolean bool = false;
    switch (paramMotionEvent.getAction()) {
    default:
      return bool;
    case MotionEvent.ACTION_DOWN:
      RemotePlayer.getKeyboardButton(this.player).setAlpha(160);
      // the view id records whether the button is held
      RemotePlayer.getKeyboardButton(this.player).setId(1);
      return bool;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
    }
    // Reached only on release or cancel; other actions keep the pressed id.
    RemotePlayer.getKeyboardButton(this.player).setAlpha(80);
    RemotePlayer.getKeyboardButton(this.player).setId(0);
    return bool;
  }
}
