/*
 * Nothing is stored or called here; any dismissing of the dialog is left to the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

import tw.garnetor.phoneyourpc.plus.ad.PCList;

/**
 * Exit of the donation dialog; does nothing, so the PC list stays open.
 */
public final class DonationExitListener implements DialogInterface.OnClickListener
{
	public DonationExitListener(PCList list)
	{
	}

	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
