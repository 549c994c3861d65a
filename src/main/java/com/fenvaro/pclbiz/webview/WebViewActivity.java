/*
 * Loads the URL from the launching intent's "WEBURL_INTENT" extra into a WebView with zoom and
 * JavaScript enabled. A transparent loading dialog stays up until a page finishes, and the exit
 * button or back returns to SplashActivity. onCreate finds and themes the layouts, then calls
 * loadWebView, which configures the view, shows the dialog through showDialog and installs a
 * WebViewClient. That client keeps link navigation inside the view, closes the dialog through
 * dismissDialog and toasts load errors. showDialog and dismissDialog share the mDialog field.
 */
package com.fenvaro.pclbiz.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.pclbiz.SplashActivity;
import com.fenvaro.utils.PCLError;

public class WebViewActivity extends Activity implements View.OnClickListener {
    WebView webview;
    RelativeLayout header_RelativeLayout, main_RelativeLayout;
    boolean processStarted = false;
    Button exit_Button;
    private Context mContext;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry extras with "WEBURL_INTENT", since getExtras() returns null
        // without them and only Resources.NotFoundException is caught.
        try {
            setContentView(R.layout.webview_activity);
            mContext = this;

            exit_Button = (Button) findViewById(R.id.exitButton);
            exit_Button.setOnClickListener(this);

            main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
            header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
            // Set Theme
            setTheme();

            Bundle bundle = getIntent().getExtras();
            String url = bundle.getString("WEBURL_INTENT");

            loadWebView(url);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls CommonMethods.readThemeFile() once per test and compares the name case-insensitively
     * against ten themes in order; a match sets the body to the light colour and the header to the
     * dark one. "Red" is reached only on the tenth call, and an unknown name leaves the XML
     * backgrounds in place.
     */
    private void setTheme() {

        if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
            main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
            header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);

        } else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
            main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
            header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);

        } else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
            main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
            header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);

        }
        else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
            main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
            header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);

        } else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
            // The "Gray" theme maps to the themeBlack colour pair.
            main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
            header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);

        }else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
            main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
            header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);

        }else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
            main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
            header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);

        }else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
            main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
            header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);

        }else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
            main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
            header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);

        }else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
            main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
            header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);

        }
    }

    /**
     * webview is assigned here, not in onCreate, so it stays null until this method runs. Every
     * setting is applied before loadUrl so the first page already uses them.
     */
    private void loadWebView(String URL) {

        webview = (WebView) findViewById(R.id.webkit);
        WebSettings settings = webview.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // Wide viewport lets pages lay out at their declared or desktop width, which pairs with
        // the built-in pinch zoom enabled above.
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        // This lets page scripts call window.open without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The dialog is shown before loading starts so it covers the first page; the
        // onPageFinished callback below is what removes it.
        showDialog();
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reloading the requested URL in this same view and returning true keeps link taps
                // inside the WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished fires on every page load, including later link taps, but
                // showDialog is called only once here, so after the first dismissal mDialog is
                // null and later calls change nothing.
                dismissDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The WebView's error description is shown in a short toast; the dialog is not
                // closed here and is left to onPageFinished.
                Toast.makeText(getApplicationContext(), "Oops! " + description, Toast.LENGTH_SHORT).show();
            }
        });

        webview.loadUrl(URL);
    }

    /**
     * Creates the dialog only while mDialog is null, so repeated calls never stack dialogs. show()
     * runs before setContentView so the custom loading layout replaces the content ProgressDialog
     * installs when it is first shown.
     */
    private void showDialog() {
        if (null == mDialog) {
            mDialog = new ProgressDialog(mContext);
            mDialog.show();
            // Back cannot cancel the dialog, and touches outside it are ignored as well, so it
            // stays until dismissDialog runs.
            mDialog.setCancelable(false);
            // A transparent window background makes only the custom layout visible instead of the
            // default dialog frame.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mDialog.setContentView(R.layout.loading_progress_dialog);
            // Sizing the window to WRAP_CONTENT keeps the dialog as small as its loading layout
            // rather than full width.
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Dismisses the dialog only if it exists and is showing, then always clears mDialog so a later
     * showDialog builds a fresh one.
     */
    private void dismissDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes this activity; SplashActivity is then started
        // with the slide transition so back lands on the splash screen.
        super.onBackPressed();
        Intent intent = new Intent(mContext, SplashActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the exit button, matched by reference, leads back to SplashActivity; other views
        // are ignored.
        if (v == exit_Button){
            try {
                Intent intent = new Intent(mContext, SplashActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            } catch (Exception e) {
                // If starting the splash screen throws, the error is logged through PCLError with
                // CommonEnviornment.MPCODE and the activity stays open.
                PCLError.log("AvailableBalanceActivity", "onClick", CommonEnviornment.MPCODE , e.toString());
            }
        }
    }
}
