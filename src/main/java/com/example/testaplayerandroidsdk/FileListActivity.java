/*
 * Lists the files of one torrent and plays the tapped one. onCreate reads the info hash from the
 * url extra and asks a remote service for up to 1000 subfiles from offset 0. On success it fills
 * mCiliList and a parallel list of row maps for a SimpleAdapter, in the same order. A tap at a row
 * position uses the FileCili at that position to give PlayActivity the hash as magnet and the
 * file's torrent index. A network failure shows a toast, while JSON or decoding errors are only
 * printed.
 */
package com.example.testaplayerandroidsdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The files of the torrent whose info hash is the "url" extra; a tap plays that file.
 */
public class FileListActivity extends BaseActivity {

	private ListView mListView;
	private List<FileCili> mCiliList = new ArrayList<FileCili>();
	private String mHash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filelist);
		mListView = (ListView) findViewById(R.id.list);
		((TextView) findViewById(R.id.title)).setText("文件列表");
		RelativeLayout back = (RelativeLayout) findViewById(R.id.relativelayout_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mHash = getIntent().getStringExtra("url");
		// req_num 1000 with req_offset 0 asks for the first page of up to 1000 subfiles in a
		// single request.
		String req_url = "http://i.vod.xunlei.com/req_subBT/info_hash/" + mHash + "/req_num/1000/req_offset/0";
		new HttpService().get(req_url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONArray listfile = new JSONObject(response).getJSONObject("resp").getJSONArray("subfile_list");
					List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					for (int i = 0; i < listfile.length(); i++) {
						JSONObject file = listfile.getJSONObject(i);
						FileCili cili = new FileCili();
						cili.index = file.getInt("index");
						// Names arrive URL-encoded and are decoded as UTF-8. The two replace calls
						// then strip two fixed bracketed prefixes, each followed by a space,
						// wherever they occur.
						cili.filename = URLDecoder.decode(file.getString("name"), "UTF-8")
								.replace("【无效链接】 ", "").replace("【处理中,请等待】 ", "");
						// Bytes are converted to gigabytes with two decimals. For example,
						// 536870912 / 1073741824 = 0.5, which is shown as 0.50GB. String.format
						// uses the default locale, so the decimal mark can differ by locale.
						cili.size = String.format("%.2fGB", file.getLong("file_size") / (1024.0f * 1024.0f * 1024.0f));
						mCiliList.add(cili);
						Map<String, String> row = new HashMap<String, String>();
						row.put("filename", cili.filename);
						row.put("size", cili.size);
						rows.add(row);
					}
					mListView.setAdapter(new SimpleAdapter(FileListActivity.this, rows, R.layout.item_filelist,
							new String[] { "filename", "size" }, new int[] { R.id.filename, R.id.size }));
				} catch (JSONException e) {
					// On a parse error, entries added to mCiliList before the bad one stay there,
					// but setAdapter is never reached, so the list shows nothing.
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(FileListActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		});
		// The listener is set at once, but rows exist only after the answer arrives, so taps can
		// come only once the list is filled.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FileListActivity.this, PlayActivity.class);
				intent.putExtra("magnet", mHash);
				// This sends the torrent's own file index from the answer, which need not equal
				// the row position.
				intent.putExtra("index", mCiliList.get(position).getIndex());
				startActivity(intent);
			}
		});
	}
}
