package com.example.testaplayerandroidsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Launcher: the side menu beside the main browser. While a lock is set in SuoActivity, the
 * password is asked before either is shown.
 */
public class MainActivity extends FragmentActivity {

	private RightFragment mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		SharedPreferences sharep = getSharedPreferences(URL_Server.CONFIG, Context.MODE_PRIVATE);
		// A missing bSuo counts as 0, meaning no lock: the menu and browser are shown at once.
		if (sharep.getInt("bSuo", 0) == 0) {
			showMain();
			return;
		}
		final String password = sharep.getString("password", "");
		final EditText edit = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请输入锁密码");
		builder.setView(edit);
		// The dialog cannot be dismissed with back or an outside tap. Only the button leaves it,
		// either showing the content or finishing.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (edit.getText().toString().equals(password)) {
					showMain();
				} else {
					Toast.makeText(MainActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
					// A wrong password ends this screen instead of asking again.
					finish();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * mContent stays null until this runs, which is while the lock dialog is up. switchContent
	 * needs it set, and onKeyDown checks it.
	 */
	private void showMain() {
		mContent = new RightFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new LeftFragment())
				.replace(R.id.content_frame, mContent)
				.commit();
	}

	/**
	 * The menu hands the address to load as title and the page that later links must start with
	 * as home.
	 */
	public void switchContent(Fragment fragment, String title, String home) {
		mContent.refresh(title, home);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the browser's history. The screen closes only when there is no history
		// or no browser yet.
		if (keyCode == KeyEvent.KEYCODE_BACK && mContent != null && mContent.webView.canGoBack()) {
			mContent.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
