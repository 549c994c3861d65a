/*
 * Shows the images in the shared static array GCMIntentService.ad_images as full-screen pages in a
 * ViewPager, opening on the first page. onCreate builds the adapter once from whatever that array
 * holds when the activity is created, so it must be filled before this activity is launched.
 */
package com.fenvaro.pclbiz.advertisement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.fenvaro.adapters.FullScreenImageAdapter;
import com.fenvaro.pclbiz.GCMIntentService;
import com.fenvaro.pclbiz.R;

public class AdViewActivity  extends Activity implements  View.OnClickListener {
    Context mContext;
    String[] display_images;
    private FullScreenImageAdapter adapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content; Android throws if
        // the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ad_fullscreen_view1);

        mContext = this;
        viewPager = (ViewPager) findViewById(R.id.pager);

        // The ad images come from a static field of GCMIntentService rather than from the intent,
        // so this activity depends on that field being set beforehand.
        adapter = new FullScreenImageAdapter(mContext, AdViewActivity.this, GCMIntentService.ad_images);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }
    @Override
    public void onClick(View v) {

    }

}
