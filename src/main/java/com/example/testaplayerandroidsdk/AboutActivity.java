/*
 * Screen whose layout shows the app's name; tapping the back area calls finish, so the activity
 * closes and the screen that started it shows again.
 */
package com.example.testaplayerandroidsdk;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Shows the app's name.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.relativelayout_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
