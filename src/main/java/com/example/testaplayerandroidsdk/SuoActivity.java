/*
 * Sets or removes a lock password kept in shared preferences as "password", with the flag "bSuo"
 * (0 none, 1 set). The flag read at start picks the button label, the prefilled text and what a
 * tap does. Adding needs a non-empty entry and a confirm in a dialog before anything is saved,
 * while removing clears both keys at once. The back area or back key leaves without saving.
 */
package com.example.testaplayerandroidsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class SuoActivity extends BaseActivity
{
	private RelativeLayout mBackRelative;

	private EditText mPassword;
	private Button mbtnAdd;
	
	private SharedPreferences mSharep;
	private SharedPreferences.Editor mEditor;

	/**
	 * Read once in onCreate; each path that changes it also finishes the screen.
	 */
	int bSuo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suo);
		mBackRelative = (RelativeLayout)findViewById(R.id.relativelayout_back);
		mPassword = (EditText)findViewById(R.id.edit_password);
		mbtnAdd = (Button)findViewById(R.id.btn_suo);
		
		mSharep = getSharedPreferences(URL_Server.CONFIG, Context.MODE_PRIVATE);
	    mEditor = mSharep.edit();
	    
	    bSuo = mSharep.getInt("bSuo", 0);
	    if(bSuo==0)
	    {
	    	mbtnAdd.setText("添加锁");
	    }
	    else
	    {
	    	mbtnAdd.setText("删除锁");	
	    	// Prefills the stored password when a lock already exists.
	    	mPassword.setText(mSharep.getString("password", null));
	    }
	    
		mBackRelative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
		
	mbtnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(bSuo==0)
				{
					
					final String password = mPassword.getText().toString();
					// An empty entry is refused with a toast and nothing is stored.
					if(password.isEmpty())
					{
						Toast.makeText(SuoActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
						
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(SuoActivity.this);  
				        builder.setMessage("你添加的锁密码是"+password+",请记住他");  
				      
				        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
				            public void onClick(DialogInterface dialog, int which) {  
				                // 设置你的操作事项  
				            	mEditor.putString("password", password);
							    mEditor.putInt("bSuo", 1);
							    mEditor.commit();
							    SuoActivity.this.finish();
				                dialog.dismiss();  
				                SuoActivity.this.finish();
				            }  
				        });  
				        
				        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
				            public void onClick(DialogInterface dialog, int which) {  
				                // Cancel leaves preferences untouched and stays on this screen.
				                dialog.cancel();  
				            }  
				        });  
				  
				        builder.create().show(); 
					}
				    
				}
				else
				{
					// Removal asks for no password; it resets the flag and blanks the stored
					// password.
					mEditor.putInt("bSuo", 0);
				    mEditor.putString("password","");
				    mEditor.commit();
				    finish();
				}
				
			}
		});
	}

	/**
	 * Back closes the screen on key release.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}
}
