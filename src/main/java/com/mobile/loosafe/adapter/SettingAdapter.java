/*
 * Adapts a list of key-value rows to setting_item views, reusing a recycled row whenever the list
 * offers one.
 */
package com.mobile.loosafe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.loosafe.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of a settings list: each row's "item" is a string id, its optional "content" a text.
 */
public class SettingAdapter extends BaseAdapter {
	protected Context mContext;
	private ArrayList<HashMap<String, Object>> mDataList;

	public SettingAdapter(Context context, ArrayList<HashMap<String, Object>> datalist) {
		mContext = context;
		mDataList = datalist;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_item, parent, false);
		}
		// "item" must map to an Integer string resource id for the getString call below; both
		// texts are set on every bind, so a recycled row never keeps an earlier row's text.
		HashMap<String, Object> row = mDataList.get(position);
		((TextView) convertView.findViewById(R.id.item)).setText(mContext
				.getString((Integer) row.get("item")));
		// A missing "content" blanks the field; any other object shows through toString, e.g. an
		// Integer 5 as "5".
		Object content = row.get("content");
		((TextView) convertView.findViewById(R.id.content)).setText(content == null ? ""
				: content.toString());
		return convertView;
	}
}
