/*
 * The server calls back with its response code plus the signed data and signature used to verify
 * it.
 */
package unnamed;

/**
 * The listener the licence server answers through.
 */
public abstract class LicenseCallback
{
	public abstract void onLicenseResult(int responseCode, String signedData, String signature);
}
