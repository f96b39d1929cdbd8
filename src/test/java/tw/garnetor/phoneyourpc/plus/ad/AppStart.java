/*
 * Builds the chosen activity with Robolectric, waits for its asynchronous result and prints the
 * visible text of the screen. The property value is turned into a class in this test's package and
 * built through setup. The main looper is then drained up to 100 times with 100 ms sleeps, so
 * about ten seconds at most. It stops early once a dialog shows (licence check) or the list has an
 * adapter (PC list). After that it prints the latest dialog's texts and one line per adapter row,
 * both gathered by depth-first walks of the view tree.
 */
package tw.garnetor.phoneyourpc.plus.ad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric and prints what the screen shows. The property app.start picks
 * the activity: LicenseCheck (the launcher, default) or PCList, which is started with the saved IP
 * set to this machine, as a host start for trying the list; it does not pass the licence check.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		String name = System.getProperty("app.start", "LicenseCheck");
		boolean list = name.equals("PCList");
		if (list) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("hostip_preference", "127.0.0.1").commit();
		}
		// Class.forName throws for an unknown name and asSubclass throws for a class that is not
		// an activity, so the test fails before anything is printed.
		Activity activity = Robolectric.buildActivity(
				Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(Activity.class))
				.setup().get();
		// The scan and the licence check answer from other threads; their results are posted to
		// the main looper.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ListView listView = findList(activity.getWindow().getDecorView());
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (list ? listView != null && listView.getAdapter() != null
					: dialog != null && dialog.isShowing()) {
				break;
			}
			// If neither condition holds after 100 passes, the loop just ends and the output shows
			// whatever is on screen.
			Thread.sleep(100);
		}
		System.out.println("Screen: " + name);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
		}
		ListView listView = findList(activity.getWindow().getDecorView());
		ListAdapter adapter = listView == null ? null : listView.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// getView gets no recycled view, so each row is inflated fresh for printing.
			System.out.println("Row: " + texts(adapter.getView(i, null, listView), new StringBuilder()));
		}
	}

	/**
	 * Depth-first, children in index order, so the first ListView found in the tree wins; returns
	 * null when there is none.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = findList(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts of the visible text views under view, in order; buttons in brackets. */
	private static StringBuilder texts(View view, StringBuilder out) {
		// An invisible or gone view hides its whole subtree, because its children are never
		// visited.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			CharSequence text = ((TextView) view).getText();
			// The separator is added only after something has been written. For example, a title
			// and two buttons print as Title | [OK] | [Cancel].
			out.append(out.length() > 0 ? " | " : "")
					.append(view instanceof android.widget.Button ? "[" + text + "]" : text);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}
}
