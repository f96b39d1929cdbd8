/*
 * Neither the constructor nor onClick stores or does anything, so the PCList argument is dropped.
 */
package unnamed;

import android.content.DialogInterface;

import tw.garnetor.phoneyourpc.plus.ad.PCList;

/**
 * OK of the shared information dialog; does nothing, the dialog closes itself.
 */
public final class InfoOkListener implements DialogInterface.OnClickListener
{
	public InfoOkListener(PCList list)
	{
	}

	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
