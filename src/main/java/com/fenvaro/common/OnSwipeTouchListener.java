package com.fenvaro.common;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a swipe on the view into onSwipeLeft/Right/Top/Bottom; screens
 * override the directions they use. A touch that does not travel far enough counts as a click.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	// Least distance, in pixels, a finger must travel for the touch to count as a swipe.
	private static final int SWIPE_THRESHOLD = 100;

	private float downX;
	private float downY;

	public OnSwipeTouchListener() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;

		case MotionEvent.ACTION_UP:
			float diffX = event.getX() - downX;
			float diffY = event.getY() - downY;
			// The longer of the two movements decides between a horizontal and a vertical swipe.
			if (Math.abs(diffX) > Math.abs(diffY)) {
				if (Math.abs(diffX) > SWIPE_THRESHOLD) {
					if (diffX > 0) {
						onSwipeRight();
					} else {
						onSwipeLeft();
					}
					return true;
				}
			} else if (Math.abs(diffY) > SWIPE_THRESHOLD) {
				if (diffY > 0) {
					onSwipeBottom();
				} else {
					onSwipeTop();
				}
				return true;
			}
			v.performClick();
			return true;

		default:
			return true;
		}
	}

	public void onSwipeTop() {
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeBottom() {
	}
}
