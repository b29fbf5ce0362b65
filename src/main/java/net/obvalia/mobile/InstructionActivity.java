/*
 * Builds an HTML instruction page from two raw resources and shows it in a WebView styled to the
 * current theme. The head resource's CSS has its text and background colors swapped for theme
 * colors, and a bold weight is added when the device uses bold text. The body resource is chosen
 * by locale suffix and appended after the head. The WebView starts hidden behind a progress bar,
 * and both views are handed to the ThemedWebViewClient set at the end of onCreate.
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
import app.license.AppLog;
import app.license.AppUtil;

import net.alfacastx.R;

public class InstructionActivity extends BaseActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);

        /* Get references to the views */
        final WebView webView = (WebView)findViewById(R.id.instruction_web_view);
        final ProgressBar progress = (ProgressBar)findViewById(R.id.instruction_progress);

        /* Check whether the bold font is enabled on this device */
        final boolean boldFont = ActivityUtils.isBoldText(this);

        AppLog.debug("InstructionActivity", "bold font " + boldFont);

        /* Initialize settings */
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The page starts hidden with the progress bar showing; both views go to the client
        // created at the end of onCreate.
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        final Resources.Theme theme = getTheme();

        // Keeps only the low 24 RGB bits and drops alpha, so "%06X" gives exactly six digits:
        // 0xFF1A2B3C becomes 0x1A2B3C, formatted "1A2B3C".
        final int mask = 0xFFFFFF;

        /* Retrieve the colorPanelText definition from theme */
        final int color_text = (getResources().getColor(R.color.colorPanelText, theme) & mask);

        /* Retrieve the colorPanel definition from theme */
        final int color_panel = (getResources().getColor(R.color.colorPanel, theme) & mask);

        final String kxml_head_color = String.format("%06X", color_text);

        final String kxml_background_color = String.format("%06X", color_panel);

        /* Load instruction web page parts from the raw resources */
        final String rawHeadXml = AppUtil.readRawResourceText(this, "xcinstruction_head");
        // The body resource name depends on the locale suffix, and the head is shared by every
        // locale.
        final String rawBodyXml = AppUtil.readRawResourceText(this, "xcinstruction_body_".concat(AppUtil.getLocaleSuffix(this)));

        /* Adjust the colors */
        String headXml = rawHeadXml.replace("color: #FFFFFF;", "color: #" + kxml_head_color + ";");

        // Both replacements match exact literal text, so if the head resource spells these rules
        // differently the page keeps its built-in colors.
        headXml = headXml.replace("background-color: #333333;", "background-color: #" + kxml_background_color + ";");

        if (boldFont) {

            /* Enable bold font for this instruction page */
            String key = "font-size: 14pt;";

            int index = headXml.indexOf(key);

            if (index >= 0) {

                // Inserting just before the first "font-size: 14pt;" puts the bold weight in that
                // same CSS rule; later occurrences are left unchanged.
                headXml = headXml.substring(0, index) + "font-weight: bold;\n" + headXml.substring(index); }
        }

        String bodyXml = headXml + "\n" + rawBodyXml;

        // The raw-resource base URL lets relative links in the page resolve to files in the raw
        // resources.
        webView.loadDataWithBaseURL("file:///android_res/raw/", bodyXml, "text/html", "UTF-8", null);

        /* Set up custom client */
        webView.setWebViewClient(new ThemedWebViewClient(this, progress, webView, 1));
    }
}
