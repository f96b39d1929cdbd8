/*
 * Moves the remote mouse to a saved touch event's position, then schedules the player's long-press
 * task on the player's handler 10 ms later.
 */
package unnamed;

import android.view.MotionEvent;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

public final class TouchMoveTask
  implements Runnable
{
  private RemotePlayer player;
  private final MotionEvent event;
  
  public TouchMoveTask(RemotePlayer player, MotionEvent event)
  {
    this.player = player;
    this.event = event;
  }
  
  @Override
  public final void run()
  {
    // Float coordinates are truncated toward zero by the int casts.
    this.player.moveMouse((int)this.event.getX(), (int)this.event.getY());
    RemotePlayer.getHandler(this.player).postDelayed(RemotePlayer.getLongPressTask(this.player), 10L);
  }
}
