/*
 * Sends the F10 code once per click, getting the key sender from the player each time.
 */
package unnamed;

import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * F10 键单击事件监听器
 */
public final class F10KeyClickListener implements View.OnClickListener {

    private RemotePlayer mPlayer = null;

    public F10KeyClickListener(RemotePlayer player) {
        mPlayer = player;
    }

    /**
     * Each click sends one six-byte key packet with both flags NONE, not a separate press and
     * release.
     */
    @Override
    public void onClick(View v) {

        // FLAG_NONE equals KEY_SPECIAL, so this frame is byte for byte the one F2KeyClickListener
        // builds, apart from the key code 0x1A.
        byte[] packet = { DiscoveryProtocol.PACKET_HEAD, DiscoveryProtocol.PACKET_TAG, DiscoveryProtocol.TYPE_KEY,
                DiscoveryProtocol.FLAG_NONE, DiscoveryProtocol.FLAG_NONE, DiscoveryProtocol.KEY_F10 };

        RemotePlayer.getKeySender(mPlayer).send(packet, packet.length);

    }//b+: onClick()

}//b+: F10KeyClickListener，F10 键单击事件监听器。
