/*
 * Handles the settings dialog's cancel button; both its constructor and its handler do nothing.
 */
package unnamed;

import android.content.DialogInterface;

final class SettingsCancelListener implements DialogInterface.OnClickListener
{
	SettingsCancelListener(PcLongClickListener sptr)
	{
		
	}

	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
