/*
 * Shows an about page in a WebView. A raw HTML resource is read, and its fixed white text colour
 * and #333333 panel colour are rewritten to the theme's TV panel colours. When
 * ActivityUtils.isBoldText returns true, a bold weight is added before the first 14pt font size.
 * The WebView starts hidden with the progress bar visible, and both views are handed to a
 * ProgressWebViewClient.
 */
package net.obvalia.tv;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.media.session.ActivityUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.brivozo.MirrorPermissionActivity;
import app.brivozo.ProgressWebViewClient;

import app.license.AppUtil;

import net.alfacastx.R;

public class AboutTVActivity extends MirrorPermissionActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_tv);
        WebView webView = findViewById(R.id.about_tv_web_view);
        ProgressBar progressBar = findViewById(R.id.about_tv_progress);
        boolean isDarkMode = ActivityUtils.isBoldText(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Resources.Theme theme = this.getTheme();
        // Masking with 0xFFFFFF drops the alpha byte so that %06X yields exactly six hex digits;
        // for example, 0xFF1A2B3C becomes 1A2B3C.
        int textColor = getResources().getColor(R.color.colorTVPanelText, theme) & 0xFFFFFF;
        int panelColor = getResources().getColor(R.color.colorTVPanel, theme) & 0xFFFFFF;
        String textColorString = String.format("%06X", textColor);
        String panelColorString = String.format("%06X", panelColor);
        String rawHTML = AppUtil.readRawResourceText(this, "xcabout_text");
        // Only the exact declarations "color: #FFFFFF;" and "background-color: #333333;" are
        // replaced. If the resource spells them any other way, the default colours stay.
        String modHTML = rawHTML.replace("color: #FFFFFF;", "color: #" + textColorString + ";").replace("background-color: #333333;", "background-color: #" + panelColorString + ";");
        if (isDarkMode) {
            String fontModify = "font-size: 14pt;";
            int fontPos = modHTML.indexOf(fontModify);
            if (fontPos >= 0) {
                // The bold declaration is inserted only before the first match, so any later 14pt
                // rules keep their normal weight.
                modHTML = modHTML.substring(0, fontPos) + "font-weight: bold;\n" + modHTML.substring(fontPos);
            }
        }
        // The raw-resource base URL lets relative references in the page resolve to files under
        // res/raw.
        webView.loadDataWithBaseURL("file:///android_res/raw/", modHTML, "text/html", "UTF-8", null);
        webView.setWebViewClient(new ProgressWebViewClient(progressBar, webView, 0));
    }
}
