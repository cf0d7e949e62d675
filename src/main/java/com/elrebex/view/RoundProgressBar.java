/*
 * A View subclass with the two usual constructors, one for creating it in code and one for
 * inflating it from layout XML with attributes.
 */
package com.elrebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条
 */
public class RoundProgressBar extends View {

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
