/*
 * Builds a password-change dialog entirely in code: an error line, three password fields and a
 * Cancel/OK row. The caller supplies the login id, the current password bytes, a screen density
 * for sizing and six strings in infos for hints, error texts and the title. OK checks that both
 * new entries match, sends the change through NetSdk.setDevPwd, then either shows an error line or
 * hands the new password to the positive listener. The dialog never dismisses itself, so the
 * listeners decide when to call onDismiss.
 */
package com.xm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.NetSdk;

public class ModifyPwdDlg {
	private static final String MYLOG = "ModifyPwdDlg";

	private Context mContext;
	private AlertDialog mDlg;
	private OnMyClickListener mOnNegativeLs;
	private OnMyClickListener mOnPositiveLs;
	private NetSdk mNetSdk;
	private long mLoginid;
	private byte[] mOldPwd;
	/**
	 * Holds every view built in initLayout so the click handlers can read the fields and update
	 * alarm_tv.
	 */
	static class ViewHolder {
		LinearLayout layout;
		TextView alarm_tv;
		EditText old_pwd_et;
		EditText new_pwd_et1;
		EditText new_pwd_et2;
		LinearLayout layout2;
		Button ok_btn;
		Button cancel_btn;
	}

	private float mDesity;
	private ViewHolder mViewHolder;
	/**
	 * Entries 0 to 2 are hints for the old, new and repeat fields, 3 is the mismatch error, 4 is
	 * the error for a -2 result and 5 is the title. All six are read while the layout is built.
	 */
	private String[] mInfos;

	public ModifyPwdDlg(Context context, long loginid, byte[] old_pwd,
			int[] res, float desity, String[] infos) {
		mContext = context;
		// Cloned so later changes to the caller's array do not alter the bytes sent with the
		// request.
		mOldPwd = old_pwd.clone();
		mLoginid = loginid;
		mDesity = desity;
		mInfos = infos;
		initLayout(res);
		initData();
	}

	private void initLayout(int[] res) {
		mViewHolder = new ViewHolder();
		mViewHolder.layout = new LinearLayout(mContext);
		mViewHolder.layout.setOrientation(LinearLayout.VERTICAL);
		mViewHolder.alarm_tv = new TextView(mContext);
		mViewHolder.alarm_tv.setTextColor(Color.RED);
		mViewHolder.alarm_tv.setVisibility(View.GONE);
		mViewHolder.alarm_tv.setGravity(Gravity.CENTER);
		mViewHolder.old_pwd_et = new EditText(mContext);
		mViewHolder.old_pwd_et.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mViewHolder.old_pwd_et.setHint(mInfos[0]);
		mViewHolder.new_pwd_et1 = new EditText(mContext);
		mViewHolder.new_pwd_et1.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mViewHolder.new_pwd_et1.setHint(mInfos[1]);
		mViewHolder.new_pwd_et2 = new EditText(mContext);
		mViewHolder.new_pwd_et2.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mViewHolder.new_pwd_et2.setHint(mInfos[2]);
		mViewHolder.layout2 = new LinearLayout(mContext);
		mViewHolder.layout2.setOrientation(LinearLayout.HORIZONTAL);
		// Each button has weight 1 against a sum of 2, so Cancel and OK split the row's width
		// evenly.
		mViewHolder.layout2.setWeightSum(2);
		mViewHolder.ok_btn = new Button(mContext);
		mViewHolder.ok_btn.setBackgroundResource(0);
		mViewHolder.ok_btn.setText(android.R.string.ok);
		mViewHolder.ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String old_pwd = mViewHolder.old_pwd_et.getText().toString();
				String new_pwd_str1 = mViewHolder.new_pwd_et1.getText()
						.toString();
				String new_pwd_str2 = mViewHolder.new_pwd_et2.getText()
						.toString();

				if (old_pwd == null) {
					old_pwd = "";
				}
				// Two empty new fields also count as equal. For example, "abc" and "abd" show
				// mInfos[3], and no request is sent.
				if (new_pwd_str1 != null
						&& new_pwd_str2 != null
						&& new_pwd_str1.equals(new_pwd_str2)) {// 符合条件
					// Sends the stored password bytes, the typed old password and the new one,
					// encoded with the platform default charset. Only a return of -2 counts as an
					// error; any other value passes new_pwd_str2 to the positive listener.
					int ret = mNetSdk.setDevPwd(mLoginid, 8, -1, mOldPwd,
							old_pwd.getBytes(), new_pwd_str1.getBytes(), 1000);
					if (ret == -2) {
						mViewHolder.alarm_tv.setVisibility(View.VISIBLE);
						mViewHolder.alarm_tv.setText(mInfos[4]);
					} else {
						if (mOnPositiveLs != null) {
							mOnPositiveLs.onClick(v, new_pwd_str2);
						}
					}
				} else {
					mViewHolder.alarm_tv.setVisibility(View.VISIBLE);
					mViewHolder.alarm_tv.setText(mInfos[3]);
				}
			}
		});
		mViewHolder.cancel_btn = new Button(mContext);
		mViewHolder.cancel_btn.setBackgroundResource(0);
		mViewHolder.cancel_btn.setText(android.R.string.cancel);
		mViewHolder.cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnNegativeLs != null) {
					// Cancel always reports a null password.
					mOnNegativeLs.onClick(v, null);
				}
			}
		});
		// Sizes are density-independent units turned into pixels and truncated by the int cast. At
		// density 2.0 each field is 80 px high with 20 px margins; at 1.5 it is 60 px and 15 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (mDesity * 40));
		lp.leftMargin = (int) (mDesity * 10);
		lp.rightMargin = (int) (mDesity * 10);
		lp.topMargin = (int) (mDesity * 10);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (int) (mDesity * 40));
		lp2.weight = 1;
		mViewHolder.layout.addView(mViewHolder.alarm_tv);
		mViewHolder.layout.addView(mViewHolder.old_pwd_et, lp);
		mViewHolder.layout.addView(mViewHolder.new_pwd_et1, lp);
		mViewHolder.layout.addView(mViewHolder.new_pwd_et2, lp);
		mViewHolder.layout.addView(mViewHolder.layout2);
		mViewHolder.layout2.addView(mViewHolder.cancel_btn, lp2);
		mViewHolder.layout2.addView(mViewHolder.ok_btn, lp2);
		// The dialog has no builder buttons; all actions come from the two buttons inside the
		// custom view.
		mDlg = new AlertDialog.Builder(mContext).create();
		mDlg.setTitle(mInfos[5]);
		mDlg.setView(mViewHolder.layout);
	}

	private void initData() {
		mNetSdk = NetSdk.getInstance();
	}

	public void onCreate() {

	}

	public void onShow() {
		mDlg.show();
	}

	public void onDismiss() {
		mDlg.dismiss();
	}

	public interface OnMyClickListener {
		public void onClick(View v, String password);
	}

	public void setNegativeButton(OnMyClickListener onMyClickLs) {
		mOnNegativeLs = onMyClickLs;
	}

	public void setPositiveButton(OnMyClickListener onMyClickLs) {
		mOnPositiveLs = onMyClickLs;
	}
}
