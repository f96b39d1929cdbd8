/*
 * Destroys the adapter held by an h wrapper, but only when the wrapper's l() is true; util.a.b is
 * given the adapter before destroy() is called.
 */
package unnamed;

public final class AdapterDestroyRunnable
  implements Runnable
{
  private com.google.ads.h adapterWrapper;

  public AdapterDestroyRunnable(com.google.ads.h paramWrapper)
  {
    this.adapterWrapper = paramWrapper;
  }

  public final void run()
  {
    if (!this.adapterWrapper.l()) {
      return;
    }
    com.google.ads.util.a.b(com.google.ads.h.a(this.adapterWrapper));
    // Any Throwable from destroy() is logged with the wrapper's h() and ends the run, so the
    // success message below is written only when destroy() returns normally.
    try
    {
      com.google.ads.h.a(this.adapterWrapper).destroy();
    }
    catch (Throwable localThrowable)
    {
      com.google.ads.util.b.b("Error while destroying adapter (" + this.adapterWrapper.h() + "):", localThrowable);
      return;
    }
    com.google.ads.util.b.a("Called destroy() for adapter with class: " + com.google.ads.h.a(this.adapterWrapper).getClass().getName());
  }
}
