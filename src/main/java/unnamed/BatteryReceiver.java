/*
 * Receives battery broadcasts and turns the level into a percentage. It stores that value on the
 * player and shows it, with the host name, in the player's battery view.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

public final class BatteryReceiver extends BroadcastReceiver
{
  private RemotePlayer player;
  
  public BatteryReceiver(RemotePlayer player)
  {
    this.player = player;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    int level = intent.getIntExtra("level", -1);
    int scale = intent.getIntExtra("scale", -1);
    // Stays -1 when either extra is missing or the scale is zero; level 45 of scale 50 gives 45 *
    // 100 / 50 = 90.
    int batteryPct = -1;
    if ((level >= 0) && (scale > 0)) {
      batteryPct = level * 100 / scale;
    }
    RemotePlayer.setBatteryLevel(this.player, batteryPct);
    RemotePlayer.getBatteryView(this.player).setText(" " + RemotePlayer.getBatteryLevel(this.player) + "% <" + RemotePlayer.getHostName(this.player) + "> ");
    if (RemotePlayer.isDebug(this.player)) {
      Log.e("RemotePlayer", "Battery=" + batteryPct + "%");
    }
  }
}
