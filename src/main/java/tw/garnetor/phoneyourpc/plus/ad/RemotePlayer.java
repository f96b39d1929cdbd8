/*
 * Runs a full-screen remote-desktop session: it asks a host for a video stream, shows it in an
 * FFMpeg movie view, and turns touches and on-screen keys into small binary packets for that host.
 * onCreate builds every overlay view and starts two helper threads. onResume opens three
 * PacketCodes senders to the same host and port, sends a start packet with the stream settings,
 * waits, then attaches the video view and sends a resume packet. onPause sends a stop packet,
 * closes everything and finishes the activity. Touch input is handled in handleTouch, reachable
 * only through the static handleTouchpadEvent accessor; it runs a tap state machine, single-finger
 * cursor moves, two-finger zoom and three-finger wheel steps, and hands cursor motion to
 * moveCursor. Listener and task classes reach private state only through the static accessors at
 * the end, and tap state changes made off the UI thread go through the RemotePlayer.class lock.
 */
package tw.garnetor.phoneyourpc.plus.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.media.ffmpeg.FFMpeg;
import com.media.ffmpeg.FFMpegException;
import com.phoneyourpc.android.MovieView;

import java.io.IOException;
import java.util.Timer;

import unnamed.BatteryReceiver;
import unnamed.UdpAliveThread;
import unnamed.MousePosThread;
import unnamed.TouchMoveTask;
import unnamed.TapConfig;
import unnamed.PointerUtils;
import unnamed.PacketCodes;
import unnamed.AltKeyTouchListener;
import unnamed.ShiftKeyClickListener;
import unnamed.EmptyTouchListener;
import unnamed.F7KeyClickListener;
import unnamed.MouseLeftTouchListener;
import unnamed.F7KeyTouchListener;
import unnamed.F8KeyClickListener;
import unnamed.F8KeyTouchListener;
import unnamed.F9KeyClickListener;
import unnamed.F9KeyTouchListener;
import unnamed.F10KeyClickListener;
import unnamed.F10KeyTouchListener;
import unnamed.F11KeyClickListener;
import unnamed.F11KeyTouchListener;
import unnamed.F12KeyClickListener;
import unnamed.EmptyClickListener;
import unnamed.F12KeyTouchListener;
import unnamed.LeftKeyClickListener;
import unnamed.LeftKeyTouchListener;
import unnamed.UpKeyClickListener;
import unnamed.UpKeyTouchListener;
import unnamed.RightKeyClickListener;
import unnamed.RightKeyTouchListener;
import unnamed.DownKeyClickListener;
import unnamed.DownKeyTouchListener;
import unnamed.BuyDonationListener;
import unnamed.LongPressTask;
import unnamed.DelayedResetTask;
import unnamed.EscKeyClickListener;
import unnamed.EscKeyTouchListener;
import unnamed.AppKeyClickListener;
import unnamed.AppKeyTouchListener;
import unnamed.TabKeyClickListener;
import unnamed.MouseButtonTouchListener;
import unnamed.TabKeyTouchListener;
import unnamed.F1KeyClickListener;
import unnamed.F1KeyTouchListener;
import unnamed.F2KeyClickListener;
import unnamed.F2KeyTouchListener;
import unnamed.F3KeyClickListener;
import unnamed.F3KeyTouchListener;
import unnamed.F4KeyClickListener;
import unnamed.F4KeyTouchListener;
import unnamed.F5KeyClickListener;
import unnamed.RemoteKeyListener;
import unnamed.F5KeyTouchListener;
import unnamed.F6KeyClickListener;
import unnamed.F6KeyTouchListener;
import unnamed.CtrlKeyClickListener;
import unnamed.NoOpTouchListener;
import unnamed.AltKeyClickListener;
import unnamed.RightMouseTouchListener;
import unnamed.NoOpDialogListener;
import unnamed.NoOpClickListener;
import unnamed.ButtonAlphaTouchListener;
import unnamed.KeyboardShowClickListener;

public class RemotePlayer extends Activity {
	/**
	 * Replaced in onCreate by the HostIP intent extra before any socket is opened.
	 */
	private String hostIp = "192.168.88.45";
	/**
	 * Control channel: carries the start, resume and stop packets and, through getKeySender and
	 * handleKeyUp, key packets.
	 */
	private PacketCodes mainSocket = null;
	/**
	 * Closed along with the others; here it is only handed out by getMouseSocket and has its
	 * sending flag polled before outputThread is interrupted.
	 */
	private PacketCodes secondarySocket = null;
	/**
	 * Carries cursor, tap, long-press and wheel packets, and is returned by getMouseSender.
	 */
	private PacketCodes inputSocket = null;
	private MovieView movieView = null;
	private FFMpeg ffmpeg = null;
	private Thread inputThread = null;
	private Thread outputThread = null;
	/**
	 * Set true at the end of a successful onResume and false in onPause and onDestroy; other
	 * classes read it through isRunning.
	 */
	private boolean running = false;
	/**
	 * Last pointer position handleTouch processed: set on down, then updated on each accepted move
	 * so the next delta is incremental; during a pinch it holds the second finger.
	 */
	private float touchDownX;
	private float touchDownY;
	/**
	 * Position at ACTION_DOWN; it stays fixed for the gesture and is the centre of the 50 px move,
	 * 5 px tap and 20 px long-press boxes and the reference for pinch offsets.
	 */
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Holds a Y value: the baseline for the three-finger wheel gesture.
	 */
	private float gestureX;
	private boolean dragging = false;
	/**
	 * Exponent moveCursor applies to each delta magnitude; the 1.002 set in onCreate makes moves
	 * barely faster than linear, so 30 px becomes about 30.2.
	 */
	private double zoomExponent;
	/**
	 * Screen width is split into this many key widths, matching the nine keys in each special-key
	 * row.
	 */
	private int widthDivisor = 9;
	private RelativeLayout rootLayout;
	private String hostName = "";
	/**
	 * Cursor flag passed to MovieView.updateCursor; in mouse mode it is ORed with
	 * secondaryMouseFlag, so the defaults give 1 in touch mode and 3 in mouse mode.
	 */
	public static int mouseFlag = 1;
	private static int secondaryMouseFlag = 2;
	/**
	 * Preset from the Quality extra; onResume maps 1 to 4 onto stream size, bitrate and frame
	 * rate.
	 */
	private int quality = 2;
	private int soundMode = 1;
	private int mode = 0;
	private int desktopMode = 0;
	/**
	 * Cursor position in stream pixels; moveCursor clamps it to the stream bounds on each relative
	 * move. -1 means not yet placed.
	 */
	private int mouseX = -1;
	private int mouseY = -1;
	/**
	 * Cursor kept while in touch mode and restored on switching to mouse mode; moveCursor's
	 * absolute placement also writes it.
	 */
	private int savedMouseX = -1;
	private int savedMouseY = -1;

	private int desktopWidth = 0;
	private int desktopHeight = 0;
	/**
	 * Size requested from the host; 0 until onResume picks a preset, and it can be overwritten
	 * through setStreamWidth and setStreamHeight.
	 */
	private int streamWidth = 0;
	private int streamHeight = 0;
	private int bitrate = 0;
	private int frameRate = 15;

	private SharedPreferences preferences;
	private ProgressDialog progressDialog = null;
	private AlertDialog donationDialog;
	public boolean udpIdle = true;
	public boolean mousePosIdle;
	private int scrollStartY = 0;
	private float scaleX = 0.0f;
	private float scaleY = 0.0f;
	/**
	 * Current video magnification, kept within minZoom..maxZoom by the pinch code and passed to
	 * every updateCursor call.
	 */
	private float zoom = 1.0f;
	/**
	 * Top-left of the visible region in stream pixels, derived in moveCursor from the cursor and
	 * zoom and used by absolute placement.
	 */
	private int viewOffsetX = 0;
	private int viewOffsetY = 0;
	private float minZoom = 1.00f;
	private float maxZoom = 2.50f;
	/**
	 * Each pinch step changes zoom by this much, so going from 1.00 to 2.50 takes 30 steps.
	 */
	private float zoomStep = 0.05f;
	/**
	 * Written through setMouseLeftState and setRightButtonState; zoom changes only while both are
	 * 0.
	 */
	private int zoomLockA = 0;
	private int zoomLockB = 0;
	/**
	 * Toggled between 0 and 1 by menu item 100 and passed to MovieView.setQualityFlag.
	 */
	private int qualityMode = 1;
	private boolean touchDown = false;
	private boolean touchUp = false;
    /**
     * Pointer count of the previous full handleTouch pass; deltas are taken only when it matches
     * the current count, so a change in finger count does not produce a jump.
     */
    private int lastPointerCount = 0;
    private long tapStartTime = 0;
    private int tapState = 0;// 0: idle, 1: first tap sent, 2: second tap in progress
    /**
     * Timer whose task drives the tap window after a quick release; created in handleTouch and
     * cancelled and nulled by handleTouch, resetMoveFlag and resetAfterDelay.
     */
    private Timer tapTimer;

	/**
	 * Static, so it is shared across instances and refilled by each onCreate.
	 */
	private static DisplayMetrics metrics;
	private Handler handler;
	/**
	 * Runnable posted on each single-finger down in touch mode; removed by moveMouse and by
	 * leaving touch mode through the menu.
	 */
	private Runnable longPressTask;
	/**
	 * Pinch deltas summed until accumDeltaY passes scrollThreshold, which triggers one zoom step
	 * and resets accumDeltaY.
	 */
	private float accumDeltaX = 0;
	private float accumDeltaY = 0;
	private float scrollThreshold = 1f;

    private ImageView leftMouseButton;
    private ImageView rightMouseButton;
    private ImageView keyboardButton;
    private ImageView escKey;
    private ImageView appKey;
    private ImageView tabKey;
    private ImageView f1Key;
    private ImageView f2Key;
    private ImageView f3Key;
    private ImageView f4Key;
    private ImageView f5Key;
    private ImageView f6Key;
    private ImageView f7Key;
    private ImageView f8Key;
    private ImageView f9Key;
    private ImageView f10Key;
    private ImageView f11Key;
    private ImageView f12Key;
    private ImageView ctrlKey;
    private ImageView altKey;
    private ImageView shiftKey;

    private ImageView leftKey;
    private ImageView upKey;
    private ImageView rightKey;
    private ImageView downKey;

