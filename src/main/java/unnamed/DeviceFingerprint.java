/*
 * Computes a keyed digest that changes if the package name, the device id or the value changes.
 * The salt and context are fixed at construction, so equal values always give equal digests.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ties a stored value to this device and package: a digest keyed with the salt over the package
 * name, the device id and the value.
 */
public final class DeviceFingerprint
{
	private byte[] salt;
	private String packageName;
	private String deviceId;

	public DeviceFingerprint(byte[] salt, String packageName, String deviceId)
	{
		this.salt = salt;
		this.packageName = packageName;
		this.deviceId = deviceId;
	}

	String digest(String value)
	{
		try
		{
			// A fresh Mac is made per call, so calls share no Mac state.
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(salt, "HmacSHA256"));
			// The 32-byte HMAC-SHA256 result becomes a 44-character Base64 string with no line
			// breaks.
			byte[] sum = mac.doFinal((packageName + "\n" + deviceId + "\n" + value).getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(sum, Base64.NO_WRAP);
		}
		catch (GeneralSecurityException e)
		{
			// Failures become unchecked, so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
