/*
 * Builds the dialog from PCList's string resources. Its OK button uses InfoOkListener, which does
 * nothing, so pressing OK only closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.PCList;
import tw.garnetor.phoneyourpc.plus.ad.R;

/**
 * Help button: shows a short help text in a dialog.
 */
public final class HelpClickListener implements View.OnClickListener
{
	private PCList pcList;

	public HelpClickListener(PCList list)
	{
		pcList=list;
	}

	public final void onClick(View v)
	{
		// PCList is both the dialog's context and the source of all three strings.
		new AlertDialog.Builder(pcList)
		.setTitle(pcList.getResources().getString(R.string.help_title))
		.setMessage(pcList.getResources().getString(R.string.help_msg))
		.setPositiveButton(pcList.getResources().getString(R.string.dialog_button_ok), new InfoOkListener(pcList))
		.show();
	}
}
