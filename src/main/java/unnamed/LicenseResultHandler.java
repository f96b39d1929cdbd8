/*
 * Maps all three ResultHandler outcomes onto one show(boolean). show posts the screen change to
 * the LicenseCheck activity.
 */
package unnamed;

import android.content.Intent;

import tw.garnetor.phoneyourpc.plus.ad.LicenseCheck;
import tw.garnetor.phoneyourpc.plus.ad.PCList;

/**
 * Acts on the licence check's outcome on the UI thread: "allowed" starts PCList and closes the
 * licence screen; a refusal or an error shows LicenseCheck's not-licensed dialog.
 */
public final class LicenseResultHandler implements ResultHandler
{
	/**
	 * The activity that both launches PCList and owns the not-licensed dialog.
	 */
	private LicenseCheck check;

	// The byte only tells this constructor apart; it is not used.
	public LicenseResultHandler(LicenseCheck activity, byte unused)
	{
		check = activity;
	}

	public void allow(int reason)
	{
		show(true);
	}

	public void dontAllow(int reason)
	{
		show(false);
	}

	public void applicationError(int code)
	{
		show(false);
	}

	private void show(final boolean allowed)
	{
		// Answers can come from checkAccess or from a task on the handler, so the UI work is
		// always posted through runOnUiThread.
		check.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Once the activity is finishing, a late answer starts nothing and shows no
				// dialog.
				if (check.isFinishing())
					return;
				if (allowed)
				{
					check.startActivity(new Intent(check, PCList.class));
					// Finishing after starting PCList removes the licence screen from the back
					// stack.
					check.finish();
				}
				else
					LicenseCheck.getNotLicensedDialog(check).show();
			}
		});
	}
}
