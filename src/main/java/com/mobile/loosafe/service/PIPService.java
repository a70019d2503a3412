/*
 * Service that shows a small draggable floating window over other apps. onCreate inflates the
 * layout and adds it to the WindowManager as a 200 by 200 window at the top-left corner, using
 * layout params held by the application object. The touch listener moves the window by rewriting
 * those params and calling updateViewLayout, and onDestroy removes the view.
 */
package com.mobile.loosafe.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.mobile.loosafe.MyEyeApplication;
import com.mobile.loosafe.R;
import com.mobile.loosafe.view.MyWindowViews;

/**
 * @Description 画中画窗口服务
 * 
 */
public class PIPService extends Service {

	private View mLayout;
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	private MyWindowViews mWndViews;
	// 触屏监听
	private float x;
	private float y;
	private float StartX;
	private float StartY;
	private int state;
	private float mTouchStartX;
	private float mTouchStartY;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		mLayout = LayoutInflater.from(this).inflate(R.layout.pipview, null);
		mWndViews = (MyWindowViews) mLayout.findViewById(R.id.mywndviews);
		createView();
	}

	private void createView() {
		wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		wmParams = ((MyEyeApplication) getApplication()).getMywmParams();
		// A phone-type window floats above other apps, and the not-focusable flag lets key input
		// reach whatever is behind it.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = 200;
		wmParams.height = 200;
		wmParams.format = PixelFormat.RGBA_8888;
		wm.addView(mLayout, wmParams);
		mLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				x = event.getRawX();
				y = event.getRawY() - 25; // 25是系统状态栏的高度
				Log.i("currP", "currX" + x + "====currY" + y);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 按下
					state = 0;
					StartX = x;
					StartY = y;
					// Records the finger's offset inside the view so the window keeps that same
					// point under the finger instead of jumping its corner there.
					mTouchStartX = event.getX();
					mTouchStartY = event.getY();
					Log.i("startP", "startX" + mTouchStartX + "====startY" + mTouchStartY);
					break;

				case MotionEvent.ACTION_UP: // 抬起

					state = 1;
					updateViewPosition();
					mTouchStartX = mTouchStartY = 0;
					break;

				case MotionEvent.ACTION_MOVE: // 移动

					state = 2;
					updateViewPosition();
					break;

				default:
					break;
				}
				// Consuming every event keeps the following MOVE and UP events coming to this
				// listener.
				return true;
			}
		});
	}

	/**
	 * The window origin is the finger's screen position minus its offset in the view. For example,
	 * a press at raw (300,425) gives y 400 with view offset (50,30), and a move to raw (320,445)
	 * puts the window at (270,390).
	 */
	private void updateViewPosition() {
		// 更新浮动窗口位置参数
		wmParams.x = (int) (x - mTouchStartX);
		wmParams.y = (int) (y - mTouchStartY);
		wm.updateViewLayout(mLayout, wmParams); // 刷新显示

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		wm.removeView(mLayout);
		super.onDestroy();
	}

}
