/*
 * Each activity is started with the intent that led to it, so extras pass along the chain. The
 * loop stops at the first activity still open after setup, and that screen's decor view is drawn
 * into an ARGB bitmap.
 */
package com.mobile.loosafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a tap on its icon does, follows the activities that finish at once, and saves
 * the screen it leads to as target/screen.png. Not part of the test run: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = start(intent);
		// If an activity finishes without starting another, getNextStartedActivity gives null and
		// start fails with a NullPointerException.
		while (activity.isFinishing()) {
			activity = start(shadowOf(activity).getNextStartedActivity());
		}
		View screen = activity.getWindow().getDecorView();
		// A decor view that was never laid out has width or height 0, and createBitmap then throws
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory; without a target folder
		// FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + activity.getClass().getName() + " -> target/screen.png");
	}

	/**
	 * asSubclass throws ClassCastException when the named component is not an Activity.
	 */
	private static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
