/*
 * Screen with a text field and a play button. Pressing play starts PlayActivity with the typed
 * text as the magnet extra, and the back area closes the screen.
 */
package com.example.testaplayerandroidsdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * Magnet entry: the typed link is handed to PlayActivity, which resolves it.
 */
public class CiliActivity extends BaseActivity {

	private EditText mUrlcili;
	private Button mPlayBtn;
	private RelativeLayout mBackRelative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cili);
		mUrlcili = (EditText) findViewById(R.id.edit);
		mPlayBtn = (Button) findViewById(R.id.playButton);
		mBackRelative = (RelativeLayout) findViewById(R.id.relativelayout_back);
		mBackRelative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mPlayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CiliActivity.this, PlayActivity.class);
				// The text is passed exactly as typed, with no check here, so an empty field still
				// starts PlayActivity; PlayTest expects PlayActivity to report the empty magnet
				// itself.
				intent.putExtra("magnet", mUrlcili.getText().toString());
				startActivity(intent);
			}
		});
	}
}
