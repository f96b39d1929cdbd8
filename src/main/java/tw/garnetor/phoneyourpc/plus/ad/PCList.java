/*
 * Lists PCs on the local network and connects to one over UDP, then opens the remote player.
 * onResume opens or creates the SQLite history table, reloads the saved host IP, opens a UDP
 * helper and starts a background search task. onPause and onDestroy dismiss the sync dialog,
 * cancel the task and close the socket and database, so every resume starts fresh. Listener and
 * task classes reach the activity's private state only through the static get and set methods that
 * take the instance. connect sends a request built from the history row and waits for one reply.
 * It then launches the player with the saved settings or shows an offline, busy or password
 * dialog.
 */
package tw.garnetor.phoneyourpc.plus.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import unnamed.BusyRetryListener;
import unnamed.ConnectClickListener;
import unnamed.ConnectTouchListener;
import unnamed.DonationBuyListener;
import unnamed.DonationExitListener;
import unnamed.HelpClickListener;
import unnamed.HelpTouchListener;
import unnamed.InfoOkListener;
import unnamed.ManualIpListener;
import unnamed.OfflineRetryListener;
import unnamed.PacketCodes;
import unnamed.PasswordErrorListener;
import unnamed.ServerSearchTask;

public class PCList extends Activity {
	private ImageView connectButton;
	private SharedPreferences preferences;
	private Button deleteButton;
	private ImageView helpButton;
	/**
	 * Position in the host lists chosen by the user, written through setSelectedIndex.
	 */
	private int selectedPosition;
	private ListView pcListView;
	private boolean flag = false;
	/**
	 * Preference key for the manually entered host IP; loadPreferences reads it and the manual IP
	 * dialog is prefilled from it.
	 */
	private String hostIpPrefKey = "hostip_preference";
	private String alreadyPrefKey = "already_preference";
	private String urlScheme = "http://";
	private String port = "35059";
	/**
	 * Limited broadcast address, used whenever no IP is saved so that packets reach the whole
	 * local network.
	 */
	private String hostIp = "255.255.255.255";
	private AlertDialog.Builder dialogBuilder;
	private ProgressDialog progressDialog;
	private Vector ipList = new Vector();
	private Vector nameList = new Vector();
	private Vector statusList = new Vector();
	private Vector displayStatuses = new Vector();
	/**
	 * Names and IPs in list order. connect reads both at the same position, so they must stay the
	 * same length and order as the rows shown.
	 */
	private Vector<String> hostNames = new Vector<String>();
	private Vector<String> hostIps = new Vector<String>();
	private ArrayList listItems = new ArrayList();
	private int pendingCount = 0;
	/**
	 * timedOutFlag is true after connect's receive fails. initialScan starts true and is what
	 * isSearching reports.
	 */
	private boolean pendingFlag, timedOutFlag = false, initialScan = true;
	private ProgressDialog syncProgressDialog;
	private SharedPreferences.Editor preferencesEditor;
	private boolean serverFound = false;
	private ServerSearchTask scanTask = null;
	private Spinner screenQualitySpinner;
	private ArrayAdapter screenQualityAdapter;
	private CheckBox soundCheckBox;
	private Spinner desktopModeSpinner;
	private ArrayAdapter desktopModeAdapter;
	private EditText passwordField;
	/**
	 * Created in onResume with hostIp and the discovery port and closed in onPause; onDestroy also
	 * sets it to null.
	 */
	private PacketCodes udpConnection = null;
	/**
	 * A single builder is reused for every connect result dialog, and getDialog hands that same
	 * builder to other classes.
	 */
	private AlertDialog.Builder dialogBuilder2;
	private SQLiteDatabase database = null;
	private String databaseName = "PhoneYourPC_Database";
	private String[] tableNames = { "PCHISTORY" };
	/**
	 * Name and type pairs for each table in tableNames, in the same order; onResume joins each
	 * pair into one column definition.
	 */
	private String[][] tableColumns = new String[][] { { BaseColumns._ID, "INT(5)", "Name",
			"VARCHAR", "IP", "VARCHAR", "Quality", "VARCHAR", "Sound", "VARCHAR", "Password",
			"VARCHAR", "Reserved", "VARCHAR", "DesktopMode", "VARCHAR" } };
	private String createStatement;

