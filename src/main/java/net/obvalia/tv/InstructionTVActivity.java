package net.obvalia.tv;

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

/*
 * Activity for instruction tips and tricks
 */
public class InstructionTVActivity extends MirrorPermissionActivity
{

    // Settings
    public static final int DEFAULT_VALUE = 0;

    //*********************************************************************************************//
    //* @CALLBACK Activity                                                                       *//
    //*********************************************************************************************//
    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_instruction_tv );

        final WebView webView = ( WebView )findViewById( R.id.instruction_tv_web_view );
        final ProgressBar progressBar = ( ProgressBar )findViewById( R.id.instruction_tv_progress );

        // Initialize data
        boolean isBoldText = ActivityUtils.isBoldText( this );

        // prepare web view
        webView.getSettings().setJavaScriptEnabled( true );
        webView.getSettings().setDomStorageEnabled( true );
        webView.getSettings().setAllowFileAccess( true );
        webView.getSettings().setBuiltInZoomControls( false );
        webView.getSettings().setLoadsImagesAutomatically( true );
        webView.getSettings().setUseWideViewPort( false );
        webView.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
        webView.requestFocus( View.FOCUS_DOWN );

        // set loading state
        webView.setVisibility( View.GONE );
        // The WebView stays hidden behind the progress bar. Both views are handed to the
        // ProgressWebViewClient set after loading starts.
        progressBar.setVisibility( View.VISIBLE );

        final Resources.Theme theme = this.getTheme();
        // The mask drops alpha and %06X pads to six hex digits. For example, 0xFF1A2B3C becomes
        // "1A2B3C" and 0xFF00000A becomes "00000A".
        String styleBodyTextColor =  String.format( "%06X", ( 0xFFFFFF & this.getResources().getColor( R.color.colorTVPanelText, theme ) ) );
        String styleHeadBackground =  String.format( "%06X",( 0xFFFFFF & this.getResources().getColor( R.color.colorTVPanel, theme ) ) );


        // read instruction header
        String instructionHead = AppUtil.readRawResourceText( this, "xcinstruction_head" );
        // The body file is chosen by locale suffix, while the header file is shared by all
        // locales.
        String instructionBody = AppUtil.readRawResourceText( this, "xcinstruction_body_".concat( AppUtil.getLocaleSuffix( this ) ) );

        // setup theme colors and font
        instructionHead = instructionHead.replace( "color: #FFFFFF;", "color: #" + styleBodyTextColor + ";" );
        // replace() matches only these exact strings. If the raw header spells them differently,
        // its own colors stay.
        instructionHead = instructionHead.replace( "background-color: #333333;", "background-color: #" + styleHeadBackground + ";" );
        if ( isBoldText == true ) {
            // Bold is inserted just before the first "font-size: 14pt;" so it lands in the same
            // CSS rule. Without that text, nothing is added.
            int position = instructionHead.indexOf( "font-size: 14pt;" );
            if ( position >= 0 ) {
                String before = instructionHead.substring( 0, position );
                String after = instructionHead.substring( position );
                instructionHead = before + "font-weight: bold;\n" + after;
            }
        }

        // make instruction
        String instructionHTML = instructionHead + "\n" + instructionBody;
        // The base URL lets relative links in the HTML resolve against raw resources.
        webView.loadDataWithBaseURL( "file:///android_res/raw/", instructionHTML, "text/html", "UTF-8", null );
        webView.setWebViewClient( new ProgressWebViewClient( progressBar, webView, 1 ) );
    }

}
