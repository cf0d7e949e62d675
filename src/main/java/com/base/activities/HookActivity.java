/*
 * Base activity for web pages. onCreate pushes each instance onto the ScreenManager stack and
 * onDestroy pops it, so subclasses must call super in both. It also offers a JavaScript-enabling
 * WebView setup and a left-to-right page transition.
 */
package com.base.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.tordedex.eshop.R;
import com.tordedex.eshop.manager.ScreenManager;

/**
 * 网页界面的基类：记录打开的界面，提供网页与转场的公共设置
 */
public class HookActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenManager.getScreenManager().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	protected void configureWebView(WebView webview) {
		webview.getSettings().setJavaScriptEnabled(true);
	}

	protected void slideLeftToRight() {
		// This only takes effect when called right after startActivity or finish.
		overridePendingTransition(R.anim.page_in_leftright, R.anim.page_out_leftright);
	}
}
