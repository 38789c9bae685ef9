/*
 * Grid of BT site names; tapping one starts UrlActivity with that site's name as the title extra
 * and its address as the url extra. The back area closes the screen.
 */
package com.example.testaplayerandroidsdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

/**
 * The BT sites; a tap opens the site in UrlActivity under its name.
 */
public class BTWebActivity extends BaseActivity {

	/**
	 * mTitles and mUrls are parallel arrays: the grid shows mTitles, and a tap at position p sends
	 * mTitles[p] with mUrls[p]. They must keep the same length and order, or a tap pairs a name
	 * with the wrong site or indexes past the end.
	 */
	private String[] mTitles = { "BT0", "BTDB" };
	private String[] mUrls = { URL_Server.HOME, URL_Server.BT_HOME };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bt_web);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.relativelayout_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		GridView grid = (GridView) findViewById(R.id.grid_view);
		grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mTitles));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: position 1 sends title BTDB and url URL_Server.BT_HOME.
				Intent intent = new Intent(BTWebActivity.this, UrlActivity.class);
				intent.putExtra("title", mTitles[position]);
				intent.putExtra("url", mUrls[position]);
				startActivity(intent);
			}
		});
	}
}
