/*
 * Stores each answer as its decimal string together with a digest of that string. A stored answer
 * that was changed without its digest fails the check.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the licence server's last answer in the app's preferences, with a DeviceFingerprint
 * digest that ties it to this device and package; only a stored "licensed" answer whose digest
 * checks out allows access.
 */
public final class LicensePolicy
{
	/**
	 * These codes are stored and compared as decimal strings; only LICENSED grants access.
	 */
	static final int LICENSED = 0x0100;
	static final int NOT_LICENSED = 0x0231;
	static final int RETRY = 0x0123;
	private static final String ANSWER_KEY = "lastResponse";
	private static final String DIGEST_KEY = "lastResponseDigest";
	private SharedPreferences preferences;
	private DeviceFingerprint fingerprint;

	public LicensePolicy(Context context, DeviceFingerprint fingerprint)
	{
		// A private preferences file named license_policy holds the two keys.
		this.preferences = context.getSharedPreferences("license_policy", Context.MODE_PRIVATE);
		this.fingerprint = fingerprint;
	}

	boolean allowAccess()
	{
		String answer = preferences.getString(ANSWER_KEY, null);
		// A missing answer is null, which never equals the string, so on a first run the check is
		// refused before digest is called.
		return String.valueOf(LICENSED).equals(answer)
				&& fingerprint.digest(answer).equals(preferences.getString(DIGEST_KEY, null));
	}

	void processServerResponse(int response)
	{
		String answer = String.valueOf(response);
		// commit writes synchronously, so an allowAccess call made right afterwards reads the new
		// answer.
		preferences.edit().putString(ANSWER_KEY, answer).putString(DIGEST_KEY, fingerprint.digest(answer)).commit();
	}
}
