/*
 * A plain ListView subclass with only the constructor XML inflation uses; it changes no behaviour.
 */
package com.mobile.loosafe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The settings lists' ListView.
 */
public class CornerListView extends ListView {
	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
