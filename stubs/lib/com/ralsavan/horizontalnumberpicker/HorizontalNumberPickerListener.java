/*
 * Stand-in for the listener interface of the HorizontalNumberPicker library
 * (com.ralsavan.horizontalnumberpicker), which is not served from a repository.
 */
package com.ralsavan.horizontalnumberpicker;

public interface HorizontalNumberPickerListener {

	/**
	 * Called when the user changes the picker's value with its buttons.
	 */
	void onHorizontalNumberPickerChanged(HorizontalNumberPicker picker, int value);
}
