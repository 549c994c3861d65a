/*
 * Shows the images in the static array PreOrderActivity.product_images as swipeable full-screen
 * pages in a ViewPager, starting at the first image. The adapter is built once in onCreate from
 * the array as it stands at that moment.
 */
package com.fenvaro.pclbiz.notifications;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.fenvaro.adapters.FullScreenImageAdapter;
import com.fenvaro.pclbiz.R;
import com.fenvaro.pclbiz.ace.PreOrderActivity;

public class FullScreenViewActivity extends Activity {
    Context mContext;
    String[] display_images;
    private FullScreenImageAdapter adapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fullscreen_view1);

        mContext = this;
        viewPager = (ViewPager) findViewById(R.id.pager);

        // The product images are read from a static field of PreOrderActivity, so that array must
        // be populated before this screen opens.
        adapter = new FullScreenImageAdapter(mContext, FullScreenViewActivity.this, PreOrderActivity.product_images);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }
}
