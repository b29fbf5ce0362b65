/*
 * Shows an about page in a WebView. The HTML comes from a raw resource, and its fixed text and
 * background colours are swapped for the theme's panel colours. A bold rule is added when the
 * user's text setting asks for it, and a progress bar stands in for the hidden view while the page
 * loads.
 */
package net.obvalia.mobile;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.media.session.ActivityUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.activation.BaseActivity;
import app.activation.ThemedWebViewClient;

import app.license.AppUtil;
import app.license.AppLog;

import net.alfacastx.R;

public class AboutActivity extends BaseActivity
{
    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        WebView XWebView;
        XWebView = (WebView) findViewById(R.id.about_web_view);
        ProgressBar XProgress;
        XProgress = (ProgressBar) findViewById(R.id.about_progress);

        // Read once here and used only to decide whether a bold rule is inserted into the page.
        boolean XBoldFont = ActivityUtils.isBoldText(this);

        AppLog.info("AboutActivity", "bold font " + XBoldFont);

        XWebView.getSettings().setJavaScriptEnabled(true);
        XWebView.getSettings().setDomStorageEnabled(true);
        XWebView.getSettings().setAllowFileAccess(true);

        XWebView.getSettings().setBuiltInZoomControls(false);
        XWebView.getSettings().setLoadsImagesAutomatically(true);

        XWebView.getSettings().setUseWideViewPort(false);
        XWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        XWebView.requestFocus(View.FOCUS_DOWN);
        // The web view starts hidden and the progress bar shown; both views are handed to
        // ThemedWebViewClient at the end.
        XWebView.setVisibility(View.GONE);

        XProgress.setVisibility(View.VISIBLE);

        Resources.Theme theme = getTheme();
        // The mask drops the alpha byte so %06X always yields six hex digits: a colour 0xFF2196F3
        // becomes 0x2196F3 and then the text 2196F3.
        int mask = 0xFFFFFF;
        int foreground_color = getResources().getColor(R.color.colorPanelText, theme) & mask;
        int panel_color = getResources().getColor(R.color.colorPanel, theme) & mask;

        String foreground_text = String.format("%06X", foreground_color);
        String panel_text = String.format("%06X", panel_color);

        String html_about = AppUtil.readRawResourceText(this, "xcabout_link");

        // replace only matches these exact CSS strings; if the page lacks them it keeps its own
        // colours.
        html_about = html_about.replace("color: #FFFFFF;", "color: #" + foreground_text + ";");
        html_about = html_about.replace("background-color: #333333;", "background-color: #" + panel_text + ";");

        if (XBoldFont)
        {
            // Only the first match gets the bold rule, which is inserted just before it inside the
            // same block; with no match the page stays as read.
            int total_index = html_about.indexOf("font-size: 14pt;");

            if (total_index >= 0)
            {
                html_about = html_about.substring(0, total_index) + "font-weight: bold;\n" + html_about.substring(total_index);
            }
        }

        // The raw resource folder is the base URL, so relative references in the page resolve
        // against the app's raw resources.
        XWebView.loadDataWithBaseURL("file:///android_res/raw/", html_about, "text/html", "UTF-8", null);

        XWebView.setWebViewClient(new ThemedWebViewClient(this, XProgress, XWebView, 0));
    }
}
