/*
 * Shows an HTML chart, passed in the "HTMLData" intent extra, inside a WebView under a themed
 * header. onCreate sets the ticker, finds the views, applies the theme, then switchBetweenCharts
 * picks a title from the "ChartName" extra and the saved language and calls chartWebSettings to
 * load the page. A progress bar stays visible until the page finishes loading. The exit button and
 * the back key both leave with a slide animation.
 */
package com.fenvaro.reports;

import android.app.Activity;
import android.graphics.Color;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ViewChartActivity extends Activity implements View.OnClickListener {

	WebView webview;

	Button pre_Button;
	TextView bonustarget_textView;
	RelativeLayout main_RelativeLayout,header_RelativeLayout;
	/**
	 * Visible while the chart loads; the WebViewClient hides it once the page finishes.
	 */
	ProgressBar progressBar ;
	/**
	 * OnCreate() method 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.bonustargetchart);
			setTicker();
		
				// Must run before setTheme and switchBetweenCharts, which use the views it
				// assigns.
				initializeActivityControls();
				setTheme();
				// Setting up the chart using WebView
				String response = getIntent().getStringExtra("ChartName");
				System.out.println("Response::"+response);

				// A missing "ChartName" makes equals throw inside switchBetweenCharts, where it is
				// caught and logged before chartWebSettings runs, so no chart loads.
				switchBetweenCharts(response);
			
		}catch (Exception e) {
			PCLError.log("ViewChartActivity","onCreate",CommonEnviornment.MPCODE,e.toString());
		}
	} 



	private void setTicker(){
		try{
			TextView txtTicker = (TextView)findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			// Selecting the ticker is what lets a marquee-style TextView scroll; any failure here
			// is ignored and the ticker keeps its layout text.
			txtTicker.setSelected(true);
		}catch(Exception e){
			e.toString();
		}
	}
	/**
	 * SetTheme of the Activity once theme selected
	 */
	private void setTheme(){
		
		// Same mapping as the rank list screen: names compare without case, "Gray" uses the Black
		// colours, and an unknown name keeps the layout backgrounds.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")){
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")){
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")){
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")){
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")){
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")){
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")){
		    main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")){
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")){
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")){
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
		}
	}
	
	/**
	 * Sets the chart title according to the chart and the language selected, then loads the chart.
	 */
	private void switchBetweenCharts(String response){
		try{
		    
			// Chart names are matched exactly and case-sensitively. An unknown name leaves the
			// title unchanged, but the chart still loads because chartWebSettings runs after the
			// whole chain.
			if(response.equals("BonusTargetChart")){
				
				// Here only English, Hindi and Marathi set a title. Later chains end in a plain
				// else, so any language other than English or Hindi gets the Marathi text.
				if(CommonMethods.readlanguageFile().equals("English")){
					bonustarget_textView.setText(R.string.bonustargettxt_e);
				}else if(CommonMethods.readlanguageFile().equals("Hindi")){
					bonustarget_textView.setText(R.string.bonustargettxt_h);
				}else if(CommonMethods.readlanguageFile().equals("Marathi")){
					bonustarget_textView.setText(R.string.bonustargettxt_m);
				}
				
			}else if(response.equals("BusinessDetailsChart")){
				
				if(CommonMethods.readlanguageFile().equals("English")){
					bonustarget_textView.setText(R.string.buisnesdetailstxt_e);
				}else if(CommonMethods.readlanguageFile().equals("Hindi")
						|| CommonMethods.readlanguageFile().equals("Marathi")){
					bonustarget_textView.setText(R.string.buisnessdetailstxt_h_m);
				}
				
			}else if(response.equals("CommisionPerChart")){
			
				// The date goes on a second line: title text, a newline, then the "ChartDate"
				// extra. A missing extra is concatenated as the text "null".
				String reportdate = getIntent().getStringExtra("ChartDate");
				
				if(CommonMethods.readlanguageFile().equals("English")){
					bonustarget_textView.setText(getResources().getString(R.string.commissiontxt_english) + "\n" +reportdate);
				}else if(CommonMethods.readlanguageFile().equals("Hindi")){
					bonustarget_textView.setText(getResources().getString(R.string.commissiontxt_hindi) + "\n" +reportdate);
				}else{
					bonustarget_textView.setText(getResources().getString(R.string.commissiontxt_marathi) + "\n" +reportdate);
				}
			
			}else if(response.equals("CommisionFigureChart")){
				
				if(CommonMethods.readlanguageFile().equals("English")){
					bonustarget_textView.setText(R.string.commissiontxt_english);
				}else if(CommonMethods.readlanguageFile().equals("Hindi")){
					bonustarget_textView.setText(R.string.commissiontxt_hindi);
				}else{
					bonustarget_textView.setText(R.string.commissiontxt_marathi);
				}
					
				
			}else if(response.equals("MonthlyBusinessChart")){
				
				if(CommonMethods.readlanguageFile().equals("English")){
					bonustarget_textView.setText(R.string.monthlybuissnesstxt_english);
				}else if(CommonMethods.readlanguageFile().equals("Hindi")){
					bonustarget_textView.setText(R.string.monthlybuissnesstxt_hindi);
				}else{
					bonustarget_textView.setText(R.string.monthlybuissnesstxt_marathi);
				}
				
			}else if(response.equals("TopFiveChart")){
				
				if(CommonMethods.readlanguageFile().equals("English")){
					
					String reportdate = getIntent().getStringExtra("ChartDate");
					bonustarget_textView.setText(getResources().getString(R.string.topfivetxt_english) + "\n"+reportdate);
				}else if(CommonMethods.readlanguageFile().equals("Hindi")){
					
					String reportdate = getIntent().getStringExtra("ChartDate");
					bonustarget_textView.setText(getResources().getString(R.string.topfivetxt_hindi) + "\n"+reportdate);
				}else{
					
					String reportdate = getIntent().getStringExtra("ChartDate");
					bonustarget_textView.setText(getResources().getString(R.string.topfivetxt_marathi) + "\n"+reportdate);
				}
				
			}else if(response.equals("BusinessTrendChart")){     
				
				if(CommonMethods.readlanguageFile().equals("English")){
					bonustarget_textView.setText(R.string.buisnesstrend_english);
				}else if(CommonMethods.readlanguageFile().equals("Hindi")){
					bonustarget_textView.setText(R.string.buisnesstrend_hindi);
				}else{
					bonustarget_textView.setText(R.string.buisnesstrend_marathi);
				}
				
			}else if(response.equals("Today&apos;s Business")){

				if(CommonMethods.readlanguageFile().equals("English")){
					bonustarget_textView.setText(R.string.todaybuissnesstxt_e);
				}else if(CommonMethods.readlanguageFile().equals("Hindi")){
					// Hindi and every other non-English language share the same combined string.
					bonustarget_textView.setText(R.string.todaybuissnesstxt_h_m);
				}else{
					bonustarget_textView.setText(R.string.todaybuissnesstxt_h_m);
				}
				
			}else if(response.equals("Direct Folio Summery")){
				
				if(CommonMethods.readlanguageFile().equals("English")){
					
					// Reads "ReportDate" rather than "ChartDate". All three language branches
					// produce the same fixed English title.
					String reportdate = getIntent().getStringExtra("ReportDate");
					bonustarget_textView.setText("Direct Folio Summary" + "\n"+reportdate);
				}else if(CommonMethods.readlanguageFile().equals("Hindi")){
					
					String reportdate = getIntent().getStringExtra("ReportDate");
					bonustarget_textView.setText("Direct Folio Summary" + "\n"+reportdate);
				}else{
					
					String reportdate = getIntent().getStringExtra("ReportDate");
					bonustarget_textView.setText("Direct Folio Summary" + "\n"+reportdate);
				}
				
			}
				// Runs for every chart name, matched or not, so the page always loads once the
				// title step finishes.
				chartWebSettings();
		}catch (Exception e) {
			PCLError.log("ViewChartActivity","switchBetweenCharts",CommonEnviornment.MPCODE,e.toString());
		}

	}

	/**
	 * This method is used to setup the chart
	 */
	private void chartWebSettings(){
		try {
			final WebSettings webSettings = webview.getSettings();
			// JavaScript is switched on so scripts inside the supplied chart HTML can draw it.
			webSettings.setJavaScriptEnabled(true);
			// The server's page may reach the app's assets, but no other file.
			webSettings.setAllowFileAccess(false);
			webview.requestFocusFromTouch();
			webSettings.setBuiltInZoomControls(true);

			String final_chart_String =  getIntent().getStringExtra("HTMLData");

			// The asset base URL lets relative references in the HTML resolve to files in the
			// app's assets folder.
			webview.loadDataWithBaseURL("file:///android_asset/",final_chart_String,"text/html", "utf-8", null);
			// Once the page finishes, the client hides the progress bar, which depends on
			// initializeActivityControls having found it.
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					progressBar.setVisibility(View.GONE);
				}
			});

		}catch (Exception e) {
			PCLError.log("ViewChartActivity","chartWebSettings",CommonEnviornment.MPCODE,e.toString());
		}
	}

	/**
	 * Initialize the activity controls 
	 */
	private void initializeActivityControls() {

		try{

			webview = (WebView) findViewById(R.id.webView1);
			pre_Button = (Button)findViewById(R.id.exitButton);

			// If the exit button is missing, this call throws, the exception is logged, and the
			// fields below stay unset.
			pre_Button.setOnClickListener(this);
			
			bonustarget_textView= (TextView)findViewById(R.id.bonustarget_textView);
			main_RelativeLayout = (RelativeLayout)findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout)findViewById(R.id.header_include);
			progressBar = (ProgressBar)findViewById(R.id.progressBar1);
			
			CommonMethods.setFontMedium(this, bonustarget_textView);
			bonustarget_textView.setTextColor(Color.WHITE);
			
		}catch (Exception e) {
			PCLError.log("ViewChartActivity","initializeActivityControls",CommonEnviornment.MPCODE,e.toString());
		}
	}

	@Override
	public void onClick(View v) {

		// The views are compared by identity, so only the exit button triggers the back action.
		if (v == pre_Button) {
			
			onBackPressed();
		}
	}
	
	/**
	 * Handle the back press of the Activity
	 */
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		// Runs after super.onBackPressed has finished the activity, so the slide animation applies
		// to this exit.
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}

	/**
	 * Finishes the activity when it is destroyed
	 */
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	private String readTextFromResource(int resourceID)
	{
		// Copies the raw resource one byte at a time into a buffer and returns it decoded with the
		// platform default charset. On an IOException it returns whatever was read before the
		// failure.
		InputStream raw = this.getResources().openRawResource(resourceID);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		int i;
		try
		{
			i = raw.read();
			while (i != -1)
			{
				stream.write(i);
				i = raw.read();
			}
			raw.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return stream.toString();
	}
}
