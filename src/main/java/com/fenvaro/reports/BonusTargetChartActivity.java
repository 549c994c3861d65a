/*
 * Shows one chart as HTML in a WebView under a themed header, taking the title suffix from the
 * intent extra "ChartName" and the page from "HTMLData". onCreate inflates the layout, then runs
 * the ticker, view binding, theme and chart steps in that order. Binding must come first, because
 * the later steps use the fields it fills. Each step catches its own exceptions and passes them to
 * PCLError.log, so a failed step leaves the screen partly set up rather than closing it. Back,
 * from the key or the header button, returns with a slide animation.
 */
package com.fenvaro.reports;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

@SuppressWarnings("deprecation")
public class BonusTargetChartActivity extends Activity implements View.OnClickListener{

	//Controls
	WebView webview;
	Button pre_Button;
	TextView bonustarget_textView;
	RelativeLayout main_RelativeLayout,header_RelativeLayout;
	ProgressBar progressBar;
	
	/**
	 * Holds the intent HTML after carriage returns, tabs and line feeds are stripped in
	 * chartWebSettings.
	 */
	String data = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try{

			setContentView(R.layout.bonustargetchartwithtableop);
			setTicker();
			initializeActivityControls();
			setTheme();
			
			/*
			 * Read the chart name passed in the intent and show the chart.
			 */
			String response = getIntent().getStringExtra("ChartName");
			System.out.println("Response::"+response);
			switchBetweenCharts(response);

		}catch(Exception e){
			PCLError.log("BonusTargetChartActivity","onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	private void setTicker(){
		try{
			// Selecting the TextView lets it scroll when the layout gives it marquee ellipsizing.
			String message = CommonEnviornment.TICKER_MESSAGE;	 
			TextView txtTicker = (TextView)findViewById(R.id.txtTicker);
			txtTicker.setText(message);
			txtTicker.setSelected(true);
		}catch(Exception e){
			PCLError.log("BonusTargetChartActivity","setTicker", CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void setTheme() {
		// readThemeFile is read again for each branch, and the match ignores case. A theme name
		// outside this list leaves the header with its layout background.
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green")){
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange")){
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue")){
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")){
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray")){
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")){
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown")){
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple")){
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink")){
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red")){
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
		}
	}

	
	/*
	 * Sets the title for the current language and loads the chart.
	 */
	private void switchBetweenCharts(String response) {
		try{
			// The language match is case-sensitive. Only English appends the chart name to the
			// title, on a second line. Any other language keeps the layout text, but the chart
			// still loads.
			if (CommonMethods.readlanguageFile().equals("English")){
				bonustarget_textView.setText("Target vs Achieved"+"\n"+response);
			}else if (CommonMethods.readlanguageFile().equals("Hindi")){
				bonustarget_textView.setText(R.string.bonustargettxt_h);
			}else if (CommonMethods.readlanguageFile().equals("Marathi")){
				bonustarget_textView.setText(R.string.bonustargettxt_m);
			}
			chartWebSettings();

		}catch(Exception e){
			PCLError.log("BonusTargetChartActivity","switchBetweenCharts", CommonEnviornment.MPCODE, e.toString());
		}

	}

	/**
	 * Gives the settings for the web data which is been loaded.
	 */
	private void chartWebSettings(){
		try{
			final WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);  
			// The server's page may reach the app's assets, but no other file.
			webSettings.setAllowFileAccess(false);
			webview.requestFocusFromTouch();
			webSettings.setBuiltInZoomControls(true);
			// If the extra is missing this is null, and the first replaceAll throws. The catch
			// logs it, nothing is loaded, and the progress bar stays visible.
			data=getIntent().getStringExtra("HTMLData");
			// The patterns are regex escapes for control characters. For example,
			// "<td>\r\n\t5</td>" ends up as "<td>5</td>".
			data = data.replaceAll("\\r", "");
			data.replaceAll("\\\"", "");
			data = data.replaceAll("\\t", "");
			String final_chart_String=data.replaceAll("\\n", "");
			// Relative URLs in the page resolve against the app's assets folder because of this
			// base URL.
			webview.loadDataWithBaseURL("file:///android_asset/", CommonMethods.getHTML(final_chart_String), "text/html", "utf-8", null);
			// The client is attached after the load is started. When the page finishes it hides
			// the spinner that shows while loading.
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					progressBar.setVisibility(View.GONE);
				}
			});
		}catch(Exception e){
			PCLError.log("BonusTargetChartActivity","chartWebSettings", CommonEnviornment.MPCODE, e.toString());
		}
	}

	//initialize all the control variables and assign respective controls to them.
	private void initializeActivityControls() {
		try{
			webview = (WebView) findViewById(R.id.webView1);
			pre_Button= (Button)findViewById(R.id.exitButton); 
			pre_Button.setOnClickListener(this);
			bonustarget_textView = (TextView)findViewById(R.id.bonustarget_textView);
			main_RelativeLayout = (RelativeLayout)findViewById(R.id.main_relative1);
			header_RelativeLayout = (RelativeLayout)findViewById(R.id.header_include);
			progressBar = (ProgressBar)findViewById(R.id.progressBar1);
			CommonMethods.setFontMedium(this, bonustarget_textView);
			// -1 is the colour int 0xFFFFFFFF, which is opaque white.
			bonustarget_textView.setTextColor(-1);
		}catch(Exception e){
			PCLError.log("BonusTargetChartActivity","initializeActivityControls", CommonEnviornment.MPCODE, e.toString());
		}
	}	


	/** Handle pre button click **/	
	@Override
	public void onClick(View v) {

		// The views are compared by reference, so only the header button triggers back navigation.
		if(v==pre_Button){
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This runs after super finishes the activity, so the slide animation applies to the
		// return transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
}
