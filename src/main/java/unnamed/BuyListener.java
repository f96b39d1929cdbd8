/*
 * The store intent is started before finish, so the launch comes from a still-running activity.
 * The package name is read at run time, so the same code points at whichever package is installed.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import tw.garnetor.phoneyourpc.plus.ad.LicenseCheck;

/**
 * Buy of the not-licensed dialog: opens this app's store page and closes the licence screen.
 */
public final class BuyListener implements DialogInterface.OnClickListener
{
	private LicenseCheck check;

	public BuyListener(LicenseCheck activity)
	{
		check = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		check.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + check.getPackageName())));
		check.finish();
	}
}
