/*
 * Wraps one static AsyncHttpClient that every HttpService instance shares, forwarding GET and POST
 * requests with optional RequestParams to the caller's AsyncHttpResponseHandler, which receives
 * the reply asynchronously. uploadImage attaches a local file under the "pic" key and posts it
 * with a longer timeout.
 */
package com.example.testaplayerandroidsdk;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class HttpService {
    
	/**
	 * Static, so the 30000 ms timeout set by uploadImage stays on the client for every later
	 * request from any instance.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

    public void post(String url, RequestParams params, final AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }

    public void get(String url, RequestParams params, final AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    public void get(String url, final AsyncHttpResponseHandler responseHandler) {
        client.get(url, responseHandler);
    }

    public void post(String url, final AsyncHttpResponseHandler responseHandler) {
        client.post(url, responseHandler);
    }

    public void uploadImage(String filePath,String url,RequestParams params,final AsyncHttpResponseHandler responseHandler){
        File myFile = new File(filePath);
        try {
			// If the file cannot be opened, put throws and only the stack trace is printed; the
			// exists check below then skips the post.
			params.put("pic", myFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} 
        // only upload a file that exists and is not empty
        if(myFile.exists() && myFile.length()>0)
        {
            client.setTimeout(30000);
            client.post(url, params, responseHandler);
        }
    }

}
