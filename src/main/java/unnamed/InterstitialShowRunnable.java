/*
 * When run, asks a mediation interstitial adapter to show its ad, keeping the h wrapper only to
 * name the adapter in an error message.
 */
package unnamed;

import com.google.ads.mediation.MediationInterstitialAdapter;

public final class InterstitialShowRunnable
  implements Runnable
{
  private com.google.ads.h adapterWrapper;
  private MediationInterstitialAdapter adapter;

  public InterstitialShowRunnable(com.google.ads.h paramWrapper, MediationInterstitialAdapter paramMediationInterstitialAdapter)
  {
    this.adapterWrapper = paramWrapper;
    this.adapter = paramMediationInterstitialAdapter;
  }

  public final void run()
  {
    // Every Throwable is caught and logged with the wrapper's h(), so a failing adapter never
    // propagates out of run() to the thread that executes it.
    try
    {
      this.adapter.showInterstitial();
      return;
    }
    catch (Throwable localThrowable)
    {
      com.google.ads.util.b.b("Error while telling adapter (" + this.adapterWrapper.h() + ") ad to show interstitial: ", localThrowable);
    }
  }
}
