/*
 * Gives visual feedback only for the PC list's refresh button: it changes alpha and tint and never
 * starts a scan itself.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.PCList;

/**
 * Gives the refresh button a pressed look on DOWN and restores it on UP. Returning false lets
 * the view still raise its click.
 */
public final class ConnectTouchListener implements View.OnTouchListener
{
	private PCList pcList;

	public ConnectTouchListener(PCList list)
	{
		pcList=list;
	}

	public final boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			PCList.getRefreshButton(pcList).setAlpha(180);
			// SRC_ATOP draws the translucent 0xa0002060 tint over the image's opaque pixels only.
			PCList.getRefreshButton(pcList).setColorFilter(0xa0002060, PorterDuff.Mode.SRC_ATOP);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// CANCEL restores the same way as UP, so a finger sliding off never leaves the button
			// dimmed. The rest alpha here is 255, not the 130 the keys use.
			PCList.getRefreshButton(pcList).setAlpha(255);
			PCList.getRefreshButton(pcList).setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
			break;
		}
		return false;
	}
}
