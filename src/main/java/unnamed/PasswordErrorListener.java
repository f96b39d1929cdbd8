/*
 * Neither the constructor nor onClick stores or does anything, so the PCList argument is dropped.
 */
package unnamed;

import android.content.DialogInterface;

import tw.garnetor.phoneyourpc.plus.ad.PCList;

/**
 * OK of the password error dialog; does nothing, the dialog closes itself.
 */
public final class PasswordErrorListener implements DialogInterface.OnClickListener
{
	public PasswordErrorListener(PCList list)
	{
	}

	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
