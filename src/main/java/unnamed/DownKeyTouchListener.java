/*
 * Drives the down-arrow key by finger contact rather than by click. ACTION_DOWN tints the button
 * and sends a press; ACTION_UP or ACTION_CANCEL clears the tint and sends a release. The remote
 * therefore sees the key held for as long as the finger stays down, and MOVE or any other action
 * passes the switch with no effect.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * 下方向键触摸事件监听器
 */
public final class DownKeyTouchListener implements View.OnTouchListener {

    /**
     * The only reference kept; the button and the key sender are looked up through it on every
     * event.
     */
    private RemotePlayer player = null;

    public DownKeyTouchListener(RemotePlayer player) {
        this.player = player;
    }

    /**
     * Holds the key while the finger is down: DOWN sends a press packet and UP sends a release,
     * each with the matching tint.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:

            RemotePlayer.getDownKey(this.player).setAlpha(180);

            RemotePlayer.getDownKey(this.player).setColorFilter( 0xa0002060, PorterDuff.Mode.SRC_ATOP );

            // The press and the release carry the same key byte, so the two packets must stay
            // matched.
            byte[] packet = { DiscoveryProtocol.PACKET_HEAD, DiscoveryProtocol.PACKET_TAG, DiscoveryProtocol.TYPE_KEY,
                DiscoveryProtocol.FLAG_PRESS, DiscoveryProtocol.FLAG_NONE, DiscoveryProtocol.KEY_ARROW_DOWN };

            RemotePlayer.getKeySender(this.player).send(packet, packet.length);

            break;

        // CANCEL is handled like UP, so a gesture taken over by a parent view still releases the
        // key on the remote.
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:

            // 130 is the resting alpha of the key buttons, against 180 while held.
            RemotePlayer.getDownKey(this.player).setAlpha(130);

            RemotePlayer.getDownKey(this.player).setColorFilter( 0, PorterDuff.Mode.SRC_ATOP );

            // Byte 3 is FLAG_RELEASE where the press used FLAG_PRESS; the other five bytes are
            // identical.
            byte[] packet2 = { DiscoveryProtocol.PACKET_HEAD, DiscoveryProtocol.PACKET_TAG, DiscoveryProtocol.TYPE_KEY,
                DiscoveryProtocol.FLAG_RELEASE, DiscoveryProtocol.FLAG_NONE, DiscoveryProtocol.KEY_ARROW_DOWN };

            RemotePlayer.getKeySender(this.player).send(packet2, packet2.length);

            break;

        }//b+: switch

        // Returning false leaves the event unconsumed for the view.
        return false;
    }//b+: onTouch().

}//b+: DownKeyTouchListener，下方向键触摸事件监听器。
