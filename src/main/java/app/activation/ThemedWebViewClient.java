/*
 * Reveals a loaded help page and matches its styling to the system night mode. When a page
 * finishes, the progress bar is hidden, the WebView shown, and a javascript: URL calls a function
 * the page defines: setBottomClass for the about screen (mode 0) or setTopClass for the
 * instruction screen (any other mode), each with a Light or Dark suffix.
 */
package app.activation;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.license.AppLog;
import net.obvalia.mobile.AboutActivity;
import net.obvalia.mobile.InstructionActivity;

public final class ThemedWebViewClient extends WebViewClient {

    /**
     * Must be an AboutActivity in mode 0 and an InstructionActivity otherwise, or onPageFinished
     * throws ClassCastException.
     */
    public final BaseActivity activity;
    public final ProgressBar progressBar;
    public final WebView webView;

    public final int mode;

    /*
        modes:
        0 - about
        other - instruction
    */

    public ThemedWebViewClient(final BaseActivity activity, final ProgressBar progressBar, final WebView webView, final int mode) {

        super();

        this.mode = mode;

        this.activity = activity;

        this.progressBar = progressBar;

        this.webView = webView;

    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {


        final ProgressBar progressBar = this.progressBar;

        final WebView webView = this.webView;

        switch (this.mode) {

            default:

                final InstructionActivity instructionActivity = (InstructionActivity) this.activity;

                final String instructionTag = "InstructionActivity";

                // 0x30 is Configuration.UI_MODE_NIGHT_MASK; 0x10 means night off and 0x20 night
                // on. uiMode is scoped to the whole switch block, so case 0 reassigns it without
                // redeclaring.
                int uiMode = instructionActivity.getResources().getConfiguration().uiMode & 0x30;

                progressBar.setVisibility(View.GONE);

                webView.setVisibility(View.VISIBLE);

                switch (uiMode) {

                    case 0x10:

                        AppLog.debug(instructionTag, "light mode");

                        webView.loadUrl("javascript:setTopClassLight()");

                        break;

                    case 0x20:

                        AppLog.debug(instructionTag, "dark mode");

                        webView.loadUrl("javascript:setTopClassDark()");

                        break;

                    // UI_MODE_NIGHT_UNDEFINED (0) calls no function, leaving the page's own
                    // styling.
                    default:

                        AppLog.debug(instructionTag, "undefined mode");

                        break;
                }

                break;

            case 0:

                final AboutActivity aboutActivity = (AboutActivity) this.activity;

                final String aboutTag = "AboutActivity";

                uiMode = aboutActivity.getResources().getConfiguration().uiMode & 0x30;

                progressBar.setVisibility(View.GONE);

                webView.setVisibility(View.VISIBLE);

                switch (uiMode) {

                    case 0x10:

                        AppLog.debug(aboutTag, "light mode");

                        // Only the called function differs from the instruction branch.
                        webView.loadUrl("javascript:setBottomClassLight()");

                        break;

                    case 0x20:

                        AppLog.debug(aboutTag, "dark mode");

                        webView.loadUrl("javascript:setBottomClassDark()");

                        break;

                    default:

                        AppLog.debug(aboutTag, "undefined mode");

                        break;
                }

                break;
        }

    }
}
