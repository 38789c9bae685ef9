/*
 * Adapter that shows sha1 search results in item_filelist rows, with the name in the filename view
 * and the size in the size view. Item ids are simply the positions.
 */
package com.example.testaplayerandroidsdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of search results: the torrent's name above its size.
 */
public class LikeboAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list is held by reference, so entries the caller adds appear after the adapter is told
	 * the data changed.
	 */
	private List<sha1> mList;

	public LikeboAdapter(Context context, List<sha1> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when the list passes one, and a new row is inflated only when
		// convertView is null. Both texts are set on every call, so a reused row never shows the
		// old result.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_filelist, parent, false);
		}
		((TextView) convertView.findViewById(R.id.filename)).setText(mList.get(position).name);
		((TextView) convertView.findViewById(R.id.size)).setText(mList.get(position).size);
		return convertView;
	}
}
