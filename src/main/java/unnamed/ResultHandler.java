/*
 * Called by LicenseChecker and LicenseRequest; LicenseResultHandler is the implementation shown.
 */
package unnamed;

/**
 * Receives the outcome of a licence check: allowed, refused, or an error (which counts as a
 * refusal).
 */
public interface ResultHandler
{
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int code);
}
