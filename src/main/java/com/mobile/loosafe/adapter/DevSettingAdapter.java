/*
 * Adds an icon to the plain settings rows: the base class builds and fills the row, then this
 * class sets its picture.
 */
package com.mobile.loosafe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.loosafe.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Settings rows that also show the "image" of the parallel image list, in the view with id image.
 */
public class DevSettingAdapter extends SettingAdapter {
	private ArrayList<HashMap<String, Object>> mImageList;

	public DevSettingAdapter(Context context, ArrayList<HashMap<String, Object>> datalist,
			ArrayList<HashMap<String, Object>> imagelist) {
		super(context, datalist);
		mImageList = imagelist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The image list must be at least as long as the data list, and each "image" a non-null
		// Integer resource id, or the cast and unboxing below throw.
		View view = super.getView(position, convertView, parent);
		((ImageView) view.findViewById(R.id.image)).setImageResource((Integer) mImageList
				.get(position).get("image"));
		return view;
	}
}
