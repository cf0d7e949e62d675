/*
 * Frame layout that wraps one GestureDrawline filling it and forwards state clearing to it. The
 * caller builds it with the drawing mode, password and callbacks, then places it in a container
 * through setParentView.
 */
package com.elrebex.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 手势密码视图，装载九宫格 GestureDrawline
 */
public class GestureContentView extends FrameLayout {
	private final GestureDrawline gestureDrawline;

	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		super(context);
		gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
		addView(gestureDrawline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setParentView(ViewGroup parent) {
		// Adds this view to the given container at full size. A second call throws, because a view
		// cannot have two parents.
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void clearDrawlineState(long delay) {
		gestureDrawline.clearDrawlineState(delay);
	}
}
