/*
 * A plain FrameLayout subclass with only the constructor XML inflation uses; it adds no behaviour.
 */
package com.mobile.loosafe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The floating window's view.
 */
public class MyWindowViews extends FrameLayout {
	public MyWindowViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
