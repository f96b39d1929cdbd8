/*
 * Timer task run after a touch is held: it reads the coordinates of the event passed in at
 * construction and sends them to the player as mouse action 3, but only while touch mode is still
 * set; then it clears the player's move flag and its pending long-press flag.
 */
package unnamed;

import android.util.Log;
import android.view.MotionEvent;

import java.util.TimerTask;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * 长按任务。
 */
public final class LongPressTask extends TimerTask {

    private final MotionEvent event;

    private RemotePlayer player = null;

    public LongPressTask(RemotePlayer player, MotionEvent event) {
        this.player = player;
        this.event = event;
    }//b+: LongPressTask()。

    @Override
    public void run() {

        if (RemotePlayer.isDebug(this.player)) {
            Log.e("RemotePlayer", "X=" + event.getX() + ",Y=" + event.getY());
        }//b+: if 调试模式下输出坐标。

        //如果一直滑动着也不发送长按事件。
        if (RemotePlayer.isTouchMode(this.player)) {

            RemotePlayer.sendMouseAction(this.player, 3, event.getX(), event.getY());//发送长按事件。

        }//b+: if 按下后没有移动。

        // Both resets run whether or not the action was sent, so the next press starts from
        // cleared flags.
        RemotePlayer.resetMoveFlag(this.player);//复位移动标记。

        RemotePlayer.setLongPressPending(this.player, false);//长按任务已执行。

    }//b+: run()。

}//b+: TimerTask，长按任务。
