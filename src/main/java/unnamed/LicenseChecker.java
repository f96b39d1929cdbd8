/*
 * Runs a licence check. If the policy already allows access, the ResultHandler is answered at
 * once. Otherwise a LicenseRequest is recorded and the server is asked through a
 * TimeoutLicenseCallback. LicenseResultTask later uses removeRequest to drop answers to requests
 * that are no longer in progress.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import licensestub.LicenseServer;

/**
 * Checks the licence: a stored "licensed" answer the policy trusts allows at once; otherwise it
 * asks the licence server, and a check with no answer within the timeout is refused.
 */
public final class LicenseChecker
{
	/**
	 * Created on the main looper, so work posted to it runs on the UI thread; destroy clears
	 * everything posted.
	 */
	Handler handler;
	private Context context;
	private LicensePolicy policy;
	private String publicKey;
	/**
	 * Requests waiting for an answer. Each is added before the server is asked and removed when
	 * its answer is taken.
	 */
	private Set<LicenseRequest> checksInProgress = new HashSet<LicenseRequest>();

	public LicenseChecker(Context context, LicensePolicy policy, String publicKey)
	{
		this.context = context;
		this.policy = policy;
		this.publicKey = publicKey;
		this.handler = new Handler(Looper.getMainLooper());
	}

	public void checkAccess(ResultHandler resultHandler)
	{
		if (policy.allowAccess())
		{
			// Answers on the caller's thread with LICENSED, without contacting the server.
			resultHandler.allow(LicensePolicy.LICENSED);
			return;
		}
		LicenseRequest request = new LicenseRequest(policy, resultHandler, publicKey);
		checksInProgress.add(request);
		// The request is already in the set, so even an immediate answer finds it in progress.
		LicenseServer.checkLicense(context.getPackageName(), new TimeoutLicenseCallback(this, request));
	}

	/** Drops the request; false when it was no longer in progress. */
	boolean removeRequest(LicenseRequest request)
	{
		return checksInProgress.remove(request);
	}

	/**
	 * Reports RETRY through the request, which stores it in the policy. Because the stored answer
	 * is then not LICENSED, the handler gets dontAllow(RETRY).
	 */
	static void handleTimeout(LicenseChecker checker, LicenseRequest request)
	{
		request.report(LicensePolicy.RETRY);
	}

	/** Drops the checks in progress with their pending timeouts and answers. */
	public void destroy()
	{
		handler.removeCallbacksAndMessages(null);
		checksInProgress.clear();
	}
}