	/**
	 * Kept as fields because showSpecialKeys re-adds each key with the same params on every
	 * toggle.
	 */
	private RelativeLayout.LayoutParams escParams;
	private RelativeLayout.LayoutParams appParams;
	private RelativeLayout.LayoutParams tabParams;
	private RelativeLayout.LayoutParams f1Params;
	private RelativeLayout.LayoutParams f2Params;
	private RelativeLayout.LayoutParams f3Params;
	private RelativeLayout.LayoutParams f4Params;
	private RelativeLayout.LayoutParams f5Params;
	private RelativeLayout.LayoutParams f6Params;
	private RelativeLayout.LayoutParams f7Params;
	private RelativeLayout.LayoutParams f8Params;
	private RelativeLayout.LayoutParams f9Params;
	private RelativeLayout.LayoutParams f10Params;
	private RelativeLayout.LayoutParams f11Params;
	private RelativeLayout.LayoutParams f12Params;

	private RelativeLayout.LayoutParams ctrlParams;
	private RelativeLayout.LayoutParams altParams;
	private RelativeLayout.LayoutParams shiftParams;
	/**
	 * Latched modifier states; showSpecialKeys draws active keys at alpha 180 instead of 130, and
	 * handleKeyUp sends their release and clears them.
	 */
	private boolean appKeyActive = false;
	private boolean ctrlActive = false;
	private boolean altActive = false;
	private boolean shiftActive = false;


	/**
	 * Whether the key overlay is shown; drives the menu item 0 toggle and its title.
	 */
	private boolean specialKeysOn = false;
	/**
	 * True: finger drags move the cursor opposite to the finger and taps click. False: relative
	 * mouse with on-screen buttons. Starts true, so onCreate leaves the mouse buttons unattached.
	 */
	private boolean touchMode = true;

	private RelativeLayout.LayoutParams leftParams;
	private RelativeLayout.LayoutParams upParams;
	private RelativeLayout.LayoutParams rightParams;
	private RelativeLayout.LayoutParams downParams;

    private BroadcastReceiver batteryReceiver = null;
    private int batteryLevel;

    /**
     * Status strip at the top right; getBatteryView hands it out.
     */
    private TextView statusText;

    /**
     * Set through setSessionChanged; makes onPause skip the stop packet and makes the next
     * onResume show a toast.
     */
    private boolean connectionLostFlag = false;
    /**
     * Video source handed to MovieView.setVideoPath, taken from the FilePath extra.
     */
    private String filePath;
	/**
	 * Added to soundMode in the start packet; with the default sound mode 1 that field carries
	 * 124.
	 */
	private int sessionId = 123;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // request full screen
		metrics = new DisplayMetrics();
		// Filled before any view is built because the key widths below divide widthPixels.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// requestWindowFeature has to run before setContentView, which is why it precedes the
		// layout setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


		if (metrics.widthPixels < streamWidth) {
			zoom = 1.80f;
			minZoom = 1f;
			Log.e("RemotePlayer", "mMetrics.widthPixels:"+metrics.widthPixels+", mStreamWidth:"+streamWidth);
		}
		rootLayout = new RelativeLayout(this);
		setContentView(rootLayout);
		zoomExponent = 1.002;
		// maxTapTime is a static read by handleTouch: a release within 250 ms of the down counts
		// as a tap.
		TapConfig.maxTapTime = 250;

		// Getting the connection settings from Intent
		Intent i = getIntent();
		// getStringExtra returns null for a missing extra, which would replace the hostIp default.
		filePath = i.getStringExtra("FilePath");
		hostIp = i.getStringExtra("HostIP");
		quality = i.getIntExtra("Quality", 2);

		soundMode = i.getIntExtra("Sound", 1);
		mode = i.getIntExtra("Mode", 0);
		hostName = i.getStringExtra("HostName");
        desktopMode = i.getIntExtra("DesktopMode", 0);

		// Handler on the main thread's looper; it runs the long-press task posted from
		// handleTouch.
		handler = new Handler();

		statusText = new TextView(this);
		// batteryLevel is still 0 here; the text shows the host and the screen size in pixels.
		statusText.setText(" "+ batteryLevel +"% "+hostIp+" -> "+metrics.widthPixels+"x" + metrics.heightPixels+" ");
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.alignWithParent = true;
		relativeParams.topMargin  = 0;
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		statusText.setLayoutParams(relativeParams);
		rootLayout.addView(statusText, relativeParams);
		// Colours are ARGB, so both background and text are partly transparent.
		statusText.setBackgroundColor(0x90101010);
		statusText.setTextColor(0xf0d0d020);


	    leftMouseButton = new ImageView(this);
	    leftMouseButton.setImageResource(R.drawable.mouse_select_left);
		RelativeLayout.LayoutParams relativeParams01 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams01.alignWithParent = true;
        relativeParams01.topMargin  = 100;
		relativeParams01.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeParams01.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftMouseButton.setLayoutParams(relativeParams01);
	    // touchMode starts true, so the mouse buttons are built but attached only when the user
	    // leaves touch mode or onResume finds touch mode off.
	    if (!touchMode)
			rootLayout.addView(leftMouseButton, relativeParams01);
	    // setAlpha(int) takes 0 to 255, so 80 is about 31 percent opacity.
	    leftMouseButton.setAlpha(80);
	    leftMouseButton.setOnTouchListener(new MouseLeftTouchListener(this));
	    leftMouseButton.setOnClickListener(new EmptyClickListener(this));

	    rightMouseButton = new ImageView(this);
	    rightMouseButton.setImageResource(R.drawable.mouse_select_right);        
		RelativeLayout.LayoutParams relativeParams02 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams02.alignWithParent = true;
        relativeParams02.topMargin  = 100;
		relativeParams02.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeParams02.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightMouseButton.setLayoutParams(relativeParams02);
	    if (!touchMode)
			rootLayout.addView(rightMouseButton, relativeParams02);
	    rightMouseButton.setAlpha(80);
	    rightMouseButton.setOnTouchListener(new RightMouseTouchListener(this));
	    rightMouseButton.setOnClickListener(new NoOpClickListener(this));

	    keyboardButton = new ImageView(this);
	    keyboardButton.setImageResource(R.drawable.keyboard_48);
		RelativeLayout.LayoutParams relativeParams03 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams03.alignWithParent = true;
		relativeParams03.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeParams03.addRule(RelativeLayout.CENTER_IN_PARENT);
        keyboardButton.setLayoutParams(relativeParams03);
	    if (!touchMode)
			rootLayout.addView(keyboardButton, relativeParams03);
	    keyboardButton.setAlpha(80);
	    keyboardButton.setId(0);
	    keyboardButton.setOnTouchListener(new ButtonAlphaTouchListener(this));
	    keyboardButton.setOnClickListener(new KeyboardShowClickListener(this));



	    // add escKey
        escKey = new ImageView(this);
        // Ids must be set before the RIGHT_OF and BELOW rules read them with getId(); the top row
        // uses 1001 to 1009, the second row 2001 to 2009 and the arrows 3001 to 3004.
        escKey.setId(1001);
        escKey.setImageResource(R.drawable.key_esc);
		escParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		escParams.alignWithParent = true;
		escParams.topMargin  = 0;
		escParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		escParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        escKey.setLayoutParams(escParams);
        // Integer division, so a 1280 px wide screen gives 142 px per key.
        escKey.getLayoutParams().width = metrics.widthPixels / widthDivisor;
		escKey.setOnClickListener(new EscKeyClickListener(this));
        escKey.setOnTouchListener(new EscKeyTouchListener(this));

	    // add appKey
        appKey = new ImageView(this);
        appKey.setId(1002);
        appKey.setImageResource(R.drawable.key_app);
        appParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        appParams.alignWithParent = true;
        appParams.topMargin  = 0;
		appParams.leftMargin = 2;
        appParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Each top-row key is chained to the right of the previous one, so escKey anchors the
		// whole row.
		appParams.addRule(RelativeLayout.RIGHT_OF, escKey.getId());
        appKey.setLayoutParams(appParams);
        appKey.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        appKey.setOnClickListener(new AppKeyClickListener(this));
        appKey.setOnTouchListener(new AppKeyTouchListener(this));

	    // add tabKey
        tabKey = new ImageView(this);
        tabKey.setId(1003);
        tabKey.setImageResource(R.drawable.key_tab);
        tabParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tabParams.alignWithParent = true;
        tabParams.topMargin  = 0;
		tabParams.leftMargin = 2;
        tabParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tabParams.addRule(RelativeLayout.RIGHT_OF, appKey.getId());
        tabKey.setLayoutParams(tabParams);
        tabKey.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        tabKey.setOnClickListener(new TabKeyClickListener(this));
        tabKey.setOnTouchListener(new TabKeyTouchListener(this));


	    // add f1Key
        f1Key = new ImageView(this);
        f1Key.setId(1004);
        f1Key.setImageResource(R.drawable.key_f1);
        f1Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        f1Params.alignWithParent = true;
        f1Params.topMargin  = 0;
		f1Params.leftMargin = 2;
        f1Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		f1Params.addRule(RelativeLayout.RIGHT_OF, tabKey.getId());
        f1Key.setLayoutParams(f1Params);
        f1Key.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        f1Key.setOnClickListener(new F1KeyClickListener(this));
        f1Key.setOnTouchListener(new F1KeyTouchListener(this));

	    // add f2Key
        f2Key = new ImageView(this);
        f2Key.setId(1005);
        f2Key.setImageResource(R.drawable.key_f2);
        f2Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        f2Params.alignWithParent = true;
        f2Params.topMargin  = 0;
		f2Params.leftMargin = 2;
        f2Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		f2Params.addRule(RelativeLayout.RIGHT_OF, f1Key.getId());
        f2Key.setLayoutParams(f2Params);
        f2Key.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        f2Key.setOnClickListener(new F2KeyClickListener(this));
        f2Key.setOnTouchListener(new F2KeyTouchListener(this));

	    // add f3Key
        f3Key = new ImageView(this);
        f3Key.setId(1006);
        f3Key.setImageResource(R.drawable.key_f3);
        f3Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        f3Params.alignWithParent = true;
        f3Params.topMargin  = 0;
		f3Params.leftMargin = 2;
        f3Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		f3Params.addRule(RelativeLayout.RIGHT_OF, f2Key.getId());
        f3Key.setLayoutParams(f3Params);
        f3Key.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        f3Key.setOnClickListener(new F3KeyClickListener(this));
        f3Key.setOnTouchListener(new F3KeyTouchListener(this));

