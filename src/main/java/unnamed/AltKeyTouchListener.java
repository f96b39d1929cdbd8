/*
 * A touch hook for the Alt key that discards the player it is given, so it holds no state and
 * never changes the key's look.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * Touch listener of the Alt key. Like those of the other modifier keys it does nothing and
 * returns false, so the key's click listener latches it.
 */
public final class AltKeyTouchListener implements View.OnTouchListener {

    public AltKeyTouchListener(RemotePlayer player) {}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
