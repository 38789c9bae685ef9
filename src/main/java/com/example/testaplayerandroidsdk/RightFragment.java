/*
 * Hosts a progress WebView that starts at a home URL read from shared preferences and intercepts
 * the links the page opens. A magnet link has its info hash cut out and sent to a remote lookup
 * service. The returned sub-file list decides the next screen: a toast for no files, PlayActivity
 * for one, FileListActivity for several. Other links load in place only when they match the
 * current home or one of two fixed prefixes. refresh and goBack let the host drive the WebView, so
 * they need onCreateView to have run first.
 */
package com.example.testaplayerandroidsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RightFragment extends Fragment {


	public ProgressWebView webView;
	/**
	 * Default start page, replaced in onCreate by the stored "home" value and later by refresh.
	 */
	public String mHome = "http://bt0.com/film-download/";
	HttpService mHttpService;
	/**
	 * Rebuilt on every lookup response; only its size and first entry's index are read.
	 */
	private List<FileCili> mCiliList;
	private SharedPreferences mSharep;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Same private preferences file that SuoActivity uses, named by URL_Server.CONFIG.
		mSharep = getActivity().getSharedPreferences(URL_Server.CONFIG, Context.MODE_PRIVATE);
		mHome = mSharep.getString("home", "http://bt0.com/film-download/");
		mHttpService = new HttpService();
	}
	
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_main, null);
		webView = (ProgressWebView)view.findViewById(R.id.webView);
		//加载html页面
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		// mHome is already set here because onCreate runs before onCreateView.
		webView.loadUrl(mHome);
		
		mCiliList = new ArrayList<FileCili>();
		webView.setWebViewClient(new WebViewClient() {  
			  
	        @Override  
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	        	// The prefix is matched and looked up in lower case, so its case does not matter.
	        	if(url!=null && url.toLowerCase().startsWith("magnet:?xt=urn:btih:"))
	        	{
	        		int pos = url.toLowerCase().indexOf("magnet:?xt=urn:btih:");
	        		final String hash;
	        		if(pos!=-1){
	        			// The 20 skipped characters are the length of the magnet prefix, and the
	        			// info hash runs to the next '&' or the end, at most 40 characters.
	        			int end = url.indexOf('&', pos+20);
	        			// Example: for "magnet:?xt=urn:btih:ABC&dn=x", pos is 0 and end is 23, so
	        			// hash is substring(20, 23), "ABC". The hash is cut from the original url,
	        			// so it keeps its case.
	        			hash = url.substring(pos+20, Math.min(end == -1 ? url.length() : end, pos+60));
	        		}
	        		else
	        		{
	        			hash = url.substring(0, 40);
	        		}
	        		// Asks for up to 1000 sub-file entries starting at offset 0.
	        		String req_url = "http://i.vod.xunlei.com/req_subBT/info_hash/"+hash+"/req_num/1000/req_offset/0";
	        		
	        		mHttpService.get(req_url, new AsyncHttpResponseHandler() {
	        			@Override  
	                    public void onSuccess(String response) {
	        				// The reply can arrive after the fragment is detached, when
	        				// getActivity() would give no context.
	        				if (!isAdded()) return;
	        				try {
	        					 JSONObject jsonObject = new JSONObject(response).getJSONObject("resp");
	        					 String  record_num = jsonObject.getString("record_num");
								 if(record_num.isEmpty())
								 {

								 }
								 else
								 {
									 JSONArray listfile =  jsonObject.getJSONArray("subfile_list");
									 // Cleared first so entries from an earlier lookup do not
									 // inflate the count.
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
										// Strips two fixed status prefixes from the decoded name.
										fileName =fileName.replace("【无效链接】 ", "");
										fileName =fileName.replace("【处理中,请等待】 ", "");
										cili.index = index;
										cili.filename = fileName;
										// Bytes to GiB: 1610612736 / 1073741824 = 1.5, shown as
										// "1.50GB".
										float fsize = file.getLong("file_size")/(1024.0f*1024.0f*1024.0f);
										String sizestr = String.format("%.2fGB", fsize);
										cili.size = sizestr;
										
										mCiliList.add(cili);		
									}
									 // Zero entries shows a toast; exactly one plays at once with
									 // that file's index; more opens the file list with the hash
									 // under the "url" key.
									 if(mCiliList.size()==0)
									 {
										 Toast.makeText(getActivity(), "此磁力太新了哦，无法解析",Toast.LENGTH_SHORT).show();
									 }
									 else if(mCiliList.size()==1)
									 {
										// 实例化Intent 
											Context context = RightFragment.this.getActivity();          
											Intent intent = new Intent(context, PlayActivity.class); 
											intent.putExtra("index", mCiliList.get(0).getIndex());
											intent.putExtra("magnet", hash);
											context.startActivity(intent);  
									 }
									 else if(mCiliList.size()>1)
									 {
											 // 实例化Intent  
											Intent intent = new Intent(RightFragment.this.getActivity(), FileListActivity.class);    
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
                           
							if (!isAdded()) return;
							Toast.makeText(RightFragment.this.getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                        }
	        		});
	        	}
	        	else
	        	{
	        		// Any other URL is dropped, because the method still returns true.
	        		if (url.startsWith(mHome)||url.startsWith("https://www.javbus")||url.startsWith("http://bt0.com/")) 
					{  
		                view.loadUrl(url);  
					} 
	        	}
	            // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器  
	            return true;  
	        }  
	    });
		
		return view;
		
	}
	

	/**
	 * Replaces mHome only in memory, so later link filtering follows the new home, but nothing is
	 * written back to preferences.
	 */
	public void refresh(String url,String home)
	{
		webView.loadUrl(url);
		mHome = home;
	}
	
	/**
	 * Steps back through the WebView's own history.
	 */
	public void goBack()
	{
		webView.goBack();
	}

}
