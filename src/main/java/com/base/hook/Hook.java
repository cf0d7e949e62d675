/*
 * Object exposed to page JavaScript under the name "hook". It holds the activity and Handler given
 * at construction, plus the WebView that the page's link handler sets before each load.
 */
package com.base.hook;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

/**
 * 网页中的 hook 对象
 */
public class Hook {
	private final Activity activity;
	private final Handler handler;
	private WebView webview;

	public Hook(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public WebView getWebview() {
		return webview;
	}

	public void setWebview(WebView webview) {
		this.webview = webview;
	}
}
