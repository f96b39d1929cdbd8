/*
 * When run, calls a on whatever e.b returns for the stored e, passing the stored view, the value
 * e.c gives for that same e, the stored f object and true.
 */
package unnamed;

import android.view.View;

public final class AdViewRunnable
  implements Runnable
{
  private com.google.ads.e adManager;
  private View view;
  private com.google.ads.f config;

  public AdViewRunnable(com.google.ads.e paramManager, View paramView, com.google.ads.f paramConfig)
  {
    this.adManager = paramManager;
    this.view = paramView;
    this.config = paramConfig;
  }

  public final void run()
  {
    com.google.ads.e.b(this.adManager).a(this.view, com.google.ads.e.c(this.adManager), this.config, true);
  }
}
