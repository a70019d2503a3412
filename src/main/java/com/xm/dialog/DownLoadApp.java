/*
 * Runs as an AsyncTask: the download happens on a worker thread, percentages reach the dialog
 * through publishProgress, and the result is handled on the UI thread. The caller shows the
 * dialog; this task only updates it and dismisses it, whatever the outcome.
 */
package com.xm.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.xm.utils.OutputDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK at the given URL into apkName on external storage, shows the progress on the
 * dialog, then dismisses it and opens the installer; a failed download only says so.
 */
public class DownLoadApp extends AsyncTask<String, Integer, File> {
	private static final String MYLOG = "DownLoadApp";
	private Context mContext;
	private String mApkName;
	private ProgressDialog mProgressDlg;

	public DownLoadApp(Context context, String apkName, ProgressDialog progressDlg) {
		mContext = context;
		mApkName = apkName;
		mProgressDlg = progressDlg;
	}

	@Override
	protected File doInBackground(String... urls) {
		// Only urls[0] is read; an existing file of the same name is overwritten.
		File file = new File(Environment.getExternalStorageDirectory(), mApkName);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// -1 when the server sends no length, and then no progress is published.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					if (total > 0) {
						// done is a long so done * 100 cannot overflow: for a 30 MB file that
						// product passes int's limit. E.g. 4 MB done of 8 MB publishes 50.
						publishProgress((int) (done * 100 / total));
					}
				}
			} finally {
				// Both streams close even when a read or write fails; the IOException is then
				// caught below and null returned.
				out.close();
				in.close();
			}
			return file;
		} catch (IOException e) {
			OutputDebug.OutputDebugLogE(MYLOG, "download failed: " + e);
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mProgressDlg.setMessage(values[0] + "%");
	}

	@Override
	protected void onPostExecute(File file) {
		mProgressDlg.dismiss();
		if (file == null) {
			Toast.makeText(mContext, "Download failed", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start even when the context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
