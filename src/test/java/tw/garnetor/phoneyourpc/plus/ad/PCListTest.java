/*
 * Exercises PCList under Robolectric against a PcServer on 127.0.0.1. It reads results from the
 * list adapter, the PCHISTORY table, the server's logged lines, the latest alert dialog and the
 * started intents. Tests seed history rows first when needed, may start the server, and then call
 * start(), which builds the activity and waits for its first scan. Any action that starts a rescan
 * is followed by finishScan(), which spins the main looper until the newest ServerSearchTask has
 * finished. PCList's private state is reached through its static get accessors, and tearDown
 * destroys the activity before closing the server.
 */
package tw.garnetor.phoneyourpc.plus.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import pcstub.PcServer;
import unnamed.PacketCodes;
import unnamed.ServerSearchTask;

/**
 * The PC list's jobs against the PC stand-in on 127.0.0.1: scan, manual IP, refresh, connect,
 * per-PC settings, delete, help and the quality preference screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PCListTest {
	private static final String IP = "127.0.0.1";
	private SharedPreferences prefs;
	private PcServer server;
	/**
	 * Null until start() runs; tearDown then skips the activity teardown, as in tests that build
	 * only MainPreference.
	 */
	private ActivityController<PCList> controller;
	private PCList pcList;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString("hostip_preference", IP).commit();
	}

	@After
	public void tearDown() throws Exception {
		if (controller != null) {
			// closes the socket, so a scan still running ends at its next receive
			controller.pause().stop().destroy();
			finishScan();
		}
		if (server != null) {
			server.close();
		}
	}

	// ---- jobs ----

	@Test
	public void scanListsFoundAndKnownPcs() throws Exception {
		seed("OldPC", "1", "1", null, "0");
		startServer(null);
		start();
		assertEquals(Arrays.asList("OldPC 127.0.0.1 Offline", "StudyPC 127.0.0.1 Available"), rows());
		// The found PC gets a history row with Quality 1 and Sound 1, and nulls for DesktopMode
		// and Password, which history prints as null.
		assertEquals("1 1 null null", history("StudyPC"));
		assertFalse(latest().isShowing());
	}

	@Test
	public void manualIpSavesAndRescans() throws Exception {
		start();
		assertEquals("No PC found", shadowOf(latest()).getTitle().toString());
		startServer(null);
		// With the saved IP removed, the manual IP dialog's field starts empty, as checked below.
		prefs.edit().remove("hostip_preference").commit();
		AlertDialog dialog = menu(1002);
		EditText input = (EditText) shadowOf(dialog).getView();
		assertEquals("", input.getText().toString());
		input.setText(" 127.0.0.1 ");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(IP, prefs.getString("hostip_preference", null));
		finishScan();
		assertEquals(Collections.singletonList("StudyPC 127.0.0.1 Available"), rows());
	}

	@Test
	public void emptyManualIpFallsBackToBroadcast() throws Exception {
		startServer(null);
		start();
		// The socket is closed first, so the broadcast scan this starts sends nothing.
		PCList.getSocketHolder(pcList).close();
		assertTrue(PCList.getSocketHolder(pcList).socket.isClosed());
		ServerSearchTask scan = PCList.getScanTask(pcList);
		AlertDialog dialog = menu(1002);
		((EditText) shadowOf(dialog).getView()).setText("  ");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// A blank entry is trimmed to the empty string and saved. The scan target becomes the
		// broadcast address and a new scan task replaces the old one.
		assertEquals("", prefs.getString("hostip_preference", null));
		assertEquals("255.255.255.255", PCList.getServerIp(pcList));
		assertNotSame(scan, PCList.getScanTask(pcList));
		finishScan();
		// The broadcast target is still set after the scan finishes.
		assertEquals("255.255.255.255", PCList.getServerIp(pcList));
	}

	@Test
	public void connectButtonRescans() throws Exception {
		startServer(null);
		start();
		ServerSearchTask scan = PCList.getScanTask(pcList);
		ImageView button = pcList.findViewById(R.id.connect_button);
		touch(button, MotionEvent.ACTION_DOWN);
		// Alpha 180 while pressed and 255 after release is the button's pressed look; the release
		// also starts a new scan.
		assertEquals(180, button.getImageAlpha());
		touch(button, MotionEvent.ACTION_UP);
		assertEquals(255, button.getImageAlpha());
		assertNotSame(scan, PCList.getScanTask(pcList));
		finishScan();
		assertEquals(Collections.singletonList("StudyPC 127.0.0.1 Available"), rows());
	}

	@Test
	public void tapStartsPlayerWithStoredSettings() throws Exception {
		seed("StudyPC", "2", "0", "secret", "1");
		startServer("secret");
		start();
		tap(0);
		// The server logs CONNECT 0 for this attempt, with the stored password matching its own.
		assertTrue(server.lines().contains("CONNECT 0"));
		Intent intent = shadowOf(pcList).getNextStartedActivity();
		assertEquals(RemotePlayer.class.getName(), intent.getComponent().getClassName());
		assertEquals(IP, intent.getStringExtra("HostIP"));
		assertEquals("http://127.0.0.1:35059", intent.getStringExtra("FilePath"));
		assertEquals("StudyPC", intent.getStringExtra("HostName"));
		// Stored Quality 2 reaches the intent as 3, while Sound 0 and DesktopMode 1 pass through
		// unchanged. FilePath is built from the host IP and port 35059.
		assertEquals(3, intent.getIntExtra("Quality", -1));
		assertEquals(0, intent.getIntExtra("Sound", -1));
		assertEquals(1, intent.getIntExtra("DesktopMode", -1));
	}

	@Test
	public void settingsIconShowsStoredSettingsAndOkSaves() throws Exception {
		seed("StudyPC", "2", "0", "pw", "1");
		startServer(null);
		start();
		// row() lays the list out first, because the row view and its settings icon exist only
		// after layout.
		row(0).findViewById(R.id.imageview_setting_icon).performClick();
		AlertDialog dialog = latest();
		assertEquals("StudyPC Settings", shadowOf(dialog).getTitle().toString());
		Spinner quality = dialog.findViewById(R.id.spinnerScreenQuality);
		Spinner mode = dialog.findViewById(R.id.spinnerDesktopMode);
		CheckBox sound = dialog.findViewById(R.id.checkboxSound);
		// Spinner positions equal the stored values here: Quality 2 selects position 2,
		// DesktopMode 1 selects position 1, and Sound 0 leaves the box unchecked.
		assertEquals(2, quality.getSelectedItemPosition());
		assertEquals(1, mode.getSelectedItemPosition());
		assertFalse(sound.isChecked());
		assertEquals("pw", ((EditText) dialog.findViewById(R.id.editTextPassword)).getText().toString());
		quality.setSelection(0);
		sound.setChecked(true);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// OK writes the edits back as Quality 0 and Sound 1, keeping DesktopMode 1 and password
		// pw.
		assertEquals("0 1 1 pw", history("StudyPC"));
	}

	@Test
	public void deleteConfirmedRemovesPcAndRefreshes() throws Exception {
		seed("OldPC", "1", "1", null, "0");
		startServer(null);
		start();
		ServerSearchTask scan = PCList.getScanTask(pcList);
		// Row 0 is OldPC, because seeded history rows come before the found PC, as the first test
		// shows.
		AlertDialog settings = longPress(0);
		settings.findViewById(R.id.buttonDeletePC).performClick();
		AlertDialog confirm = latest();
		assertEquals("Delete this PC from the list?", shadowOf(confirm).getMessage().toString());
		click(confirm, DialogInterface.BUTTON_POSITIVE);
		// Confirming also closes the settings dialog, deletes the history row and starts a new
		// scan, after which only the found PC is listed.
		assertFalse(settings.isShowing());
		assertNull(history("OldPC"));
		assertNotSame(scan, PCList.getScanTask(pcList));
		finishScan();
		assertEquals(Collections.singletonList("StudyPC 127.0.0.1 Available"), rows());
	}

	@Test
	public void helpButtonShowsHelp() throws Exception {
		start();
		ImageView button = pcList.findViewById(R.id.help_button);
		touch(button, MotionEvent.ACTION_DOWN);
		assertEquals(180, button.getImageAlpha());
		touch(button, MotionEvent.ACTION_UP);
		assertEquals(255, button.getImageAlpha());
		AlertDialog help = latest();
		assertEquals("Help", shadowOf(help).getTitle().toString());
		assertEquals(pcList.getString(R.string.help_msg), shadowOf(help).getMessage().toString());
	}

	@Test
	public void preferenceFromMenuShowsAndFollowsQuality() throws Exception {
		prefs.edit().putString("screen_quality_preference", "1").commit();
		start();
		menu(1001);
		Intent intent = shadowOf(pcList).getNextStartedActivity();
		assertEquals(MainPreference.class.getName(), intent.getComponent().getClassName());
		MainPreference screen = Robolectric.buildActivity(MainPreference.class, intent).setup().get();
		ListPreference quality = (ListPreference) screen.findPreference("screen_quality_preference");
		assertEquals("Sharp", quality.getSummary().toString());
		// The summary follows a change to the stored value without rebuilding the screen: 4 shows
		// as Lowest.
		prefs.edit().putString("screen_quality_preference", "4").commit();
		assertEquals("Lowest", quality.getSummary().toString());
	}

	// ---- branches ----

	@Test
	public void passwordErrorShowsDialog() throws Exception {
		// Nothing is seeded, so no password is stored for StudyPC while the server requires
		// secret; the server logs CONNECT 9.
		startServer("secret");
		start();
		tap(0);
		assertTrue(server.lines().contains("CONNECT 9"));
		assertEquals("Cannot connect to StudyPC:\n\nWrong password", shadowOf(latest()).getMessage().toString());
		assertNull(shadowOf(pcList).getNextStartedActivity());
	}

	@Test
	public void busyOnConnectRetriesThenListsBusy() throws Exception {
		startServer(null);
		start();
		// A start command is sent first from another socket, so StudyPC is already busy when the
		// list taps it.
		session(PacketCodes.CMD_START);
		tap(0);
		assertTrue(server.lines().contains("CONNECT 1"));
		AlertDialog busy = latest();
		assertEquals("Cannot connect to StudyPC:\n\nBusy", shadowOf(busy).getMessage().toString());
		// Dismissing the busy dialog starts a rescan, which lists the PC as Busy.
		click(busy, DialogInterface.BUTTON_POSITIVE);
		finishScan();
		assertEquals(Collections.singletonList("StudyPC 127.0.0.1 Busy"), rows());
		// A busy row is not asked again.
		tap(0);
		assertEquals("Desktop busy", shadowOf(latest()).getTitle().toString());
		// The second tap only shows the Desktop busy dialog. CONNECT 1 is still logged once, so no
		// second connect reached the server.
		assertEquals(1, count("CONNECT 1"));
	}

	@Test
	public void noReplyOnConnectRetriesThenListsOffline() throws Exception {
		startServer(null);
		start();
		// Closing the server after the first scan leaves a listed PC that no longer answers.
		server.close();
		tap(0);
		AlertDialog offline = latest();
		assertEquals("Cannot connect to StudyPC:\n\nOffline", shadowOf(offline).getMessage().toString());
		click(offline, DialogInterface.BUTTON_POSITIVE);
		finishScan();
		// The rescan finds nothing, yet the PC stays listed as Offline because of the history row
		// the first scan wrote.
		assertEquals("No PC found", shadowOf(latest()).getTitle().toString());
		assertEquals(Collections.singletonList("StudyPC 127.0.0.1 Offline"), rows());
		tap(0);
		assertEquals("Desktop offline", shadowOf(latest()).getTitle().toString());
		assertNull(shadowOf(pcList).getNextStartedActivity());
	}

	@Test
	public void longPressCapsQualityAndCancelKeepsSettings() throws Exception {
		seed("StudyPC", "3", "1", null, "0");
		startServer(null);
		start();
		AlertDialog dialog = longPress(0);
		Spinner quality = dialog.findViewById(R.id.spinnerScreenQuality);
		// Stored Quality 3 is shown capped at spinner position 2, and Sound 1 shows checked.
		assertEquals(2, quality.getSelectedItemPosition());
		assertTrue(((CheckBox) dialog.findViewById(R.id.checkboxSound)).isChecked());
		quality.setSelection(0);
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		// Cancel discards the new selection: the row still reads Quality 3, Sound 1, DesktopMode 0
		// and no password.
		assertEquals("3 1 0 null", history("StudyPC"));
	}

	@Test
	public void deleteCancelKeepsPc() throws Exception {
		seed("OldPC", "1", "1", null, "0");
		start();
		ServerSearchTask scan = PCList.getScanTask(pcList);
		AlertDialog settings = longPress(0);
		settings.findViewById(R.id.buttonDeletePC).performClick();
		click(latest(), DialogInterface.BUTTON_NEGATIVE);
		// Cancelling the confirmation keeps the settings dialog open and the row in place. The
		// scan task stays the same, so no rescan ran.
		assertTrue(settings.isShowing());
		assertEquals("1 1 0 null", history("OldPC"));
		assertSame(scan, PCList.getScanTask(pcList));
	}

	@Test
	public void preferenceWithoutStoredQualityShowsSmooth() {
		MainPreference screen = Robolectric.buildActivity(MainPreference.class).setup().get();
		ListPreference quality = (ListPreference) screen.findPreference("screen_quality_preference");
		// Nothing stores screen_quality_preference in this test, so the summary shows Smooth.
		assertEquals("Smooth", quality.getSummary().toString());
	}

	// ---- helpers ----

	private void startServer(String password) throws Exception {
		// Every server is named StudyPC, which the expected rows and history lookups rely on; the
		// password is passed as given.
		server = new PcServer("StudyPC", 1280, 800, password);
		server.start();
	}

	private void start() throws Exception {
		// setup() takes the activity through create, start and resume, which starts the first
		// scan; finishScan then waits for it so tests see its rows.
		controller = Robolectric.buildActivity(PCList.class).setup();
		pcList = controller.get();
		finishScan();
	}

	/** Runs the main looper until the latest scan has finished. */
	private void finishScan() throws Exception {
		// The task is read once, so a scan started during the wait is not waited for. With a null
		// task only the final idle runs.
		ServerSearchTask task = PCList.getScanTask(pcList);
		// The 20-second cap keeps a scan that never finishes from blocking the test forever; the
		// loop then just ends.
		long end = System.currentTimeMillis() + 20000;
		while (task != null && task.getStatus() != AsyncTask.Status.FINISHED
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The final idle runs work posted as the task finished, such as delivering its result to
		// the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a PCHISTORY row for 127.0.0.1 before PCList opens the database. */
	private static void seed(String name, String quality, String sound, String password, String mode) {
		// The file name must match the database PCList opens. CREATE IF NOT EXISTS lets a seed run
		// before PCList has created the table.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(
				"PhoneYourPC_Database", 0, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS PCHISTORY (_id INT(5), Name VARCHAR, IP VARCHAR, "
				+ "Quality VARCHAR, Sound VARCHAR, Password VARCHAR, Reserved VARCHAR, DesktopMode VARCHAR);");
		// Each seeded row gets _id 0 and Reserved '0'. Bound arguments let a null password be
		// stored as SQL NULL.
		db.execSQL("INSERT INTO PCHISTORY VALUES (0, ?, ?, ?, ?, ?, '0', ?)",
				new Object[] { name, IP, quality, sound, password, mode });
		db.close();
	}

	/** Quality, Sound, DesktopMode and Password of the PC's history row, or null without one. */
	private String history(String name) {
		// Queries PCList's own open database, so it sees the writes the activity made.
		Cursor c = PCList.getDatabase(pcList).query("PCHISTORY",
				new String[] { "Quality", "Sound", "DesktopMode", "Password" }, "Name=?",
				new String[] { name }, null, null, null);
		try {
			// Only the first matching row is read. A NULL column comes back as null and prints as
			// null, giving for example "1 1 null null".
			return c.moveToFirst() ? c.getString(0) + " " + c.getString(1) + " " + c.getString(2)
					+ " " + c.getString(3) : null;
		} finally {
			c.close();
		}
	}

	private List<String> rows() {
		ListAdapter adapter = PCList.getServerListView(pcList).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Map<?, ?> item = (Map<?, ?>) adapter.getItem(i);
			rows.add(item.get("textview_desktop_name") + " " + item.get("textview_desktop_ip") + " "
					+ item.get("textview_desktop_status"));
		}
		return rows;
	}

	private int count(String line) {
		return Collections.frequency(server.lines(), line);
	}

	/** Lays the list out and returns the view of a row. */
	private View row(int position) {
		ListView list = PCList.getServerListView(pcList);
		// The list has no child views until it is measured and laid out; an exact 480 by 800 gives
		// room for the rows these tests use.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// getChildAt takes a child index, which equals the adapter position here because a freshly
		// laid-out list starts at row 0.
		return list.getChildAt(position);
	}

	private void tap(int position) {
		// The position is also passed as the row id; the idle then runs whatever the click posted.
		PCList.getServerListView(pcList).performItemClick(row(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog longPress(int position) {
		ListView list = PCList.getServerListView(pcList);
		// Calls the long-click listener directly instead of going through touch, and returns the
		// dialog it opened.
		list.getOnItemLongClickListener().onItemLongClick(list, row(position), position, position);
		return latest();
	}

	private AlertDialog menu(int id) {
		RoboMenu menu = new RoboMenu(pcList);
		// The activity fills the menu itself, so the ids are the ones PCList assigns: 1001 starts
		// the preference screen and 1002 opens the manual IP dialog.
		pcList.onCreateOptionsMenu(menu);
		pcList.onOptionsItemSelected(menu.findItem(id));
		shadowOf(Looper.getMainLooper()).idle();
		return latest();
	}

	private static void touch(View view, int action) {
		// Down time and event time 0, position (1, 1) and no meta state; dispatching through the
		// view lets its touch listener see the event as a real touch.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int which) {
		// performClick runs the button's listener, and the idle lets work it posts, such as
		// starting a rescan, run before the test goes on.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a session command to the stand-in, as another device would. */
	private static void session(byte command) throws Exception {
		// 18 bytes: the two magic bytes, the command in bytes 2 and 3, and zeros in the rest.
		byte[] packet = new byte[18];
		packet[0] = PacketCodes.MAGIC_1;
		packet[1] = PacketCodes.MAGIC_2;
		packet[2] = command;
		packet[3] = command;
		DatagramSocket socket = new DatagramSocket();
		socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(IP),
				PacketCodes.DEFAULT_PORT));
		socket.close();
		// The pause gives the server time to handle the packet before the test goes on.
		Thread.sleep(200);
	}
}
