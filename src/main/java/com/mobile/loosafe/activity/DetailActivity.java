/*
 * Shows one help page: the "text" extra becomes the title and the "tag" extra picks an HTML asset,
 * which loads into a WebView. The asset comes from a Chinese folder when the device language is
 * "zh" and from the default folder otherwise. The inner client loads tapped links inside the same
 * WebView, so they build up page history that the Back key walks through before the screen closes.
 */
package com.mobile.loosafe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.loosafe.R;

import java.util.Locale;

public class DetailActivity extends Activity implements View.OnClickListener {

	private WebView webview;
	private TextView textchoose;
	private Button backButton;
	private String text;
	private String tag;
	String locale;
	String encoding = "UTF-8";
	String mimeType = "text/html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail);
		Intent intent = getIntent();
		// Missing extras stay null; by string concatenation a null tag gives an asset path ending
		// in "null.htm".
		text = intent.getStringExtra("text");
		tag = intent.getStringExtra("tag");
		webview = (WebView) findViewById(R.id.wv_oauth);
		webview.setWebViewClient(new HelloWebViewClient());
		backButton = (Button) findViewById(R.id.btn_back);
		textchoose = (TextView) findViewById(R.id.txt_choose);
		textchoose.setText(text);
		backButton.setOnClickListener(this);
		locale = Locale.getDefault().getLanguage();
		if ("zh".equals(locale)) {
			webview.loadUrl("file:///android_asset/folder-zh-rCN/" + tag
					+ ".htm");
		} else {
			webview.loadUrl("file:///android_asset/folder/" + tag + ".htm");
		}
		WebSettings webSettings = webview.getSettings();
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bret = true;
		// Back steps through the WebView's page history while there is any. Otherwise Back finishes
		// the activity and false is returned; other keys go on to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			bret = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			bret = false;
		} else {
			bret = super.onKeyDown(keyCode, event);
		}
		return bret;
	}

	/**
	 * Loads each requested URL in this same WebView and returns true, so links stay inside the
	 * activity and add to the history used by onKeyDown.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
