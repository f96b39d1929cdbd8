/*
 * Deletes the selected server's saved row once the user confirms, then requests a list refresh and
 * closes the settings dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import tw.garnetor.phoneyourpc.plus.ad.PCList;

final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	private DeleteClickListener deleteClickListener;
	private final Dialog deleteDialog;
	DeleteConfirmListener(DeleteClickListener dptr,Dialog apop)
	{
		deleteClickListener=dptr;
		deleteDialog=apop;
	}
	public final void onClick(DialogInterface dialog, int which)
	{
		// The display lists run parallel to the list rows, so the selected index picks the name
		// and IP of the long-clicked row; a row must match both to be deleted.
		String[] whereargs1={(String) PCList.getDisplayNames(deleteClickListener.longClickListener.task.pcList).get(PCList.getSelectedIndex(deleteClickListener.longClickListener.task.pcList)),(String) PCList.getDisplayIps(deleteClickListener.longClickListener.task.pcList).get(PCList.getSelectedIndex(deleteClickListener.longClickListener.task.pcList))};
		PCList.getDatabase(deleteClickListener.longClickListener.task.pcList).delete(PCList.getTableNames(deleteClickListener.longClickListener.task.pcList)[0], "Name=? and IP=?", whereargs1);
		PCList.getRefreshButton(deleteClickListener.longClickListener.task.pcList).performClick();
		PCList.setRefreshNeeded(deleteClickListener.longClickListener.task.pcList, true);
		// The confirmation closes itself on the button press; the settings dialog behind it needs
		// this explicit dismiss.
		deleteDialog.dismiss();
	}
}