	public static Button getDeleteButton(PCList list) {
		return list.deleteButton;
	}

	/**
	 * Returns the connect button image.
	 */
	public static ImageView getRefreshButton(PCList list) {
		return list.connectButton;
	}

	public static SharedPreferences getPreferences(PCList list) {
		return list.preferences;
	}

	public static String getIpPreferenceKey(PCList list) {
		return list.hostIpPrefKey;
	}

	public static PacketCodes getSocketHolder(PCList list) {
		return list.udpConnection;
	}

	/**
	 * Returns timedOutFlag, which connect sets when its receive throws; setTimedOut also writes
	 * it.
	 */
	public static boolean isReceiveDone(PCList list) {
		return list.timedOutFlag;
	}

	public static ServerSearchTask getScanTask(PCList list) {
		return list.scanTask;
	}

	public static ImageView getHelpButton(PCList list) {
		return list.helpButton;
	}

	public static SharedPreferences.Editor getPreferencesEditor(PCList list) {
		return list.preferencesEditor;
	}

	/**
	 * Shows a sync progress dialog naming hostNames[itemId] and hostIp, packs the settings into
	 * extras and starts RemotePlayer with request code 0. Quality is sent one higher than given,
	 * so the default 3 used for a PC with no history arrives as 4. The HostIP extra comes from the
	 * hostIp field, not from the url argument. The dialog stays up until onPause, onResume or
	 * onDestroy dismisses it.
	 */
	private void launchRemotePlayer(String url, int itemId, int quality, String password,
			int sound, int mouseWheelStep, String hostName, int desktopMode) {
		Intent I = new Intent(PCList.this, RemotePlayer.class);
		if (syncProgressDialog == null) {
			syncProgressDialog = new ProgressDialog(this);
		}
		syncProgressDialog = ProgressDialog.show(this,
				getResources().getString(R.string.dialog_title_sync),
				getResources().getString(R.string.dialog_message_sync_to) + " "
						+ hostNames.get(itemId) + "\n    [ " + hostIp + " ] "
						+ "...");
		I.putExtra("FilePath", url);
		I.putExtra("HostIP", hostIp);
		I.putExtra("Quality", quality + 1);
		I.putExtra("Password", password);
		I.putExtra("Sound", sound);
		I.putExtra("Mode", mouseWheelStep);
		I.putExtra("HostName", hostName);
		I.putExtra("DesktopMode", desktopMode);
		try {
			// Broadcast is switched off once a single host is chosen. A failure here is only
			// logged and the player still starts.
			udpConnection.socket.setBroadcast(false);
		} catch (SocketException e) {
			e.printStackTrace();
		}
		this.startActivityForResult(I, 0);
	}

	/**
	 * Probes for the history database by opening it read-only, after closing any handle already
	 * held. Returns 1 when the open succeeds and -1 when SQLiteException is thrown, as when the
	 * file does not exist yet. The read-only handle stays in the database field and onResume
	 * replaces it.
	 */
	private int checkDatabase2() {
		int cood = -1; // -1 = open/create DB fail , 1 = open DB OK , DB found
		try {
			if (database != null) {
				database.close();
			}
			database = SQLiteDatabase.openDatabase(getDatabasePath(databaseName).getPath(), null,
					SQLiteDatabase.OPEN_READONLY);
			if (database == null) {
				Log.e("SQLite:checkDatabase()", "Database not found !!");
				database.close();
			} else {
				cood = 1;
			}
		} catch (SQLiteException e) {
			Log.e("Error:checkDatabase()", "Error", e);
		}
		return cood;
	}

	public static ProgressDialog getProgressDialog(PCList list) {
		return list.progressDialog;
	}

