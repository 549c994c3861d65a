/*
 * Stand-in for the HorizontalNumberPicker library (com.ralsavan.horizontalnumberpicker), which is
 * not served from a repository: a small working replacement. A horizontal row of a minus button,
 * the value and a plus button; holding a button repeats the step. It uses the library's own R
 * (src/main/java/com/ralsavan/horizontalnumberpicker/R.java), whose ids res/values/public.xml
 * pins in this app's resources.
 */
package com.ralsavan.horizontalnumberpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class HorizontalNumberPicker extends LinearLayout {

	private static final int DEFAULT_MIN_VALUE = 0;
	private static final int DEFAULT_MAX_VALUE = 100;
	private static final int DEFAULT_STEP_SIZE = 1;
	private static final int DEFAULT_REPEAT_DELAY = 100;

	private final Button minusButton;
	private final TextView valueText;
	private final Button plusButton;

	private int value;
	private int minValue;
	private int maxValue;
	private int stepSize;
	private int repeatDelay;
	private boolean showLeadingZeros;
	private HorizontalNumberPickerListener listener;

	/** Direction of the step repeated while a button is held: 1, -1, or 0 when none is held. */
	private int repeatDirection = 0;

	private final Runnable repeater = new Runnable() {
		@Override
		public void run() {
			if (repeatDirection != 0) {
				changeValue(value + repeatDirection * stepSize);
				postDelayed(this, repeatDelay);
			}
		}
	};

	public HorizontalNumberPicker(Context context) {
		this(context, null);
	}

	public HorizontalNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		inflate(context, R.layout.horizontal_number_picker, this);
		minusButton = (Button) findViewById(R.id.button_minus);
		valueText = (TextView) findViewById(R.id.text_value);
		plusButton = (Button) findViewById(R.id.button_plus);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalNumberPicker);
		try {
			minValue = a.getInt(R.styleable.HorizontalNumberPicker_minValue, DEFAULT_MIN_VALUE);
			maxValue = a.getInt(R.styleable.HorizontalNumberPicker_maxValue, DEFAULT_MAX_VALUE);
			value = a.getInt(R.styleable.HorizontalNumberPicker_value, minValue);
			stepSize = a.getInt(R.styleable.HorizontalNumberPicker_stepSize, DEFAULT_STEP_SIZE);
			repeatDelay = a.getInt(R.styleable.HorizontalNumberPicker_repeatDelay,
					DEFAULT_REPEAT_DELAY);
			showLeadingZeros = a.getBoolean(R.styleable.HorizontalNumberPicker_showLeadingZeros,
					false);
			String plusText = a.getString(R.styleable.HorizontalNumberPicker_plusButtonText);
			if (plusText != null) {
				plusButton.setText(plusText);
			}
			String minusText = a.getString(R.styleable.HorizontalNumberPicker_minusButtonText);
			if (minusText != null) {
				minusButton.setText(minusText);
			}
		} finally {
			a.recycle();
		}
		value = clamp(value);

		setUpButton(minusButton, -1);
		setUpButton(plusButton, 1);
		showValue();
	}

	private void setUpButton(Button button, final int direction) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeValue(value + direction * stepSize);
			}
		});
		button.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				repeatDirection = direction;
				post(repeater);
				return true;
			}
		});
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					repeatDirection = 0;
					removeCallbacks(repeater);
				}
				return false;
			}
		});
	}

	public int getValue() {
		return value;
	}

	/**
	 * Sets the value, kept within the minimum and maximum. The listener is not called.
	 */
	public void setValue(int value) {
		this.value = clamp(value);
		showValue();
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
		setValue(value);
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		setValue(value);
	}

	public void setListener(HorizontalNumberPickerListener listener) {
		this.listener = listener;
	}

	/**
	 * A change made with the buttons: shown and reported to the listener when the value moved.
	 */
	private void changeValue(int newValue) {
		newValue = clamp(newValue);
		if (newValue == value) {
			return;
		}
		value = newValue;
		showValue();
		if (listener != null) {
			listener.onHorizontalNumberPickerChanged(this, value);
		}
	}

	private int clamp(int v) {
		if (v > maxValue) {
			v = maxValue;
		}
		if (v < minValue) {
			v = minValue;
		}
		return v;
	}

	private void showValue() {
		if (showLeadingZeros) {
			int digits = String.valueOf(Math.abs(maxValue)).length();
			valueText.setText(String.format(Locale.US, "%0" + digits + "d", value));
		} else {
			valueText.setText(String.valueOf(value));
		}
	}
}
