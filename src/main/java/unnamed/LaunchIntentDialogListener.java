/*
 * When the dialog button is clicked, builds an "intent" action whose "u" parameter is a market
 * details URL and hands it, with the stored controller, to AdActivity.launchAdActivity.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.ads.AdActivity;

import java.util.HashMap;

public final class LaunchIntentDialogListener
  implements DialogInterface.OnClickListener
{
  private com.google.ads.internal.d adController;

  public LaunchIntentDialogListener(com.google.ads.internal.d paramController)
  {
    this.adController = paramController;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // A new map is built on every click, so each launch gets its own parameters; the dialog and
    // the clicked button index are ignored.
    HashMap localHashMap = new HashMap();
    localHashMap.put("u", "market://details?id=com.google.android.apps.plus");
    com.google.ads.internal.e localAction = new com.google.ads.internal.e("intent", localHashMap);
    AdActivity.launchAdActivity(this.adController, localAction);
  }
}
