/*
 * Activity where the user picks Top or Bottom, a ranking criterion and a rank, then asks a web
 * service for a chart report and opens it in ViewChartActivity. onCreate must run its setup steps
 * in order, because later steps use the views and lists that earlier steps fill. The rank button
 * and the send button each start an AsyncTask that shows one shared progress dialog, calls a
 * worker method on a background thread and dismisses the dialog afterwards. The workers report
 * failures by sending a code to the handler, which shows the message on the UI thread. The rank
 * lookup fills static lists that the rank list screen it opens can read.
 */
package com.fenvaro.reports;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the three buttons found in initializeActivityControls
 * share one onClick, which dispatches on the view id.
 */
public class TopBottomFiveActivity extends Activity
  implements View.OnClickListener
{
  /**
   * Static. Its text is sent as rankCode in GetTopRecords, and startGetTopRecordsTask compares
   * that text with the placeholder strings to tell whether a rank has been chosen.
   */
  public static Button selectrank_Button;
  /**
   * Filled by getCriteria with the "Criteria" value of each returned object and cleared before
   * each fetch; being static, it belongs to the class rather than to one instance.
   */
  public static ArrayList<String> serverCriteriaArray = new ArrayList<String>();

  /**
   * serverRankIdArray and this list grow together in getRankChainTask, so index i of each comes
   * from the same JSON object; both are cleared at the start of each lookup.
   */
  public static ArrayList<String> serverRankIdArray = new ArrayList<String>();
  public static ArrayList<String> serverMpRankArray = new ArrayList<String>();
  public static TextView txtSelectedItem;
  TextView allindia_TextView;
  TextView chain_TextView;
  RelativeLayout header_RelativeLayout;
  IcsSpinner icsSpinnerCriteria;
  Context mContext;
  /**
   * Null means no dialog is up. showDialog builds one only when this is null and dismissDialog
   * resets it, so only one progress dialog exists at a time.
   */
  ProgressDialog mDialog;
  RelativeLayout main_RelativeLayout;
  Button ok_Button;
  Button previous_Button;
  TextView selectCriteria_TextView, selectrankcode_TextView;
  TextView selecttype_TextView;
  TextView title_report;
  IcsSpinner topbottomselect_Spinner;
  TextView topntitle_TextView;
  // 0: connection timeout, 1: no data found, 2: message returned by the server
  private Handler handler = new Handler()
  {
    // The Handler was created with the activity on the UI thread, so background workers can post
    // codes here and the messages are shown on that thread. Code 2 leaves the switch and falls
    // through to the final display of serverMessage, so the sender must set serverMessage before
    // sending; unknown codes show nothing.
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      default:
        return;
      case 1:
        CommonMethods.displayServerMessage(TopBottomFiveActivity.this, " No data Found");
        return;
      case 0:
        CommonMethods.connectionTimeout(TopBottomFiveActivity.this);
        return;
      case 2:
      }
      // Reached only for code 2; the field is read at handling time, so it holds whatever the
      // worker wrote last.
      CommonMethods.displayServerMessage(TopBottomFiveActivity.this, TopBottomFiveActivity.this.serverMessage);
    }
  };
  /**
   * Written by worker threads and read by the handler, and also overwritten with the server's
   * "message" or "Message" field on each response.
   */
  String serverMessage = "";
  String serverResultValue = "";
  String serverjsondata = "";

  String dailog_String = "";
  String serverstatus = "";
  String FrontEndReportTitle = "";

  /**
   * topnrecords_String holds "Top" or "Bottom" from the type spinner, and topncriteria_String
   * holds "Business", "NoOfCases" or "Enrollments" from the criteria spinner. Both stay empty
   * until a spinner selection callback fires, and they are sent as fixed English keys whatever the
   * display language.
   */
  String topnrecords_String = "";
  String topncriteria_String = "";
  String selecteddate_String = "";
  String rpttype_String = "";

  /**
   * months holds the two type labels (positions 0 and 1) and criteria holds the three criterion
   * labels (positions 0 to 2), filled by setlanguage before spElements binds them to adapters.
   */
  List<String> months = new ArrayList<String>();
  List<String> criteria = new ArrayList<String>();

  /**
   * Shows the shared ticker text. setSelected(true) lets the TextView scroll as a marquee if its
   * layout enables one; any failure is only logged.
   */
  private void setTicker()
  {
    try
    {
      TextView tickerTextView = (TextView)findViewById(R.id.txtTicker);
      tickerTextView.setText(CommonEnviornment.TICKER_MESSAGE);
      tickerTextView.setSelected(true);
      return;
    }
    catch (Exception e)
    {
      PCLError.log("TopBottomFiveActivity", "setTicker", CommonEnviornment.MPCODE, e.toString());
    }
  }

  /**
   * Runs on a background thread from GetTopRecordsTask, so the blocking fetch does not hold up the
   * UI. For example, rank text "R1", criterion "Business" and type "Top" give
   * "...&rankCode=R1...&criteria=Business&ReportType=Top&dateFromFrontend=...". Only the first
   * object of the returned array is read. Status "1" opens the chart; any other status posts code
   * 2. Any exception, such as a network failure, a parse error, a missing key or a short imeiList,
   * posts code 0, which shows the timeout dialog.
   */
  public void GetTopRecords()
  {
    String urlString = "";
    Message msg = Message.obtain();
    try
    {
      ArrayList<String> imeiList = CommonMethods.callIMEI(this);
      // A non-empty REF_MPCODE replaces the code read from the login response file as MPCode;
      // element 0 of imeiList is sent as IMSI and element 1 as IMEI.
      if (CommonEnviornment.REF_MPCODE.equals(""))
        urlString = Utils.PCLLive_WebServices + WebAPIMethodNames.getBarchartNew_MethodName + "?reportName=Top 5 Report" + "&FromDate=&ToDate=" + "&rankCode=" + selectrank_Button.getText().toString() + "&MPCode=" + CommonMethods.readloginresponseFile() + "&IMSI=" + imeiList.get(0) + "&IMEI=" + imeiList.get(1) + "&criteria=" + this.topncriteria_String + "&ReportType=" + this.topnrecords_String + "&dateFromFrontend=" + ReportsClickActivityFinal.dateFromFrontend_String;
      else
        urlString = Utils.PCLLive_WebServices + WebAPIMethodNames.getBarchartNew_MethodName + "?reportName=Top 5 Report" + "&FromDate=&ToDate=" + "&rankCode=" + selectrank_Button.getText().toString() + "&MPCode=" + CommonEnviornment.REF_MPCODE + "&IMSI=" + imeiList.get(0) + "&IMEI=" + imeiList.get(1) + "&criteria=" + this.topncriteria_String + "&ReportType=" + this.topnrecords_String + "&dateFromFrontend=" + ReportsClickActivityFinal.dateFromFrontend_String;
      String response = CommonMethods.fetchInBackground(urlString);
      JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
      this.serverstatus = jsonObject.getString("status");
      this.serverMessage = jsonObject.getString("message");
      // Status is compared as the string "1", so a numeric JSON value would be read by getString
      // as its text form.
      if (this.serverstatus.equals("1"))
      {
        // The chart screen receives the "asondate" value as its date, the fixed name TopFiveChart,
        // and the "data" string as HTML to render.
        this.FrontEndReportTitle = jsonObject.getString("asondate");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.putExtra("ChartDate", this.FrontEndReportTitle);
        intent.putExtra("ChartName", "TopFiveChart");
        intent.putExtra("HTMLData", jsonObject.getString("data"));
        intent.setClassName(this, ViewChartActivity.class.getName());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      }
      else
      {
        // The server's own message is replaced, so the user sees "No Data found" for any status
        // other than "1".
        this.serverMessage = "No Data found";
        msg.what = 2;
        this.handler.sendMessage(msg);
      }
    }
    catch (Exception e)
    {
      PCLError.log("TopBottomFiveActivity", "GetTopRecords", CommonEnviornment.MPCODE, e.toString());
      msg.what = 0;
      this.handler.sendMessage(msg);
      e.printStackTrace();
    }
  }

  /**
   * Checks connectivity before starting the criteria task; when offline, noNetwork is shown and no
   * task or dialog starts. An exception here ends the method without any message to the user.
   */
  private void StartGetCriteriaTask()
  {
    try
    {
      if (CommonMethods.isOnline(this))
        new getCriteriaTask().execute(new Void[0]);
      else
        CommonMethods.noNetwork(this);
      return;
    }
    catch (Exception e)
    {
      e.toString();
    }
  }

  /**
   * Clears the static criteria list, then fetches it. An empty response returns with nothing
   * shown. The literal "getChequeCityListResponse{}" posts code 1, "No data Found". Otherwise each
   * object's "Criteria" value is appended in array order and CriteriaListActivity is opened.
   */
  public void getCriteria()
  {
    String response = "";
    Message msg = null;
    if (!serverCriteriaArray.isEmpty())
      serverCriteriaArray.clear();
    try
    {
      response = CommonMethods.fetchInBackground(Utils.PCLLive_WebServices + WebAPIMethodNames.getCriteria_MethodName);
      if (!response.toString().equals(""))
      {
        // Compared as a whole string before JSON parsing, because that text is not a JSON array
        // and would throw in the JSONArray constructor.
        if (response.toString().equals("getChequeCityListResponse{}"))
        {
          msg = Message.obtain();
          msg.what = 1;
          this.handler.sendMessage(msg);
          return;
        }
        JSONArray jsonArray = new JSONArray(response);
        for (int i = 0; i < jsonArray.length(); i++)
        {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          System.out.println("inside time::" + i);
          String criteriaName = jsonObject.getString("Criteria");
          System.out.println("Rank::" + criteriaName);
          serverCriteriaArray.add(criteriaName);
        }
        // The response is already known to be non-empty here, so reaching this point with all
        // entries added opens the list screen.
        if (!response.toString().equals(""))
        {
          Intent intent = new Intent("android.intent.action.VIEW");
          intent.setClassName(this, CriteriaListActivity.class.getName());
          startActivity(intent);
          return;
        }
      }
      return;
    }
    catch (Exception e)
    {
      PCLError.log("TopBottomFiveActivity", "getCriteria", CommonEnviornment.MPCODE, e.toString());
      System.out.println("Exception in sendCallData::" + e);
      msg = Message.obtain();
      msg.what = 0;
      this.handler.sendMessage(msg);
      e.printStackTrace();
    }
  }

  /**
   * Called on a background thread by getRankCodeTask. An empty response or the literal "Exception"
   * returns silently, and the dialog is still dismissed by onPostExecute. Each object's status is
   * checked separately: status "1" adds its rank and rank id, and any other status posts a
   * message. serverResultValue ends up holding the last object's status, so statuses ["1","0","1"]
   * add two ranks, post one message and open the list. An empty array leaves the previous value,
   * initially "", so nothing opens.
   */
  public void getRankChainTask()
  {
    Message msg = Message.obtain();
    try
    {
      serverRankIdArray.clear();
      serverMpRankArray.clear();
      ArrayList<String> imeiList = CommonMethods.callIMEI(this);
      String urlString = "";
      if (CommonEnviornment.REF_MPCODE.equals(""))
        urlString = Utils.PCLLive_WebServices + WebAPIMethodNames.getRankCodeRange_MethodName + "?MPCODE=" + CommonMethods.readloginresponseFile() + "&FromRankID=0&IMSI=" + imeiList.get(0) + "&IMEI=" + imeiList.get(1);
      else
        urlString = Utils.PCLLive_WebServices + WebAPIMethodNames.getRankCodeRange_MethodName + "?MPCODE=" + CommonEnviornment.REF_MPCODE + "&FromRankID=0&IMSI=" + imeiList.get(0) + "&IMEI=" + imeiList.get(1);
      String response = CommonMethods.fetchInBackground(urlString);
      if ((response.toString().equals("")) || (response.toString().equals("Exception")))
        return;
      JSONArray jsonArray = new JSONArray(response);
      for (int i = 0; i < jsonArray.length(); i++)
      {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        this.serverResultValue = jsonObject.getString("status");
        this.serverMessage = jsonObject.getString("Message");
        if (this.serverResultValue.equals("1"))
        {
          String rankCode = jsonObject.getString("Rank");
          String rankId = jsonObject.getString("rankid");
          serverRankIdArray.add(rankId);
          serverMpRankArray.add(rankCode);
        }
        else
        {
          // A fresh Message is needed for each send, because Android rejects a Message that is
          // already queued. Several failing objects therefore each post their own code 2.
          msg = Message.obtain();
          msg.what = 2;
          this.handler.sendMessage(msg);
        }
      }
      if (this.serverResultValue.equals("1"))
      {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClassName(this, TopNChainRankListActivity.class.getName());
        intent.putExtra("RankTitle", "TopBottomFive");
        startActivity(intent);
      }
    }
    catch (Exception e)
    {
      PCLError.log("TopBottomFiveActivity", "getRankChainTask", CommonEnviornment.MPCODE, e.toString());
      msg = Message.obtain();
      msg.what = 0;
      this.handler.sendMessage(msg);
      e.printStackTrace();
    }
  }

  /**
   * The order matters: the layout must be set before views are looked up, and
   * initializeActivityControls must run before setFonts, setTheme and setlanguage use those views.
   * setlanguage must fill months and criteria before spElements wraps them in adapters. An
   * exception part way through is only logged and leaves the screen partly set up.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    try
    {
      this.mContext = this;
      setContentView(R.layout.selectranktop5_form);
      setTicker();
      initializeActivityControls();
      setFonts();
      setTheme();
      setlanguage();
      spElements();
      return;
    }
    catch (Exception e)
    {
      PCLError.log("TopBottomFiveActivity", "onCreate", CommonEnviornment.MPCODE, e.toString());
    }
  }

  /**
   * The adapters wrap the months and criteria lists directly, so the spinners show whatever
   * setlanguage added; for an unrecognised language both lists stay empty.
   */
  public void spElements()
  {
    ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, this.months);
    typeAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
    this.topbottomselect_Spinner.setAdapter(typeAdapter);
    this.topbottomselect_Spinner.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id)
      {
        // Position 0 stores "Top" and then returns through the loop below, because its condition
        // holds for any position other than 1; only position 1 reaches the "Bottom" assignment.
        if (position == 0)
          TopBottomFiveActivity.this.topnrecords_String = "Top";
        while (position != 1)
          return;
        TopBottomFiveActivity.this.topnrecords_String = "Bottom";
      }

      public void onNothingSelected(IcsAdapterView<?> parent)
      {
      }
    });
    ArrayAdapter<String> criteriaAdapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, this.criteria);
    criteriaAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
    this.icsSpinnerCriteria.setAdapter(criteriaAdapter);
    this.icsSpinnerCriteria.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id)
      {
        // Positions beyond 2 leave the previous criterion in place; the values sent to the server
        // do not depend on the displayed language.
        if (position == 0)
          TopBottomFiveActivity.this.topncriteria_String = "Business";
        else if (position == 1)
          TopBottomFiveActivity.this.topncriteria_String = "NoOfCases";
        else if (position == 2)
          TopBottomFiveActivity.this.topncriteria_String = "Enrollments";
        System.out.println("top n records::" + TopBottomFiveActivity.this.topnrecords_String);
      }

      public void onNothingSelected(IcsAdapterView<?> parent)
      {
      }
    });
  }

  /**
   * Colours the main and header layouts and both buttons for the saved theme name, matched without
   * regard to case. Each branch reads the theme file again. A name not listed, including anything
   * other than Red in the last branch, leaves the layout's own colours.
   */
  private void setTheme()
  {
    if (CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
    {
      this.main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
      this.header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
      selectrank_Button.setBackgroundResource(R.color.themeGreenDark);
      this.ok_Button.setBackgroundResource(R.color.themeGreenDark);
    }
    else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
    {
      this.main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
      this.header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
      selectrank_Button.setBackgroundResource(R.color.themeOrangeDark);
      this.ok_Button.setBackgroundResource(R.color.themeOrangeDark);
    }
    else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
    {
      this.main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
      this.header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
      selectrank_Button.setBackgroundResource(R.color.themeBlueDark);
      this.ok_Button.setBackgroundResource(R.color.themeBlueDark);
    }
    else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
    {
      this.main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
      this.header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
      selectrank_Button.setBackgroundResource(R.color.themeSkyBlueDark);
      this.ok_Button.setBackgroundResource(R.color.themeSkyBlueDark);
    }
    else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
    {
      this.main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
      this.header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
      selectrank_Button.setBackgroundResource(R.color.themeBlackDark);
      this.ok_Button.setBackgroundResource(R.color.themeBlackDark);
    }
    else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
    {
      this.main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
      this.header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
      selectrank_Button.setBackgroundResource(R.color.themeYellowDark);
      this.ok_Button.setBackgroundResource(R.color.themeYellowDark);
    }
    else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
    {
      this.main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
      this.header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
      selectrank_Button.setBackgroundResource(R.color.themeBrownDark);
      this.ok_Button.setBackgroundResource(R.color.themeBrownDark);
    }
    else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
    {
      this.main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
      this.header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
      selectrank_Button.setBackgroundResource(R.color.themePurpleDark);
      this.ok_Button.setBackgroundResource(R.color.themePurpleDark);
    }
    else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
    {
      this.main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
      this.header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
      selectrank_Button.setBackgroundResource(R.color.themePinkDark);
      this.ok_Button.setBackgroundResource(R.color.themePinkDark);
    }
    else
    {
      if (!CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
        return;
      this.main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
      this.header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
      selectrank_Button.setBackgroundResource(R.color.themeRedDark);
      this.ok_Button.setBackgroundResource(R.color.themeRedDark);
    }
  }

  /**
   * The activity itself is the click listener for the exit, rank and send buttons. A missing view
   * id throws at the cast or the setOnClickListener call and is only logged, which leaves later
   * fields null.
   */
  private void initializeActivityControls()
  {
    try
    {
      this.previous_Button = ((Button)findViewById(R.id.exitButton));
      this.previous_Button.setOnClickListener(this);
      selectrank_Button = (Button)findViewById(R.id.btnRankCodeRange);
      selectrank_Button.setOnClickListener(this);
      this.ok_Button = ((Button)findViewById(R.id.buttonSend));
      this.ok_Button.setOnClickListener(this);
      this.selecttype_TextView = ((TextView)findViewById(R.id.selectype_TextView));
      this.selectCriteria_TextView = ((TextView)findViewById(R.id.seleccriteria_TextView));
      this.selectrankcode_TextView = ((TextView)findViewById(R.id.selectrankcode_TextView));
      this.topbottomselect_Spinner = ((IcsSpinner)findViewById(R.id.spnType));
      this.icsSpinnerCriteria = ((IcsSpinner)findViewById(R.id.spnCriteria));
      this.topntitle_TextView = ((TextView)findViewById(R.id.businessdetails_textView));
      this.main_RelativeLayout = ((RelativeLayout)findViewById(R.id.main_relative));
      this.header_RelativeLayout = ((RelativeLayout)findViewById(R.id.header_include));
      return;
    }
    catch (Exception e)
    {
      PCLError.log("TopBottomFiveActivity", "initializeActivityControls", CommonEnviornment.MPCODE, e.toString());
    }
  }

  /**
   * setTextColor(-1) is ARGB 0xFFFFFFFF, opaque white, applied to the title after its font is set.
   */
  private void setFonts()
  {
    try
    {
      CommonMethods.setFontMedium(this, this.allindia_TextView);
      CommonMethods.setFontMedium(this, this.chain_TextView);
      CommonMethods.setFontMedium(this, this.topntitle_TextView);
      CommonMethods.setFontMedium(this, this.selecttype_TextView);
      CommonMethods.setFontMedium(this, this.selectCriteria_TextView);
      CommonMethods.setFontMedium(this, this.selectrankcode_TextView);
      CommonMethods.setFontMedium(this, selectrank_Button);
      CommonMethods.setFontMedium(this, this.ok_Button);
      this.topntitle_TextView.setTextColor(-1);
      return;
    }
    catch (Exception e)
    {
      PCLError.log("TopBottomFiveActivity", "setFonts", CommonEnviornment.MPCODE, e.toString());
    }
  }

  /**
   * Handles only Hindi, Marathi and English. For English, the labels keep the layout's text and
   * only the spinner lists are filled. Hindi and Marathi share the _h_m type labels and the
   * number-of-cases string.
   */
  private void setlanguage()
  {
    try
    {
      if (CommonMethods.readlanguageFile().equals("Hindi"))
      {
        this.topntitle_TextView.setText(R.string.topfivetxt_hindi);
        this.selecttype_TextView.setText(R.string.selecttype_hindi);
        selectrank_Button.setText(R.string.selectranktxt_hindi);
        this.selectrankcode_TextView.setText(R.string.selectranktxt_hindi);
        this.selectCriteria_TextView.setText(R.string.selectcreteria_hindi);
        this.ok_Button.setText(R.string.viewchart_hindi);
        this.months.add(getResources().getString(R.string.toptxt_h_m));
        this.months.add(getResources().getString(R.string.bottomtxt_h_m));
        this.criteria.add(getResources().getString(R.string.buisness_hindi));
        this.criteria.add(getResources().getString(R.string.noofcasestxt_h_m));
        this.criteria.add(getResources().getString(R.string.reqtxt_h));
      }
      else if (CommonMethods.readlanguageFile().equals("Marathi"))
      {
        this.topntitle_TextView.setText(R.string.topfivetxt_marathi);
        this.selecttype_TextView.setText(R.string.selecttype_marathi);
        selectrank_Button.setText(R.string.selectranktxt_marathi);
        this.selectrankcode_TextView.setText(R.string.selectranktxt_marathi);
        this.selectCriteria_TextView.setText(R.string.selectcreteria_marathi);
        this.ok_Button.setText(R.string.viewchart_marathi);
        this.months.add(getResources().getString(R.string.toptxt_h_m));
        this.months.add(getResources().getString(R.string.bottomtxt_h_m));
        this.criteria.add(getResources().getString(R.string.buisness_marathi));
        this.criteria.add(getResources().getString(R.string.noofcasestxt_h_m));
        this.criteria.add(getResources().getString(R.string.reqtxt_m));
      }
      else if (CommonMethods.readlanguageFile().equals("English"))
      {
        this.months.add("Top");
        this.months.add("Bottom");
        this.criteria.add(getResources().getString(R.string.buisness_english));
        this.criteria.add(getResources().getString(R.string.noofcasestxt_e));
        this.criteria.add(getResources().getString(R.string.reqtxt_e));
      }
      return;
    }
    catch (Exception e)
    {
      PCLError.log("TopBottomFiveActivity", "setlanguage", CommonEnviornment.MPCODE, e.toString());
    }
  }

  /**
   * setContentView is called after show(), so the custom layout replaces the content
   * ProgressDialog sets up when first shown. ColorDrawable(0) makes the window background
   * transparent, and -2 is WRAP_CONTENT for both dimensions.
   */
  private void showDialog()
  {
    if (this.mDialog == null)
    {
      this.mDialog = new ProgressDialog(this.mContext);
      this.mDialog.show();
      this.mDialog.setCancelable(false);
      this.mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      this.mDialog.setContentView(R.layout.loading_progress_dialog);
      this.mDialog.getWindow().setLayout(-2, -2);
      this.mDialog.setCanceledOnTouchOutside(false);
    }
  }

  /**
   * Resets the field even when the dialog was not showing, so the next showDialog builds a new
   * one.
   */
  private void dismissDialog()
  {
    if ((this.mDialog != null) && (this.mDialog.isShowing()))
      this.mDialog.dismiss();
    this.mDialog = null;
  }

  /**
   * Starts the rank lookup only when online; otherwise noNetwork is shown and no dialog appears.
   */
  private void startGetRankCodeTask()
  {
    try
    {
      if (CommonMethods.isOnline(this))
        new getRankCodeTask().execute(new Void[0]);
      else
        CommonMethods.noNetwork(this);
      return;
    }
    catch (Exception e)
    {
      PCLError.log("TopBottomFiveActivity", "startGetRankCodeTask", CommonEnviornment.MPCODE, e.toString());
    }
  }

  /**
   * Starts the report only after a rank has been chosen; otherwise it shows a prompt in the
   * current language, chosen by setLanguageToResource from the three string ids.
   */
  private void startGetTopRecordsTask()
  {
    try
    {
      // a rank must have been chosen, i.e. the button no longer shows its placeholder text
      if ((!selectrank_Button.getText().toString().equalsIgnoreCase(getResources().getString(R.string.selectRank_english))) && (!selectrank_Button.getText().toString().equalsIgnoreCase(getResources().getString(R.string.selectRank_hindi))) && (!selectrank_Button.getText().toString().equalsIgnoreCase(getResources().getString(R.string.selectranktxt_marathi))))
      {
        if (CommonMethods.isOnline(this))
          new GetTopRecordsTask().execute(new Void[0]);
        else
          CommonMethods.noNetwork(this);
      }
      else
      {
        this.dailog_String = CommonMethods.setLanguageToResource(this, R.string.plzenterranktxt_hindi, R.string.plzenterranktxt_marathi, R.string.plzenterranktxt_english);
        CommonMethods.inputMessage(this, this.dailog_String);
        return;
      }
    }
    catch (Exception e)
    {
      PCLError.log("TopBottomFiveActivity", "startGetTopRecordsTask", CommonEnviornment.MPCODE, e.toString());
    }
  }

  /**
   * Uses the reverse of the slide pair used when moving forward, so returning slides out to the
   * right.
   */
  public void onBackPressed()
  {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  /**
   * btnRankCodeRange has no statements of its own in the switch, so it leaves the switch and
   * reaches startGetRankCodeTask. Ids not listed return early.
   */
  public void onClick(View v)
  {
    switch (v.getId())
    {
    default:
      return;
    case R.id.exitButton:
      finish();
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
      return;
    case R.id.buttonSend:
      startGetTopRecordsTask();
      return;
    case R.id.btnRankCodeRange:
    }
    startGetRankCodeTask();
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    new MenuInflater(getApplication()).inflate(R.menu.homeexit, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Home finishes this screen and opens AppFeatureMenuActivity. Exit shows the sign-out prompt
   * only when the sign-out file is absent and the device is online; otherwise it asks the
   * ActivityManager to restart the package and moves the task to the back. Returns true for these
   * two items and defers all other items to the superclass.
   */
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled = true;
    if (item.getItemId() == R.id.homemenu)
    {
      try
      {
        finish();
        Intent intent = new Intent(this, AppFeatureMenuActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else if (item.getItemId() == R.id.exitmenu)
    {
      if ((!CommonEnviornment.SIGNOUT_FILE.exists()) && (CommonMethods.isOnline(this)))
      {
        CommonMethods.displaySignoutMessage(this);
      }
      else
      {
        try
        {
          ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(getPackageName());
          moveTaskToBack(true);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    else
    {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  protected void onDestroy()
  {
    finish();
    super.onDestroy();
  }

  /**
   * onPreExecute shows the dialog on the UI thread, doInBackground runs GetTopRecords on a worker
   * thread, and onPostExecute dismisses the dialog on the UI thread. GetTopRecords catches its own
   * exceptions, so the dialog is dismissed whether or not the report loaded.
   */
  private class GetTopRecordsTask extends AsyncTask<Void, Void, Void>
  {
    private GetTopRecordsTask()
    {
    }

    protected Void doInBackground(Void[] params)
    {
      try
      {
        // The catch below sees only exceptions that escape GetTopRecords' own handler; either way
        // the task returns null.
        TopBottomFiveActivity.this.GetTopRecords();
        return null;
      }
      catch (Exception e)
      {
        PCLError.log("TopBottomFiveActivity", "GetTopRecordsTask,doInBackground", CommonEnviornment.MPCODE, e.toString());
      }
      return null;
    }

    protected void onPostExecute(Void result)
    {
      TopBottomFiveActivity.this.dismissDialog();
    }

    protected void onPreExecute()
    {
      TopBottomFiveActivity.this.showDialog();
    }
  }

  /**
   * Same show, work and dismiss pattern as GetTopRecordsTask, wrapping getCriteria; it is started
   * through StartGetCriteriaTask's connectivity check.
   */
  private class getCriteriaTask extends AsyncTask<Void, Void, Void>
  {
    private getCriteriaTask()
    {
    }

    protected Void doInBackground(Void[] params)
    {
      try
      {
        TopBottomFiveActivity.this.getCriteria();
        return null;
      }
      catch (Exception e)
      {
        PCLError.log("TopBottomFiveActivity", "getCriteriaTask,doInBackground", CommonEnviornment.MPCODE, e.toString());
      }
      return null;
    }

    protected void onPostExecute(Void result)
    {
      TopBottomFiveActivity.this.dismissDialog();
    }

    protected void onPreExecute()
    {
      TopBottomFiveActivity.this.showDialog();
    }
  }

  /**
   * Wraps getRankChainTask, started from the rank button. Its onPostExecute dismisses the dialog
   * even on the silent early return for an empty or "Exception" response.
   */
  private class getRankCodeTask extends AsyncTask<Void, Void, Void>
  {
    private getRankCodeTask()
    {
    }

    protected Void doInBackground(Void[] params)
    {
      try
      {
        TopBottomFiveActivity.this.getRankChainTask();
        return null;
      }
      catch (Exception e)
      {
        PCLError.log("TopBottomFiveActivity", "getRankCodeTask,doInBackground", CommonEnviornment.MPCODE, e.toString());
      }
      return null;
    }

    protected void onPostExecute(Void result)
    {
      TopBottomFiveActivity.this.dismissDialog();
    }

    protected void onPreExecute()
    {
      TopBottomFiveActivity.this.showDialog();
    }
  }
}
