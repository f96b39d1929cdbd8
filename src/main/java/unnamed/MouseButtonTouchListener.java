/*
 * Touch listener that records press and release on the player, then forwards every event to the
 * player's touchpad handler with mode 0, including moves and actions that set no flag.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * 触摸事件监听器，记录按下、抬起状态后交给 RemotePlayer 处理。
 */
public final class MouseButtonTouchListener implements View.OnTouchListener {

    private RemotePlayer player = null;

    public MouseButtonTouchListener(RemotePlayer player) {
        this.player = player;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The flags are set before forwarding so the handler sees this event's state; a release
        // sets touchUp, but this listener never clears it.
        if ( event.getAction() == MotionEvent.ACTION_DOWN )
            RemotePlayer.setTouchDown(this.player, true);
        else if ( event.getAction() == MotionEvent.ACTION_UP ) {

            RemotePlayer.setTouchDown(this.player, false);
            RemotePlayer.setTouchUp(this.player, true);

        }//b+: else if

        RemotePlayer.handleTouchpadEvent(this.player, event, 0);

        return false;
    }//b+: onTouch()

}//b+: MouseButtonTouchListener，触摸事件监听器。
