/*
 * Calls performClick on PCList's refresh button, so the retry follows the same path as a user
 * tapping that button.
 */
package unnamed;

import android.content.DialogInterface;

import tw.garnetor.phoneyourpc.plus.ad.PCList;

/**
 * Refresh button of the offline dialog: clicks the refresh button, which starts a new scan.
 */
public final class OfflineRetryListener implements DialogInterface.OnClickListener
{
	private PCList pcList;

	public OfflineRetryListener(PCList list)
	{
		pcList=list;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		PCList.getRefreshButton(pcList).performClick();
	}
}
