package com.elrebex.activity.personal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.base.activities.HookActivity;
import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.tordedex.eshop.R;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.hook.HookURLResolverMeia;

/**
 * 美容消费记录界面
 */
public class CosmetologyRecordActivity extends HookActivity {
	private Button backBtn;
	private WebView webView;
	private TextView headTitle;
	private Handler handler;
	private Hook hook;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meia_view_hook_webview);
		init();
	}

	private void init() {
		String webTitle = "美容消费";
		// The page path is resolved against the client-pack base path stored by the splash screen.
		String weburl = Welcome.CLIENT_PACK_BASE_PATH + "consumption_record.html";

		// Must come before the Hook is built, because the Hook receives this handler.
		createHandler();

		headTitle = (TextView) findViewById(R.id.headTitle);
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CosmetologyRecordActivity.this.finish();
				CosmetologyRecordActivity.this.overridePendingTransition(
						R.anim.page_in_leftright, R.anim.page_out_leftright);
			}
		});
		headTitle.setText(webTitle);
		
		// Created before setCommonWebView, which registers it as the JavaScript interface.
		hook = new Hook(this, handler);
		webView = (WebView) findViewById(R.id.webView);

		setCommonWebView();
		webView.loadUrl(weburl);
		
	}
	
	private void setCommonWebView(){
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocus();
		webView.clearCache(false);
		webView.addJavascriptInterface(hook, "hook");
        
		webView.setWebViewClient(new WebViewClient() {
			

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 // Always returns true, so the WebView never navigates by itself; the activity
				 // handles or loads every URL.
				 return  commonShouldOverrideUrlLoading(view,   url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.i("demo", "@@@@@@@@@@@@");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("demo", "########");
			}
			
		});
	}

	@Override
	protected void configureWebView(WebView webview) {
		super.configureWebView(webview);
		// Also registers the bridge on any WebView that the base class configures.
		webview.addJavascriptInterface(hook, "hook");
	}
	
	public void createHandler(){
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Codes 1 and -1 are accepted but do nothing; loadurl sends code 1 before every
				// load.
				if (!Thread.currentThread().isInterrupted())
				{
					switch (msg.what)
					{
						case 1:
							
							break;
							
						case -1:
								
							break;
					}
				}
				
				if(msg!=null)
				{
					super.handleMessage(msg);
				}
			}
		};
	}
	
	public boolean commonShouldOverrideUrlLoading(final WebView view, String url)
	{
		if(!hookHandle(view,url ))
		{
			loadurl(view,url);	
		}
		
		return true;
	}
	
	public void loadurl(WebView view,String url)
	{
		// Binds the hook to the view, and sets the bridge for the target URL, before the load
		// starts.
		hook.setWebview(view);
		handler.sendEmptyMessage(1);
		if (Welcome.isClientPackUrl(url))
		{
			view.addJavascriptInterface(hook, "hook");
		}
		else
		{
			view.removeJavascriptInterface("hook");
		}
		view.loadUrl(url);
	}
	
	public boolean hookHandle(WebView webview,String url)
	{
		try
		{
			// Hook calls come from the client pack only: when the current page is outside the base
			// path, the call is swallowed and nothing runs.
			if(url.startsWith("meia://")){
				if (!Welcome.isClientPackUrl(webview.getUrl()))
				{
					return true;
				}
				HookURLAction action = HookURLResolverMeia.resolve(url);
				if (null != action)
				{
					synchronized (this)
					{
						// Locking on the activity means only one hook action runs at a time.
						action.execute(this,webview, hook);
					}
				}
				else
				{
					// An unknown hook URL, or any exception, loads the failure callback script
					// into the page and counts as handled.
					webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
				}
				
				return true;
			}
		}
		catch(Exception e)
		{
			webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
			return true;
		}
		// False means the URL is not a hook call, so the caller loads it as a normal page.
		return false;
	}
}
