/*
 * Runs the photo list inside a caller-supplied layout. It scans the photo directory for .jpg
 * files, builds 100x80 thumbnails and shows them in a pull-to-refresh list through MediaAdapter.
 * Paths are kept in the static mPaths list and thumbnails in the TreeMap mMaps, keyed by the same
 * path; deletions and FileUpdate's new-photo callbacks change both together. A bottom popup with
 * cancel, select-all and delete buttons is toggled by the edit button or a long press, and its
 * dismiss listener resets the edit button and the delete markers.
 */
package com.mobile.loosafe.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mobile.loosafe.R;
import com.mobile.loosafe.adapter.MediaAdapter;
import com.mobile.loosafe.other.FileUpdate;
import com.mobile.loosafe.utils.MyPath;
import com.mobile.loosafe.view.MyListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint("HandlerLeak")
public class PictureListDlg implements View.OnClickListener {
	private Context mContext;
	private View mLayout;
	private LayoutInflater mInflater;

	public MyListView mPicturelv;
	private MediaAdapter mPictureAdapter;
	private Iterator<String> it = null;

	/**
	 * Static, so every instance shares one path list; buildThum replaces it with a fresh sorted
	 * list each time an instance is built.
	 */
	private static ArrayList<String> mPaths = new ArrayList<String>();
	private MyPath mPath;
	private File pFile;
	private int size;
	private Map<String, Bitmap> mMaps = null;
	private PopupWindow mPopup = null;
	private EditViewHolder mEditViewHolder = null;
	private FileUpdate mFileUpdate;

	private class EditViewHolder {
		Button cancelbtn, selectallbtn;
		Button deletebtn;
		Button editbtn;
	}

	public PictureListDlg(Context context, View layout) {
		this.mContext = context;
		this.mLayout = layout;
		this.mInflater = LayoutInflater.from(this.mContext);

		init();
	}

