/*
 * Turns touches on the right mouse button view into mouse frames for RemotePlayer's mouse sender,
 * and keeps the button's alpha, image and stored right-button state matched to them. A one-finger
 * down sends a press frame, and a lift or cancel sends a release frame. Two-finger events skip the
 * button and go to RemotePlayer's touchpad handler with argument 1. All reads and writes go
 * through static accessors on the RemotePlayer given to the constructor.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.R;
import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * Right mouse button: pressing sends MOUSE_RIGHT_DOWN and release sends MOUSE_RIGHT_UP, with the
 * image and stored state following.
 */
public final class RightMouseTouchListener
  implements View.OnTouchListener
{
  /**
   * The player whose button view, mouse sender and right-button state every event uses; it is set
   * once and never replaced.
   */
  private RemotePlayer player;

  public RightMouseTouchListener(RemotePlayer paramRemotePlayer)
  {
    this.player = paramRemotePlayer;
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Two-finger events go to the multi-touch handler instead, and no button frame is sent for
    // them.
    if (paramMotionEvent.getPointerCount() == 2)
    {
      RemotePlayer.handleTouchpadEvent(this.player, paramMotionEvent, 1);
      return false;
    }
    // getAction() keeps the pointer-index bits, so only the plain codes match here. MOVE and
    // pointer events fall to default and send nothing.
    switch (paramMotionEvent.getAction()) {
    default:
      return false;
    case MotionEvent.ACTION_DOWN:
      RemotePlayer.getRightMouseButton(this.player).setAlpha(160);
      RemotePlayer.getRightMouseButton(this.player).setImageResource(R.drawable.mouse_select_right_down);
      // A four-byte mouse frame in a six-byte buffer; bytes 4 and 5 stay zero.
      byte[] arrayOfByte2 = new byte[6];
      arrayOfByte2[0] = DiscoveryProtocol.HEADER_FIRST;
      arrayOfByte2[1] = DiscoveryProtocol.HEADER_SECOND;
      arrayOfByte2[2] = DiscoveryProtocol.TYPE_MOUSE;
      arrayOfByte2[3] = DiscoveryProtocol.MOUSE_RIGHT_DOWN;
      RemotePlayer.getMouseSender(this.player).send(arrayOfByte2, arrayOfByte2.length);
      RemotePlayer.setRightButtonState(this.player, 1);
      return false;
    case MotionEvent.ACTION_UP:
    // UP and CANCEL have no body and drop out of the switch into the release code below, so a
    // cancelled press still sends its release and clears the state.
    case MotionEvent.ACTION_CANCEL:
    }
    RemotePlayer.getRightMouseButton(this.player).setAlpha(80);
    RemotePlayer.getRightMouseButton(this.player).setImageResource(R.drawable.mouse_select_right);
    byte[] arrayOfByte1 = new byte[6];
    arrayOfByte1[0] = DiscoveryProtocol.HEADER_FIRST;
    arrayOfByte1[1] = DiscoveryProtocol.HEADER_SECOND;
    arrayOfByte1[2] = DiscoveryProtocol.TYPE_MOUSE;
    arrayOfByte1[3] = DiscoveryProtocol.MOUSE_RIGHT_UP;
    RemotePlayer.getMouseSender(this.player).send(arrayOfByte1, arrayOfByte1.length);
    RemotePlayer.setRightButtonState(this.player, 0);
    // Every path returns false, leaving the event to the view.
    return false;
  }
}
