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
import android.widget.TextView;
import android.widget.Toast;

import com.base.activities.HookActivity;
import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.tordedex.eshop.R;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.hook.HookURLResolverMeia;

public class AdminTabMainActivity extends HookActivity {

	private String webUrl = Welcome.CLIENT_PACK_BASE_PATH + "authentication/meihou_home.html";
	private TextView headTitle;
	private Handler handler;

	private WebView webView;
	private Hook hook;

	/**
	 * Time of the last back press that showed the exit hint, in milliseconds; 0 means no press
	 * yet, so the first press always shows the hint.
	 */
	private long exitTime = 0;

	private View ft_head_ref;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meishen_admin_logon);
		init();
	}

	private void init() {
		
		ft_head_ref = findViewById(R.id.ft_head_ref);
		// Hides the header view that comes with the shared layout.
		ft_head_ref.setVisibility(View.GONE);
		
		headTitle = (TextView)findViewById(R.id.headTitle);
		headTitle.setText("美后");
		headTitle.setTextSize(23);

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

	/**
	 * Returns true for every URL, so the WebView never loads a page by itself.
	 */
	public boolean commonShouldOverrideUrlLoading(WebView view, String url) {
		if (!hookHandle(view, url)) {
			loadurl(view, url);
		}
		return true;
	}

	public void loadurl(WebView view, String url) {
		hook.setWebview(view);
		handler.sendEmptyMessage(1);
		// The bridge stays attached only when the target is a client-pack URL; for any other page
		// it is removed before loading.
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
			// Exceptions from resolving or executing an action are reported with the same failure
			// script as an unresolved URL.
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
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// Only the key-down event of back is consumed here; the key-up falls through to the
			// base handler.
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				// exit only when back is pressed twice within two seconds
				if((System.currentTimeMillis()-exitTime) > 2000){  
					// Example: presses at 10000 ms and 11500 ms are 1500 ms apart, so the second
					// press exits. A second press at 12500 ms would instead show the hint again
					// and restart the window.
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();                                
					exitTime = System.currentTimeMillis();   
				} else {
	                finish();
					// After finish, System.exit ends the whole process rather than returning to
					// another activity.
					System.exit(0);
				}   
				
				return true;  
			}
		} 
		
		return super.onKeyDown(keyCode, event);
	}
}
