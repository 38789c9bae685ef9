/*
 * Searches for the "name" extra against URL_Server.Search_IP and shows each result as a sha1 item
 * through LikeboAdapter. Tapping an item starts a worker thread that posts the item's hash with
 * sendPost and passes the raw reply to the main-thread handler as message 0. The handler extracts
 * a cookie and a url with regexes, rewrites host names in the url, and opens PlayActivity.
 * mCiliList is filled in onSuccess and read by item clicks. filename is written at click time and
 * read when the reply arrives, so a second tap before the first reply changes the name sent to the
 * player.
 */
package com.example.testaplayerandroidsdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeboMangetList extends BaseActivity{

    private ListView mListView;
    private LikeboAdapter mFileListAdapter;
    private RelativeLayout mBackRelative;
    TextView title;
    ProgressView pBufferView;
    ProgressView pXuanfView;
    /**
     * Filled only when the search status is 1; the adapter is built on this same list, so a list
     * position indexes it directly.
     */
    private List<sha1> mCiliList;
    HttpService mHttpService;
    /**
     * Written on the UI thread in onItemClick and read in handleMessage, which also runs on the UI
     * thread.
     */
    private String filename;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filelist);
        mListView =(ListView)findViewById(R.id.list);
        title = (TextView)findViewById(R.id.title);
        mBackRelative = (RelativeLayout)findViewById(R.id.relativelayout_back);
        title.setText("搜索列表");
        mBackRelative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LikeboMangetList.this.finish();
            }
        });

        // Two dialogs: pBufferView covers the search request, and pXuanfView covers resolving a
        // playable address after a tap.
        pBufferView = new ProgressView(this, "正在搜索请稍后");
        pXuanfView = new ProgressView(this, "正在准备播放");
        // Shown before the request; both onSuccess and onFailure dismiss it.
        pBufferView.show();
        mCiliList = new ArrayList<sha1>();

        mHttpService = new HttpService();
        String  name  =getIntent().getStringExtra("name");
        // The name is URL-encoded and appended to URL_Server.Search_IP.
        mHttpService.get(URL_Server.Search_IP+Uri.encode(name),new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a status of 1 fills the list. Any other number shows the server-error
                    // toast and leaves the list without an adapter.
                    if(Integer.parseInt(jsonObject.get("status").toString()) == 1){
                        JSONArray listfile= (JSONArray)jsonObject.get("data");
                        // Each element needs name, size, add_time and sha1. A missing key throws
                        // JSONException midway, so earlier items stay in mCiliList but no adapter
                        // is set.
                        for (int i = 0; i < listfile.length(); i++){
                            JSONObject file = (JSONObject) listfile.get(i);
                            sha1 cili = new sha1();
                            cili.name = file.getString("name");
                            cili.size = file.getString("size");
                            cili.add_time = file.getString("add_time");
                            cili.sha1 = file.getString("sha1");
                            mCiliList.add(cili);
                        }

                        mFileListAdapter = new LikeboAdapter(LikeboMangetList.this,mCiliList);
                        mListView.setAdapter(mFileListAdapter);
                    }else{
                        Toast.makeText(LikeboMangetList.this,"服务器搜索错误",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the catch, so the dialog is dismissed even when parsing fails.
                pBufferView.dismiss();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Toast.makeText(LikeboMangetList.this,"网络错误",Toast.LENGTH_SHORT).show();
                pBufferView.dismiss();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The hash and name are read on the UI thread before the worker starts, so the
                // thread only captures the final sha string.
                final String sha = mCiliList.get(position).getSha1();
                filename = mCiliList.get(position).getName();
                pXuanfView.show();
                Thread resolveThread = new Thread() {
                    @Override
                    public void run() {
                        // ask the offline-download service for a playable url of this hash
                        String getxuanfengurl = "http://lixian.qq.com/handler/lixian/get_http_url.php";
                        // The filename is a fixed literal, and the url regex in handleMessage cuts
                        // the reply at "/blackcat". Both rely on this same value.
                        String getxuanfengParm = "hash=" + sha + "&filename=blackcat";
                        // sendPost blocks until the reply is read, which is why it runs on this
                        // thread rather than the UI thread. It returns an empty string on failure.
                        String get_http_url = sendPost(getxuanfengurl, getxuanfengParm);
                        // Message 0 carries the raw reply string back to the handler.
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = get_http_url;
                        handler.sendMessage(msg);
                    }
                };
                resolveThread.start();
            }
        });
        
    }

    /**
     * Created during field initialisation without a Looper argument, so it is bound to the thread
     * that constructs the activity, the main thread. That lets handleMessage touch views and start
     * activities.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String response = (String) msg.obj;
                    String com_cookie = null;
                    // Non-greedy capture of the quoted value after "com_cookie":". The loop
                    // appends every match, so a reply containing the value abc twice yields
                    // abcabc. No match leaves com_cookie null.
                    String patCookie = "\"com_cookie\":\"(.*?)\"";
                    Pattern com_cookiepattern = Pattern.compile(patCookie);
                    Matcher com_cookiematcher = com_cookiepattern
                            .matcher(response);
                    StringBuffer com_cookiebuffer = new StringBuffer();
                    while (com_cookiematcher.find()) {
                        com_cookiebuffer.append(com_cookiematcher.group(1));
                        com_cookie = com_cookiebuffer.toString();
                    }
                    // Captures the text between com_url":" and /blackcat. For example,
                    // com_url":"h/x/blackcat yields h/x. Matches are concatenated in the same way
                    // as the cookie.
                    String patUrl = "com_url\":\"(.*?)/blackcat";
                    Pattern com_urlpattern = Pattern.compile(patUrl);
                    Matcher com_urlmatcher = com_urlpattern.matcher(response);
                    StringBuffer com_urlbuffer = new StringBuffer();
                    String com_url = null;
                    while (com_urlmatcher.find()) {
                        com_urlbuffer.append(com_urlmatcher.group(1));
                        com_url = com_urlbuffer.toString();
                    }
                    // An empty or missing url shows the same error toast as a cookie of
                    // "00000000". In both cases pXuanfView is dismissed.
                    if (com_url != null && !com_url.isEmpty()) {
                        // A cookie exactly equal to "00000000" is treated as a failed lookup.
                        if (com_cookie.compareTo("00000000") == 0) {
                            pXuanfView.dismiss();
                            Toast.makeText(LikeboMangetList.this, "获取播放地址错误",
                                    Toast.LENGTH_SHORT).show();
                            // Leaves the switch, skipping the player launch.
                            break;
                        } else {
                            // Each replace runs in order over the whole string and swaps a
                            // host:port pair for another host name. A later pattern sees the
                            // output of the earlier ones.
                            com_url = com_url
                                    .replace("xflx.store.cd.qq.com:443",
                                            "xfcd.ctfs.ftn.qq.com")
                                    .replace("xflxsrc.store.qq.com:443",
                                            "xfxa.ctfs.ftn.qq.com")
                                    .replace("xflx.cd.ftn.qq.com:80",
                                            "cd.ctfs.ftn.qq.com")
                                    .replace("xflx.store.sh.qq.com:443",
                                            "xfsh.ctfs.ftn.qq.com")
                                    .replace("xflx.sh.ftn.qq.com:80",
                                            "sh.ctfs.ftn.qq.com")
                                    .replace("xflx.xabtfs.ftn.qq.com:80",
                                            "xa.btfs.ftn.qq.com")
                                    .replace("xflx.sz.ftn.qq.com:80",
                                            "sz.ctfs.ftn.qq.com")
                                    .replace("xflx.hz.ftn.qq.com:80",
                                            "hz.ftn.qq.com")
                                    .replace("xflx.tjctfs.ftn.qq.com:80",
                                            "tj.ctfs.ftn.qq.com")
                                    .replace("xflx.shbtfs.ftn.qq.com:80",
                                            "sh.btfs.ftn.qq.com")
                                    .replace("xflx.szmail.ftn.qq.com:80",
                                            "szmail.tfs.ftn.qq.com")
                                    .replace("xflx.xa.ftn.qq.com:80",
                                            "xa.ctfs.ftn.qq.com")
                                    .replace("xflx.xabtfs.ftn.qq.com:80",
                                            "xflx.xabtfs.ftn.qq.com")
                                    .replace("xflx.cdbtfs.ftn.qq.com:80",
                                            "cd.btfs.ftn.qq.com")
                                    .replace("xflx.szbtfs.ftn.qq.com:80",
                                            "sz.btfs.ftn.qq.com")
                                    .replace("xflx.xatfs.ftn.qq.com:80",
                                            "xa.tfs.ftn.qq.com")
                                    .replace("xflx.tjmail.ftn.qq.com:80",
                                            "tjmail.tfs.ftn.qq.com")
                                    .replace("xflx.tjbtfs.ftn.qq.com:80",
                                            "tj.btfs.ftn.qq.com")
                                    .replace("182.131.9.221:80",
                                            "xfcd.ctfs.ftn.qq.com");
                            pXuanfView.dismiss();
                            Intent intent = new Intent(LikeboMangetList.this,
                                    PlayActivity.class);
                            intent.putExtra("url", com_url);
                            intent.putExtra("name", filename);
                            // The player receives the cookie already formatted as a name=value
                            // pair under FTN5K.
                            intent.putExtra("cookie", "FTN5K=" + com_cookie);
                            startActivity(intent);
                            // Finishing here removes the result list from the back stack, so
                            // leaving the player returns to the search screen.
                            LikeboMangetList.this.finish();

                        }
                    } else {
                        pXuanfView.dismiss();
                        Toast.makeText(LikeboMangetList.this, "获取播放地址错误",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Opens a URLConnection, sets accept, keep-alive and user-agent headers, writes param as the
     * request body, and joins the reply lines without separators. For example, the lines a and b
     * give ab.
     */
    public String sendPost(String url, String param) {
        PrintWriter out = null;
        BufferedReader in = null;
        // Starting from an empty string means a failure returns "" instead of null. The regexes in
        // handleMessage then find nothing, and the address-error toast follows this method's
        // network-error toast.
        String result = "";
        try {
            URL realUrl = new URL(url);
            URLConnection conn = realUrl.openConnection();
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // Enabling output makes an HTTP connection send the request as a POST.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            out = new PrintWriter(conn.getOutputStream());
            out.print(param);
            out.flush();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            // sendPost runs on a worker thread; UI work must go to the main thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LikeboMangetList.this, "网络错误", Toast.LENGTH_SHORT).show();
                    pXuanfView.dismiss();
                }
            });
            e.printStackTrace();
        } finally {
            // Runs on success and on failure. Each stream is closed only if it was opened, because
            // an exception can occur before either one is created.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }



}
