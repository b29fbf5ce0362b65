package app.brivozo;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.license.AppLog;

/**
 * TV page client: when the page has loaded it hides the progress bar, shows the page and lets the
 * page's script pick its light or dark styling from the night bits of uiMode. Mode 0 is the About
 * page (setBottomClass...), any other mode the Instruction page (setTopClass...).
 */
public final class ProgressWebViewClient extends WebViewClient {

    public final ProgressBar progressBar;
    public final WebView webView;
    public final int mode;

    public ProgressWebViewClient(ProgressBar progressBar, WebView webView, int mode) {
        this.progressBar = progressBar;
        this.webView = webView;
        this.mode = mode;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        String part = mode == 0 ? "Bottom" : "Top";
        int uiMode = webView.getContext().getResources().getConfiguration().uiMode & 0x30;
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        switch (uiMode) {
            case 0x10:
                AppLog.debug("ProgressWebViewClient", "light mode");
                webView.loadUrl("javascript:set" + part + "ClassLight()");
                break;
            case 0x20:
                AppLog.debug("ProgressWebViewClient", "dark mode");
                webView.loadUrl("javascript:set" + part + "ClassDark()");
                break;
            // With undefined night mode no script runs and the page keeps its own styling.
            default:
                AppLog.debug("ProgressWebViewClient", "undefined mode");
                break;
        }
    }
}
