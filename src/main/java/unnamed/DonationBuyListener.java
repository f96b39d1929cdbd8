/*
 * Builds the store link from the PC list's own package name. It does not finish the activity, so
 * the list stays on the back stack behind the store page.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import tw.garnetor.phoneyourpc.plus.ad.PCList;

/**
 * Buy of the PC list's donation dialog: opens this app's store page.
 */
public final class DonationBuyListener implements DialogInterface.OnClickListener
{
	private PCList pcList;

	public DonationBuyListener(PCList activity)
	{
		pcList=activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		pcList.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pcList.getPackageName())));
	}
}
