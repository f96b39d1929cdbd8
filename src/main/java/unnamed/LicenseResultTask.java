/*
 * Carries the answer fields from the callback so they can be handled later on the checker's
 * handler.
 */
package unnamed;

/**
 * Runs on the checker's handler with the server's answer: an answer to a request still in
 * progress clears its timeout and goes to the request; an answer after the timeout is dropped.
 */
final class LicenseResultTask implements Runnable
{
	private TimeoutLicenseCallback callback;
	private int responseCode;
	private String signedData;
	private String signature;

	LicenseResultTask(TimeoutLicenseCallback callback, int responseCode, String signedData, String signature)
	{
		this.callback = callback;
		this.responseCode = responseCode;
		this.signedData = signedData;
		this.signature = signature;
	}

	public final void run()
	{
		// A false result means the request was already removed, so this answer, or any second
		// answer for it, is ignored.
		if (!callback.owner.removeRequest(callback.request))
			return;
		TimeoutLicenseCallback.clearTimeout(callback);
		// Only a request still in progress reaches verification and the policy.
		callback.request.handleResponse(responseCode, signedData, signature);
	}
}
