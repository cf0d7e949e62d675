package com.module.pushMessage.xg;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.tencent.android.tpush.XGPushClickedResult;

import org.json.JSONException;
import org.json.JSONObject;

//图文详情Activity
public class ContentActivity extends HookActivity{
	private ImageView iv_header_back;
	private TextView tv_header_middle,tv_header_right;
	/**
	 * Both are set only from the push payload, and both must end up non-empty or the activity
	 * closes.
	 */
	private String webUrl,webTitle;
	private WebView webView;
	/**
	 * Created in createHandler before the Hook is constructed, because the Hook receives it.
	 */
	private Handler handler;
	
	private String handleType;

	private Hook hook;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meishen_activity_content);
		init();
	}

	private void init() {
		iv_header_back=(ImageView) findViewById(R.id.header_img_back);
		tv_header_middle=(TextView) findViewById(R.id.header_tv_middle);
		tv_header_right=(TextView) findViewById(R.id.header_tv_right);
		
		tv_header_middle.setText(R.string.meishen_login);//title top name
		tv_header_right.setVisibility(View.INVISIBLE);
		
		// If the extras are null, b.get throws, the outer catch calls finish, and the empty-field
		// check below then also finishes and returns.
		Bundle b = getIntent().getExtras();//获取推送传递过来的参数
		try{
		XGPushClickedResult message =(XGPushClickedResult) b.get("tag.tpush.NOTIFIC"); //获取通知内容
			if( message != null ){
				String customContent = message.getCustomContent();
				if (customContent != null && customContent.length() != 0) {
					try {
						JSONObject obj = new JSONObject(customContent);
						//设置标题头是否显示
						View v = this.findViewById(R.id.ft_head_ref);
						// An openTitle of "hide_hander" hides the header and any other value shows
						// it; a missing key throws JSONException, so webUrl stays null and the
						// activity closes below.
						if("hide_hander".equals(obj.getString("openTitle"))){
							v.setVisibility(View.GONE);
						} else {
							v.setVisibility(View.VISIBLE);
						}
						if (!obj.isNull("openTitle") && !obj.isNull("openUrl")) {
							webTitle = obj.getString("openTitle");	//获取推送参数中的标题
							webUrl = obj.getString("openUrl");		//推送消息url
							// A bare page name is mapped into the client pack, so "news" becomes
							// CLIENT_PACK_BASE_PATH + "news.html"; file: and http(s) URLs are used
							// unchanged.
							if(webUrl!=null&&(!webUrl.startsWith("file:")&&!webUrl.startsWith("http"))){
								webUrl=Welcome.CLIENT_PACK_BASE_PATH+webUrl+".html";
							}else if(webUrl!=null&&webUrl.startsWith("http")){	//如果推送消息URL为http:或https:协议，则直接获取消息参数中的URL
								webUrl=obj.getString("openUrl");
							}else if(webUrl!=null&&webUrl.startsWith("https")){
								webUrl=obj.getString("openUrl");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e){
			finish();	//出现异常，关闭页面
		}
		
		// Returning here skips all WebView setup, so a payload without a usable title and URL
		// never loads anything.
		if( (webTitle == null) || (webUrl == null) 
				|| webTitle.equals("") || webUrl.equals("") ){
			finish();
			return;
		}
		
		tv_header_middle.setText(webTitle);		//条状配置中的标题
		
		iv_header_back.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
				slideLeftToRight();
			}
		});
		//-----------------------------------------------------webview回调接口------------------------------------------------------// 
		createHandler();
		// Must follow createHandler, otherwise the Hook would receive a null handler.
		hook=new Hook(this,handler);
		webView=(WebView) findViewById(R.id.webView);
		setCommonWebView();
		
		//加载url
		webView.loadUrl(webUrl);
 	} 
	  
	private void setCommonWebView() {
    	// Passing false clears only the in-memory cache and keeps the cache files on disk.
    	webView.clearCache(false); //清除缓存
    	webView.getSettings().setJavaScriptEnabled(true); //使用JavaScript
    	webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY); //滚动条覆盖显示在内容区域外侧
        webView.requestFocus();
        //为WebView添加JS回调接口类
		if (Welcome.isClientPackUrl(webUrl)) {
			webView.addJavascriptInterface(hook, "hook");
		}
        webView.setWebViewClient(new WebViewClient() {
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returns true, so the WebView never navigates on its own; every link is
                // loaded or handled by this activity.
                return commonShouldOverrideUrlLoading(view,url);
            }
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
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
		super.configureWebView(webview);
	}

	    //handler处理webview通过javascript传递过来的消息
		public void createHandler() {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The handler is created in init on the main thread, so messages such as the 1
					// sent by loadurl are handled there.
					if (!Thread.currentThread().isInterrupted()) {
						switch (msg.what) {
						}
					}
					if (msg != null) {
						super.handleMessage(msg);
					}
				}
			};
		}
		
		//统一处理javascript跳转
		public boolean commonShouldOverrideUrlLoading(WebView view, String url) {
			// Links that hookHandle does not consume are loaded with loadurl.
			if (!hookHandle(view,url)) {
				loadurl(view, url);
			};
			return true;
		}
		
		//使用webview跳转url
		public void loadurl(WebView view, String url) {
			// The bridge is added or removed for each target URL, so a page outside the client
			// pack loses access to "hook" when it is loaded.
			hook.setWebview(view);
			handler.sendEmptyMessage(1);
			if (Welcome.isClientPackUrl(url)) {
				view.addJavascriptInterface(hook, "hook");
			} else {
				view.removeJavascriptInterface("hook");
			}
			view.loadUrl(url);
		}
		
		public boolean hookHandle(WebView webview,String url) {
			try {
				if (url.startsWith("meia://")) {
					if (!Welcome.isClientPackUrl(webview.getUrl())) {
						return true;
					}
					// A link that doesn't resolve, or an exception thrown while running it, makes
					// the page run the failure callback script instead.
					HookURLAction act=HookURLResolverMeia.resolve(url);//解析url
					if (act!=null) {
						// Locking on the activity runs at most one hook action at a time.
						synchronized (this) {
							act.execute(this, webview, hook);//执行url请求
						}
					}else{
						webview.loadUrl(HookURLAction.gethookAPIFailCallScript());//url 执行失败回调
					}
					return true;
				}
			} catch (Exception e) {
				webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
				return true;
			}
			// Non-meia URLs return false so the caller loads them normally.
			return false;
		}

		public String getHandleType() {
			return handleType;
		}

		public void setHandleType(String handleType) {
			this.handleType = handleType;
		}
}
