package com.elrebex.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activities.HookActivity;
import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.tordedex.eshop.R;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.hook.HookURLResolverMeia;

@SuppressWarnings("deprecation")
public class TABOneActivity extends HookActivity {

	private static final String TAG = "MeiShen-TABOneActivity";
	
	private Handler handler;
	private Hook hook;
	private WebView webView;
	private String webUrl = Welcome.CLIENT_PACK_BASE_PATH+"authentication/meishen_home.html"; 
	/**
	 * Stays null until the first onStart; after that, onStart uses it to tell that registration
	 * has already happened.
	 */
	private MeiShenTABOneMessageBroadcast meishen_tabone_message_broadcast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_one);
		init_header();
		init();
	}

	private void init_header() {
		ImageView iv_header_back = (ImageView) findViewById(R.id.header_img_back);
		TextView tv_header_middle = (TextView) findViewById(R.id.header_tv_middle);
		TextView tv_header_right = (TextView) findViewById(R.id.header_tv_right);
		iv_header_back.setVisibility(View.INVISIBLE);
		tv_header_middle.setText(getResources().getString(R.string.ms_app_name));
		tv_header_right.setVisibility(View.INVISIBLE);
	}

	private void init() {
		createHandler();
		// The handler must exist before this line, because the Hook keeps the reference it is
		// given here.
		hook = new Hook(this, handler);
		webView = (WebView) findViewById(R.id.webView);
		
		setCommonWebView();
		webView.loadUrl(webUrl);
	}

	/*===========   webView Config  ===============*/
	private void setCommonWebView() {
		webView.clearCache(false);
		WebSettings webSettings = webView.getSettings();

		// web支持js功能
		webSettings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocus();

		// The first page loads through webView.loadUrl and not through loadurl, so the bridge has
		// to be attached here beforehand.
		webView.addJavascriptInterface(hook, "hook");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return commonShouldOverrideUrlLoading(view, url);// 调用默认处理链接的方式
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Logs a fixed marker at the start of each page load and another when each page
				// finishes.
				Log.i("demo","@@@@@@@@@@@@");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("demo","########");
			}
		});
	}

	@Override
	protected void configureWebView(WebView webview) {
		// Defers entirely to the base activity's WebView setup.
		super.configureWebView(webview);
	}

	public void createHandler() {
		// Called from onCreate, so the no-argument Handler binds to the main thread's looper;
		// messages such as the one loadurl sends are passed on to the base Handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (Thread.currentThread().isInterrupted()) {

				}
				if (msg != null) {
					@SuppressWarnings("unused")
					int msgid = msg.what;
					super.handleMessage(msg);
				}
			}
		};
	}
	
	public boolean commonShouldOverrideUrlLoading(WebView view, String url) {
		Log.d(TAG, "shouldOverrideUrlLoading=url=" + url);  
		if (hookHandle(view, url)) {

		} else {
			loadurl(view, url);
		}
		// Always true, so the WebView never follows a link by itself; a URL that hookHandle does
		// not take is loaded explicitly in loadurl.
		return true;
	}

	public void loadurl(WebView view, String url) {
		hook.setWebview(view);
		handler.sendEmptyMessage(1);
		// Only a client-pack target receives the bridge, and any other target has it removed
		// before loading, so the bridge follows the page about to load.
		if (Welcome.isClientPackUrl(url)) {
			view.addJavascriptInterface(hook, "hook");
		} else {
			view.removeJavascriptInterface("hook");
		}
		view.loadUrl(url);
	}

	/**
	 * HOOK普通路径设置
	 */
	public boolean hookHandle(WebView webview, String url) {
		try {
			if (url.startsWith("meia://")) {
				if (!Welcome.isClientPackUrl(webview.getUrl())) {
					return true;
				}
				HookURLAction action = HookURLResolverMeia.resolve(url);
				if (action != null) {
					// Runs the action while holding the activity's monitor, so other code
					// synchronized on the activity cannot run alongside it.
					synchronized (this) {
						action.execute(this, webview, hook);
					}
				} else {
					webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
				}
				return true;
			}
		} catch (Exception e) {
			// A failure anywhere, including a null url, loads the failure script into the page and
			// still returns true.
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
	
	public class MeiShenTABOneMessageBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.elrebex.activity.main.MeiShenTABOneMessageBroadcast")){
				// Rebuilding creates a new handler and a new Hook and reloads the home page, so
				// page state from before the broadcast is lost.
				init_header();
				init();
			}
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The null check keeps a repeated onStart after onStop from registering a second receiver;
		// the first receiver stays registered until onDestroy.
		if(meishen_tabone_message_broadcast==null){
			meishen_tabone_message_broadcast = new MeiShenTABOneMessageBroadcast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.elrebex.activity.main.MeiShenTABOneMessageBroadcast");
			registerReceiver(meishen_tabone_message_broadcast, filter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(meishen_tabone_message_broadcast);
	}
	
}
