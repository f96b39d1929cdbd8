/*
 * On click, marks the player's keyboard mode and visibility, then asks the input method service to
 * toggle and show the soft keyboard for the player's movie view.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

public final class KeyboardShowClickListener
  implements View.OnClickListener
{
  private RemotePlayer player;

  public KeyboardShowClickListener(RemotePlayer paramRemotePlayer)
  {
    this.player = paramRemotePlayer;
  }

  public final void onClick(View paramView)
  {
    // Keyboard mode is set to false and then to true in this order, so it always ends true
    // whatever value it held before.
    RemotePlayer.setKeyboardMode(this.player, false);
    RemotePlayer.setKeyboardMode(this.player, true);
    RemotePlayer.setKeyboardVisible(this.player, true);
    // The cast holds because the "input_method" service name yields an InputMethodManager.
    InputMethodManager localInputMethodManager = (InputMethodManager)this.player.getSystemService("input_method");
    localInputMethodManager.toggleSoftInput(0, 1);
    localInputMethodManager.showSoftInput(RemotePlayer.getMovieView(this.player), 1);
  }
}
