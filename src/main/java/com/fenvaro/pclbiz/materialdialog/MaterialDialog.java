package com.fenvaro.pclbiz.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenvaro.pclbiz.R;

/**
 * A titled message dialog with one button, set up in a chain:
 * new MaterialDialog(activity).setTitle(..).setMessage(..).setPositiveButton(..)...show().
 * It uses the app's dialog layout: title in the header, message in the body, the button below.
 */
public class MaterialDialog {

	private Dialog dialog;
	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;

	public MaterialDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dailoglayout);
		titleView = (TextView) dialog.findViewById(R.id.textView1);
		messageView = (TextView) dialog.findViewById(R.id.user_textView);
		positiveButton = (Button) dialog.findViewById(R.id.dialogokbtn);
	}

	public MaterialDialog setTitle(CharSequence title) {
		titleView.setText(title);
		return this;
	}

	public MaterialDialog setMessage(CharSequence message) {
		messageView.setText(message);
		return this;
	}

	// The listener runs on a click of the button; it closes the dialog itself if it should.
	public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
		return this;
	}

	public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
		return this;
	}

	public void show() {
		dialog.show();
	}

	// Does nothing when the dialog is not showing, so it may be called again from onDismiss.
	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
