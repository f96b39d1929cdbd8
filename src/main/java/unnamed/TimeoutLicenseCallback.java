/*
 * Wraps a license request with a ten-second timeout posted on the owner's handler. Results go to
 * that same handler, and clearTimeout removes the pending timeout task.
 */
package unnamed;

import android.util.Log;

final class TimeoutLicenseCallback extends LicenseCallback
{
  LicenseChecker owner;
  final LicenseRequest request;
  Runnable timeoutTask;
  
  public TimeoutLicenseCallback(LicenseChecker owner, LicenseRequest request)
  {
    this.owner = owner;
    this.request = request;
    this.timeoutTask = new TimeoutRunnable(this);
    Log.i("LicenseChecker", "Start monitoring timeout.");
    // If clearTimeout does not remove it within 10000 ms, TimeoutRunnable drops the request and
    // reports the timeout.
    owner.handler.postDelayed(this.timeoutTask, 10000L);
  }
  
  static void clearTimeout(TimeoutLicenseCallback callback)
  {
    Log.i("LicenseChecker", "Clearing timeout.");
    callback.owner.handler.removeCallbacks(callback.timeoutTask);
  }
  
  @Override
  public final void onLicenseResult(final int responseCode, final String signedData, final String signature)
  {
    owner.handler.post(new LicenseResultTask(this, responseCode, signedData, signature));
  }
}
