/*
 * Defers one call: when run, the stored c object is passed to method b of whatever e.b returns for
 * the stored e.
 */
package unnamed;

public final class AdListenerRunnable
  implements Runnable
{
  private com.google.ads.e adManager;
  private com.google.ads.c adEvent;

  public AdListenerRunnable(com.google.ads.e paramManager, com.google.ads.c paramEvent)
  {
    this.adManager = paramManager;
    this.adEvent = paramEvent;
  }

  public final void run()
  {
    com.google.ads.e.b(this.adManager).b(this.adEvent);
  }
}
