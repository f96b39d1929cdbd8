/*
 * Verifies a server answer and turns it into a policy code. A refusing code or a failed signature
 * becomes NOT_LICENSED and a verified one becomes LICENSED. report stores the code before the
 * policy decides whether to allow.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * One licence check in progress: takes the server's answer (or the timeout), hands it to the
 * policy, then tells the ResultHandler what the policy says.
 */
final class LicenseRequest
{
	/** The server's answer code for "licensed". */
	private static final int SERVER_LICENSED = 0;
	/**
	 * This code is passed to applicationError when the key, data or signature cannot be processed.
	 */
	private static final int ERROR_INVALID_PUBLIC_KEY = 5;
	private LicensePolicy policy;
	private ResultHandler resultHandler;
	private String publicKey;

	LicenseRequest(LicensePolicy policy, ResultHandler resultHandler, String publicKey)
	{
		this.policy = policy;
		this.resultHandler = resultHandler;
		this.publicKey = publicKey;
	}

	/**
	 * Only a "licensed" answer whose signature verifies with the public key counts as licensed;
	 * every other answer is "not licensed". A key or answer that cannot be checked (such as the
	 * placeholder key) is an application error, which is a refusal too.
	 */
	void handleResponse(int responseCode, String signedData, String signature)
	{
		if (responseCode != SERVER_LICENSED)
		{
			report(LicensePolicy.NOT_LICENSED);
			return;
		}
		boolean verified;
		try
		{
			// The public key is Base64 X.509 encoded. signedData is checked as UTF-8 bytes against
			// the Base64 signature with SHA1withRSA.
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
			verified = verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			// The policy is not touched on this path, so the answer it held before stays stored.
			resultHandler.applicationError(ERROR_INVALID_PUBLIC_KEY);
			return;
		}
		// A signature that parses but does not match gives NOT_LICENSED through report, not an
		// application error.
		report(verified ? LicensePolicy.LICENSED : LicensePolicy.NOT_LICENSED);
	}

	void report(int response)
	{
		// The decision is read back from the policy, so this step must come first. A RETRY or
		// NOT_LICENSED stored here overwrites an earlier LICENSED and leads to dontAllow.
		policy.processServerResponse(response);
		if (policy.allowAccess())
			resultHandler.allow(response);
		else
			resultHandler.dontAllow(response);
	}
}
