/*
 * Displays an HTML-formatted message passed in the launching intent's "MESSAGE_INTENT" extra,
 * colours the screen by the saved theme name, and returns to SplashActivity when the exit button
 * or back is pressed. onCreate looks up the views, renders the message through Html.fromHtml and
 * then applies the theme to the two layouts it found. Both ways out start SplashActivity with a
 * slide-in-left/slide-out-right transition and finish this activity.
 */
package com.fenvaro.pclbiz.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.pclbiz.SplashActivity;
import com.fenvaro.utils.PCLError;

public class MessageViewActivity extends Activity implements View.OnClickListener {
    RelativeLayout header_RelativeLayout, main_RelativeLayout;
    TextView message_tv;
    Button exit_Button;
    boolean processStarted = false;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras with "MESSAGE_INTENT": getExtras() returns null
        // when there are none, and only Resources.NotFoundException is caught here.
        try {
            setContentView(R.layout.noti_message_activity);
            mContext = this;

            message_tv = (TextView)findViewById(R.id.message_textView);
            exit_Button = (Button)findViewById(R.id.exitButton);
            exit_Button.setOnClickListener(this);

            main_RelativeLayout = (RelativeLayout)findViewById(R.id.main_relative);
            header_RelativeLayout = (RelativeLayout)findViewById(R.id.header_include);

            Bundle bundle = getIntent().getExtras();
            String url = bundle.getString("MESSAGE_INTENT");

            // Html.fromHtml turns the markup into styled text, so tags such as bold render as
            // formatting instead of appearing literally.
            message_tv.setText(Html.fromHtml(url));
                        // Set Theme
                        setTheme();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity; SplashActivity is then started so back
        // leads to the splash screen with the slide transition.
        super.onBackPressed();
        Intent intent = new Intent(mContext, SplashActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * Calls CommonMethods.readThemeFile() again for each comparison and matches the name
     * case-insensitively against ten themes in order, giving the body the light colour and the
     * header the dark one. A theme of "red" fails nine tests and matches on the tenth call. With
     * no match, both layouts keep the backgrounds from the XML.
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
            // The "Gray" theme uses the themeBlack colour pair.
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

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only the exit button triggers navigation; any other
        // view passed in does nothing.
        if (v == exit_Button){
            try {
                Intent intent = new Intent(mContext, SplashActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            } catch (Exception e) {
                // A failure to start the splash screen is logged through PCLError with
                // CommonEnviornment.MPCODE instead of crashing the activity.
                PCLError.log("AvailableBalanceActivity", "onClick", CommonEnviornment.MPCODE , e.toString());
            }
        }
    }
}
