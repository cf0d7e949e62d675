package com.elrebex.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
public class TABThreeActivity extends HookActivity {
	private static final String TAG = "MeiShen-TABThreeActivity";
	private Handler handler;
	private Hook hook;
	private WebView webView;
	private String webUrl = Welcome.CLIENT_PACK_BASE_PATH+"business/business_home.html"; 
	/**
	 * Null until the first onStart, which creates and registers it exactly once.
	 */
	private MeiShenTABThreeMessageBroadcast meishen_tabthree_message_broadcast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_three);
		init_header();
		init();
	}
	
	private void init_header() {
		ImageView iv_header_back = (ImageView) findViewById(R.id.header_img_back);
		TextView tv_header_middle = (TextView) findViewById(R.id.header_tv_middle);
		TextView tv_header_right = (TextView) findViewById(R.id.header_tv_right);
		iv_header_back.setVisibility(View.INVISIBLE);
		tv_header_middle.setText(getResources().getString(R.string.meishen_manage));
		tv_header_right.setVisibility(View.INVISIBLE);
	}

	private void init() {
		createHandler();
		// The handler field must already be set here, because the Hook keeps the reference it
		// receives.
		hook = new Hook(this, handler);
		webView = (WebView) findViewById(R.id.webView);
		
		setCommonWebView();
		webView.loadUrl(webUrl);
	}
	
	/**
     * HOOK普通路径设置
     */
    public boolean hookHandle(WebView webview, String url) {
    	try {
    		if(url.startsWith("meia://")) {
    			if (!Welcome.isClientPackUrl(webview.getUrl())) {
    				return true;
    			}
    			HookURLAction action = HookURLResolverMeia.resolve(url);
	    		if(action != null){
	    			// The action runs while the activity's monitor is held, so code synchronized
	    			// on the activity cannot overlap it.
	    			synchronized(this) {   
	    				action.execute(this,webview,hook);
	    			}
	    		}else{
	    			webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
	    		}
	    		return true;
    		}
    	} catch(Exception e){
    		// Any exception, such as a null url, makes the page run the failure script, and the
    		// URL is treated as handled.
    		webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
    		return true;
    	}
    	return false;
    }
    
    public boolean commonShouldOverrideUrlLoading(WebView view, String url){
		if(hookHandle(view, url)){
			
		}else{
			loadurl(view,url);
		}
		// Returning true in every case stops the WebView from loading on its own; non-hook URLs
		// are loaded by loadurl.
		return true;
	}
	
	public void loadurl(WebView view,String url){
		
		hook.setWebview(view);
		handler.sendEmptyMessage(1);
		// The bridge is attached for a client-pack target and removed for any other target, before
		// the new page loads.
		if (Welcome.isClientPackUrl(url)) {
			view.addJavascriptInterface(hook, "hook");
		} else {
			view.removeJavascriptInterface("hook");
		}
		view.loadUrl(url);
	}
	
    private void setCommonWebView(){
    	// false limits the clearing to the memory cache and leaves disk files in place.
    	webView.clearCache(false);
    	WebSettings webSettings = webView.getSettings(); 
    	webSettings.setJavaScriptEnabled(true);
    	
    	webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    	webView.requestFocus();  
    	
    	// The initial page bypasses loadurl, so the bridge is attached here before that first
    	// load.
    	webView.addJavascriptInterface(hook, "hook");
    	
    	webView.setWebViewClient(new WebViewClient(){
    		@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			return commonShouldOverrideUrlLoading(view, url);//调用默认处理链接的方式
    		}
    		
    		@Override
    		public void onPageStarted(WebView view, String url, Bitmap favicon) {
    			super.onPageStarted(view, url, favicon);
    		}

    		@Override
    		public void onPageFinished(WebView view, String url) {
    			super.onPageFinished(view, url);
    		}
    		
    	});
    }
    
    
    public void createHandler(){
    	// Built from onCreate or from the receiver, both on the main thread, so the no-argument
    	// Handler uses the main looper.
    	handler = new Handler() {
 			@Override
 			public void handleMessage(Message msg) {
 				if (Thread.currentThread().isInterrupted()) {
 					
 				}
 				if(msg!=null){
 					@SuppressWarnings("unused")
					int msgid =msg.what;
 					super.handleMessage(msg);
 				}
 			}
 		};
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	
	public class MeiShenTABThreeMessageBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.elrebex.activity.main.MeiShenTABThreeMessageBroadcast")){
				// Re-running init creates a new handler and a new Hook and reloads the business
				// home page.
				init_header();
				init();
			}
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The guard means that a second onStart after onStop reuses the receiver already
		// registered instead of adding another.
		if(meishen_tabthree_message_broadcast==null){
			meishen_tabthree_message_broadcast = new MeiShenTABThreeMessageBroadcast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.elrebex.activity.main.MeiShenTABThreeMessageBroadcast");
			registerReceiver(meishen_tabthree_message_broadcast, filter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(meishen_tabthree_message_broadcast);
	}
	
}
