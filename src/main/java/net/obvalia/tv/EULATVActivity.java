/*
 * Shows the text of the "eula" raw resource in a WebView with an agree button wired to c0_2. The
 * page is built inline. A first style block turns off text selection and the touch callout. A
 * second style block sets white 14pt Verdana-family text on a #333333 background and defines the
 * p, pre and img classes. The resource text goes inside a pre block of class left. Unlike the
 * about screen, these colours are fixed rather than taken from the theme, and no WebViewClient is
 * attached, so no progress indicator is shown.
 */
package net.obvalia.tv;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.leanback.widget.c0_2;

import app.license.AppUtil;

import app.brivozo.ComponentActivity;

import net.alfacastx.R;

public class EULATVActivity extends ComponentActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula_tv);
        Button buttonAgree = findViewById(R.id.eula_tv_agree);
        buttonAgree.setOnClickListener(new c0_2(8, this));
        // The "eula" text is concatenated as it is, so any tags inside it are rendered as markup.
        // pre-wrap keeps its line breaks while still wrapping long lines to the view width, and
        // the 5% side margins keep text off both edges.
        String modHTML = "<html>\n" +
                "<head>\n" +
                "\n" +
                "<style type=\"text/css\">\n" +
                "* {\n" +
                "-webkit-touch-callout: none;\n" +
                "-webkit-user-select: none;\n" +
                "}\n" +
                "</style>\n" +
                "\n" +
                ("<style type=\"text/css\">\n" +
                        "html,body {\n" +
                        "color: #FFFFFF;\n" +
                        "background-color: #333333;\n" +
                        "text-align: center;\n" +
                        "font-family: Verdana, Geneva, Arial, Helvetica, sans-serif;\n" +
                        "font-size: 14pt;\n" +
                        "margin: 0;\n" +
                        "}\n" +
                        "\n" +
                        "a {\n" +
                        "margin: 0;\n" +
                        "color: #FFFFFF;\n" +
                        "}\n" +
                        "\n" +
                        "p.center {\n" +
                        "margin-left: 5%;\n" +
                        "margin-right: 5%;\n" +
                        "margin-top: 0em;\n" +
                        "margin-bottom: 0em;\n" +
                        "text-align: center;\n" +
                        "}\n" +
                        "\n" +
                        "p.left {\n" +
                        "margin-left: 5%;\n" +
                        "margin-right: 5%;\n" +
                        "margin-top: 0em;\n" +
                        "margin-bottom: 0em;\n" +
                        "text-align: left;\n" +
                        "}\n" +
                        "\n" +
                        "p.newleft {\n" +
                        "margin-left: 8%;\n" +
                        "margin-right: 5%;\n" +
                        "margin-top: 0em;\n" +
                        "margin-bottom: 0em;\n" +
                        "text-align: left;\n" +
                        "}\n" +
                        "\n" +
                        "pre.center {\n" +
                        "white-space: pre-wrap;\n" +
                        "margin-left: 5%;\n" +
                        "margin-right: 5%;\n" +
                        "margin-top: 0em;\n" +
                        "margin-bottom: 0em;\n" +
                        "text-align: center;\n" +
                        "font-family: Verdana, Geneva, Arial, Helvetica, sans-serif;\n" +
                        "font-size: 14pt;\n" +
                        "}\n" +
                        "\n" +
                        "pre.left {\n" +
                        "white-space: pre-wrap;\n" +
                        "margin-left: 5%;\n" +
                        "margin-right: 5%;\n" +
                        "margin-top: 0em;\n" +
                        "margin-bottom: 0em;\n" +
                        "text-align: left;\n" +
                        "font-family: Verdana, Geneva, Arial, Helvetica, sans-serif;\n" +
                        "font-size: 14pt;\n" +
                        "}\n" +
                        "\n" +
                        "img.rcorners {\n" +
                        "border-radius: 12%;\n" +
                        "}\n" +
                        "\n" +
                        "</style>\n" +
                        "</head><body><pre class=\"left\">") +
                AppUtil.readRawResourceText(this, "eula") +
                "</pre></body></html>";
        // These settings match the about screen: JavaScript, DOM storage and file access are on,
        // there are no zoom controls and no wide viewport, and LOAD_NO_CACHE tells every load to
        // skip the cache.
        WebView webView = findViewById(R.id.eula_tv_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.requestFocus(View.FOCUS_DOWN);
        // The raw-resource base URL lets any relative references in the text resolve against
        // res/raw.
        webView.loadDataWithBaseURL("file:///android_res/raw/", modHTML, "text/html", "UTF-8", null);
    }

}
