/*
 * Gives the Esc button a pressed look from raw touch events, while a separate click listener sends
 * the key. The only state is the view's alpha and color filter; the player is kept only to reach
 * the button through getEscKey.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * 增加一种“按下”效果的触摸事件监听器。
 */
public final class EscKeyTouchListener implements View.OnTouchListener {

    private RemotePlayer player = null;

    public EscKeyTouchListener(RemotePlayer player) {
        this.player = player;
    }

    /**
     * Gives the Esc key a pressed look on DOWN and clears it on UP; it sends nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
            RemotePlayer.getEscKey(this.player).setAlpha(180);
            // 0xa0002060 has alpha byte 0xa0, so SRC_ATOP lays a partly transparent tint over the
            // image's visible pixels only.
            RemotePlayer.getEscKey(this.player).setColorFilter(0xa0002060, PorterDuff.Mode.SRC_ATOP);
            break;

        case MotionEvent.ACTION_CANCEL:
        // CANCEL shares the UP branch, so an aborted gesture never leaves the button tinted.
        case MotionEvent.ACTION_UP:
            RemotePlayer.getEscKey(this.player).setAlpha(130);
            RemotePlayer.getEscKey(this.player).setColorFilter( 0, PorterDuff.Mode.SRC_ATOP );
            break;

        }//b+: switch

        // Returning false keeps the event unconsumed, so the view can still raise its click.
        return false;
    }//b+: onTouch()

}//b+: EscKeyTouchListener，增加一种“按下”效果的触摸事件监听器。
