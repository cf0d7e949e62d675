package com.elrebex.activity.admin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activities.HookActivity;
import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.base.util.NameValueStore;
import com.manager.UserHelper;
import com.tordedex.eshop.R;
import com.tordedex.eshop.manager.ScreenManager;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.hook.HookURLResolverMeia;

public class AdminLogonActivity extends HookActivity {

	private ImageView iv_header_back;
	private TextView tv_header_middle;
	private TextView tv_header_right;
	private String webUrl = Welcome.CLIENT_PACK_BASE_PATH + "authentication/logon.html";
	private TextView headTitle;
	private Handler handler;
	private WebView webView;
	private Hook hook;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meishen_admin_logon);
		init_header();
		init();
	}

	private void init_header() {
		iv_header_back = (ImageView) findViewById(R.id.header_img_back);
		tv_header_middle = (TextView) findViewById(R.id.header_tv_middle);
		tv_header_right = (TextView) findViewById(R.id.header_tv_right);

		iv_header_back.setVisibility(View.INVISIBLE);
		tv_header_middle.setText(R.string.meishen_login);
		tv_header_right.setVisibility(View.INVISIBLE);
	}

	private void init() {
		
		NameValueStore tstore = new NameValueStore(this);
		// Blanks the saved IM user id and password each time this screen is built, so no earlier
		// session's values remain stored.
		tstore.setAttribute("openImUserId", ""); 
		tstore.setAttribute("openImUserPassword", "");
		
		
		// The handler must exist before the Hook, which receives it, and the Hook must exist
		// before setCommonWebView registers it on the WebView.
		createHandler();
		hook = new Hook(this, handler);

		webView = (WebView) findViewById(R.id.webView);
		setCommonWebView();
		webView.loadUrl(webUrl);
	}

	private void setCommonWebView() {
		webView.clearCache(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocus();
		webView.addJavascriptInterface(hook, "hook");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return commonShouldOverrideUrlLoading(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.i("demo", "@@@@@@@@@@@@");
			}

			@Override
			public void onPageFinished(WebView view, final String url) {
				super.onPageFinished(view, url);
				Log.i("demo", "########");
			}
		});
		
	}

	protected void configureWebView(WebView webview) {
		super.configureWebView(webview);
	}

	public void createHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					int what = msg.what;
				}
				if (msg != null) {
					super.handleMessage(msg);
				}
			}

		};
	}

	public boolean commonShouldOverrideUrlLoading(WebView view, String url) {
		if (!hookHandle(view, url)) {
			loadurl(view, url);
		}
		// Always reports the load as handled, so the WebView never navigates by itself; a non-hook
		// URL is loaded explicitly by loadurl instead.
		return true;
	}

	public void loadurl(WebView view, String url) {
		hook.setWebview(view);
		handler.sendEmptyMessage(1);
		// The bridge is exposed only to client-pack pages; for any other URL, such as an outside
		// http page, it is removed before loading.
		if (Welcome.isClientPackUrl(url)) {
			view.addJavascriptInterface(hook, "hook");
		} else {
			view.removeJavascriptInterface("hook");
		}
		view.loadUrl(url);
	}

	public boolean hookHandle(WebView webview, String url) {
		try {
			if(url.startsWith("meia://"))
			{
				if (!Welcome.isClientPackUrl(webview.getUrl())) {
					return true;
				}
				HookURLAction action = HookURLResolverMeia.resolve(url);// URL resolve
				if (action != null) {
					// Locking on the activity makes actions run one at a time for this activity.
					synchronized (this) {
						action.execute(this, webview, hook);// 主要的业务逻辑
					}
				} else {
					// action失败的处理
					webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
				}
				return true;
			}
		} catch (Exception e) {
			// An exception while resolving or running an action reaches the page through the same
			// failure script as an unresolved URL.
			webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
			return true;
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Resets the shared exit flag, then clears the activity stack and kills the process,
			// so back on this screen always ends the app.
			UserHelper.setIsExit(false);
			ScreenManager.getScreenManager().clearAllActivity();
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}
}