		// add f4Key
        f4Key = new ImageView(this);
        f4Key.setId(1007);
        f4Key.setImageResource(R.drawable.key_f4);
        f4Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        f4Params.alignWithParent = true;
        f4Params.topMargin  = 0;
		f4Params.leftMargin = 2;
        f4Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		f4Params.addRule(RelativeLayout.RIGHT_OF, f3Key.getId());
        f4Key.setLayoutParams(f4Params);
        f4Key.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        f4Key.setOnClickListener(new F4KeyClickListener(this));
        f4Key.setOnTouchListener(new F4KeyTouchListener(this));

	    // add f5Key
        f5Key = new ImageView(this);
        f5Key.setId(1008);
        f5Key.setImageResource(R.drawable.key_f5);
        f5Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        f5Params.alignWithParent = true;
        f5Params.topMargin  = 0;
		f5Params.leftMargin = 2;
        f5Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		f5Params.addRule(RelativeLayout.RIGHT_OF, f4Key.getId());
        f5Key.setLayoutParams(f5Params);
        f5Key.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        f5Key.setOnClickListener(new F5KeyClickListener(this));
        f5Key.setOnTouchListener(new F5KeyTouchListener(this));

	    // add f6Key
        f6Key = new ImageView(this);
        f6Key.setId(1009);
        f6Key.setImageResource(R.drawable.key_f6);
        f6Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        f6Params.alignWithParent = true;
        f6Params.topMargin  = 0;
		f6Params.leftMargin = 2;
        f6Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		f6Params.addRule(RelativeLayout.RIGHT_OF, f5Key.getId());
        f6Key.setLayoutParams(f6Params);
        f6Key.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        f6Key.setOnClickListener(new F6KeyClickListener(this));
        f6Key.setOnTouchListener(new F6KeyTouchListener(this));

        // add ctrlKey
        ctrlKey = new ImageView(this);
        ctrlKey.setId(2001);
        ctrlKey.setImageResource(R.drawable.key_ctrl);
        ctrlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ctrlParams.alignWithParent = true;
        ctrlParams.topMargin  = 1;
        // The second row starts under escKey and is chained the same way from ctrlKey.
        ctrlParams.addRule(RelativeLayout.ALIGN_LEFT, escKey.getId());
        ctrlParams.addRule(RelativeLayout.BELOW, escKey.getId());
        ctrlKey.setLayoutParams(ctrlParams);
        ctrlKey.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        ctrlKey.setOnClickListener(new CtrlKeyClickListener(this));
        ctrlKey.setOnTouchListener(new NoOpTouchListener(this));

	    // add altKey
        altKey = new ImageView(this);
        altKey.setId(2002);
        altKey.setImageResource(R.drawable.key_alt);
        altParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        altParams.alignWithParent = true;
        altParams.topMargin  = 1;
		altParams.leftMargin = 2;
		altParams.addRule(RelativeLayout.BELOW, escKey.getId());
		altParams.addRule(RelativeLayout.RIGHT_OF, ctrlKey.getId());
        altKey.setLayoutParams(altParams);
        altKey.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        altKey.setOnClickListener(new AltKeyClickListener(this));
        altKey.setOnTouchListener(new AltKeyTouchListener(this));

	    // add shiftKey
        shiftKey = new ImageView(this);
        shiftKey.setId(2003);
        shiftKey.setImageResource(R.drawable.key_shift);
        shiftParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        shiftParams.alignWithParent = true;
        shiftParams.topMargin  = 1;
        shiftParams.leftMargin = 2;
        shiftParams.addRule(RelativeLayout.BELOW, escKey.getId());
        shiftParams.addRule(RelativeLayout.RIGHT_OF, altKey.getId());
        shiftKey.setLayoutParams(shiftParams);
        shiftKey.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        shiftKey.setOnClickListener(new ShiftKeyClickListener(this));
        shiftKey.setOnTouchListener(new EmptyTouchListener(this));



	    // add f7Key /////////////////////////////////////////////////////////////
        f7Key = new ImageView(this);
        f7Key.setId(2004);
        f7Key.setImageResource(R.drawable.key_f7);
        f7Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        f7Params.alignWithParent = true;
        f7Params.topMargin  = 1;
		f7Params.leftMargin = 2;
        f7Params.addRule(RelativeLayout.BELOW, escKey.getId());
		f7Params.addRule(RelativeLayout.RIGHT_OF, shiftKey.getId());
        f7Key.setLayoutParams(f7Params);
        f7Key.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        f7Key.setOnClickListener(new F7KeyClickListener(this));
        f7Key.setOnTouchListener(new F7KeyTouchListener(this));



	    // add f8Key
        f8Key = new ImageView(this);
        f8Key.setId(2005);
        f8Key.setImageResource(R.drawable.key_f8);
        f8Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        f8Params.alignWithParent = true;
        f8Params.topMargin  = 1;
		f8Params.leftMargin = 2;
        f8Params.addRule(RelativeLayout.BELOW, escKey.getId());
		f8Params.addRule(RelativeLayout.RIGHT_OF, f7Key.getId());
        f8Key.setLayoutParams(f8Params);
        f8Key.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        f8Key.setOnClickListener(new F8KeyClickListener(this));
        f8Key.setOnTouchListener(new F8KeyTouchListener(this));

	    // add f9Key
        f9Key = new ImageView(this);
        f9Key.setId(2006);
        f9Key.setImageResource(R.drawable.key_f9);
        f9Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        f9Params.alignWithParent = true;
        f9Params.topMargin  = 1;
		f9Params.leftMargin = 2;
        f9Params.addRule(RelativeLayout.BELOW, escKey.getId());
		f9Params.addRule(RelativeLayout.RIGHT_OF, f8Key.getId());
        f9Key.setLayoutParams(f9Params);
        f9Key.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        f9Key.setOnClickListener(new F9KeyClickListener(this));
        f9Key.setOnTouchListener(new F9KeyTouchListener(this));

		// add f10Key
        f10Key = new ImageView(this);
        f10Key.setId(2007);
        f10Key.setImageResource(R.drawable.key_f10);
        f10Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        f10Params.alignWithParent = true;
        f10Params.topMargin  = 1;
		f10Params.leftMargin = 2;
        f10Params.addRule(RelativeLayout.BELOW, escKey.getId());
		f10Params.addRule(RelativeLayout.RIGHT_OF, f9Key.getId());
        f10Key.setLayoutParams(f10Params);
        f10Key.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        f10Key.setOnClickListener(new F10KeyClickListener(this));
        f10Key.setOnTouchListener(new F10KeyTouchListener(this));

	    // add f11Key
        f11Key = new ImageView(this);
        f11Key.setId(2008);
        f11Key.setImageResource(R.drawable.key_f11);
        f11Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        f11Params.alignWithParent = true;
        f11Params.topMargin  = 1;
		f11Params.leftMargin = 2;
        f11Params.addRule(RelativeLayout.BELOW, escKey.getId());
		f11Params.addRule(RelativeLayout.RIGHT_OF, f10Key.getId());
        f11Key.setLayoutParams(f11Params);
        f11Key.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        f11Key.setOnClickListener(new F11KeyClickListener(this));
        f11Key.setOnTouchListener(new F11KeyTouchListener(this));

	    // add f12Key ////////////////////////////////////////////////////////
        f12Key = new ImageView(this);
        f12Key.setId(2009);
        f12Key.setImageResource(R.drawable.key_f12);
        f12Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        f12Params.alignWithParent = true;
        f12Params.topMargin  = 1;
		f12Params.leftMargin = 2;
        f12Params.addRule(RelativeLayout.BELOW, escKey.getId());
		f12Params.addRule(RelativeLayout.RIGHT_OF, f11Key.getId());
        f12Key.setLayoutParams(f12Params);
        f12Key.getLayoutParams().width = metrics.widthPixels / widthDivisor;
        f12Key.setOnClickListener(new F12KeyClickListener(this));
        f12Key.setOnTouchListener(new F12KeyTouchListener(this));



	    // add LeftKey /////////////////////////////////////////////////////////////
        leftKey = new ImageView(this);
        leftKey.setId(3001);
        leftKey.setImageResource(R.drawable.key_left);
        leftParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftParams.alignWithParent = true;
		// With no horizontal rule leftKey sits on the left edge, vertically centred; the other
		// three arrows are placed around it as a cross.
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftKey.setLayoutParams(leftParams);
        leftKey.setOnClickListener(new LeftKeyClickListener(this));
        leftKey.setOnTouchListener(new LeftKeyTouchListener(this));

	    // add up Key /////////////////////////////////////////////////////////////
        upKey = new ImageView(this);
        upKey.setId(3002);
        upKey.setImageResource(R.drawable.key_up);
        upParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        upParams.alignWithParent = true;
		upParams.bottomMargin  = 5;
		upParams.addRule(RelativeLayout.RIGHT_OF, leftKey.getId());
        upParams.addRule(RelativeLayout.ABOVE, leftKey.getId());
        upKey.setLayoutParams(upParams);
        upKey.setOnClickListener(new UpKeyClickListener(this));
        upKey.setOnTouchListener(new UpKeyTouchListener(this));

	    // add right Key /////////////////////////////////////////////////////////////
        rightKey = new ImageView(this);
        rightKey.setId(3003);
        rightKey.setImageResource(R.drawable.key_right);
        rightParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightParams.alignWithParent = true;
		rightParams.leftMargin  = 5;
		rightParams.addRule(RelativeLayout.RIGHT_OF, upKey.getId());
        rightParams.addRule(RelativeLayout.ALIGN_TOP, leftKey.getId());
        rightKey.setLayoutParams(rightParams);
        rightKey.setOnClickListener(new RightKeyClickListener(this));
        rightKey.setOnTouchListener(new RightKeyTouchListener(this));

	    // add down Key /////////////////////////////////////////////////////////////
        downKey = new ImageView(this);
        downKey.setId(3004);
        downKey.setImageResource(R.drawable.key_down);
        downParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        downParams.alignWithParent = true;
		downParams.topMargin  = 5;
		downParams.addRule(RelativeLayout.RIGHT_OF, leftKey.getId());
        downParams.addRule(RelativeLayout.BELOW, leftKey.getId());
        downKey.setLayoutParams(downParams);
        downKey.setOnClickListener(new DownKeyClickListener(this));
        downKey.setOnTouchListener(new DownKeyTouchListener(this));


