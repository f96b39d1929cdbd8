/*
 * Shows a confirmation dialog when the delete button in the settings dialog is tapped, wiring OK
 * to the deletion handler and cancel to a handler that does nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.R;

final class DeleteClickListener implements View.OnClickListener
{
	PcLongClickListener longClickListener;
	/**
	 * The settings dialog that stays open behind the confirmation; it is passed on so the deletion
	 * handler can close it.
	 */
	private final Dialog deleteDialog;
	DeleteClickListener(PcLongClickListener psptr,Dialog someDialog)
	{
		longClickListener=psptr;
		deleteDialog=someDialog;
	}
	public final void onClick(View v)
	{
		new AlertDialog.Builder(longClickListener.task.pcList)
		.setTitle(longClickListener.task.pcList.getResources().getString(R.string.dialog_title_information))
		.setMessage(longClickListener.task.pcList.getResources().getString(R.string.dialog_pc_setting_confirm_delete_pc))
		.setPositiveButton(longClickListener.task.pcList.getResources().getString(R.string.dialog_button_ok), new DeleteConfirmListener(this,deleteDialog))
		.setNegativeButton(longClickListener.task.pcList.getResources().getString(R.string.dialog_button_cancel), new DeleteCancelListener(this))                      
		.show();
	}	
}
