/*
 * When run, calls v() on whatever e.b returns for the stored e.
 */
package unnamed;

public final class AdResumeRunnable
  implements Runnable
{
  private com.google.ads.e adManager;

  public AdResumeRunnable(com.google.ads.e paramManager)
  {
    this.adManager = paramManager;
  }

  public final void run()
  {
    com.google.ads.e.b(this.adManager).v();
  }
}