	public static void setSelectedIndex(PCList list, int position) {
		list.selectedPosition = position;
	}

	// Asks the selected PC for a connection and starts the remote player when it accepts.
	public static void connect(PCList list, int position, int reserved) {
		// Request and reply are both 50 bytes and start zeroed. In both branches bytes 0 and 1
		// hold the header and byte 2 holds the connect command.
		byte[] reply = new byte[50];
		String[] columns = { BaseColumns._ID, "Name", "IP", "Quality", "Password" };
		String[] selectionArgs = { list.hostNames.get(position), list.hostIps.get(position) };
		// Finds the history row by the name and IP at this position, so both vectors must hold an
		// entry there.
		Cursor cursor = list.database.query(list.tableNames[0], columns, "Name=? and IP=?",
				selectionArgs, null, null, null);
		byte[] request = new byte[50];
		// A PC with no history row is asked with bytes 3 to 5 set to 1. A PC that has a row is
		// asked with its saved password from byte 3, or with those bytes set to 0 when it has none.
		if (cursor.getCount() <= 0) {
			request[0] = PacketCodes.HEADER_FIRST;
			request[1] = PacketCodes.HEADER_SECOND;
			request[2] = PacketCodes.CMD_CONNECT;
			request[3] = 1;
			request[4] = 1;
			request[5] = 1;
		} else {
			request[0] = PacketCodes.HEADER_FIRST;
			request[1] = PacketCodes.HEADER_SECOND;
			request[2] = PacketCodes.CMD_CONNECT;
			cursor.moveToFirst();
			if (!cursor.isNull(cursor.getColumnIndex("Password"))) {
				// The bytes use the platform default charset and must fit in the 47 positions from
				// 3 to 49.
				byte[] password = cursor.getString(cursor.getColumnIndex("Password")).getBytes();
				for (int k = 0; k < password.length; k++) {
					request[k + 3] = password[k];
				}
			} else {
				request[3] = 0;
				request[4] = 0;
				request[5] = 0;
			}
		}
		// Cursors are closed before the network wait because the StrictMode VM policy set in
		// onCreate kills the process when a leaked SQLite object is detected.
		if (!cursor.isClosed()) {
			cursor.close();
		}
		try {
			// Sent directly to the host's IP on the discovery port, not to the broadcast address.
			// Send errors are only logged, and the code still waits for a reply.
			DatagramPacket sendPacket = new DatagramPacket(request, request.length,
					InetAddress.getByName(list.hostIps.get(position)), PacketCodes.DISCOVERY_PORT);
			list.udpConnection.socket.send(sendPacket);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Arrays.fill(reply, (byte) 0);
		// Reset before every receive. Any IOException counts as a timeout, and other classes read
		// the result through isReceiveDone.
		list.timedOutFlag = false;
		DatagramPacket replyPacket = new DatagramPacket(reply, reply.length);
		try {
			list.udpConnection.receive(replyPacket);
		} catch (SocketTimeoutException e) {
			list.timedOutFlag = true;
			e.printStackTrace();
		} catch (IOException e) {
			list.timedOutFlag = true;
			e.printStackTrace();
		}
		// A reply of 25 bytes or fewer is handled like a timeout and leads to the offline dialog.
		if (!list.timedOutFlag && replyPacket.getLength() > 25) {
			new String("");
			// The whole 50-byte buffer is decoded, and trim strips the trailing zero bytes before
			// the split on commas. fields[0] is compared with the server tag and fields[2] carries
			// the status.
			String[] fields = new String(replyPacket.getData()).trim().trim().split(",");
			// Only a reply whose first field matches the server tag sets serverFound and moves
			// hostIp to the sender's address.
			if (fields.length > 2 && fields[0].trim().equalsIgnoreCase("P_C_2_T_V_-_S_E_R_V_E_R")) {
				list.serverFound = true;
				list.hostIp = replyPacket.getAddress().getHostAddress();
			}
			// Status "0" accepts the connection, "9" reports a wrong password, and any other value
			// reports the PC as busy.
			if (fields[2].trim().equalsIgnoreCase("0")) {
				String[] historyColumns = { BaseColumns._ID, "Name", "IP", "Quality", "Sound",
						"Password", "DesktopMode" };
				String[] historyArgs = { list.hostNames.get(position), list.hostIps.get(position) };
				Cursor history = list.database.query(list.tableNames[0], historyColumns,
						"Name=? and IP=?", historyArgs, null, null, null);
				// With no history row the player starts with quality 3, an empty password, sound 0
				// and desktop mode 0 at whatever hostIp now holds, and the method returns.
				if (history.getCount() <= 0) {
					history.close();
					list.launchRemotePlayer(list.urlScheme + list.hostIp + ":" + list.port,
							position, 3, "", 0, 0, "", 0);
					return;
				} else {
					history.moveToFirst();
				}
				// With a history row, the saved IP at this position replaces any address taken
				// from the reply.
				list.hostIp = list.hostIps.get(position);
				try {
					// Quality, Sound and DesktopMode are stored as strings and parsed here.
					list.launchRemotePlayer(list.urlScheme + list.hostIp + ":" + list.port,
							position,
							Integer.parseInt(history.getString(history.getColumnIndex("Quality"))),
							history.getString(history.getColumnIndex("Password")),
							Integer.parseInt(history.getString(history.getColumnIndex("Sound"))), 0,
							history.getString(history.getColumnIndex("Name")),
							Integer.parseInt(history.getString(history.getColumnIndex("DesktopMode"))));
				} catch (Exception e) {
					// Reached when any argument above throws, for example parseInt on a null
					// DesktopMode. Arguments are evaluated before the call, so no player has
					// started yet, and this call uses desktop mode 0.
					list.launchRemotePlayer(list.urlScheme + list.hostIp + ":" + list.port,
							position,
							Integer.parseInt(history.getString(history.getColumnIndex("Quality"))),
							history.getString(history.getColumnIndex("Password")),
							Integer.parseInt(history.getString(history.getColumnIndex("Sound"))), 0,
							history.getString(history.getColumnIndex("Name")), 0);
				}
				if (!history.isClosed()) {
					history.close();
				}
			} else if (fields[2].trim().equalsIgnoreCase("9")) {
				list.dialogBuilder2.setTitle(list.getResources().getString(
						R.string.dialog_title_information));
				list.dialogBuilder2.setMessage(list.getResources().getString(
						R.string.dialog_message_cant_connect_to)
						+ " " + list.hostNames.get(position) + ":\n\n"
						+ list.getResources().getString(R.string.pc_status_password_err));
				list.dialogBuilder2.setPositiveButton(
						list.getResources().getString(R.string.dialog_button_ok),
						new PasswordErrorListener(list));
				list.dialogBuilder2.show();
			} else {
				list.dialogBuilder2.setTitle(list.getResources().getString(
						R.string.dialog_title_information));
				list.dialogBuilder2.setMessage(list.getResources().getString(
						R.string.dialog_message_cant_connect_to)
						+ " " + list.hostNames.get(position) + ":\n\n"
						+ list.getResources().getString(R.string.pc_status_busy));
				list.dialogBuilder2.setPositiveButton(
						list.getResources().getString(R.string.button_refresh_desktop),
						new BusyRetryListener(list));
				list.dialogBuilder2.show();
			}
		} else {
			// Reached on a receive failure or a short reply; the refresh button is handled by
			// OfflineRetryListener.
			list.dialogBuilder2.setTitle(list.getResources().getString(
					R.string.dialog_title_information));
			list.dialogBuilder2.setMessage(list.getResources().getString(
					R.string.dialog_message_cant_connect_to)
					+ " " + list.hostNames.get(position) + ":\n\n"
					+ list.getResources().getString(R.string.pc_status_offline));
			list.dialogBuilder2.setPositiveButton(
					list.getResources().getString(R.string.button_refresh_desktop),
					new OfflineRetryListener(list));
			list.dialogBuilder2.show();
		}
	}

	public static void setScanTask(PCList list, ServerSearchTask task) {
		list.scanTask = task;
	}

	public static void setSettingBuilder(PCList list, AlertDialog.Builder builder) {
		list.dialogBuilder = builder;
	}

	public static void setProgressDialog(PCList list, ProgressDialog dialog) {
		list.progressDialog = dialog;
	}

	public static void setDeleteButton(PCList list, Button button) {
		list.deleteButton = button;
	}

	public static void setSoundCheckBox(PCList list, CheckBox box) {
		list.soundCheckBox = box;
	}

	public static void setPasswordField(PCList list, EditText text) {
		list.passwordField = text;
	}

	public static void setQualitySpinner(PCList list, Spinner spinner) {
		list.screenQualitySpinner = spinner;
	}

	/**
	 * A hostIp set here becomes the HostIP extra and the target of the next UDP helper, until
	 * loadPreferences overwrites it.
	 */
	public static void setServerIp(PCList list, String ip) {
		list.hostIp = ip;
	}

	public static void setDialogPending(PCList list, boolean value) {
		list.initialScan = false;
	}

	/**
	 * Fetches the default preferences and a fresh editor, then sets hostIp from the saved manual
	 * IP. An empty or missing value falls back to the broadcast address, so hostIp is never empty
	 * after this runs.
	 */
	private void loadPreferences() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = preferences.edit();
		hostIp = preferences.getString(hostIpPrefKey, "");
		int doJustOnceCode = preferences.getInt(alreadyPrefKey, 0);
		if (hostIp.equalsIgnoreCase("")) {
			hostIp = "255.255.255.255";
		}
	}

