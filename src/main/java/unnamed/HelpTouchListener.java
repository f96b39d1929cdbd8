/*
 * Tints the help button on DOWN and restores it on UP or CANCEL, returning false in every case.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import tw.garnetor.phoneyourpc.plus.ad.PCList;

/**
 * Gives the help button a pressed look on DOWN and restores it on UP. Returning false lets
 * the view still raise its click.
 */
public final class HelpTouchListener implements View.OnTouchListener
{
	private PCList pcList;

	public HelpTouchListener(PCList list)
	{
		pcList=list;
	}

	public final boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			PCList.getHelpButton(pcList).setAlpha(180);
			// This is the same 180 alpha and 0xa0002060 tint that the on-screen keys use while
			// pressed.
			PCList.getHelpButton(pcList).setColorFilter(0xa0002060, PorterDuff.Mode.SRC_ATOP);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// 255 is full alpha, so the help button returns to fully opaque rather than to the
			// keys' resting value of 130.
			PCList.getHelpButton(pcList).setAlpha(255);
			PCList.getHelpButton(pcList).setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
			break;
		}
		return false;
	}
}
