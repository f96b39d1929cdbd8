package licensestub;

import unnamed.LicenseCallback;

/**
 * Stand-in for the licence server, which is not to be had here. It always answers "not licensed"
 * through the LicenseCallback it is given, at once; it never answers "licensed", so the licence
 * check always refuses. It is a stand-in and must never allow. While taken down (tests of the
 * timeout) it answers nothing, like a server out of reach, and the check times out into the
 * same refusal.
 */
public final class LicenseServer
{
	/** The server's answer code for "not licensed". */
	private static final int NOT_LICENSED = 1;
	private static volatile boolean down;

	public static void setDown(boolean isDown)
	{
		down = isDown;
	}

	public static void checkLicense(String packageName, LicenseCallback callback)
	{
		if (!down)
			callback.onLicenseResult(NOT_LICENSED, null, null);
	}
}
