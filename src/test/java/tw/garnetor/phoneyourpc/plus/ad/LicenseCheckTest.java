/*
 * Drives LicenseCheck through Robolectric against LicenseServer, whose setDown switch decides
 * whether the check gets an answer. launch builds the activity and drains the main looper so the
 * posted result arrives. click presses a button on the activity's own not-licensed dialog, reached
 * through LicenseCheck.getNotLicensedDialog, then drains again so the button's handler and
 * anything it posts run. Each test then reads the shown dialog, the next started intent and the
 * finishing flag from the activity and its shadow.
 */
package tw.garnetor.phoneyourpc.plus.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import licensestub.LicenseServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The licence check at launch, with the licence-server stand-in that always refuses: the
 * not-licensed dialog, its Buy and Exit buttons, and the refusal after a check that gets no
 * answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest
{
	/**
	 * Runs after every test, so a test that took the server down does not leave it down for the
	 * next test.
	 */
	@After
	public void serverUp()
	{
		LicenseServer.setDown(false);
	}

	private static LicenseCheck launch()
	{
		LicenseCheck check = Robolectric.buildActivity(LicenseCheck.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return check;
	}

	private static void click(LicenseCheck check, int button)
	{
		LicenseCheck.getNotLicensedDialog(check).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchShowsNotLicensedDialog()
	{
		LicenseCheck check = launch();
		AlertDialog dialog = LicenseCheck.getNotLicensedDialog(check);
		assertTrue(dialog.isShowing());
		// The activity's dialog is also the last alert Robolectric saw, so no other alert was
		// shown over it.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(check).getNextStartedActivity());
		assertFalse(check.isFinishing());
	}

	@Test
	public void buyAsksForStorePageAndFinishes()
	{
		LicenseCheck check = launch();
		click(check, AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(check).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Buy must open the market page for this app's own package name and finish the check.
		assertEquals("market://details?id=" + check.getPackageName(), intent.getDataString());
		assertTrue(check.isFinishing());
	}

	@Test
	public void exitFinishes()
	{
		LicenseCheck check = launch();
		click(check, AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(check).getNextStartedActivity());
		assertTrue(check.isFinishing());
	}

	@Test
	public void checkWithoutAnswerTimesOutIntoNotLicensedDialog()
	{
		LicenseServer.setDown(true);
		LicenseCheck check = launch();
		AlertDialog dialog = LicenseCheck.getNotLicensedDialog(check);
		// With no answer, nothing shows straight after launch.
		assertFalse(dialog.isShowing());
		// idleFor moves the looper clock forward, so delayed work runs without real waiting; ten
		// seconds must cover the check's timeout for the dialog to appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(check).getNextStartedActivity());
	}
}
