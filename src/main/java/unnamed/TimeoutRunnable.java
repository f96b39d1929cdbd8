/*
 * Runs once a license check passes its deadline: it removes the request from the checker, then
 * hands it to the checker's timeout handling.
 */
package unnamed;

import android.util.Log;

final class TimeoutRunnable
  implements Runnable
{
  private TimeoutLicenseCallback owner;
  
  TimeoutRunnable(TimeoutLicenseCallback owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    Log.i("LicenseChecker", "Check timed out.");
    this.owner.owner.removeRequest(this.owner.request);
    LicenseChecker.handleTimeout(this.owner.owner, this.owner.request);
  }
}