	private void init() {
		mPath = new MyPath();

		pFile = new File(mPath.PATH_PHOTO);
		
		mFileUpdate=FileUpdate.getInstance();
		mFileUpdate.setOnImageUpdateListener(onImageUpdateLs);

		// Starts as an empty map so that size and the adapter still work when the directory is
		// missing or buildThum throws.
		mMaps=new TreeMap<String, Bitmap>();
		try {
			if (pFile != null && !pFile.exists()) {
				makeRootDirectory(pFile.getPath());
			}
			
			if (pFile != null && pFile.exists()) {
				mMaps = buildThum();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		size = mMaps.size();
		it = mMaps.keySet().iterator();

		mPicturelv = (MyListView) mLayout.findViewById(R.id.picturelv);
		mPicturelv.setOnItemClickListener(onItemCl);
		mPicturelv.setOnItemLongClickListener(onItemLongCl);
		// Only pull-to-refresh is enabled, and the refresh handler below just ends it without
		// rescanning.
		mPicturelv.setPullLoadEnable(false);
		mPicturelv.setPullRefreshEnable(true);
		mPicturelv.setXListViewListener(iXListViewLs);

		mPictureAdapter = new MediaAdapter(mContext, mPaths, mMaps);
		mPicturelv.setAdapter(mPictureAdapter);

		View popupView = mInflater.inflate(R.layout.records_menu, null);

		// Full width and content height; onShowDial shows it anchored to the bottom, over the
		// list.
		mPopup = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopup.setAnimationStyle(R.style.mypopwindow_anim_style);

		mPopup.setOnDismissListener(onMyDismissLs);

		mEditViewHolder = new EditViewHolder();

		mEditViewHolder.cancelbtn = (Button) popupView
				.findViewById(R.id.cancelbtn);
		mEditViewHolder.deletebtn = (Button) popupView
				.findViewById(R.id.deletebtn);
		mEditViewHolder.selectallbtn = (Button) popupView
				.findViewById(R.id.selectallbtn);
		mEditViewHolder.cancelbtn.setOnClickListener(this);
		mEditViewHolder.deletebtn.setOnClickListener(this);
		mEditViewHolder.selectallbtn.setOnClickListener(this);

		mEditViewHolder.editbtn = (Button) mLayout.findViewById(R.id.edit_btn);
		mEditViewHolder.editbtn.setOnClickListener(this);

	}

	/**
	 * Creates each missing directory along the path, one level at a time. For "a/b/c" the loop
	 * checks "a", then "a/b", then "a/b/c", and calls mkdir on each one that doesn't exist.
	 */
	public static void makeRootDirectory(String filePath) {
		String newPath = null;
		String[] path = filePath.split("/");
		for (int i = 0; i < path.length; i++) {
			if (newPath == null) {
				newPath = path[i];
			} else {
				newPath += "/" + path[i];
			}

			File file = new File(newPath);
			if (!file.exists()) {
				file.mkdir();
			}
		}
	}

	/**
	 * Keeps only paths ending in lowercase ".jpg" (endsWith is case-sensitive), then sorts the
	 * full paths alphabetically, so the rows follow file-name order.
	 */
	private static ArrayList<String> imagePath(File file) {
		ArrayList<String> list = new ArrayList<String>();
		File fileList[] = file.listFiles();

		for (File f : fileList) {
			// 只鉴定以.jpg 后缀的文件
			if (f.getAbsolutePath().endsWith(".jpg")) {
				list.add(f.getAbsolutePath());
			}
		}

		Collections.sort(list);
		return list;
	}

	// 产生缩放图
	private Map<String, Bitmap> buildThum() throws FileNotFoundException {
		Map<String, Bitmap> maps = new TreeMap<String, Bitmap>();
		if (pFile != null && pFile.exists()) {
			// Replaces the shared mPaths, so the adapter and the click handlers index this new
			// sorted list.
			mPaths = imagePath(pFile);
			if (!mPaths.isEmpty()) {
				for (int i = 0; i < mPaths.size(); i++) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					Bitmap bitmap = BitmapFactory.decodeFile(mPaths.get(i),
							options);
					// An undecodable file gets no thumbnail but keeps its place in mPaths, so the
					// list and the map can differ in size.
					if (bitmap == null)
						continue;
					// Always 100x80, whatever the photo's aspect ratio.
					Bitmap newBit = Bitmap.createScaledBitmap(bitmap, 100, 80,
							true);
					maps.put(mPaths.get(i), newBit);
				}
			}
		}
		return maps;
	}

	/**
	 * Deletes the file at the given list index. Only if that path also has a thumbnail does it
	 * recycle the bitmap, remove both entries and push the new data to the adapter, and only then
	 * does it return true. A failed file delete, or a path with no thumbnail, leaves both
	 * collections unchanged and returns false. A path whose file is already gone still goes on to
	 * the removal step.
	 */
	private boolean deletePicture(int position) {
		boolean flag = false;
		if (mPaths != null && mPaths.get(position) != null) {
			String path = mPaths.get(position);
			File file = new File(path);
			if (file != null && file.exists() && !file.delete()) {// 删除这个文件失败
			} else if (mMaps != null && mMaps.get(mPaths.get(position)) != null) {
				Bitmap bp = mMaps.get(mPaths.get(position));
				bp.recycle();
				mMaps.remove(mPaths.get(position));
				mPaths.remove(position);
				mPictureAdapter.updateData(mPaths, mMaps);
				flag = true;
			}
		}
		return flag;
	}

	public void onShowDial() {
		if (mPopup != null && !mPopup.isShowing()) {
			mPopup.showAtLocation(mPicturelv, Gravity.BOTTOM, 0, 0);
		}
	}

	public void onHideDial() {
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}

	/**
	 * Dismissing here also runs onMyDismissLs; init always creates mPopup, so it exists by the
	 * time this is called.
	 */
	public void onDestory(){
		if(mPopup.isShowing()){
			mPopup.dismiss();
		}
	}
	
	private AdapterView.OnItemClickListener onItemCl = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// Positions are offset by one from mPaths: position 0 opens nothing, and position 3
			// opens mPaths index 2, the third sorted photo.
			if (position > 0) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(
						Uri.fromFile(new File(mPaths.get(position - 1))),
						"image/*");
				mContext.startActivity(intent);
			}
		}

	};

	private AdapterView.OnItemLongClickListener onItemLongCl = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View view,
				int position, long arg3) {
			// A long press enters edit mode without switching the edit button's background, unlike
			// the edit-button path.
			mPictureAdapter.onShowDelete(View.VISIBLE);
			onShowDial();
			return true;
		}
	};
	
	
	// 照片更新监听接口
	private FileUpdate.OnImageUpdateListener onImageUpdateLs=new FileUpdate.OnImageUpdateListener() {
		@Override
		public void onImageUpdate(int uptype, String path) {
			// Only update type 0 is handled. The new path is appended to the end of mPaths, not
			// sorted in, while the TreeMap keeps its keys ordered; other types are ignored.
			switch (uptype) {
			case 0:
				if (mPaths != null) {
					mPaths.add(path);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					Bitmap bitmap = BitmapFactory.decodeFile(path, options);
					// A file that can't be decoded gets the image_bg drawable scaled as its
					// thumbnail, so each path added here has a map entry, unlike at startup.
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(
								mContext.getResources(), R.drawable.image_bg);
					}
					Bitmap newBit = Bitmap.createScaledBitmap(bitmap,100, 80, true);
					mMaps.put(path, newBit);
				}

				mPictureAdapter.notifyDataSetChanged();
				break;

			}

		}
	};

	private PopupWindow.OnDismissListener onMyDismissLs = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// Runs on every dismissal, whether from cancel, the edit button or onDestory, so edit
			// mode ends with the markers invisible and the edit icon restored.
			mPictureAdapter.onShowDelete(View.INVISIBLE);
			mEditViewHolder.editbtn
					.setBackgroundResource(R.drawable.edit_sel);// 底部弹出框隐藏时，使EditButton还原
		}
	};

	private MyListView.IXListViewListener iXListViewLs = new MyListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Ends the refresh animation at once without rescanning the directory; new photos
			// arrive only through onImageUpdateLs.
			mPicturelv.stopRefresh();
		}

		@Override
		public void onLoadMore() {
			mPicturelv.stopLoadMore();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deletebtn:
			// The adapter decides which rows to remove, and the popup stays open afterwards.
			mPicturelv.requestLayout();
			mPictureAdapter.deleteData();
			break;
		case R.id.cancelbtn:
			mPopup.dismiss();
			break;
		case R.id.selectallbtn:
			mPictureAdapter.onSelectAll();
			break;
		case R.id.edit_btn:
			// The popup's visibility acts as the edit-mode flag. Opening shows the markers and the
			// expanded icon. Closing sets the markers GONE and dismisses the popup, which runs
			// onMyDismissLs; that sets them INVISIBLE and restores the icon again.
			if (!mPopup.isShowing()) {
				mEditViewHolder.editbtn
						.setBackgroundResource(R.drawable.add_dev_expand_sel);
				mPictureAdapter.onShowDelete(View.VISIBLE);
				onShowDial();
			} else {
				mEditViewHolder.editbtn
						.setBackgroundResource(R.drawable.edit_sel);
				mPictureAdapter.onShowDelete(View.GONE);
				onHideDial();
			}
			break;
		}

	}
}
