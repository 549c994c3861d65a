package com.fenvaro.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvaro.pclbiz.R;
import com.squareup.picasso.Picasso;

/**
 * Pages through images one per screen: the advertisement images pushed by GCM (AdViewActivity)
 * and the photos of an ACE product (FullScreenViewActivity). Each page loads its image address
 * with Picasso.
 */
public class FullScreenImageAdapter extends PagerAdapter {

	private Context context;
	private Activity activity;
	private String[] imagePaths;

	public FullScreenImageAdapter(Context context, Activity activity, String[] imagePaths) {
		this.context = context;
		this.activity = activity;
		this.imagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		// The static arrays the callers pass are null until a push or a product list filled them.
		return (imagePaths == null) ? 0 : imagePaths.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View page = inflater.inflate(R.layout.full_screen_image_adapter, container, false);
		ImageView imgDisplay = (ImageView) page.findViewById(R.id.imgDisplay);

		// The addresses come from a comma-separated server text, so spaces around them are
		// dropped, and an empty entry leaves the page blank (Picasso rejects an empty path).
		String path = (imagePaths[position] == null) ? "" : imagePaths[position].trim();
		if (!path.equals("")) {
			Picasso.with(context).load(path).into(imgDisplay);
		}

		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
