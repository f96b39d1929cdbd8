/*
 * A stateless touch hook for the App key that changes no tint and sends nothing, so
 * AppKeyClickListener alone drives the packets and the highlight.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * 一个空的触摸事件监听器。
 */
public final class AppKeyTouchListener implements View.OnTouchListener {

    /**
     * The player argument is not stored.
     */
    public AppKeyTouchListener(RemotePlayer player) {}

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The action is read but not used; returning false leaves the event to the view's own
        // handling.
        event.getAction();

        return false;
    }//b+: onTouch()

}//b+: AppKeyTouchListener，一个空的触摸事件监听器。
