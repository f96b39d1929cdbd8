/*
 * Latches the App key on the remote by sending press and release packets on alternate clicks. The
 * on/off flag is kept in the player through setAppKeyActive, so it lasts between clicks. Each
 * branch sends the packet first and then updates the flag and the tint, so the button shows the
 * state the last packet left the key in.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * App 键单击事件监听器
 */
public final class AppKeyClickListener implements View.OnClickListener {

    private RemotePlayer player = null;

    public AppKeyClickListener(RemotePlayer player) {
        this.player = player;
    }

    /**
     * Toggles a held key: the first click sends a press and marks it on, the next click sends a
     * release and marks it off.
     */
    @Override
    public void onClick(View v) {

        // The stored flag, not the button's look, decides which packet goes out.
        if ( !RemotePlayer.isAppKeyActive(this.player) ) {

            // Byte 3 is FLAG_PRESS, the same value as KEY_DOWN, and byte 4 is FLAG_NONE, the same
            // value as KEY_SPECIAL. The frame is therefore the Alt and Ctrl press frame with a
            // different key byte.
            byte[] packet = { DiscoveryProtocol.PACKET_HEAD, DiscoveryProtocol.PACKET_TAG, DiscoveryProtocol.TYPE_KEY,
                DiscoveryProtocol.FLAG_PRESS, DiscoveryProtocol.FLAG_NONE, DiscoveryProtocol.KEY_APP };

            RemotePlayer.getKeySender(this.player).send(packet, packet.length);

            RemotePlayer.setAppKeyActive(this.player, true);

            RemotePlayer.getAppKey(this.player).setAlpha(180);

            RemotePlayer.getAppKey(this.player).setColorFilter( 0xa0002060, PorterDuff.Mode.SRC_ATOP );

        }//b+: if 打开。
        else {

            // Only byte 3 differs from the press frame: FLAG_RELEASE, the same value as KEY_UP.
            byte[] packet = { DiscoveryProtocol.PACKET_HEAD, DiscoveryProtocol.PACKET_TAG, DiscoveryProtocol.TYPE_KEY,
                DiscoveryProtocol.FLAG_RELEASE, DiscoveryProtocol.FLAG_NONE, DiscoveryProtocol.KEY_APP };

            RemotePlayer.getKeySender(this.player).send(packet, packet.length);

            RemotePlayer.setAppKeyActive(this.player, false);

            RemotePlayer.getAppKey(this.player).setAlpha(130);

            // Color 0 is fully transparent, so SRC_ATOP with it leaves the image untinted.
            RemotePlayer.getAppKey(this.player).setColorFilter( 0, PorterDuff.Mode.SRC_ATOP );

        }//b+: else 关闭。

    }//b+: onClick()

}//b+: AppKeyClickListener，App 键单击事件监听器。
