package unnamed;

import android.webkit.WebView;

/**
 * Holds a web view and a flag so the call can be posted and run later.
 */
public final class WebViewVisibilityRunnable
  implements Runnable
{
  private final WebView webView;
  private final boolean visible;

  public WebViewVisibilityRunnable(WebView paramWebView, boolean paramBoolean)
  {
    this.webView = paramWebView;
    this.visible = paramBoolean;
  }

  public final void run()
  {
    com.google.ads.af.a(this.webView, this.visible);
  }
}
