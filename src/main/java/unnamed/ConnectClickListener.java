/*
 * Checks the PC list's socket holder, then replaces the stored scan task with a fresh
 * ServerSearchTask and runs it.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.PCList;

/**
 * Refresh button: cancels a running scan and starts a new one. Without a socket it does nothing.
 */
public final class ConnectClickListener implements View.OnClickListener
{
	private PCList pcList;

	public ConnectClickListener(PCList list)
	{
		pcList=list;
	}

	public final void onClick(View v)
	{
		// The holder is tested before its socket field, so a missing holder returns instead of
		// throwing.
		if(PCList.getSocketHolder(pcList)==null||PCList.getSocketHolder(pcList).socket==null)
			return;
		if(PCList.getScanTask(pcList)!=null&&PCList.getScanTask(pcList).getStatus()==AsyncTask.Status.RUNNING)
			PCList.getScanTask(pcList).cancel(true);
		// An AsyncTask runs only once, so each click needs a new instance. Tasks that are pending
		// or finished are replaced without being cancelled.
		PCList.setScanTask(pcList, new ServerSearchTask(pcList));
		PCList.getScanTask(pcList).execute();
	}
}
