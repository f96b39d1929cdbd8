/*
 * When run, passes the stored f object and boolean to method a of whatever e.b returns for the
 * stored e, on whichever thread runs it.
 */
package unnamed;

public final class AdLoadRunnable
  implements Runnable
{
  private com.google.ads.e adManager;
  private com.google.ads.f config;
  private boolean flag;

  public AdLoadRunnable(com.google.ads.e paramManager, com.google.ads.f paramConfig, boolean paramBoolean)
  {
    this.adManager = paramManager;
    this.config = paramConfig;
    this.flag = paramBoolean;
  }

  public final void run()
  {
    com.google.ads.e.b(this.adManager).a(this.config, this.flag);
  }
}
