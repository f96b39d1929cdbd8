/*
 * Sends one Esc frame per click. The key sender is taken from the player on every click rather
 * than cached.
 */
package unnamed;

import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * Esc 键单击事件监听器
 */
public final class EscKeyClickListener implements View.OnClickListener {

    private RemotePlayer mPlayer = null;

    public EscKeyClickListener(RemotePlayer player) {
        mPlayer = player;
    }

    /**
     * Sends one six-byte key packet with both flags NONE and a key byte of 0.
     */
    @Override
    public void onClick(View v) {

        // The literal 0 is the Esc code, just below KEY_TAB at 0x01. With byte 3 set to FLAG_NONE,
        // the frame is a single click rather than a held press.
        byte[] packet = { DiscoveryProtocol.PACKET_HEAD, DiscoveryProtocol.PACKET_TAG, DiscoveryProtocol.TYPE_KEY,
                DiscoveryProtocol.FLAG_NONE, DiscoveryProtocol.FLAG_NONE, 0 };

        RemotePlayer.getKeySender(mPlayer).send(packet, packet.length);

    }//b+: onClick()

}//b+: EscKeyClickListener，Esc 键单击事件监听器。
