package com.example.testaplayerandroidsdk;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog that shows a short text, such as a buffering percentage.
 */
public class ProgressView extends ProgressDialog {

	/**
	 * The text can be replaced while the dialog shows, for example with each new buffering
	 * percentage.
	 */
	public ProgressView(Context context, String text) {
		super(context);
		setMessage(text);
	}

	public void setText(String text) {
		setMessage(text);
	}
}
