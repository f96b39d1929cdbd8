/*
 * When run, calls u() on whatever e.b returns for the stored e.
 */
package unnamed;

public final class AdUpdateRunnable
  implements Runnable
{
  private com.google.ads.e adManager;

  public AdUpdateRunnable(com.google.ads.e paramManager)
  {
    this.adManager = paramManager;
  }

  public final void run()
  {
    com.google.ads.e.b(this.adManager).u();
  }
}