	/**
	 * Reruns loadPreferences, replacing any hostIp set since then by setServerIp or connect.
	 */
	public static void resetState(PCList list) {
		list.loadPreferences();
	}

	public static void setDesktopModeSpinner(PCList list, Spinner spinner) {
		list.desktopModeSpinner = spinner;
	}

	public static void setRefreshNeeded(PCList list, boolean value) {
		list.pendingFlag = value;
	}

	/**
	 * Writes serverFound, which connect also sets when a reply carries the server tag.
	 */
	public static void setSearching(PCList list, boolean value) {
		list.serverFound = value;
	}

	/**
	 * Reports initialScan, which starts true and is cleared only by setDialogPending.
	 */
	public static boolean isSearching(PCList list) {
		return list.initialScan;
	}

	public static String getServerIp(PCList list) {
		return list.hostIp;
	}

	public static void setTimedOut(PCList list, boolean value) {
		list.timedOutFlag = value;
	}

	public static void setDebug(PCList list, boolean value) {
	}

	public static boolean isDebug(PCList list) {
		return false;
	}

	public static ArrayList getRowData(PCList list) {
		return list.listItems;
	}

	public static ListView getServerListView(PCList list) {
		return list.pcListView;
	}

	public static boolean isServerFound(PCList list) {
		return list.serverFound;
	}