        // Both threads are started here; onPause and onDestroy interrupt them.
        inputThread = new UdpAliveThread(this);
        // The threads start here, before onResume creates any socket.
        inputThread.start();

        outputThread = new MousePosThread(this);
        outputThread.start();
	}





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items 0 and 1 exist only in mode 0; onPrepareOptionsMenu reads them by position under
        // the same check.
        if (mode == 0) {
			String itemName = getResources().getString(R.string.main_special_key_on_title);
			menu.add(0, 0, 1, itemName);

			menu.add(0, 1, 1, getResources().getString(R.string.main_touch_on));
		}
		menu.add(0, 2, 1, getResources().getString(R.string.menu_donation_title));
		// Id 100 toggles qualityMode in onOptionsItemSelected.
		menu.add(0, 100, 1, getResources().getString(R.string.preference_screen_quality_title));

		// Rebuilt each time the menu is created; setCancelable(false) means only its two buttons
		// close it.
		donationDialog = new AlertDialog.Builder(this)
    		.setTitle(getResources().getString(R.string.dialog_donation_title))
    		.setCancelable(false)
    		.setMessage(getResources().getString(R.string.menu_donation_msg))
    		.setPositiveButton(getResources().getString(R.string.not_license_button_buy),
    				new BuyDonationListener(this)
    		)
    		.setNegativeButton(getResources().getString(R.string.not_license_button_exit),
    				new NoOpDialogListener(this)
    		)
    		.create();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
    	// stop socket threads.
    	if (inputThread != null) {
    		// Spins until the socket's sending flag is false before interrupting the thread; the
    		// loop has no sleep or timeout, so the UI thread stays here as long as the flag is
    		// set.
    		if (mainSocket != null) {
    			while(mainSocket.sending) {
    			}
    		}
    		inputThread.interrupt();
    	}

    	if (outputThread != null) {
    		if (secondarySocket != null) {
    			while(secondarySocket.sending) {
    			}
    		}
    		outputThread.interrupt();
    	}

    	if (running) {
    		running = false;
    	}
    	
    	// onPause already closes and nulls all three sockets, so after it these blocks find null
    	// and do nothing.
    	if (mainSocket != null) {
    		mainSocket.cancel(false);
    		mainSocket.close();
    		mainSocket = null;
    	}

    	if (secondarySocket != null) {
    		secondarySocket.cancel(false);
    		secondarySocket.close();
    		secondarySocket = null;
    	}
    	if (inputSocket != null) {
    		inputSocket.cancel(false);
    		inputSocket.close();
    		inputSocket = null;
    	}


        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch(item.getItemId()) {
        case 0:
        	// Toggles the key overlay and flips the title to the opposite action.
        	if (specialKeysOn) {
        		showSpecialKeys(false);
        		specialKeysOn = false;
        		String itemName = getResources().getString(R.string.main_special_key_on_title);
        		item.setTitle(itemName);
        	} else {
        		showSpecialKeys(true);
        		specialKeysOn = true;
        		String itemName = getResources().getString(R.string.main_special_key_off_title);
        		item.setTitle(itemName);
        	}
        	break;
        case 1:
        	if (touchMode) {
        		// A long press posted while in touch mode must not fire once the finger acts as a
        		// relative mouse.
        		if (longPressTask != null)
        			handler.removeCallbacks(longPressTask);
        		item.setTitle(getResources().getString(R.string.main_touch_off));
        		touchMode = false;
        		// isShown is false for a view with no parent, so each button is added only when it
        		// is not attached.
        		if (!leftMouseButton.isShown()) {
        			rootLayout.addView(leftMouseButton);
        	        leftMouseButton.bringToFront();
        		}
        		if (!rightMouseButton.isShown()) {
        			rootLayout.addView(rightMouseButton);
        	        rightMouseButton.bringToFront();
        		}
        		// Restores the cursor saved when touch mode was last entered; both are -1 if that
        		// never happened.
        		mouseX = savedMouseX;
        		mouseY = savedMouseY;
        	} else {
        		item.setTitle(getResources().getString(R.string.main_touch_on));
        		touchMode = true;
        		if (leftMouseButton.isShown()) {
        			rootLayout.removeView(leftMouseButton);
        		}
        		if (rightMouseButton.isShown()) {
        			rootLayout.removeView(rightMouseButton);
        		}
        		// Keeps the mouse-mode cursor so the next switch back can restore it.
        		savedMouseX = mouseX;
        		savedMouseY = mouseY;
        	}
        	try {
        		// The cursor is redrawn with flag 1 in touch mode and secondaryMouseFlag | 1 in
        		// mouse mode. Without a video view (no session) there is no cursor to redraw.
        		if (touchMode && movieView != null) {
        			movieView.updateCursor(1, mouseX, mouseY, zoom);
        		} else if (movieView != null) {
        			movieView.updateCursor(secondaryMouseFlag | 1, mouseX, mouseY, zoom);
        		}
        	} catch (IllegalStateException e) {
        		e.printStackTrace();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	break;
        case 2:
        	donationDialog.show();
        	break;
        case 100:
        	try {
        		// qualityMode alternates between 0 and 1; the view gets the new value only if a
        		// session view exists.
        		if (qualityMode == 0) {
        			qualityMode = 1;
        			item.setTitle("Screen Quality ( to SMOOTH )");
        		} else {
        			qualityMode = 0;
        			item.setTitle("Screen Quality ( to SHARP )");
        		}
				if (movieView != null)
					movieView.setQualityFlag(qualityMode);
        	} catch (IllegalStateException e) {
        		e.printStackTrace();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
    		break;
        }
        return super.onOptionsItemSelected(item);
    }



	@Override
	public void onPause() {
	    // Pausing ends the session: streams are stopped, sockets closed and finish() called at the
	    // end, so a new onCreate and onResume are needed to reconnect.
	    super.onPause();

    	if (inputThread != null) {
    		if (mainSocket != null) {
    			// Same unbounded wait on the sending flag as in onDestroy.
    			while(mainSocket.sending) {
    			}
    		}
    		inputThread.interrupt();
    	}

    	if (outputThread != null) {
    		if (secondarySocket != null) {
    			while(secondarySocket.sending) {
    			}
    		}
    		outputThread.interrupt();
    	}

		if (running) {
    		running = false;
		}

		if (mainSocket != null) {
			// Six bytes: header, then the stop code twice; the last two bytes stay 0. Not sent
			// once setSessionChanged has marked the connection lost.
			if (!connectionLostFlag) {
				byte[] type = new byte[6];
				type[0] = PacketCodes.MAGIC_1;
				type[1] = PacketCodes.MAGIC_2;
				type[2] = PacketCodes.CMD_STOP;
				type[3] = PacketCodes.CMD_STOP;
				mainSocket.send(type, type.length);
			}

			mainSocket.cancel(false);
			mainSocket.close();
			mainSocket = null;
    	}

    	if (secondarySocket != null) {
    		secondarySocket.cancel(false);
    		secondarySocket.close();
    		secondarySocket = null;
    	}
    	if (inputSocket != null) {
    		inputSocket.cancel(false);
    		inputSocket.close();
    		inputSocket = null;
    	}
    	// unregisterReceiver throws IllegalArgumentException for a receiver that is not
    	// registered, which the empty catch absorbs; batteryReceiver is not nulled here.
    	if (batteryReceiver != null) {
	        try {
	        	unregisterReceiver(batteryReceiver);
			} catch (Exception e) {
			}
    	}
    	if (ffmpeg != null) {
    		ffmpeg.release();
    	}
    	finish();
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-syncs titles with state each time the menu opens, since specialKeysOn and touchMode
        // can also change outside the menu.
        if (mode == 0) {
			if (specialKeysOn) {
				menu.getItem(0).setTitle(getResources().getString(R.string.main_special_key_off_title));
			} else {
				menu.getItem(0).setTitle(getResources().getString(R.string.main_special_key_on_title));
			}
			// Touch mode item
			if (touchMode) {
				menu.getItem(1).setTitle(getResources().getString(R.string.main_touch_off));
			} else {
				menu.getItem(1).setTitle(getResources().getString(R.string.main_touch_on));
			}
		}

    	return super.onPrepareOptionsMenu(menu);
    }



	@Override
	protected void onResume() {
		super.onResume();

		// The flag is cleared after the toast so the message shows once.
		if (connectionLostFlag) {
			Toast.makeText(this, "Connection lost...", Toast.LENGTH_LONG).show();
			connectionLostFlag = false;
		}


		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.edit();

		// Three senders to the same host and default port; only mainSocket's socket is checked,
		// and on failure the activity stays up with no video view.
		mainSocket = new PacketCodes(hostIp, PacketCodes.DEFAULT_PORT, true);
    	secondarySocket = new PacketCodes(hostIp, PacketCodes.DEFAULT_PORT, true);
    	inputSocket = new PacketCodes(hostIp, PacketCodes.DEFAULT_PORT, true);
		if (mainSocket.socket == null) {
			Log.e("RemotePlayer", "mSocket create error !!");
		} else {
			// The battery receiver is registered only when a connection exists; onPause
			// unregisters it.
			batteryReceiver = new BatteryReceiver(this);
	        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	        registerReceiver(batteryReceiver, intentFilter);

			progressDialog = new ProgressDialog(this);

			// Quality
			switch(quality) {
	    	case 1:
	        	streamWidth = 1024;
	        	streamHeight = 600;
	            bitrate = 3500;
	            frameRate = 15;
	    		break;
	    	case 2:
	        	streamWidth = 1024;
	        	streamHeight = 600;
	            bitrate = 3500;
	            frameRate = 15;
	    		break;
	    	case 3:
	        	streamWidth = 800;
	        	streamHeight = 480;
	            bitrate = 2200;
	            frameRate = 15;
	    		break;
	    	case 4:
	        	streamWidth = 600;
	        	streamHeight = 400;
	            bitrate = 1000;
	            frameRate = 10;
	    		break;
			}

			// Start packet: four header bytes, then seven 16-bit little-endian fields: width,
			// height, bitrate, frame rate, soundMode + sessionId, mode and desktopMode. For preset
			// 2, width 1024 becomes 0x00, 0x04 and bitrate 3500 becomes 0xAC, 0x0D.
			byte[] intToByte = new byte[18];
			intToByte[0] = PacketCodes.MAGIC_1;
			intToByte[1] = PacketCodes.MAGIC_2;
			intToByte[2] = PacketCodes.CMD_START;
			intToByte[3] = PacketCodes.CMD_START;
			intToByte[4] = (byte) (streamWidth & 0xff);
			intToByte[5] = (byte) (streamWidth >> 8 & 0xff);
			intToByte[6] = (byte) (streamHeight & 0xff);
			intToByte[7] = (byte) (streamHeight >> 8 & 0xff);
			intToByte[8] = (byte) (bitrate & 0xff);
			intToByte[9] = (byte) (bitrate >> 8 & 0xff);
			intToByte[10] = (byte) (frameRate & 0xff);
			intToByte[11] = (byte) (frameRate >> 8 & 0xff);
			intToByte[12] = (byte) ((soundMode + sessionId) & 0xff);
			intToByte[13] = (byte) ((soundMode + sessionId) >> 8 & 0xff);
			intToByte[14] = (byte) (mode & 0xff);
			intToByte[15] = (byte) (mode >> 8 & 0xff);
			intToByte[16] = (byte) (desktopMode & 0xff);
			intToByte[17] = (byte) (desktopMode >> 8 & 0xff);
			mainSocket.send(intToByte, intToByte.length);

			// Sleeps on the main thread, 3.5 s for desktop mode 1 and 2 s otherwise, before the
			// video view is created; the UI does not respond meanwhile.
			try {
				if (desktopMode == 1) {
					Thread.sleep(3500);
				} else {
					Thread.sleep(2000);
				}
			} catch(InterruptedException e) {
				e.printStackTrace();
			}

			// Each failure below finishes the activity; the sockets and battery receiver opened
			// above are released by the onPause that finish() brings.
			try {
	    		ffmpeg = new FFMpeg();
	    		movieView = ffmpeg.getMovieView(this);
	    		movieView.setVideoPath(filePath);
				movieView.setQualityFlag(qualityMode);
			} catch (FFMpegException e) {
				Log.d("RemotePlayer", "Error when inicializing ffmpeg: " + e.getMessage());
				Toast.makeText(this, "Library Error : Please uninstall first, then try to reinstall again", Toast.LENGTH_LONG).show();
				finish();
				return;
			} catch (IllegalArgumentException e) {
				Log.e("RemotePlayer", "(IllegalArgumentException) Can't connect to pc: " + e.getMessage());
				finish();
				return;
			} catch (IllegalStateException e) {
	            Log.e("RemotePlayer", "(IllegalStateException) Can't connect to pc: " + e.getMessage());
	            finish();
	            return;
			} catch (IOException e) {
				Log.e("RemotePlayer", "(IOException) Can't connect to pc: " + e.getMessage());
				finish();
				return;
			}

			// MouseButtonTouchListener receives the video touches and RemoteKeyListener its key
			// events; being focusable in touch mode lets the view keep key focus after a touch.
			movieView.setOnTouchListener(new MouseButtonTouchListener(this));
			movieView.setFocusableInTouchMode(true);
			movieView.setOnKeyListener(new RemoteKeyListener(this));

			// these calls add our second view to our root RelativeLayout
			rootLayout.addView(movieView);
			// Raises the overlays above the video view just added; bringToFront only reorders
			// views already in the layout.
			statusText.bringToFront();
	        leftMouseButton.bringToFront();
	        rightMouseButton.bringToFront();
	        keyboardButton.bringToFront();

	        // Mode 1 is view-only: the buttons are hidden and the video view stops taking clicks
	        // and touches.
	        if (mode == 1) {
		        leftMouseButton.setVisibility(View.INVISIBLE);
		        rightMouseButton.setVisibility(View.INVISIBLE);
		        keyboardButton.setVisibility(View.INVISIBLE);
		        movieView.setOnClickListener(null);
		        movieView.setOnTouchListener(null);
	        }
	        // keyboardButton is attached here rather than in onCreate, because touchMode was true
	        // there.
	        rootLayout.addView(keyboardButton);

			// and this sets our RelativeLayout to be the current layout
			setContentView(rootLayout);

	        // Reconciles the mouse buttons with touchMode after the layout is rebuilt.
	        if (!touchMode) {
				if (!leftMouseButton.isShown()) {
					rootLayout.addView(leftMouseButton);
				}
				if (!rightMouseButton.isShown()) {
					rootLayout.addView(rightMouseButton);
				}
	        } else {
        		if (leftMouseButton.isShown()) {
        			rootLayout.removeView(leftMouseButton);
        		}
        		if (rightMouseButton.isShown()) {
        			rootLayout.removeView(rightMouseButton);
        		}
	        }

			// resume session
	        byte[] resumeBytes = new byte[8];
	        resumeBytes[0] = PacketCodes.MAGIC_1;
	        resumeBytes[1] = PacketCodes.MAGIC_2;
	        resumeBytes[2] = PacketCodes.CMD_RESUME;
	        resumeBytes[3] = PacketCodes.CMD_RESUME;

	        mainSocket.send(resumeBytes, resumeBytes.length);

	        udpIdle = true;
			if (!running) {
	        	running = true;
	        }
		}
	}

    /**
     * Returns false only when a touch-mode single-finger move stays within 50 px of the down
     * point; every other path returns true. source 1 makes a pinch also pan the cursor.
     */
    private boolean handleTouch(MotionEvent event, int source) {
    	float deltaX = 0;
		float deltaY = 0;
        int pointerCount = event.getPointerCount();
        int i;
        for (i = 0; i < pointerCount; i++) {
            event.getPointerId(i);
        }

        // getAction() keeps the pointer index in its high bits, so the ACTION_POINTER_2 and
        // ACTION_POINTER_3 constants, which include that index, are matched directly.
        int actionCode = event.getAction();
        switch(actionCode) {
        case MotionEvent.ACTION_DOWN:
        	if (pointerCount == 1) {
        		// Only a first-finger down in state 0 starts a new tap timing; in state 1 the down
        		// becomes the second half of a double tap.
        		if (tapState == 0) {
					if (touchMode) {
						//execute long press detect task.
	    				longPressTask = new TouchMoveTask(RemotePlayer.this, event);
	    				// Posted after 10 ms on the main-thread handler; moveMouse and the
	    				// touch-mode menu toggle remove it.
	    				handler.postDelayed(longPressTask, 10);
					}
    				//record down time
	    			tapStartTime = System.currentTimeMillis();
    			} else if (tapState == 1) {
    				// Cancelling the pending tap timer here ends the first tap's window early. The
    				// tapTimer null check means a second down after that timer is gone does not
    				// start a double tap. The timer thread's resetMoveFlag holds the same lock.
    				synchronized (RemotePlayer.class) {
    					if (tapTimer != null) {
    						tapTimer.cancel();
    						tapTimer = null;
        					tapState = 2;//set second tap mode
    						tapStartTime = System.currentTimeMillis();
    					}
    				}
    			}
        	}
        	// Down position recorded for every down, including one that starts a double tap.
        	touchDownX = event.getX();
        	touchDownY = event.getY();
    		lastTouchX = touchDownX;
    		lastTouchY = touchDownY;
        	break;
        case MotionEvent.ACTION_MOVE:
        	if (pointerCount == 1) {
        		// A delta is taken only when the previous pass also had one finger, so lifting a
        		// finger out of a pinch does not jump the cursor.
        		if (lastPointerCount == 1) {
					if (touchMode) {
						// Touch mode ignores moves inside a 50 px box around the down point; the
						// early return leaves touchDownX/Y unchanged, so the first accepted move
						// carries the whole distance. Example: down at x 100, move to 160 gives
						// deltaX 60; after that moves outside the box are incremental.
						if ((event.getX() < lastTouchX - 50) 
								|| (event.getX() > lastTouchX + 50) 
								|| (event.getY() < lastTouchY - 50) 
								|| (event.getY() > lastTouchY + 50)) {
							deltaX = event.getX() - touchDownX;
							deltaY = event.getY() - touchDownY;
						} else {
							return false;
						}
					} else {
			    		deltaX = event.getX() - touchDownX;
			    		deltaY = event.getY() - touchDownY;
					}
        		}
        		touchDownX = event.getX();
        		touchDownY = event.getY();
        		actionCode = MotionEvent.ACTION_MOVE;
        	} else if (pointerCount == 2) {
        		// two finger drag: zoom
        		int scrollPointerIndex = PointerUtils.findPointerIndex(event, 1);
        		float pointerX = 0;
        		float pointerY = 0;
        		try {
	                pointerX = PointerUtils.getX(event, scrollPointerIndex);
	        		pointerY = PointerUtils.getY(event, scrollPointerIndex);
        		} catch (RuntimeException e) {
        			Log.e("RemotePlayer", "ACTION_MOVE -->"+scrollPointerIndex);
        		}
        		// Deltas only when the previous pass was also two-finger, so the first pinch move
        		// only sets the baseline.
        		if (lastPointerCount == 2) {
	        		deltaX = pointerX - touchDownX;
	        		deltaY = pointerY - touchDownY;
        		}
        		touchDownX = pointerX;
        		touchDownY = pointerY;
        		// -1 routes this pass to the zoom block after the switch.
        		actionCode = -1;
        	} else if (pointerCount == 3) {
        		// three finger swipe sends wheel steps.
        		int gesturePointerIndex = PointerUtils.findPointerIndex(event, 2);
        		try {
                // A wheel step fires when the third finger is more than 6 px away from gestureX;
                // the baseline then trails the finger by 6 px so each further pixel fires another
                // step. Example: baseline 200, finger at 210 sends +1 and sets 204; at 211 it
                // sends again and sets 205; holding still resets the baseline to the finger.
                if (gestureX < PointerUtils.getY(event, gesturePointerIndex) - 6) {
                	byte[] buf = {PacketCodes.MAGIC_1, PacketCodes.MAGIC_2, PacketCodes.TYPE_MOUSE, PacketCodes.MOUSE_WHEEL, 1, 1};
                	inputSocket.send(buf, buf.length);
                	gestureX = PointerUtils.getY(event, gesturePointerIndex) - 6;
                } else if (gestureX > PointerUtils.getY(event, gesturePointerIndex) + 6) {
                	byte[] buf = {PacketCodes.MAGIC_1, PacketCodes.MAGIC_2, PacketCodes.TYPE_MOUSE, PacketCodes.MOUSE_WHEEL, -1, -1};
                	inputSocket.send(buf, buf.length);
                	gestureX = PointerUtils.getY(event, gesturePointerIndex) + 6;
                } else {
                	gestureX = PointerUtils.getY(event, gesturePointerIndex);
                }
        		} catch (RuntimeException e) {
        			Log.e("RemotePlayer", "ACTION_MOVE -->"+gesturePointerIndex);
        		}
        		// 0 means neither a cursor move nor a zoom step after the switch.
        		actionCode = 0;
        	} else {
        		actionCode = 0;
        	}
        	break;
        case MotionEvent.ACTION_UP:
        	if (pointerCount == 1) {
        		long currentTime = System.currentTimeMillis();
        		// click
        		if (currentTime - tapStartTime <= TapConfig.maxTapTime) {
        			if (tapState == 0) {
        				tapStartTime = currentTime;
        				// A release more than 5 px from the down point is not a tap; break skips
        				// the final reset, so tapStartTime keeps the release time.
        				if ((event.getX() < lastTouchX - 5)
        						|| (event.getX() > lastTouchX + 5)
        						|| (event.getY() < lastTouchY - 5)
        						|| (event.getY() > lastTouchY + 5)) {
        					break;
        				}
        				
        				// Starts the tap-window timer, firing at once and then every 100 ms;
        				// ACTION_DOWN in state 1 cancels it to start a double tap, and
        				// resetMoveFlag cancels it from state 1.
        				tapTimer = new Timer();
        				tapTimer.scheduleAtFixedRate(new LongPressTask(RemotePlayer.this, event), 0, 100);
        			} else if (tapState == 2) {
        				// This is the quick release of the second press of a double tap. Its timer
        				// is cancelled by resetAfterDelay once the two taps are sent.
        				tapTimer = new Timer();
        				tapTimer.scheduleAtFixedRate(new DelayedResetTask(RemotePlayer.this), 0, 100);
        			}
        		} else {
					// A slow release is not a tap, and a pending double tap in state 2 is
					// abandoned.
					tapStartTime = 0;
					if (tapState == 2) {
						tapState = 0;
						tapStartTime = 0;
					}
        		}
        	}
        	// Every up clears tapStartTime, so moveMouse, which needs tapStartTime > 0, stops
        	// firing once the finger is lifted.
        	tapStartTime = 0;
        	break;
        /* Start pointer down cases */	
        case MotionEvent.ACTION_POINTER_2_DOWN:
        	// The second finger's start position becomes touchDownX/Y, and scrollStartY keeps its
        	// vertical offset from the first finger's down point, positive when it is lower on
        	// screen.
        	int secondFingersPointerIndex = PointerUtils.findPointerIndex(event, 1);
        	actionCode = 0;
        	try {
                touchDownX = PointerUtils.getX(event, secondFingersPointerIndex);
        		touchDownY = PointerUtils.getY(event, secondFingersPointerIndex);
        	} catch (RuntimeException e) {
        		Log.e("RemotePlayer", "ACTION_POINTER_2_DOWN -->"+secondFingersPointerIndex);
        	}
			scrollStartY = (int) ((int)touchDownY - lastTouchY);
        	break;
        case MotionEvent.ACTION_POINTER_3_DOWN:
        	int thirdFingersPointerIndex = PointerUtils.findPointerIndex(event, 2);
			actionCode = 0;
			try {
				// Baseline for the three-finger wheel.
				gestureX = PointerUtils.getY(event, thirdFingersPointerIndex);
			} catch (RuntimeException e) {
				Log.e("RemotePlayer", "ACTION_POINTER_3_DOWN -->"+thirdFingersPointerIndex);
			}
        	break;
        /* End pointer down cases */
        case MotionEvent.ACTION_POINTER_2_UP:
			break;
        }
        
        // catch pointer move action
		if (actionCode == -1) {
			accumDeltaX += deltaX;
			accumDeltaY += deltaY;
			// With scrollThreshold 1, any accumulated vertical move over 1 px triggers a step; a
			// scrollCurrentY of exactly 0 falls into the zoom-in branch.
			if (Math.abs((float)accumDeltaY) > scrollThreshold) {
				if (scrollStartY > 0) {
					int scrollCurrentY = (int) (scrollStartY - (touchDownY - lastTouchY));
					if (scrollCurrentY > 0) {
						// zoomLockA and zoomLockB must both be 0 for zoom to change. Zoom-out is
						// clamped at minZoom and zoom-in at maxZoom.
						if (zoom > minZoom && zoomLockA == 0 && zoomLockB == 0)
							zoom-=zoomStep;
						zoom = (zoom < minZoom) ? minZoom : zoom;
						try {
							// Flag 0 redraws the view at the new zoom.
							movieView.updateCursor(0, mouseX, mouseY, zoom);
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						if (zoom < maxZoom && zoomLockA == 0 && zoomLockB == 0)
							zoom+=zoomStep;
						zoom = (zoom > maxZoom) ? maxZoom : zoom;
						try {
							movieView.updateCursor(0, mouseX, mouseY, zoom);
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else if (scrollStartY < 0) {
					int scrollCurrentY = (int) (scrollStartY - (touchDownY - lastTouchY));
					if (scrollCurrentY < 0) {
						if (zoom > minZoom && zoomLockA == 0 && zoomLockB == 0)
							zoom-=zoomStep;
						zoom = (zoom < minZoom) ? minZoom : zoom;
						try {
							movieView.updateCursor(0, mouseX, mouseY, zoom);
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						if (zoom < maxZoom && zoomLockA == 0 && zoomLockB == 0)
							zoom+=zoomStep;
						zoom = (zoom > maxZoom) ? maxZoom : zoom;
						try {
							movieView.updateCursor(0, mouseX, mouseY, zoom);
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The present offset becomes the baseline, so the next step compares against it.
				scrollStartY = (int) ((int)touchDownY - lastTouchY);
	    		accumDeltaY = 0;
			}
			// source 1 also pans the cursor with the pinch deltas.
			if (source == 1) {
				moveCursor(MotionEvent.ACTION_MOVE, deltaX, deltaY);
			}
		} else if (actionCode == MotionEvent.ACTION_MOVE) {
			moveCursor(actionCode, deltaX, deltaY);
		}
		// This is recorded on every full pass and read on the next one, by the single-finger and
		// pinch delta checks and by moveMouse.
		lastPointerCount = pointerCount;
		return true;
    }
    
    
    /**
     * ACTION_MOVE moves the cursor relatively by the deltas; 3 treats deltaX/deltaY as screen
     * coordinates and places it absolutely; other codes do nothing.
     */
    private void moveCursor(int actionCode, float deltaX, float deltaY) {
         
        
        // Sign of each delta, with 0 mapped to +1 so the pow below still yields 0.
        float signX = ((float) deltaX == 0) ? 1 : (float) deltaX / Math.abs((float) deltaX);
        float signY = ((float) deltaY == 0) ? 1 : (float) deltaY / Math.abs((float) deltaY);
        
        
        // Magnitude raised to zoomExponent, then re-signed: -30 becomes about -30.2.
        float deltaXScaled = (float) (Math.pow(Math.abs((float) deltaX), zoomExponent) * signX);
        float deltaYScaled = (float) (Math.pow(Math.abs((float) deltaY), zoomExponent) * signY);
        
        
        // clamp to a signed byte range
        if (deltaXScaled > 127) {
            deltaXScaled = 127;
        }
        if (deltaXScaled < -127) {
            deltaXScaled = -127;
        }
        if (deltaYScaled > 127) {
            deltaYScaled = 127;
        }
        if (deltaYScaled < -127) {
            deltaYScaled = -127;
        }
        
        // Screens 720 px or taller get a third less movement, so 30.2 becomes about 20.1,
        // truncated to 20 when added to the cursor.
        if (metrics.heightPixels >= 720) {
            deltaXScaled /= 1.5;
            deltaYScaled /= 1.5;
        }
        if (actionCode == MotionEvent.ACTION_MOVE) {
			// Mouse mode adds the delta; touch mode subtracts it, so the cursor moves opposite to
			// the finger.
			if (!touchMode) {
				mouseX = (int) (mouseX + deltaXScaled);
				mouseY = (int) (deltaYScaled + mouseY);
			} else {
				mouseX = (int) (mouseX - deltaXScaled);
				mouseY = (int) (mouseY - deltaYScaled);
			}

			try {
				// In touch mode the cursor is kept half a visible window from each edge. Example:
				// width 1024 at zoom 2 keeps mouseX in 256..768; at zoom 1 both bounds are 512,
				// pinning it.
				if (touchMode) {
					mouseX = (mouseX < streamWidth / zoom / 2) ? (int)(streamWidth / zoom / 2f) : mouseX;
					mouseY = (mouseY < streamHeight / zoom / 2) ? (int)(streamHeight / zoom / 2f) : mouseY;
					mouseX = (mouseX > streamWidth - (streamWidth / zoom / 2)) ? (int) (streamWidth - (streamWidth / zoom / 2)) : mouseX;
					mouseY = (mouseY > streamHeight - (streamHeight / zoom / 2)) ? (int) (streamHeight - (streamHeight / zoom / 2)) : mouseY;
				} else {
					// Mouse mode clamps to 0..streamWidth and 0..streamHeight.
					mouseX = (mouseX < 0) ? 0 : mouseX;
					mouseY = (mouseY < 0) ? 0 : mouseY;
					mouseX = (mouseX > streamWidth) ? streamWidth : mouseX;
					mouseY = (mouseY > streamHeight) ? streamHeight : mouseY;
				}

                // Cursor packet: header, then X and Y as 16-bit little-endian values; 600 becomes
                // 0x58, 0x02.
                byte[] buf = new byte[8];

                buf[0] = PacketCodes.MAGIC_1;
                buf[1] = PacketCodes.MAGIC_2;
                buf[2] = PacketCodes.TYPE_CURSOR;
                buf[3] = PacketCodes.CURSOR_MOVE;
                buf[4] = (byte) (mouseX & 0xff);
                buf[5] = (byte) ((mouseX >> 8) & 0xff);
                buf[6] = (byte) (mouseY & 0xff);
                buf[7] = (byte) ((mouseY >> 8) & 0xff);

				// Only mouse mode sends relative moves to the host; touch mode redraws locally.
				if (!touchMode)
                    inputSocket.send(buf, buf.length);

				if (touchMode)
					movieView.updateCursor(mouseFlag, mouseX, mouseY, zoom);
				else
					movieView.updateCursor(secondaryMouseFlag | mouseFlag, mouseX, mouseY, zoom);

				// Offset of the visible window's top-left, used later by the absolute case.
				viewOffsetX = mouseX - (int)(streamWidth / zoom / 2);
				viewOffsetY = mouseY - (int)(streamHeight / zoom / 2);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (actionCode == 3) {
			// place the cursor at an absolute screen position
			float x = 0;
			float y = 0;
			// Zoomed: scale the screen point to the visible window, clamp the offset so the window
			// stays inside the stream, then add it. Example: width 1024, zoom 2, screen 1280 px,
			// tap x 640 gives 512 / 1280 * 640 = 256, plus offset 256 = 512.
			if (zoom > 1.0f) {
				x = (float)(streamWidth / zoom) / metrics.widthPixels * deltaX;
				y = (float)(streamHeight / zoom) / metrics.heightPixels * deltaY;
				if (viewOffsetX > streamWidth - (int)((float)streamWidth / zoom)) {
					viewOffsetX = streamWidth - (int)((float)streamWidth / zoom);
				}
				if (viewOffsetY > streamHeight - (int)((float)streamHeight / zoom)) {
					viewOffsetY = streamHeight - (int)((float)streamHeight / zoom);
				}
				if (viewOffsetX > 0)
					x += viewOffsetX;
				if (viewOffsetY > 0)
					y += viewOffsetY;
				// The result is stored in savedMouseX/Y, not in mouseX/Y.
				savedMouseX = (int) x;
				savedMouseY = (int) y;
			} else {
				// Unzoomed: a plain scale, so tap x 640 on a 1280 px screen for a 1024 stream
				// gives 512.
				x = (float) streamWidth / metrics.widthPixels * deltaX;
				y = (float) streamHeight / metrics.heightPixels * deltaY;
				savedMouseX = (int) x;
				savedMouseY = (int) y;
			}

            byte[] buf = new byte[8];

            buf[0] = PacketCodes.MAGIC_1;
            buf[1] = PacketCodes.MAGIC_2;
            buf[2] = PacketCodes.TYPE_CURSOR;
            buf[3] = PacketCodes.CURSOR_MOVE;
            buf[4] = (byte) ((int)x & 0xff);
            buf[5] = (byte) (((int)x >> 8) & 0xff);
            buf[6] = (byte) ((int)y & 0xff);
            buf[7] = (byte) (((int)y >> 8) & 0xff);

            // Absolute placement is sent in both modes.
            inputSocket.send(buf, buf.length);
		}		
    }
    
    /**
     * Adds or removes all 22 overlay keys; adding a view that already has a parent throws
     * IllegalStateException, so true and false calls have to alternate.
     */
    private void showSpecialKeys(boolean on) {
    	if (on) {
    		rootLayout.addView(escKey, escParams);
    		escKey.setAlpha(130);
    		rootLayout.addView(appKey, appParams);
    		// Latched modifiers are drawn at 180, the other keys at 130.
    		if (appKeyActive) {
    			appKey.setAlpha(180);
    		} else {
    			appKey.setAlpha(130);
    		}
    		rootLayout.addView(tabKey, tabParams);
    		tabKey.setAlpha(130);
    		rootLayout.addView(f1Key, f1Params);
    		f1Key.setAlpha(130);
    		rootLayout.addView(f2Key, f2Params);
    		f2Key.setAlpha(130);
    		rootLayout.addView(f3Key, f3Params);
    		f3Key.setAlpha(130);
    		rootLayout.addView(f4Key, f4Params);
    		f4Key.setAlpha(130);
    		rootLayout.addView(f5Key, f5Params);
    		f5Key.setAlpha(130);
    		rootLayout.addView(f6Key, f6Params);
    		f6Key.setAlpha(130);
    		rootLayout.addView(ctrlKey, ctrlParams);
    		if (ctrlActive) {
    			ctrlKey.setAlpha(180);
    		} else {
    			ctrlKey.setAlpha(130);
    		}
    		rootLayout.addView(altKey, altParams);
    		if (altActive) {
    			altKey.setAlpha(180);
    		} else {
    			altKey.setAlpha(130);
    		}
    		rootLayout.addView(shiftKey, shiftParams);
    		if (shiftActive) {
    			shiftKey.setAlpha(180);
    		} else {
    			shiftKey.setAlpha(130);
    		}
    		rootLayout.addView(f7Key, f7Params);
    		f7Key.setAlpha(130);
    		rootLayout.addView(f8Key, f8Params);
    		f8Key.setAlpha(130);
    		rootLayout.addView(f9Key, f9Params);
    		f9Key.setAlpha(130);
    		rootLayout.addView(f10Key, f10Params);
    		f10Key.setAlpha(130);
    		rootLayout.addView(f11Key, f11Params);
    		f11Key.setAlpha(130);
    		rootLayout.addView(f12Key, f12Params);
    		f12Key.setAlpha(130);
    		
    		rootLayout.addView(leftKey, leftParams);
    		leftKey.setAlpha(130);
    		rootLayout.addView(upKey, upParams);
    		upKey.setAlpha(130);
    		rootLayout.addView(rightKey, rightParams);
    		rightKey.setAlpha(130);
    		rootLayout.addView(downKey, downParams);
    		downKey.setAlpha(130);
    		rootLayout.invalidate();
       	} else {
    		// removeView ignores views not in the layout, so removing already hidden keys has no
    		// effect.
    		rootLayout.removeView(escKey);
    		rootLayout.removeView(appKey);
			rootLayout.removeView(tabKey);
			rootLayout.removeView(f1Key);
			rootLayout.removeView(f2Key);
			rootLayout.removeView(f3Key);
			rootLayout.removeView(f4Key);
			rootLayout.removeView(f5Key);
			rootLayout.removeView(f6Key);
			rootLayout.removeView(f7Key);
			rootLayout.removeView(f8Key);
			rootLayout.removeView(f9Key);
			rootLayout.removeView(f10Key);
			rootLayout.removeView(f11Key);
			rootLayout.removeView(f12Key);
			rootLayout.removeView(ctrlKey);
			rootLayout.removeView(altKey);
			rootLayout.removeView(shiftKey);

    		rootLayout.removeView(leftKey);
    		rootLayout.removeView(upKey);
    		rootLayout.removeView(rightKey);
    		rootLayout.removeView(downKey);
    	}
	}

    // Sends a long press when the finger stayed near its down position for over a second.
    public final boolean moveMouse(int x, int y) {
    	// x and y are compared with the down point and then passed as screen coordinates to
    	// absolute placement; the method returns false on every path.
    	long currentTime = System.currentTimeMillis();
    	// Acts only in state 0 with at most one finger; otherwise the pending long-press task is
    	// dropped.
    	if (tapState == 0 && lastPointerCount <= 1) {
    		// tapStartTime > 0 means a hold is being timed, since ACTION_UP normally clears it;
    		// the hold must exceed 1000 ms.
    		if (tapStartTime > 0 && currentTime - tapStartTime > 1000) {
    			if (!((x < lastTouchX - 20)
    					|| (x > lastTouchX + 20)
    					|| (y < lastTouchY - 20)
    					|| (y > lastTouchY + 20))) {
    				// Places the cursor at the press point first, then sends the long-press
    				// packet; the state is reset so the same hold does not fire twice.
    				moveCursor(3, x, y);
    				byte[] buf = new byte[6];
    				buf[0] = PacketCodes.MAGIC_1;
    				buf[1] = PacketCodes.MAGIC_2;
    				buf[2] = PacketCodes.TYPE_MOUSE;
    				buf[3] = PacketCodes.MOUSE_LONG_PRESS;
    				inputSocket.send(buf, buf.length);
    				tapState = 0;
    				tapStartTime = 0;
    			} else {
    				// Moved more than 20 px: no long press for this touch.
    				tapState = 0;
    				tapStartTime = 0;
    				handler.removeCallbacks(longPressTask);
    			}
    		}
    	} else {
    		handler.removeCallbacks(longPressTask);
    	}
    	return false;
    }

    // accessors for the listener and task classes

    public static boolean isTouchMode(RemotePlayer player) {
    	return player.touchMode;
    }

    /**
     * static synchronized locks RemotePlayer.class, the lock handleTouch holds when it cancels
     * tapTimer. From state 0 it sends one tap and enters state 1, the window for a second tap;
     * from state 1 the window ends, so the timer is cancelled and the state returns to 0.
     */
    public static synchronized void resetMoveFlag(RemotePlayer player) {
    	if (player.tapState == 0) {
    		player.tapState = 1;
    		byte[] buf = new byte[6];
    		buf[0] = PacketCodes.MAGIC_1;
    		buf[1] = PacketCodes.MAGIC_2;
    		buf[2] = PacketCodes.TYPE_MOUSE;
    		buf[3] = PacketCodes.MOUSE_TAP;
    		player.inputSocket.send(buf, buf.length);
    	} else if (player.tapState == 1) {
    		player.tapState = 0;
    		player.tapStartTime = 0;
    		// tapTimer is assumed non-null in state 1. ACTION_DOWN cancels the timer and leaves
    		// state 1 together under the same lock, so the two stay consistent.
    		player.tapTimer.cancel();
    		player.tapTimer = null;
    	}
    }

    /**
     * Acts only in state 2: sends two tap packets back to back for the double tap, then resets the
     * state and stops its timer. Unlike resetMoveFlag it takes no lock.
     */
    public static void resetAfterDelay(RemotePlayer player) {
    	if (player.tapState == 2) {
    		Log.e("RemotePlayer", "secondTapUp:");
    		byte[] buf = new byte[6];
    		buf[0] = PacketCodes.MAGIC_1;
    		buf[1] = PacketCodes.MAGIC_2;
    		buf[2] = PacketCodes.TYPE_MOUSE;
    		buf[3] = PacketCodes.MOUSE_TAP;
    		player.inputSocket.send(buf, buf.length);
    		player.inputSocket.send(buf, buf.length);
    		player.tapStartTime = 0;
    		player.tapState = 0;
    		player.tapTimer.cancel();
    		player.tapTimer = null;
    	}
    }

    /**
     * Mouse packets go to inputSocket, not to the socket getMouseSocket returns.
     */
    public static PacketCodes getMouseSender(RemotePlayer player) {
    	return player.inputSocket;
    }

    public static ImageView getEscKey(RemotePlayer player) {
    	return player.escKey;
    }

    public static boolean isAppKeyActive(RemotePlayer player) {
    	return player.appKeyActive;
    }

    public static ImageView getAppKey(RemotePlayer player) {
    	return player.appKey;
    }

    public static ImageView getTabKey(RemotePlayer player) {
    	return player.tabKey;
    }

    public static ImageView getF1Key(RemotePlayer player) {
    	return player.f1Key;
    }

    public static ImageView getF2Key(RemotePlayer player) {
    	return player.f2Key;
    }

    public static ImageView getF3Key(RemotePlayer player) {
    	return player.f3Key;
    }

    public static ImageView getF4Key(RemotePlayer player) {
    	return player.f4Key;
    }

    public static ImageView getF5Key(RemotePlayer player) {
    	return player.f5Key;
    }

    public static ImageView getF6Key(RemotePlayer player) {
    	return player.f6Key;
    }

    public static boolean isCtrlActive(RemotePlayer player) {
    	return player.ctrlActive;
    }

    public static ImageView getCtrlKey(RemotePlayer player) {
    	return player.ctrlKey;
    }

    public static boolean isAltActive(RemotePlayer player) {
    	return player.altActive;
    }

    public static ImageView getAltKey(RemotePlayer player) {
    	return player.altKey;
    }

    public static boolean isShiftActive(RemotePlayer player) {
    	return player.shiftActive;
    }

    public static ImageView getShiftKey(RemotePlayer player) {
    	return player.shiftKey;
    }

    public static ImageView getF7Key(RemotePlayer player) {
    	return player.f7Key;
    }

    public static ImageView getF8Key(RemotePlayer player) {
    	return player.f8Key;
    }

    public static ImageView getF9Key(RemotePlayer player) {
    	return player.f9Key;
    }

    public static ImageView getF10Key(RemotePlayer player) {
    	return player.f10Key;
    }

    public static ImageView getF11Key(RemotePlayer player) {
    	return player.f11Key;
    }

    public static ImageView getF12Key(RemotePlayer player) {
    	return player.f12Key;
    }

    public static MovieView getMovieView(RemotePlayer player) {
    	return player.movieView;
    }

    public static void setScaleX(RemotePlayer player, float scaleX) {
    	player.scaleX = scaleX;
    }

    public static void setBatteryLevel(RemotePlayer player, int batteryLevel) {
    	player.batteryLevel = batteryLevel;
    }

    /**
     * actionCode is not used; the point is placed absolutely, as moveMouse does.
     */
    public static void sendMouseAction(RemotePlayer player, int actionCode, float x, float y) {
    	player.moveCursor(3, x, y);
    }

    public static void setTouchDown(RemotePlayer player, boolean down) {
    	player.touchDown = down;
    }

    public static boolean handleTouchpadEvent(RemotePlayer player, MotionEvent event, int source) {
    	return player.handleTouch(event, source);
    }

    public static ImageView getLeftKey(RemotePlayer player) {
    	return player.leftKey;
    }

    public static ImageView getUpKey(RemotePlayer player) {
    	return player.upKey;
    }

    public static ImageView getRightKey(RemotePlayer player) {
    	return player.rightKey;
    }

    public static ImageView getDownKey(RemotePlayer player) {
    	return player.downKey;
    }

    public static ImageView getMouseLeftButton(RemotePlayer player) {
    	return player.leftMouseButton;
    }

    public static void setScaleY(RemotePlayer player, float scaleY) {
    	player.scaleY = scaleY;
    }

    /**
     * Writes zoomLockA; any nonzero value stops pinch zoom.
     */
    public static void setMouseLeftState(RemotePlayer player, int lock) {
    	player.zoomLockA = lock;
    }

    public static void setTouchUp(RemotePlayer player, boolean up) {
    	player.touchUp = up;
    }

    public static ImageView getRightMouseButton(RemotePlayer player) {
    	return player.rightMouseButton;
    }

    /**
     * Writes zoomLockB; any nonzero value stops pinch zoom.
     */
    public static void setRightButtonState(RemotePlayer player, int lock) {
    	player.zoomLockB = lock;
    }

    /**
     * Adds or removes the keys without updating specialKeysOn; showSpecialKeys requires true and
     * false calls to alternate.
     */
    public static void setKeyboardMode(RemotePlayer player, boolean on) {
    	player.showSpecialKeys(on);
    }

    public static ImageView getKeyboardButton(RemotePlayer player) {
    	return player.keyboardButton;
    }

    public static void setStreamWidth(RemotePlayer player, int streamWidth) {
    	player.streamWidth = streamWidth;
    }

    /**
     * Only sets specialKeysOn, so the menu title changes with no key view added.
     */
    public static void setKeyboardVisible(RemotePlayer player, boolean on) {
    	player.specialKeysOn = true;
    }

    public static TextView getBatteryView(RemotePlayer player) {
    	return player.statusText;
    }

    public static void setStreamHeight(RemotePlayer player, int streamHeight) {
    	player.streamHeight = streamHeight;
    }

    /**
     * Marks the connection as lost for onPause and the next onResume.
     */
    public static void setSessionChanged(RemotePlayer player, boolean lost) {
    	player.connectionLostFlag = true;
    }

    /**
     * Key packets use mainSocket, the same channel as start, resume and stop.
     */
    public static PacketCodes getKeySender(RemotePlayer player) {
    	return player.mainSocket;
    }

    public static void setDesktopWidth(RemotePlayer player, int desktopWidth) {
    	player.desktopWidth = desktopWidth;
    }

    public static void setLongPressPending(RemotePlayer player, boolean dragging) {
    }

    public static void setDesktopHeight(RemotePlayer player, int desktopHeight) {
    	player.desktopHeight = desktopHeight;
    }

    public static void setAppKeyActive(RemotePlayer player, boolean active) {
    	player.appKeyActive = active;
    }

    public static boolean isRunning(RemotePlayer player) {
    	return player.running;
    }

    public static void setMouseX(RemotePlayer player, int x) {
    	player.mouseX = x;
    }

    public static void setCtrlActive(RemotePlayer player, boolean active) {
    	player.ctrlActive = active;
    }

    public static boolean isDebug(RemotePlayer player) {
    	return false;
    }

    /**
     * Releases each latched modifier in the order app, ctrl, alt, shift: sends a release packet on
     * mainSocket, clears the flag, restores alpha 130 and sets a transparent tint.
     */
    public static void handleKeyUp(RemotePlayer player) {
    	if (player.appKeyActive) {
    		byte[] buf = {PacketCodes.MAGIC_1, PacketCodes.MAGIC_2, PacketCodes.TYPE_KEY, PacketCodes.KEY_RELEASE, PacketCodes.KEY_SPECIAL, PacketCodes.KEY_APP};
    		player.mainSocket.send(buf, buf.length);
    		player.appKeyActive = false;
    		player.appKey.setAlpha(130);
    		player.appKey.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
    	}
    	if (player.ctrlActive) {
    		byte[] buf = {PacketCodes.MAGIC_1, PacketCodes.MAGIC_2, PacketCodes.TYPE_KEY, PacketCodes.KEY_RELEASE, PacketCodes.KEY_SPECIAL, PacketCodes.KEY_CTRL};
    		player.mainSocket.send(buf, buf.length);
    		player.ctrlActive = false;
    		player.ctrlKey.setAlpha(130);
    		player.ctrlKey.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
    	}
    	if (player.altActive) {
    		byte[] buf = {PacketCodes.MAGIC_1, PacketCodes.MAGIC_2, PacketCodes.TYPE_KEY, PacketCodes.KEY_RELEASE, PacketCodes.KEY_SPECIAL, PacketCodes.KEY_ALT};
    		player.mainSocket.send(buf, buf.length);
    		player.altActive = false;
    		player.altKey.setAlpha(130);
    		player.altKey.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
    	}
    	if (player.shiftActive) {
    		byte[] buf = {PacketCodes.MAGIC_1, PacketCodes.MAGIC_2, PacketCodes.TYPE_KEY, PacketCodes.KEY_RELEASE, PacketCodes.KEY_SPECIAL, PacketCodes.KEY_SHIFT};
    		player.mainSocket.send(buf, buf.length);
    		player.shiftActive = false;
    		player.shiftKey.setAlpha(130);
    		player.shiftKey.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
    	}
    }

    public static void setMouseY(RemotePlayer player, int y) {
    	player.mouseY = y;
    }

    public static void setAltActive(RemotePlayer player, boolean active) {
    	player.altActive = active;
    }

    public static int getBatteryLevel(RemotePlayer player) {
    	return player.batteryLevel;
    }

    public static void setShiftActive(RemotePlayer player, boolean active) {
    	player.shiftActive = active;
    }

    public static String getHostName(RemotePlayer player) {
    	return player.hostName;
    }

    /**
     * Returns secondarySocket, which the shown code sends nothing on.
     */
    public static PacketCodes getMouseSocket(RemotePlayer player) {
    	return player.secondarySocket;
    }

    public static int getStreamWidth(RemotePlayer player) {
    	return player.streamWidth;
    }

    public static int getDesktopWidth(RemotePlayer player) {
    	return player.desktopWidth;
    }

    public static int getStreamHeight(RemotePlayer player) {
    	return player.streamHeight;
    }

    public static int getDesktopHeight(RemotePlayer player) {
    	return player.desktopHeight;
    }

    public static ProgressDialog getProgressDialog(RemotePlayer player) {
    	return player.progressDialog;
    }

    public static int getMouseX(RemotePlayer player) {
    	return player.mouseX;
    }

    public static int getMouseY(RemotePlayer player) {
    	return player.mouseY;
    }

    public static float getZoom(RemotePlayer player) {
    	return player.zoom;
    }

    public static boolean isTouchDown(RemotePlayer player) {
    	return player.touchDown;
    }

    public static boolean isTouchUp(RemotePlayer player) {
    	return player.touchUp;
    }

    public static float getScaleX(RemotePlayer player) {
    	return player.scaleX;
    }

    public static float getScaleY(RemotePlayer player) {
    	return player.scaleY;
    }

    public static Handler getHandler(RemotePlayer player) {
    	return player.handler;
    }

    public static Runnable getLongPressTask(RemotePlayer player) {
    	return player.longPressTask;
    }
}
