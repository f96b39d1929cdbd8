/*
 * Touch listener for the on-screen left mouse button. Events with two fingers go to the player's
 * touchpad handler with mode 1. Otherwise a press raises the button's alpha from 80 to 160, swaps
 * its image, sends a left-down packet through the player's mouse sender and sets the left state to
 * 1. A release or cancel reverses each step, with a left-up packet and state 0.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.R;
import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * 触摸板鼠标左键 按钮触摸事件监听器
 */
public final class MouseLeftTouchListener implements View.OnTouchListener {

    private RemotePlayer player = null;

    public MouseLeftTouchListener(RemotePlayer player) {
        this.player = player;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int pointCount = event.getPointerCount();

        // Only exactly two pointers count as a touchpad gesture, and then no button packet is
        // sent; events with one pointer or with three or more go to the switch.
        if (pointCount == 2) {
            RemotePlayer.handleTouchpadEvent(this.player, event, 1);
        }
        else {

            // Only first-finger DOWN, UP and CANCEL match here; move and pointer actions pass
            // through with no effect.
            switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                RemotePlayer.getMouseLeftButton(this.player).setAlpha(160);

                RemotePlayer.getMouseLeftButton(this.player).setImageResource(R.drawable.mouse_select_left_down);

                // The packet is six bytes: header, tag, mouse type, button action, then two zero
                // bytes.
                byte[] packet = { DiscoveryProtocol.PACKET_HEAD, DiscoveryProtocol.PACKET_TAG, DiscoveryProtocol.TYPE_MOUSE,
                    DiscoveryProtocol.MOUSE_LEFT_DOWN, 0, 0 };

                RemotePlayer.getMouseSender(this.player).send(packet, packet.length);

                RemotePlayer.setMouseLeftState(this.player, 1);

                break;

            // Cancel is handled like a release, so the remote button is not left held down when
            // the gesture is taken away.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                RemotePlayer.getMouseLeftButton(this.player).setAlpha(80);

                RemotePlayer.getMouseLeftButton(this.player).setImageResource(R.drawable.mouse_select_left);

                byte[] packet2 = { DiscoveryProtocol.PACKET_HEAD, DiscoveryProtocol.PACKET_TAG, DiscoveryProtocol.TYPE_MOUSE,
                    DiscoveryProtocol.MOUSE_LEFT_UP, 0, 0 };

                RemotePlayer.getMouseSender(this.player).send(packet2, packet2.length);

                RemotePlayer.setMouseLeftState(this.player, 0);

                break;

            }//b+: switch (event.getAction())

        }//b+: if-else 双指时交给触摸板处理。

        return false;
    }//b+: onTouch()。

}//b+: MouseLeftTouchListener，触摸板鼠标左键 按钮触摸事件监听器。
