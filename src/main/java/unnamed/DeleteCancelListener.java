/*
 * Handles the cancel button of the delete confirmation; its constructor and click handler both do
 * nothing.
 */
package unnamed;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener
{
	DeleteCancelListener(DeleteClickListener deleteClickListener)
	{
		
	}
	public final void onClick(DialogInterface dialog, int which)
	{
		
	}
}
