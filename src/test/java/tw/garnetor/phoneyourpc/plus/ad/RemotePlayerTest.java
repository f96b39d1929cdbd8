/*
 * Runs the RemotePlayer activity under Robolectric with a fresh PcServer for each test. Each test
 * is judged by the lines the server prints, one per decoded packet, and by RemotePlayer's static
 * getters. A test calls start(), which builds the activity from intent extras and drives it to
 * resumed. It then notes mark = pc.lines().size(), acts through the touch, tap, key, pinch and
 * menu helpers, and compares linesAfter(mark, n) with the packets it expects. Pausing, done at
 * most once through leave(), ends the session; stopAll pauses if the test did not, destroys the
 * activity and closes the server.
 */
package tw.garnetor.phoneyourpc.plus.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import pcstub.PcServer;
import unnamed.MousePosThread;
import unnamed.UdpAliveThread;

/**
 * The remote-control screen, started as PCList starts it, against the PC stand-in on 127.0.0.1.
 * The screen is 512x300 px, half the 1024x600 stream, and the PC desktop twice the stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w512dp-h300dp-mdpi")
public class RemotePlayerTest {
	/**
	 * The tint a special key shows while it is held or latched; tests compare it with
	 * getColorFilter by equality, so both colour and mode must match what the screen sets.
	 */
	private static final PorterDuffColorFilter HELD = new PorterDuffColorFilter(0xa0002060, PorterDuff.Mode.SRC_ATOP);

	private PcServer pc;
	private ActivityController<RemotePlayer> controller;
	private RemotePlayer player;
	/**
	 * Set once the activity has been paused, so leave() never pauses it twice; start() clears it
	 * for a second session in the same test.
	 */
	private boolean left;

	@Before
	public void startPc() throws Exception {
		pc = new PcServer("TESTPC", 2048, 1200, null);
		pc.start();
	}

	@After
	public void stopAll() {
		// controller stays null when no start() got through setup, and then only the server is
		// closed.
		if (controller != null) {
			leave();
			// Stop and destroy finish the lifecycle after the pause, whether the test or leave()
			// made it.
			controller.stop().destroy();
		}
		pc.close();
	}

	private RemotePlayer start() throws Exception {
		return start("127.0.0.1", 0);
	}

	private RemotePlayer start(String host, int mode) throws Exception {
		// Mode 1 asks for the view-only screen, and a host that no socket can be made for, such as
		// "[", leaves the screen without a session.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RemotePlayer.class)
				.putExtra("FilePath", "http://127.0.0.1:35059").putExtra("HostIP", host)
				.putExtra("Quality", 2).putExtra("Password", "").putExtra("Sound", 1).putExtra("Mode", mode)
				.putExtra("HostName", "TESTPC").putExtra("DesktopMode", 0);
		// setup() takes the activity through create, start and resume, and the START and RESUME
		// packets go out during it, as the first test checks.
		controller = Robolectric.buildActivity(RemotePlayer.class, i).setup();
		player = controller.get();
		left = false;
		// lets the mouse-position thread make its one poll
		Thread.sleep(400);
		return player;
	}

	/** Waits up to 3 s for the threads of that class to end, and counts those still running. */
	private static int running(Class<?> type) throws Exception {
		int n = 0;
		// 300 polls of 10 ms make the 3 s; n is the count at the last poll, so 0 means every such
		// thread had ended.
		for (int t = 0; t < 300; t++) {
			n = 0;
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (type.isInstance(thread) && thread.isAlive())
					n++;
			if (n == 0)
				break;
			Thread.sleep(10);
		}
		return n;
	}

	/**
	 * Pausing is what ends the session: after it the server prints STOP and the activity is
	 * finishing.
	 */
	private void leave() {
		if (controller != null && !left) {
			left = true;
			controller.pause();
		}
	}

	/** Waits until the PC printed n lines after mark, and a little longer for any extra. */
	private List<String> linesAfter(int mark, int n) throws Exception {
		// Up to 300 polls of 10 ms for the lines to arrive; the extra 200 ms lets any unexpected
		// packet land so the caller's equality check catches it, and with n = 0 only that wait
		// remains.
		for (int t = 0; t < 300 && pc.lines().size() < mark + n; t++)
			Thread.sleep(10);
		Thread.sleep(200);
		List<String> all = pc.lines();
		// The list only grows while one server runs, so mark is at most its size; min keeps
		// subList in range even so.
		return all.subList(Math.min(mark, all.size()), all.size());
	}

	/**
	 * Builds a touch event from x,y pairs, with pointer i at pair i and id i: event(ACTION_MOVE,
	 * 100, 100, 100, 200) has pointer 0 at (100,100) and pointer 1 at (100,200).
	 */
	private static MotionEvent event(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down and event times are 0 on every event, so the tests make holds with Thread.sleep
		// between events.
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void touch(View v, int action, float... xy) {
		// Dispatch runs the view's touch handling on this thread and returns after it.
		v.dispatchTouchEvent(event(action, xy));
	}

	/** Finger down and up on a view; the click it makes runs on the idled main looper. */
	private static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 1, 1);
		touch(v, MotionEvent.ACTION_UP, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void key(int action, int code) {
		// getMovieView is null when there is no session, so this works only after start() with a
		// reachable host.
		RemotePlayer.getMovieView(player).dispatchKeyEvent(new KeyEvent(action, code));
	}

	private MenuItem menu(int id) {
		// A fresh menu on each call, so onCreateOptionsMenu runs again; the tests use id 0 for the
		// special-key bar, 1 for mouse mode, 2 for donation and 100 for quality.
		RoboMenu menu = new RoboMenu(player);
		player.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(id);
		player.onOptionsItemSelected(item);
		return item;
	}

	/** Pinch on the video: the second finger moves by dy per step, from 100 px below the first. */
	private float pinch(View v, int steps, int dy) {
		touch(v, MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger lands 100 px below the first; with 40 steps of 10 the gap grows to 500
		// px, and with 40 steps of -2 it shrinks to 20 px.
		touch(v, MotionEvent.ACTION_POINTER_2_DOWN, 100, 100, 100, 200);
		float y = 200;
		for (int s = 0; s < steps; s++) {
			y += dy;
			touch(v, MotionEvent.ACTION_MOVE, 100, 100, 100, y);
		}
		touch(v, MotionEvent.ACTION_POINTER_2_UP, 100, 100, 100, y);
		// the first finger lifts away from where it landed, so the pinch is no tap
		touch(v, MotionEvent.ACTION_UP, 100, 110);
		return RemotePlayer.getZoom(player);
	}

	@Test
	public void sessionStartsKeepsAliveShowsBatteryAndStops() throws Exception {
		start();
		// The session opens with exactly these two packets, with the 1024x600 stream and mode 0
		// from the extras.
		assertEquals(Arrays.asList("START 1024x600 bitrate 3500 fps 15 sound 124 mode 0 desktop 0", "RESUME"),
				pc.lines());
		assertTrue(pc.isBusy());
		assertEquals("http://127.0.0.1:35059", RemotePlayer.getMovieView(player).getVideoPath());

		// after the one mouse-position poll, only the alive exchange brings the desktop size back
		RemotePlayer.setDesktopWidth(player, 0);
		RemotePlayer.setScaleX(player, 0);
		// Up to 2 s; the scale turns nonzero again only once an alive reply has been taken in.
		for (int t = 0; t < 200 && RemotePlayer.getScaleX(player) == 0; t++)
			Thread.sleep(10);
		assertEquals(2048, RemotePlayer.getDesktopWidth(player));
		assertEquals(1200, RemotePlayer.getDesktopHeight(player));
		// and the scale from desktop to stream pixels: 1024 / 2048
		assertEquals(0.5f, RemotePlayer.getScaleX(player), 0f);

		// Level 45 of scale 50 is 45 * 100 / 50 = 90 percent, shown with the host name.
		player.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(" 90% <TESTPC> ", RemotePlayer.getBatteryView(player).getText().toString());

		int mark = pc.lines().size();
		// Pausing sends STOP and the server leaves busy; the alive thread must then end within
		// running's 3 s.
		leave();
		assertEquals(Arrays.asList("STOP"), linesAfter(mark, 1));
		assertFalse(pc.isBusy());
		assertTrue(player.isFinishing());
		assertEquals(0, running(UdpAliveThread.class));
	}

	@Test
	public void withoutSessionMenuTogglesAndThreadsEnd() throws Exception {
		// no socket can be made for this host, so no session starts and there is no video view
		start("[", 0);
		assertNull(RemotePlayer.getMovieView(player));
		// Mouse mode still adds its buttons without a session, and the quality item 100 must not
		// fail without a video view.
		menu(1);
		assertNotNull(RemotePlayer.getMouseLeftButton(player).getParent());
		menu(100);
		leave();
		// The mouse-position thread ends even though no session was made.
		assertEquals(0, running(MousePosThread.class));
	}

	@Test
	public void viewOnlyModeMenuKeepsItsTitles() throws Exception {
		// Mode 1 is view-only; onPrepareOptionsMenu must leave item 100 showing the quality title.
		start("127.0.0.1", 1);
		RoboMenu menu = new RoboMenu(player);
		player.onCreateOptionsMenu(menu);
		player.onPrepareOptionsMenu(menu);
		assertEquals(player.getString(R.string.preference_screen_quality_title), menu.findItem(100).getTitle().toString());
	}

	@Test
	public void touchTapPlacesCursorAndTapsAndDoubleTapSendsTwoMore() throws Exception {
		View video = RemotePlayer.getMovieView(start());
		int mark = pc.lines().size();
		// (100,50) on the 512x300 screen is (200,100) in the 1024x600 stream; the server scales it
		// again to 400,200 on its 2048x1200 desktop.
		touch(video, MotionEvent.ACTION_DOWN, 100, 50);
		touch(video, MotionEvent.ACTION_UP, 100, 50);
		// the tap window places the cursor at the finger on each of its two steps
		assertEquals(Arrays.asList("CURSOR 200 100", "TAP", "CURSOR 200 100"), linesAfter(mark, 3));

		mark = pc.lines().size();
		touch(video, MotionEvent.ACTION_DOWN, 100, 50);
		touch(video, MotionEvent.ACTION_UP, 100, 50);
		// the second press must come while the first tap's window is open
		for (int t = 0; t < 500 && pc.lines().size() < mark + 2; t++)
			Thread.sleep(1);
		touch(video, MotionEvent.ACTION_DOWN, 100, 50);
		touch(video, MotionEvent.ACTION_UP, 100, 50);
		// A press inside the first tap's window makes a double tap, which sends two more TAPs and
		// no second CURSOR.
		assertEquals(Arrays.asList("CURSOR 200 100", "TAP", "TAP", "TAP"), linesAfter(mark, 4));
	}

	@Test
	public void touchLongPressPlacesCursorAndLongPresses() throws Exception {
		View video = RemotePlayer.getMovieView(start());
		int mark = pc.lines().size();
		touch(video, MotionEvent.ACTION_DOWN, 100, 50);
		// 1.1 s holds the finger past the long-press time; the 20 ms idle then lets the main
		// looper run what is due before the lift.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		touch(video, MotionEvent.ACTION_UP, 100, 50);
		assertEquals(Arrays.asList("CURSOR 200 100", "LONG PRESS"), linesAfter(mark, 2));
	}

	@Test
	public void touchSlowOrMovedReleaseIsNoTap() throws Exception {
		View video = RemotePlayer.getMovieView(start());
		int mark = pc.lines().size();
		touch(video, MotionEvent.ACTION_DOWN, 100, 50);
		// 300 ms is too long for a tap, and the next release lands 10 px from its press; neither
		// sends anything, not even a CURSOR.
		Thread.sleep(300);
		touch(video, MotionEvent.ACTION_UP, 100, 50);
		touch(video, MotionEvent.ACTION_DOWN, 100, 50);
		touch(video, MotionEvent.ACTION_UP, 110, 50);
		assertEquals(new ArrayList<String>(), linesAfter(mark, 0));
	}

	@Test
	public void touchPinchZoomsWithinLimitsAndDragPans() throws Exception {
		View video = RemotePlayer.getMovieView(start());
		int mark = pc.lines().size();
		// Forty 10 px steps widen the gap fivefold, from 100 to 500 px, and the zoom stops at 2.5;
		// the view gets the same zoom.
		assertEquals(2.5f, pinch(video, 40, 10), 0f);
		assertEquals(2.5f, RemotePlayer.getMovieView(player).getZoom(), 0f);
		// Forty -2 px steps narrow the gap from 100 to 20 px, and the zoom stops at 1.0.
		assertEquals(1.0f, pinch(video, 40, -2), 0f);
		// Doubling the gap from 100 to 200 px, starting at zoom 1.0, gives 1.5 and not 2.0.
		assertEquals(1.5f, pinch(video, 10, 10), 0.001f);

		// the first counted move pins the view centre inside the stream, the second pans it
		touch(video, MotionEvent.ACTION_DOWN, 400, 150);
		touch(video, MotionEvent.ACTION_MOVE, 273, 150);
		int x = RemotePlayer.getMovieView(player).getCursorX();
		touch(video, MotionEvent.ACTION_MOVE, 146, 150);
		touch(video, MotionEvent.ACTION_UP, 146, 150);
		// A 127 px drag to the left moves the view's cursor 127 px to the right.
		assertEquals(x + 127, RemotePlayer.getMovieView(player).getCursorX());
		// panning stays on the phone
		assertEquals(new ArrayList<String>(), linesAfter(mark, 0));
	}

	@Test
	public void touchThreeFingersScrollTheWheel() throws Exception {
		View video = RemotePlayer.getMovieView(start());
		int mark = pc.lines().size();
		touch(video, MotionEvent.ACTION_DOWN, 100, 100);
		touch(video, MotionEvent.ACTION_POINTER_2_DOWN, 100, 100, 200, 100);
		touch(video, MotionEvent.ACTION_POINTER_3_DOWN, 100, 100, 200, 100, 300, 100);
		// Moves of the third finger by +20 and then -30 px give wheel steps of 1 and -1.
		touch(video, MotionEvent.ACTION_MOVE, 100, 100, 200, 100, 300, 120);
		touch(video, MotionEvent.ACTION_MOVE, 100, 100, 200, 100, 300, 90);
		assertEquals(Arrays.asList("WHEEL 1", "WHEEL -1"), linesAfter(mark, 2));
	}

	@Test
	public void mouseModeDragMovesCursorAndButtonsPressAndRelease() throws Exception {
		View video = RemotePlayer.getMovieView(start());
		// Item 1 turns on mouse mode, which puts the two button views into the layout.
		menu(1);
		View leftButton = RemotePlayer.getMouseLeftButton(player);
		View rightButton = RemotePlayer.getRightMouseButton(player);
		assertNotNull(leftButton.getParent());
		assertNotNull(rightButton.getParent());
		int mark = pc.lines().size();
		// from the mouse-mode cursor (-1,-1): 30 and 10 px grow to 30.2 and 10.05
		touch(video, MotionEvent.ACTION_DOWN, 100, 100);
		touch(video, MotionEvent.ACTION_MOVE, 130, 110);
		touch(video, MotionEvent.ACTION_UP, 130, 110);
		// The button packets go out from the touches themselves, so no looper idle is needed here.
		touch(leftButton, MotionEvent.ACTION_DOWN, 1, 1);
		touch(leftButton, MotionEvent.ACTION_UP, 1, 1);
		touch(rightButton, MotionEvent.ACTION_DOWN, 1, 1);
		touch(rightButton, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(Arrays.asList("CURSOR 29 9", "MOUSE LEFT DOWN", "MOUSE LEFT UP", "MOUSE RIGHT DOWN",
				"MOUSE RIGHT UP"), linesAfter(mark, 5));
	}

	@Test
	public void heldMouseButtonStopsPinchZoom() throws Exception {
		View video = RemotePlayer.getMovieView(start());
		menu(1);
		// The left button is pressed and never released, and while it is held the pinch leaves the
		// zoom at 1.0.
		touch(RemotePlayer.getMouseLeftButton(player), MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(1.0f, pinch(video, 10, 10), 0f);
	}

	@Test
	public void cursorFollowsPcMousePosition() throws Exception {
		View video = RemotePlayer.getMovieView(start());
		int mark = pc.lines().size();
		touch(video, MotionEvent.ACTION_DOWN, 100, 50);
		touch(video, MotionEvent.ACTION_UP, 100, 50);
		// Waiting for CURSOR, TAP and CURSOR makes sure the server holds the cursor before the
		// screen closes.
		linesAfter(mark, 3);
		leave();
		controller.stop().destroy();

		// the PC cursor is now at 400,200 on its 2048x1200 desktop
		start();
		// The new screen's poll reads 400,200 and scales it by 1024 / 2048 to 200,100 stream
		// pixels, which the view's cursor takes too.
		assertEquals(200, RemotePlayer.getMouseX(player));
		assertEquals(100, RemotePlayer.getMouseY(player));
		assertEquals(200, RemotePlayer.getMovieView(player).getCursorX());
		assertEquals(100, RemotePlayer.getMovieView(player).getCursorY());
	}

	@Test
	public void keyboardOpensAndKeysTextAndBackWork() throws Exception {
		start();
		// The keyboard button shows the soft input and a bar of keys; 2001 is its CTRL key, as in
		// the special-key test.
		tap(RemotePlayer.getKeyboardButton(player));
		InputMethodManager imm = (InputMethodManager) player.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		ImageView ctrl = (ImageView) player.findViewById(2001);
		assertNotNull(ctrl);

		int mark = pc.lines().size();
		// Tapping CTRL latches it.
		tap(ctrl);
		assertEquals(HELD, ctrl.getColorFilter());
		// KEYCODE_A is 29; with CTRL latched, the A key goes out between CTRL PRESS and a CTRL
		// RELEASE that follows its KEY UP and ends the latch.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
		// This constructor makes an ACTION_MULTIPLE event carrying characters, which goes out as
		// one TEXT packet.
		RemotePlayer.getMovieView(player).dispatchKeyEvent(new KeyEvent(0, "hi", 0, 0));
		// text of more than 61 characters goes out in two packets
		String longText = "0123456789012345678901234567890123456789012345678901234567890abcdefghi";
		// The 70 characters go as the first 61, then abcdefghi.
		RemotePlayer.getMovieView(player).dispatchKeyEvent(new KeyEvent(0, longText, 0, 0));
		// volume and back are not sent
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertEquals(Arrays.asList("SPECIAL CTRL PRESS", "KEY DOWN 29", "KEY UP 29", "SPECIAL CTRL RELEASE",
				"TEXT hi", "TEXT " + longText.substring(0, 61), "TEXT abcdefghi"), linesAfter(mark, 7));
		assertFalse(RemotePlayer.isCtrlActive(player));
		assertEquals(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP), ctrl.getColorFilter());

		// Releasing back opens a confirm dialog rather than finishing; its positive button then
		// finishes the activity.
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(player.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}

	@Test
	public void specialKeysClickLatchHoldAndHide() throws Exception {
		start();
		// Item 0 shows the special-key bar, whose keys the loops find by id.
		menu(0);
		List<String> expected = new ArrayList<String>();
		int mark = pc.lines().size();
		int[] clickIds = { 1001, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 2004, 2005, 2006, 2007, 2008, 2009 };
		String[] clickNames = { "ESC", "TAB", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12" };
		for (int k = 0; k < clickIds.length; k++) {
			ImageView v = (ImageView) player.findViewById(clickIds[k]);
			// each key's touch listener tints the key it sits on while held
			touch(v, MotionEvent.ACTION_DOWN, 1, 1);
			assertEquals(clickNames[k], HELD, v.getColorFilter());
			touch(v, MotionEvent.ACTION_UP, 1, 1);
			// The click a finger-up makes runs only when the main looper is idled.
			shadowOf(Looper.getMainLooper()).idle();
			expected.add("SPECIAL " + clickNames[k] + " CLICK");
		}
		int[] latchIds = { 1002, 2001, 2002, 2003 };
		String[] latchNames = { "APP", "CTRL", "ALT", "SHIFT" };
		for (int k = 0; k < latchIds.length; k++) {
			ImageView v = (ImageView) player.findViewById(latchIds[k]);
			// Latch keys act on clicks: the first tap sends PRESS and tints the key, the second
			// sends RELEASE.
			tap(v);
			assertEquals(latchNames[k], HELD, v.getColorFilter());
			tap(v);
			expected.add("SPECIAL " + latchNames[k] + " PRESS");
			expected.add("SPECIAL " + latchNames[k] + " RELEASE");
		}
		int[] arrowIds = { 3001, 3002, 3003, 3004 };
		String[] arrowNames = { "LEFT", "UP", "RIGHT", "DOWN" };
		for (int k = 0; k < arrowIds.length; k++) {
			ImageView v = (ImageView) player.findViewById(arrowIds[k]);
			// Arrows send PRESS on finger down and RELEASE on finger up from the touch itself, so
			// no idle is needed.
			touch(v, MotionEvent.ACTION_DOWN, 1, 1);
			assertEquals(arrowNames[k], HELD, v.getColorFilter());
			touch(v, MotionEvent.ACTION_UP, 1, 1);
			expected.add("SPECIAL " + arrowNames[k] + " PRESS");
			expected.add("SPECIAL " + arrowNames[k] + " RELEASE");
		}
		assertEquals(expected, linesAfter(mark, expected.size()));

		// Item 0 again hides the bar and takes its keys out of the view tree.
		menu(0);
		assertNull(player.findViewById(1001));
	}

	@Test
	public void donationMenuOpensStorePage() throws Exception {
		start();
		// Item 2 opens the donation dialog; its positive button starts a view intent for this
		// package's store page.
		menu(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + player.getPackageName(), store.getDataString());
	}

	@Test
	public void qualityMenuSwitchesViewQuality() throws Exception {
		start();
		// With these extras the quality flag starts at 1, and item 100 toggles it between 0 and 1.
		assertEquals(1, RemotePlayer.getMovieView(player).getQualityFlag());
		menu(100);
		assertEquals(0, RemotePlayer.getMovieView(player).getQualityFlag());
		menu(100);
		assertEquals(1, RemotePlayer.getMovieView(player).getQualityFlag());
	}
}
