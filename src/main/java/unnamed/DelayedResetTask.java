/*
 * Timer task that holds a RemotePlayer and, when run, passes it to RemotePlayer.resetAfterDelay;
 * it keeps no other state.
 */
package unnamed;

import java.util.TimerTask;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * 延迟复位任务。
 */
public final class DelayedResetTask extends TimerTask {

    private RemotePlayer player = null;

    public DelayedResetTask(RemotePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        RemotePlayer.resetAfterDelay(this.player);
    }//b+: run()。

}//b+: TimerTask，延迟复位任务。
