// Stand-in for FinestWebView's WebViewListener (com.thefinestartist:finestwebview, not served):
// told what the browser page does; only the page-start callback the code overrides.
package com.thefinestartist.finestwebview.listeners;

public abstract class WebViewListener {
    public void onPageStarted(String url) {
    }
}
