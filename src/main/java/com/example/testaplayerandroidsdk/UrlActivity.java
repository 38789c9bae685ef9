/*
 * Shows the page given by the intent's "url" extra under its "title" and intercepts the links it
 * opens. A player-page link with an encoded bt hash is turned into a magnet and played directly. A
 * magnet link goes through the same sub-file lookup and routing as RightFragment. Any other link
 * loads only if it starts with the first URL, contains a fixed word or has a fixed prefix. Back
 * walks the WebView history first.
 */
package com.example.testaplayerandroidsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlActivity extends BaseActivity
{
	
	
	public ProgressWebView webView;
	private RelativeLayout mBackRelative;
	private TextView mTitle;
	/**
	 * First URL, kept as the prefix that allows in-page navigation.
	 */
	public String m_url;
	
	private List<FileCili> mCiliList;
	HttpService mHttpService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_url);
		
		mBackRelative = (RelativeLayout)findViewById(R.id.relativelayout_back);
		mTitle = (TextView)findViewById(R.id.title);
		
		mBackRelative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
		
		mCiliList = new ArrayList<FileCili>();
		mHttpService = new HttpService();
		
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		m_url = url;
		mTitle.setText(title);
		
		webView = (ProgressWebView)findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setVerticalScrollbarOverlay(true);
		WebSettings settings = webView.getSettings();
		// Wide viewport with overview mode fits the page to screen width; zoom stays supported
		// with the on-screen controls hidden.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(true);
		webView.loadUrl(url);
		
		webView.setWebViewClient(new WebViewClient() 
		{  
			  
	        @Override  
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	        	
	        	// Tested before the null check below; the hash sits URL-encoded after the marker
	        	// "url=bt%3A%2F%2F".
	        	if(url.startsWith("http://vod.xunlei.com/nplay.html"))
	        	{
	        		int pos = url.indexOf("url=bt%3A%2F%2F");
	        		String magn = "magnet:?xt=urn:btih:";
	        		// 15 is the marker's length and 40 the hash length; a marker at 100 gives
	        		// substring(115, 155).
	        		magn = magn+url.substring(pos+15, pos+15+40);
	        		// 实例化Intent
	        		Intent intent = new Intent(UrlActivity.this, PlayActivity.class);
	        		// Unlike YunActivity, no "index" extra is passed here.
	        		intent.putExtra("magnet", magn);
	        		startActivity(intent);
	        		
	        	}
	        	else if(url!=null && url.toLowerCase().startsWith("magnet:?xt=urn:btih:"))
	        	{
	        		int pos = url.toLowerCase().indexOf("magnet:?xt=urn:btih:");
	        		final String hash;
	        		if(pos!=-1){
	        			// The 20-character prefix is skipped and the hash up to '&' (at most 40
	        			// characters) is kept.
	        			int end = url.indexOf('&', pos+20);
	        			// Only the search uses the lowercased copy, so the hash keeps its original
	        			// case.
	        			hash = url.substring(pos+20, Math.min(end == -1 ? url.length() : end, pos+60));
	        		}
	        		else
	        		{
	        			hash = url.substring(0, 40);
	        		}
	        		String req_url = "http://i.vod.xunlei.com/req_subBT/info_hash/"+hash+"/req_num/1000/req_offset/0";
	        		
	        		mHttpService.get(req_url, new AsyncHttpResponseHandler() {
	        			@Override  
	                    public void onSuccess(String response) {
	        				// The callback uses this activity directly as its context.
	        				try {
	        					 JSONObject jsonObject = new JSONObject(response).getJSONObject("resp");
	        					 String  record_num = jsonObject.getString("record_num");
								 if(record_num.isEmpty())
								 {

								 }
								 else
								 {
									 JSONArray listfile =  jsonObject.getJSONArray("subfile_list");
									 // Cleared so only this response's files are counted.
									 mCiliList.clear();
									 for (int i = 0; i < listfile.length(); i++) 
									 {
										JSONObject file = (JSONObject)listfile.get(i);
										FileCili cili = new FileCili();
										int index = file.getInt("index");
										String fileName = null;
										try {
											fileName = URLDecoder.decode(file.getString("name"),"UTF-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										fileName =fileName.replace("【无效链接】 ", "");
										fileName =fileName.replace("【处理中,请等待】 ", "");
										cili.index = index;
										cili.filename = fileName;
										// Example: 536870912 bytes / 1073741824 = 0.5, shown as
										// "0.50GB".
										float fsize = file.getLong("file_size")/(1024.0f*1024.0f*1024.0f);
										String sizestr = String.format("%.2fGB", fsize);
										cili.size = sizestr;
										
										mCiliList.add(cili);		
									}
									 // Routing by count: none shows a toast, one plays with its
									 // index, several open the file list with the hash.
									 if(mCiliList.size()==0)
									 {
										 Toast.makeText(UrlActivity.this, "此磁力太新了哦，无法解析",Toast.LENGTH_SHORT).show();
									 }
									 else if(mCiliList.size()==1)
									 {
										// 实例化Intent 
											Context context = UrlActivity.this;          
											Intent intent = new Intent(context, PlayActivity.class); 
											intent.putExtra("index", mCiliList.get(0).getIndex());
											intent.putExtra("magnet", hash);
											context.startActivity(intent);  
									 }
									 else if(mCiliList.size()>1)
									 {
											 // 实例化Intent  
											Intent intent = new Intent(UrlActivity.this, FileListActivity.class);    
											intent.putExtra("url", hash);            				
											startActivity(intent); 
									 }		
									 
								 }	
								} 
	        				catch (JSONException e) {
								e.printStackTrace();
	        				}
	        			}
						
						@Override
                        public void onFailure(Throwable error, String content) {
                           
							// Any request failure ends in this single toast.
							Toast.makeText(UrlActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        }
	        		});
	        	}
	        	else
	        	{
	        		// indexOf > 0 accepts the word anywhere but at the very start; other links are
	        		// swallowed since true is returned.
	        		if (url.startsWith(m_url)||url.indexOf("javbus")>0||url.startsWith("http://bt0.com/")) 
					{  
		                view.loadUrl(url);  
					} 
	        	}
	            // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器  
	            return true;  
	        }  
	    });
	}
	/**
	 * Runs on key release, so presses of other keys pass through to the default handling.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {

			// Back navigates within the WebView while it can, and else closes the activity.
			webView.goBack();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

}
