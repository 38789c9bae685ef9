/*
 * Shows the intent's "url" page with zoom controls on and passes almost every link back into the
 * WebView. A player-page link yields both a magnet built from its 40-character hash and a file
 * index, both handed to PlayActivity. A raw magnet link goes straight to PlayActivity with no
 * lookup. The back key closes the screen and does not walk page history.
 */
package com.example.testaplayerandroidsdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class YunActivity extends BaseActivity
{
	
	
	public ProgressWebView webView;
	private RelativeLayout mBackRelative;
	private TextView mTitle;
	public String m_url;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_url);
		
		mBackRelative = (RelativeLayout)findViewById(R.id.relativelayout_back);
		mTitle = (TextView)findViewById(R.id.title);
		
		mBackRelative.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
		
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		m_url = url;
		mTitle.setText(title);
		
		webView = (ProgressWebView)findViewById(R.id.webView);
		//加载html页面
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setVerticalScrollbarOverlay(true);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		webView.loadUrl(url);
		
		webView.setWebViewClient(new WebViewClient() {  
			  
	        @Override  
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	             
	        	if(url.startsWith("http://vod.xunlei.com/nplay.html"))
	        	{
	        		int pos = url.indexOf("url=bt%3A%2F%2F");
	        		String magn = "magnet:?xt=urn:btih:";
	        		// Skips the 15-character marker and keeps the next 40 characters as the hash.
	        		magn = magn+url.substring(pos+15, pos+15+40);
	        		
	        		int endpos = url.indexOf("&folder");
	        		
	        		// The index starts three characters past the hash and runs to "&folder"; with
	        		// the marker at 100 it starts at 158.
	        		String index = url.substring(pos+15+40+3, endpos);
	        		// 实例化Intent

	        		Intent intent = new Intent(YunActivity.this, PlayActivity.class);
	        		intent.putExtra("magnet", magn);
	        		intent.putExtra("index", Integer.valueOf(index));
	        		startActivity(intent);	
	        	}
	        	else if(url!=null && url.toLowerCase().startsWith("magnet:?xt=urn:btih:"))
	        	{
	        		// 实例化Intent
	        		Intent intent = new Intent(YunActivity.this, PlayActivity.class);
	        		// Passes the whole magnet URL rather than the bare hash, and sends no index.
	        		intent.putExtra("magnet", url);
	        		startActivity(intent);					
	        	}
	        	else
	        	{
	        		// Every other URL is loaded in this WebView, with no prefix check.
	        		view.loadUrl(url);  		      
	        	}
	            // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器  
	            return true;  
	        }  
	    });
	}
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Closes at once even when the WebView has history to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

}
