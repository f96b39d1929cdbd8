/*
 * Runs a license check as soon as the screen is created. It reads the device's Android ID, builds
 * a dialog that cannot be cancelled and offers buy or exit, and passes the checker a policy keyed
 * by the salt, the package name and that ID, together with a result handler. The handler is given
 * the activity so it can reach the dialog through getNotLicensedDialog. The checker is released in
 * onDestroy.
 */
package tw.garnetor.phoneyourpc.plus.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import unnamed.BuyListener;
import unnamed.DeviceFingerprint;
import unnamed.ExitListener;
import unnamed.LicenseChecker;
import unnamed.LicensePolicy;
import unnamed.LicenseResultHandler;
import unnamed.ResultHandler;

public class LicenseCheck extends Activity {
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private String deviceId;
	private AlertDialog notLicensedDialog;
	private LicenseChecker licenseChecker;
	private ResultHandler resultHandler;

	/**
	 * Static accessor used by the handler and listener classes; it returns null until onCreate has
	 * built the dialog.
	 */
	public static AlertDialog getNotLicensedDialog(LicenseCheck check) {
		return check.notLicensedDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.license_check);
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Because the dialog is not cancelable, back cannot dismiss it and the buy and exit
		// buttons are the only ways out.
		notLicensedDialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.not_license_title))
				.setCancelable(false)
				.setMessage(getResources().getString(R.string.not_license_msg))
				.setPositiveButton(getResources().getString(R.string.not_license_button_buy),
						new BuyListener(this))
				.setNegativeButton(getResources().getString(R.string.not_license_button_exit),
						new ExitListener(this)).create();
		Handler handler = new Handler();
		this.resultHandler = new LicenseResultHandler(this, (byte) 0);
		this.licenseChecker = new LicenseChecker(this.getApplicationContext(), new LicensePolicy(
				this, new DeviceFingerprint(SALT, getPackageName(), deviceId)),
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		this.licenseChecker.checkAccess(this.resultHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.licenseChecker.destroy();
	}

}
