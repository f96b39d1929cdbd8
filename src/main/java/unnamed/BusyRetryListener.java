/*
 * performClick runs whatever click listener the refresh button has. The retry therefore takes the
 * same path as a tap on that button, including any checks that path makes.
 */
package unnamed;

import android.content.DialogInterface;

import tw.garnetor.phoneyourpc.plus.ad.PCList;

/**
 * Refresh button of the busy dialog: clicks the refresh button, which starts a new scan.
 */
public final class BusyRetryListener implements DialogInterface.OnClickListener
{
	private PCList pcList;

	public BusyRetryListener(PCList list)
	{
		pcList=list;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		PCList.getRefreshButton(pcList).performClick();
	}
}
