/*
 * Robolectric tests that drive the real activities end to end and check what they start, show and
 * write. Each test builds an activity through create, start and resume with setup, then reads the
 * started intents and services back from the shadows in the order they were issued. Native
 * graphics mode lets bitmaps be drawn and compressed into real JPEG files. Within one test, files
 * under the snapshot folder and shared preferences written by one screen are read by the next.
 */
package com.mobile.loosafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.loosafe.activity.DetailActivity;
import com.mobile.loosafe.activity.GuideActivity;
import com.mobile.loosafe.activity.HelpActivity;
import com.mobile.loosafe.activity.LoginActivity;
import com.mobile.loosafe.activity.WelcomeActivity;
import com.mobile.loosafe.other.FileUpdate;
import com.mobile.loosafe.service.PushService;
import com.mobile.loosafe.utils.MyPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
	/**
	 * The test application, whose preferences are checked directly.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launchOpensGuideOnceThenMainScreen() {
		// setup runs onCreate, so by this point the welcome screen has started the service and the
		// next screen, and has finished.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(welcome.isFinishing());
		assertEquals(PushService.class.getName(), shadowOf(welcome).getNextStartedService().getComponent().getClassName());
		Intent guide = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		// Showing the guide once is what lets the next launch skip it; afterwards the welcome
		// screen opens the main screen.
		Robolectric.buildActivity(GuideActivity.class, guide).setup();
		Activity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guideDotsFollowPagesAndJumpOpensMainScreen() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.vp)).setCurrentItem(2);
		// After moving to page 2 only the third dot has the highlighted drawable, and the jump
		// button is visible.
		ViewGroup dots = guide.findViewById(R.id.guide_ll);
		for (int i = 0; i < 3; i++) {
			assertEquals(i == 2 ? R.drawable.page_dian_1 : R.drawable.page_dian_3,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
		View jump = guide.findViewById(R.id.jumpbtn);
		assertEquals(View.VISIBLE, jump.getVisibility());
		jump.performClick();
		assertTrue(guide.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guideFromSettingsHidesJumpAndKeepsFlag() {
		// Flag 1 is how the settings list opens the guide; then the jump button is hidden and the
		// first-run flag is not written.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent().setFlags(1)).setup().get();
		assertEquals(View.GONE, guide.findViewById(R.id.jumpbtn).getVisibility());
		assertFalse(app.getSharedPreferences("my_pref", 0).contains("guide_activity"));
	}

	@Test
	public void helpRowsOpenTheirPages() {
		int[] rows = { R.id.declare, R.id.monitor, R.id.feature, R.id.device, R.id.file };
		int[] titles = { R.string.help_declare, R.string.help_monitor, R.string.help_feature, R.string.help_device, R.string.help_file };
		String[] tags = { "declare", "monitor", "feature", "device", "file" };
		// The help rows appear both on the help screen and on the main screen's help panel, and
		// each must send the same title text and asset tag.
		for (Class<? extends Activity> screen : new Class[] { HelpActivity.class, LoginActivity.class }) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			for (int i = 0; i < rows.length; i++) {
				activity.findViewById(rows[i]).performClick();
				Intent it = shadowOf(activity).getNextStartedActivity();
				assertEquals(DetailActivity.class.getName(), it.getComponent().getClassName());
				assertEquals(app.getString(titles[i]), it.getStringExtra("text"));
				assertEquals(tags[i], it.getStringExtra("tag"));
			}
		}
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.back).performClick();
		assertTrue(help.isFinishing());
	}

	private DetailActivity detail(String tag) {
		// Opens the detail page the way a help row does: a title under "text" and an asset page
		// name under "tag".
		Intent it = new Intent().putExtra("text", "T").putExtra("tag", tag);
		return Robolectric.buildActivity(DetailActivity.class, it).setup().get();
	}

	@Test
	public void helpPageLoadsByLanguageAndGoesBack() throws Exception {
		Locale locale = Locale.getDefault();
		DetailActivity zh;
		try {
			// The locale is restored in finally so later tests load English pages even if this one
			// fails.
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
			zh = detail("file");
		} finally {
			Locale.setDefault(locale);
		}
		ShadowWebView zhWeb = shadowOf((WebView) zh.findViewById(R.id.wv_oauth));
		assertEquals("file:///android_asset/folder-zh-rCN/file.htm", zhWeb.getLastLoadedUrl());
		// With no page history, back returns false and finishes the activity.
		assertFalse(zh.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(zh.isFinishing());

		DetailActivity en = detail("monitor");
		assertEquals("T", ((TextView) en.findViewById(R.id.txt_choose)).getText().toString());
		WebView web = en.findViewById(R.id.wv_oauth);
		assertEquals("file:///android_asset/folder/monitor.htm", shadowOf(web).getLastLoadedUrl());
		for (String page : new String[] { "folder/monitor.htm", "folder-zh-rCN/file.htm" }) {
			// Opening both pages proves the asset files the URLs name really exist.
			en.getAssets().open(page).close();
		}
		// A link is loaded in the same view instead of being passed on.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/folder/file.htm"));
		assertEquals("file:///android_asset/folder/file.htm", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).setCanGoBack(true);
		// With history, back steps the page back once and keeps the activity.
		assertTrue(en.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// Other keys must not close the page.
		en.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(en.isFinishing());
		en.findViewById(R.id.btn_back).performClick();
		assertTrue(en.isFinishing());
	}

	private File picture(File dir, String name) throws Exception {
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A small real JPEG, so the file holds actual image data.
			Bitmap.createBitmap(20, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	@Test
	public void picturesListOpenDeleteAndAddSnapshot() throws Exception {
		File dir = new File(new MyPath().PATH_PHOTO);
		dir.mkdirs();
		// Created out of name order so the checks below show the list sorting by name.
		File b = picture(dir, "b.jpg"), a = picture(dir, "a.jpg"), c = picture(dir, "c.jpg");
		File note = new File(dir, "note.txt");
		note.createNewFile();
		LoginActivity main = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ListView list = main.findViewById(R.id.picturelv);
		// Four rows: the pull header at position 0 and the three JPEGs; note.txt is left out.
		assertEquals(4, list.getCount());
		assertEquals(a.getPath(), list.getItemAtPosition(1));
		assertEquals(c.getPath(), list.getItemAtPosition(3));

		list.performItemClick(null, 1, 0);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(a.getPath(), view.getData().getPath());
		assertEquals("image/*", view.getType());

		File snap = new File(dir, "snap.jpg");
		snap.createNewFile();
		// A new snapshot reported to FileUpdate is appended at the end of the open list.
		FileUpdate.getInstance().onUpdateImageFile(0, snap);
		assertEquals(5, list.getCount());
		assertEquals(snap.getPath(), list.getItemAtPosition(4));

		main.findViewById(R.id.edit_btn).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.selectallbtn).performClick();
		menu.getContentView().findViewById(R.id.deletebtn).performClick();
		// Select all then delete leaves only the header row; the text file, never listed,
		// survives.
		assertEquals(1, list.getCount());
		assertFalse(a.exists() || b.exists() || c.exists() || snap.exists());
		assertTrue(note.exists());
	}

	@Test
	public void picturesEditModeCancelAndPullRefresh() throws Exception {
		File dir = new File(new MyPath().PATH_PHOTO);
		dir.mkdirs();
		File a = picture(dir, "a.jpg");
		LoginActivity main = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ListView list = main.findViewById(R.id.picturelv);
		// Position 1 is the first picture, since 0 is the header.
		View box = list.getAdapter().getView(1, null, list).findViewById(R.id.delete_cb);
		assertEquals(View.GONE, box.getVisibility());
		// A long click enters edit mode: it is consumed, shows the menu and reveals the delete
		// boxes.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.delete_cb).getVisibility());
		menu.getContentView().findViewById(R.id.cancelbtn).performClick();
		assertFalse(menu.isShowing());
		// Cancelling hides the boxes as INVISIBLE rather than GONE, deletes nothing, and leaves
		// the edit button with its edit_sel background.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.delete_cb).getVisibility());
		assertEquals(R.drawable.edit_sel, shadowOf(main.findViewById(R.id.edit_btn).getBackground()).getCreatedFromResId());
		assertTrue(a.exists());

		View header = list.getAdapter().getView(0, null, list);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A 390 px drag from y 10 to 400 opens the header by 390 / 1.8, about 216 px.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		assertTrue(header.getLayoutParams().height > 100);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
		// At density 1, 216 px passes the 60 px refresh height, so the release starts a refresh;
		// reading zero here means that refresh has already closed the header.
		assertEquals(0, header.getLayoutParams().height);
	}

	@Test
	public void settingsRowsOpenTheirScreens() {
		LoginActivity main = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ListView settings = main.findViewById(R.id.set_lv);
		// Row 3 is the about row, whose content column carries the version text.
		View about = settings.getAdapter().getView(3, null, settings);
		assertEquals(app.getString(R.string.about), ((TextView) about.findViewById(R.id.item)).getText().toString());
		assertEquals("V1.0.1", ((TextView) about.findViewById(R.id.content)).getText().toString());
		settings.performItemClick(null, 0, 0);
		Intent guide = shadowOf(main).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		// Flag 1 marks the guide as opened from settings, the case checked in
		// guideFromSettingsHidesJumpAndKeepsFlag.
		assertEquals(1, guide.getFlags());
		settings.performItemClick(null, 1, 0);
		assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		settings.performItemClick(null, 2, 0);
		// The third row opens a web address with a plain VIEW intent.
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("http://shop.example/", shop.getDataString());
		settings.performItemClick(null, 3, 0);
		// The about row starts nothing.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