	public static AlertDialog.Builder getDialog(PCList list) {
		return list.dialogBuilder2;
	}

	public static Vector getIpList(PCList list) {
		return list.ipList;
	}

	public static SQLiteDatabase getDatabase(PCList list) {
		return list.database;
	}

	public static Vector getNameList(PCList list) {
		return list.nameList;
	}

	public static Vector<String> getDisplayNames(PCList list) {
		return list.hostNames;
	}

	public static Vector<String> getDisplayIps(PCList list) {
		return list.hostIps;
	}

	public static Vector getStatusList(PCList list) {
		return list.statusList;
	}

	public static Vector getDisplayStatuses(PCList list) {
		return list.displayStatuses;
	}

	public static ArrayAdapter getQualityAdapter(PCList list) {
		return list.screenQualityAdapter;
	}

	public static Spinner getQualitySpinner(PCList list) {
		return list.screenQualitySpinner;
	}

	public static ArrayAdapter getDesktopModeAdapter(PCList list) {
		return list.desktopModeAdapter;
	}

	public static Spinner getDesktopModeSpinner(PCList list) {
		return list.desktopModeSpinner;
	}

	public static EditText getPasswordField(PCList list) {
		return list.passwordField;
	}

	public static String[] getTableNames(PCList list) {
		return list.tableNames;
	}

