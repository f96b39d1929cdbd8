/*
 * Only finishes the licence activity; unlike BuyListener it starts nothing first, so no store page
 * opens.
 */
package unnamed;

import android.content.DialogInterface;

import tw.garnetor.phoneyourpc.plus.ad.LicenseCheck;

/**
 * Exit of the not-licensed dialog: closes the licence screen.
 */
public final class ExitListener implements DialogInterface.OnClickListener
{
	private LicenseCheck check;

	public ExitListener(LicenseCheck activity)
	{
		check = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		check.finish();
	}
}
