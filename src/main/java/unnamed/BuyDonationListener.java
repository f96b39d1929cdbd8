/*
 * Builds a market: URI from the running package name, so the link follows whichever package is
 * installed. It does not call finish, so the player activity stays on the back stack.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import tw.garnetor.phoneyourpc.plus.ad.RemotePlayer;

/**
 * Buy of the player's donation dialog: opens this app's store page.
 */
public final class BuyDonationListener implements DialogInterface.OnClickListener
{
	private RemotePlayer player;

	public BuyDonationListener(RemotePlayer activity)
	{
		player=activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		player.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+player.getPackageName())));
	}
}