	public static CheckBox getSoundCheckBox(PCList list) {
		return list.soundCheckBox;
	}

	/**
	 * Reports pendingFlag as set through setRefreshNeeded.
	 */
	public static boolean isSaveDisabled(PCList list) {
		return list.pendingFlag;
	}

	public static int getSelectedIndex(PCList list) {
		return list.selectedPosition;
	}

	public static AlertDialog.Builder getSettingBuilder(PCList list) {
		return list.dialogBuilder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pc_list);
		pcListView = (ListView) findViewById(R.id.listView1);
		loadPreferences();
		// On API 11 and later, disk and network use on the main thread is only logged. A leaked
		// SQLite cursor or database ends the process, however, so every query must close its
		// cursor.
		if (Build.VERSION.SDK_INT > 10) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
					.detectDiskWrites().detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		}
		new AlertDialog.Builder(this).setTitle(
				getResources().getString(R.string.dialog_donation_title)).setCancelable(false)
				.setMessage(getResources().getString(R.string.menu_donation_msg))
				.setPositiveButton(getResources().getString(R.string.not_license_button_buy),
						new DonationBuyListener(this))
				.setNegativeButton(getResources().getString(R.string.not_license_button_exit),
						new DonationExitListener(this)).create();
		screenQualitySpinner = (Spinner) findViewById(R.id.spinnerScreenQuality);
		// The adapters are not attached to the spinners here; getQualityAdapter and
		// getDesktopModeAdapter expose them.
		screenQualityAdapter = ArrayAdapter.createFromResource(this,
				R.array.entries_list_preference, android.R.layout.simple_spinner_item);
		desktopModeSpinner = (Spinner) findViewById(R.id.spinnerDesktopMode);
		if (desktopModeSpinner == null) {
			Log.e("PCList", "mDesktopModeSpinner == NULL");
		}
		desktopModeAdapter = ArrayAdapter.createFromResource(this, R.array.array_desktop_mode,
				android.R.layout.simple_spinner_item);
		// Other classes reach this dialog through getProgressDialog and can replace it through
		// setProgressDialog.
		progressDialog = new ProgressDialog(this);
		connectButton = (ImageView) findViewById(R.id.connect_button);
		connectButton.setImageResource(R.drawable.connect_button);
		connectButton.setOnTouchListener(new ConnectTouchListener(this));
		connectButton.setOnClickListener(new ConnectClickListener(this));
		helpButton = (ImageView) findViewById(R.id.help_button);
		helpButton.setImageResource(R.drawable.help);
		helpButton.setOnTouchListener(new HelpTouchListener(this));
		helpButton.setOnClickListener(new HelpClickListener(this));
		// Default content; connect replaces the title, message and button before each show.
		dialogBuilder2 = new AlertDialog.Builder(this).setTitle("").setMessage("")
				.setPositiveButton(getResources().getString(R.string.dialog_button_ok),
						new InfoOkListener(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onOptionsItemSelected matches id 1001 to open MainPreference and id 1002 to open the
		// manual IP dialog.
		menu.add(0, 1001, 0, getResources().getString(R.string.main_preference_title));
		menu.add(0, 1002, 1, getResources().getString(R.string.main_manual_ip_title));
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Same teardown as onPause, except that udpConnection is also set to null, so getSocketHolder
	 * returns null afterwards.
	 */
	@Override
	protected void onDestroy() {
		if (syncProgressDialog != null) {
			if (syncProgressDialog.isShowing()) {
				syncProgressDialog.dismiss();
			}
		}
		
		if (scanTask != null) {
			// Only a running task is cancelled, and cancel(true) also interrupts its thread.
			if (scanTask.getStatus() == AsyncTask.Status.RUNNING) {
				scanTask.cancel(true);
			}
		}
		if (udpConnection != null) {
			udpConnection.close();
			udpConnection = null;
		}
		if (database != null) {
			database.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case 1001:
			intent = new Intent();
			intent.setClass(this, MainPreference.class);
			startActivityForResult(intent, 0);
			break;
		case 1002:
			final EditText input = new EditText(this);
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setView(input);
			input.setMaxLines(1);
			// The field is prefilled with the saved IP, and ManualIpListener receives the EditText
			// so it can read the entry.
			input.setText(preferences.getString(hostIpPrefKey, ""));
			dialogBuilder.setTitle(getResources().getString(R.string.dialog_title_manual_ip))
					.setMessage(getResources().getString(R.string.dialog_message_manual_ip))
					.setPositiveButton(getResources().getString(R.string.dialog_button_ok),
							new ManualIpListener(this, input)).show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Releases everything onResume opens so it can all be reopened on return, including after
	 * RemotePlayer or MainPreference. The helper is closed but not set to null; onResume replaces
	 * it.
	 */
	@Override
	protected void onPause() {
		if (syncProgressDialog != null) {
			if (syncProgressDialog.isShowing()) {
				syncProgressDialog.dismiss();
			}
		}
		if (scanTask != null) {
			if (scanTask.getStatus() == AsyncTask.Status.RUNNING) {
				scanTask.cancel(true);
			}
		}
		if (udpConnection != null) {
			udpConnection.close();
		}
		if (database != null) {
			database.close();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// cood is 1 when the database file already opens read-only.
		int cood = checkDatabase2();
		if (cood > 0) {
			// get database fail -> cood ==-1, get normal ==1
			// Yes database. You need to open this database.
			if (database != null) {
				database.close();
			}
			try {
				// Reopens the database writable; the read-only handle from checkDatabase2 was
				// closed just above.
				database = this.openOrCreateDatabase(this.databaseName, MODE_PRIVATE, null);
			} catch (SQLiteException e) {
				Log.e("OnCreate-->openOrCreateDatabase", "Open fail !!");
			}

		} else {
			// We don't have sql database. You need to build this. And open this
			// database.
			try {
				database = this.openOrCreateDatabase(this.databaseName, MODE_PRIVATE, null);
			} catch (SQLiteException e) {
				Log.e("OnCreate-->openOrCreateDatabase", "Open fail !!");
			}
			// Make tables
			for (int i = 0; i < tableNames.length; i++) {
				createStatement = "CREATE TABLE IF NOT EXISTS " + tableNames[i] + " (";
				for (int j = 0; j < tableColumns[i].length; j = j + 2) {
					createStatement += tableColumns[i][j] + " " + tableColumns[i][j + 1];
					// Entries are read two at a time. With 16 entries, the comma is left out only
					// after the pair at j = 14.
					if (j < tableColumns[i].length - 2) {
						createStatement += ", ";
					}
				}
				createStatement += ");";
				database.execSQL(createStatement);
			}
		}
		// Preferences are loaded before the helper is built because hostIp becomes the helper's
		// target.
		loadPreferences();
		// Clears the sync dialog that launchRemotePlayer left showing when the user returns from
		// the player.
		if (syncProgressDialog != null) {
			if (syncProgressDialog.isShowing()) {
				syncProgressDialog.dismiss();
			}
		}

		// A null socket means the helper could not open one, and in that case no search task
		// starts.
		udpConnection = new PacketCodes(hostIp, PacketCodes.DISCOVERY_PORT, true);
		if (udpConnection.socket == null) {
			Log.e("PCList", "mSocket create error !!");
		} else {
			// A new task is made on each resume because onPause cancels the previous one and an
			// AsyncTask can execute only once.
			scanTask = new ServerSearchTask(this);
			scanTask.execute();
		}

		super.onResume();
	}

}
