/*
 * Checks a server for a newer app build and, if one is flagged, shows a confirmation dialog whose
 * OK button starts downloading the package behind a spinner. The constructor points the NetSdk
 * singleton at the given server. onShow then starts MyCheckSysThread, which fills an APPUpdate
 * request with the installed version, calls SysUpdate and posts a result code to mHandler. The
 * handler runs on the thread that built this object and either shows a toast from mResultMsgs or
 * calls onUpdate to size and show the dialog. Size, message and result-text setters should run
 * before onShow, because the check reads them later.
 */
package com.xm.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.xm.APPUpdate;
import com.xm.NetSdk;
import com.xm.utils.OutputDebug;
import com.xm.utils.SysUtils;

import java.io.UnsupportedEncodingException;

public class AppUpdateDlg {

	private static final String MYLOG = "AppUpdateDlg";

	private NetSdk mNetSdk;
	private APPUpdate mAppUpdate;
	private AlertDialog mDlg;
	private String mApkName;
	private String mApkURL;
	private Context mContext;
	private DownLoadApp mDownLoadApp;
	private ProgressDialog mProgressDlg;
	private OnAppUpdateClickListener mOnAppUpdateClickLs;
	private int mWidth;
	private int mHeight;
	private String mServerip = "203.0.113.10";
	private int mServerport = 15010;
	/**
	 * Index 0 is the toast for a failed check and index 1 the toast when no update is flagged, so
	 * at least two entries are expected. The update dialog itself is shown only when this array
	 * has been set.
	 */
	private String[] mResultMsgs;

	public interface OnAppUpdateClickListener {
		public void onClick(DialogInterface dialog, int which);
	}

	/**
	 * Codes from MyCheckSysThread: 0 means SysUpdate returned a negative id, 1 means an update is
	 * flagged, 2 means none is. Routing them here keeps the dialog and toast work off the worker
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, mResultMsgs[0], Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				try {
					onUpdate();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				Toast.makeText(mContext, mResultMsgs[1], Toast.LENGTH_LONG)
						.show();
				break;
			}

		}
	};

	public AppUpdateDlg(Context context, String apkname, String apkURL,
			String serverip, int serverport) {
		mContext = context;
		mApkName = apkname;
		mApkURL = apkURL;
		mServerip = serverip;
		mServerport = serverport;
		initLayout();
		initData();
	}

	private void initLayout() {
		mDlg = new AlertDialog.Builder(mContext).setPositiveButton(
				android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The null check starts the download at most once per instance; later OK
						// presses only reach the listener below.
						if (mProgressDlg == null) {
							mProgressDlg = new ProgressDialog(mContext);
							mProgressDlg
									.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							mProgressDlg.show();
							mDownLoadApp = new DownLoadApp(mContext, mApkName,
									mProgressDlg);
							mDownLoadApp.execute(mApkURL);
							mDlg.dismiss();
						}
						// Called on every OK press, after the download start and dismiss above.
						if (mOnAppUpdateClickLs != null) {
							mOnAppUpdateClickLs.onClick(dialog, which);
						}
					}
				}).setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).create();
	}

	private void initData() {
		mNetSdk = NetSdk.getInstance();
		// Runs once per instance, before any check, so the server is fixed when onShow is called.
		mNetSdk.GetInfoInit(mServerip, mServerport, 5);
		mAppUpdate = new APPUpdate();
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	public void setTitle(CharSequence title) {
		mDlg.setTitle(title);
	}

	public void setTitle(int titleId) {
		mDlg.setTitle(titleId);
	}

	public void setMessage(CharSequence msg) {
		mDlg.setMessage(msg);
	}

	/**
	 * Has an effect only after OK has been pressed, because that click creates the progress
	 * dialog; earlier calls do nothing.
	 */
	public void setProgDlgTitle(int titleId) {
		if (mProgressDlg != null) {
			mProgressDlg.setTitle(titleId);
		}
	}

	public void setProDlgMsg(CharSequence msg) {
		if (mProgressDlg != null) {
			mProgressDlg.setMessage(msg);
		}
	}

	public void setResultMsg(String[] resultmsgs) {
		mResultMsgs = resultmsgs;
	}

	public void onShow() {
		new Thread(new MyCheckSysThread()).start();

	}

	class MyCheckSysThread implements Runnable {
		@Override
		public void run() {

			mAppUpdate.APPVision = SysUtils.getVersion(mContext);
			OutputDebug.OutputDebugLogD(MYLOG, "vision:" + mAppUpdate.APPVision);
			long id = mNetSdk.SysUpdate(mAppUpdate, null, 0);
			// A negative id posts 0. Otherwise SignUpdate decides: 1 posts code 1 if result
			// messages are set, and any other value, such as 0, posts 2.
			if (id >= 0) {
				if (mAppUpdate.SignUpdate == 1) {
					if (mResultMsgs != null) {
						mHandler.sendEmptyMessage(1);
					}
				} else {
					mHandler.sendEmptyMessage(2);
				}
			} else {
				mHandler.sendEmptyMessage(0);
			}

		}
	}

	public void onDismiss() {
		mDlg.dismiss();
	}

	public void setOnAppUpdateClickListener(
			OnAppUpdateClickListener onAppUpdateClickLs) {
		mOnAppUpdateClickLs = onAppUpdateClickLs;
	}

	private void onUpdate() throws UnsupportedEncodingException {
		// The server's tip bytes are decoded as GBK; an encoding failure ends up in the handler's
		// catch and the dialog is not shown.
		String tip = new String(mAppUpdate.APPUpdateTip, "GBK");
		mDlg.setMessage(tip);
		mDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window dialogWindow = mDlg.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Width and height come from setWidth and setHeight and replace the window's layout size
		// before show.
		lp.width = mWidth;
		lp.height = mHeight;
		OutputDebug.OutputDebugLogD(MYLOG, "width:" + mWidth + "height:"
				+ mHeight);
		dialogWindow.setAttributes(lp);
		mDlg.show();
		mDlg.setCanceledOnTouchOutside(false);
	}

}
