/*
 * Binds a list of file paths to rows and tracks which paths are ticked for deletion. The ticked
 * set is keyed by path, not position, so ticks survive row recycling and scrolling. onShowDelete
 * and onSelectAll change what the rows show, and deleteData removes ticked files from disk, from
 * the shared path list and from the thumbnail map in one pass.
 */
package com.mobile.loosafe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.loosafe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One row a picture: its thumbnail, its name and a delete box. It works on the very path list and
 * thumbnail map it is given, which the pictures panel changes too.
 */
public class MediaAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mPaths;
	private Map<String, Bitmap> mMaps;
	/**
	 * Paths ticked in the delete boxes; emptied only by deleteData.
	 */
	private Set<String> mSelected = new HashSet<String>();
	private int mDeleteVisibility = View.GONE;

	public MediaAdapter(Context context, ArrayList<String> paths, Map<String, Bitmap> maps) {
		mContext = context;
		mPaths = paths;
		mMaps = maps;
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.media_item, parent, false);
		}
		// Final so the click listener below can capture this row's path; the listener is replaced
		// on every bind, so a recycled row never edits an earlier path.
		final String path = mPaths.get(position);
		((ImageView) convertView.findViewById(R.id.thumb)).setImageBitmap(mMaps.get(path));
		((TextView) convertView.findViewById(R.id.name)).setText(new File(path).getName());
		final CheckBox box = (CheckBox) convertView.findViewById(R.id.delete_cb);
		box.setVisibility(mDeleteVisibility);
		// setChecked fires no click, so restoring the tick here leaves the set untouched.
		box.setChecked(mSelected.contains(path));
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (box.isChecked()) {
					mSelected.add(path);
				} else {
					mSelected.remove(path);
				}
			}
		});
		return convertView;
	}

	/** Shows or hides the delete boxes. */
	public void onShowDelete(int visibility) {
		mDeleteVisibility = visibility;
		notifyDataSetChanged();
	}

	public void onSelectAll() {
		mSelected.addAll(mPaths);
		notifyDataSetChanged();
	}

	/** Deletes the ticked files; a file that can't be deleted stays listed. */
	public void deleteData() {
		// Walks backwards so removing index i leaves the indexes still to visit unchanged.
		for (int i = mPaths.size() - 1; i >= 0; i--) {
			String path = mPaths.get(i);
			File file = new File(path);
			// A file already gone counts as deleted; the set is cleared afterwards, so a file that
			// failed to delete also ends up unticked.
			if (mSelected.contains(path) && (!file.exists() || file.delete())) {
				Bitmap bp = mMaps.remove(path);
				if (bp != null) {
					bp.recycle();
				}
				mPaths.remove(i);
			}
		}
		mSelected.clear();
		notifyDataSetChanged();
	}

	public void updateData(ArrayList<String> paths, Map<String, Bitmap> maps) {
		mPaths = paths;
		mMaps = maps;
		notifyDataSetChanged();
	}
}
