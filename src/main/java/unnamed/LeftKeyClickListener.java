/*
 * A click on the left arrow does nothing here; LeftKeyTouchListener sends that key's press and
 * release frames.
 */
package unnamed;

import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * 一个空的单击事件监听器。
 */
public final class LeftKeyClickListener implements View.OnClickListener {

    /**
     * The player argument is not stored, so a click has no effect.
     */
    public LeftKeyClickListener(RemotePlayer player) {}

    @Override
    public void onClick(View v) {
        //空函数体。
    }//b+: onClick()

}//b+: LeftKeyClickListener，一个空的单击事件监听器。
