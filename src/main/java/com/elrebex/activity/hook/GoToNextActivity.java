package com.elrebex.activity.hook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activities.HookActivity;
import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.tordedex.eshop.R;
import com.tordedex.eshop.manager.ScreenManager;
import com.elrebex.activity.Constants;
import com.elrebex.activity.admin.AdminLogonActivity;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.hook.HookURLResolverMeia;
import com.elrebex.hook.action.ImagePickAction;
import com.elrebex.hook.action.PopupImageSelectorAction;
import com.elrebex.hook.action.ScanQRCodeAction;
import com.elrebex.util.saveImage.SaveImage;
import com.elrebex.view.RoundProgressBar;

public class GoToNextActivity extends HookActivity implements View.OnClickListener {
	
	private WebView webView;
	private Button backBtn;
	private String webTitle;
	private String webUrl;
	private String dataJS;
	private String callbackJS;
	private String rightText;
	/**
	 * Holds the name of the page's JavaScript function that right() calls.
	 */
	public String rightCallback;
	private Handler handler;
	private Hook hook;
	private String refresh;
	private String toLogon;
	private String viewType;
	private View rl_header_back;
	private ImageView iv_header_back;
	private TextView tv_header_middle;
	private TextView tv_header_right;
	
	private RoundProgressBar mRoundProgressBar;
	private String imgurl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent historyIntent = getIntent();     
		
		Bundle historyBundle = historyIntent.getExtras();   
		viewType = historyBundle.getString("viewType");
		setContentView(R.layout.meishen_activity_goto_next);
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_rl_back:
			back();
			break;
		case R.id.header_img_back:
			back();
			break;
		case R.id.header_tv_right:
			right();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void init() {
		rl_header_back = findViewById(R.id.header_rl_back);
		iv_header_back = (ImageView) findViewById(R.id.header_img_back);
		tv_header_middle = (TextView) findViewById(R.id.header_tv_middle);
		tv_header_right = (TextView) findViewById(R.id.header_tv_right);
		
		// Stays hidden unless both rightText and rightCallback turn out to be non-empty.
		tv_header_right.setVisibility(View.INVISIBLE);
		
		rl_header_back.setOnClickListener(this);
		iv_header_back.setOnClickListener(this);
		tv_header_right.setOnClickListener(this);
		
		Bundle bundle = this.getIntent().getExtras();
		webTitle = bundle.getString("headers");
		webUrl = bundle.getString("url");
		// Bundle.getString returns null for a missing key, so each of these optional extras is
		// simply null when it is absent.
		try {
			dataJS = bundle.getString("datajs");
		} catch (Exception e) {
		}
		try {
			callbackJS = bundle.getString("callbackjs");
		} catch (Exception e) {
		}
		try {
			rightText = bundle.getString("rightText");
			rightCallback = bundle.getString("rightCallback");
		} catch (Exception e) {
		}
		try {
			refresh = bundle.getString("refresh");
		} catch (Exception e) {
		}
		try {
			toLogon = bundle.getString("toLogon");
		} catch (Exception e) {
		}
		tv_header_middle.setText(webTitle);

		if (rightText != null && !rightText.equals("") && rightCallback!= null && !rightCallback.equals("")) {
			tv_header_right.setText(rightText);
			tv_header_right.setVisibility(View.VISIBLE);
		} else {
			tv_header_right.setVisibility(View.INVISIBLE);
		}
		

		// The handler must exist before the Hook, because the Hook is built with it.
		createHandler();
		hook = new Hook(this, handler);
		webView = (WebView) findViewById(R.id.webView);
		setCommonWebView();
		Log.d("demo", "webUrl====>>>>>>======|||||====" + webUrl);
		webView.loadUrl(webUrl);
		
		
	}

	private void back() {
		// The "headers" extra is required, since webTitle is dereferenced here; two fixed titles
		// send the user to the admin logon screen instead of going back.
		if(webTitle.equals("注册")||webTitle.equals("设置新密码")){
			Intent intent = new Intent(this, AdminLogonActivity.class);
			ScreenManager.getScreenManager().StartPage( this,intent, false);
			overridePendingTransition(R.anim.page_in_leftright, R.anim.page_out_leftright);
		}else{
			// Putting the literal first keeps these comparisons safe when the extras are null; the
			// refresh result is set only when refresh is "true" and toLogon is not.
			if("true".equals(refresh)&&!"true".equals(toLogon)){
				// 设置返回结果 refresh 为 true，上一页面据此刷新 webView
				Intent in = new Intent();
				Bundle b = new Bundle();
				b.putString("refresh", "true");
				in.putExtras(b);
				setResult(RESULT_OK,in);
			}
			if("true".equals(toLogon)){

			}
			ScreenManager.getScreenManager().goBackPage();
			finish();
			slideLeftToRight();
		}
	}
	
	private void right() {
		// Calls a no-argument page function; for example, a rightCallback of "save" loads
		// "javascript:save()".
		webView.loadUrl("javascript:" + rightCallback + "()");
	}

	@SuppressWarnings("deprecation")
    private void setCommonWebView() {
		// Passing false clears only the in-memory cache and keeps the disk cache.
		webView.clearCache(false);
		// 设置js可用
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// 进入页面后焦点在视图上
		webView.requestFocus();

		
		// The initial page gets the interface only if it is a client-pack URL; later pages are
		// checked in loadurl.
		if (Welcome.isClientPackUrl(webUrl)) {
			webView.addJavascriptInterface(hook, "hook");
		}
		
		// Every link is routed here, and commonShouldOverrideUrlLoading always returns true, so
		// the WebView never navigates by itself.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return GoToNextActivity.this.commonShouldOverrideUrlLoading(view, url);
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
		
		
		

		View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
			MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Only the item added below with this title triggers a save of imgurl.
					if (item.getTitle() == "保存到手机") {
						new SaveImage(imgurl).execute();
						return true;
					}

					return false;
				}
			};

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

				// The menu item is added only when the long-pressed target is an image; its URL is
				// kept in imgurl for the click handler.
				if (v instanceof WebView) {

					WebView.HitTestResult result = ((WebView) v).getHitTestResult();
					if (null == result)
						return;

					int type = result.getType();
					if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)// 如果是图片类型，弹出操作图片对话框

					{
						imgurl = result.getExtra();
						Log.i("demo","33333333333333333333");
						menu.add(0, v.getId(), 0, "保存到手机").setOnMenuItemClickListener(handler);
					}

				}
			}
		};
		webView.setOnCreateContextMenuListener(onCreateContextMenuListener);// 长按图片进行操作图片
    }

	@Override
	protected void configureWebView(WebView webview) {
		super.configureWebView(webview);
	}
	
	public void createHandler() {
		// 为handler赋值
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// A message handled on an interrupted thread is dropped; the switch has no cases,
				// so every other message goes to super.handleMessage.
				if (Thread.currentThread().isInterrupted()) {
					msg = null;
					return;
				}
				switch (msg.what) {
				}
				if (msg != null)
					super.handleMessage(msg);
			}

		};
	}

	public boolean commonShouldOverrideUrlLoading(WebView view, String url) {
		if (!hookHandle(view, url)) {
			loadurl(view, url);
		}
		return true;
	}
	
	public void loadurl(WebView view, String url) {
		
		// The hook is pointed at the current view before loading; message 1 matches no case in the
		// handler.
		hook.setWebview(view);
		handler.sendEmptyMessage(1);
		// The interface is added or removed for each load, so only client-pack pages can reach
		// "hook".
		if (Welcome.isClientPackUrl(url)) {
			view.addJavascriptInterface(hook, "hook");
		} else {
			view.removeJavascriptInterface("hook");
		}
		view.loadUrl(url);
	}
	
	public boolean hookHandle(WebView webview, String url) {
		boolean isHook = false;
		try {
			if (url.startsWith("meia://")) {
				if (!Welcome.isClientPackUrl(webview.getUrl())) {
					return true;
				}
				HookURLAction action = HookURLResolverMeia.resolve(url);
				if (action != null) {
					// The action runs while holding the activity's lock, so it never runs
					// alongside other code that synchronizes on this activity.
					synchronized (this) {
						action.execute(this, webview, hook);
					}
				} else {
					// An unknown action, or an exception thrown below, loads the failure callback
					// script into the page.
					webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
				}
				isHook = true;
			}
		} catch (Exception ioe) {
			webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
			isHook = true;
		}
		return isHook;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request code, so the scan and code-19 cases
		// forward any result other than a cancel.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case Constants.ACTIVITY_REQUEST_CODE_SCANQRCODE_BYHOOK:
			ScanQRCodeAction scanQRCodeAction = (ScanQRCodeAction) HookURLResolverMeia.resolveByFunction("scanQRCode");
			if(scanQRCodeAction!=null){
				scanQRCodeAction.onActionResult(this, handler, resultCode, data);
			}
			break;
		case 19:
			ImagePickAction imagePickAction = (ImagePickAction) HookURLResolverMeia.resolveByFunction("imagePick");
			if(imagePickAction!=null){
				imagePickAction.onActionResult(this, handler, resultCode, data);
			}
			break;
		case 21:
			if (resultCode == RESULT_OK) {
				PopupImageSelectorAction popupImageSelectorAction = (PopupImageSelectorAction) HookURLResolverMeia
						.resolveByFunction("popupImageSelector");
				if (popupImageSelectorAction != null) {
					// The request code is passed on, so the action can tell which of the three
					// selector sources answered.
					popupImageSelectorAction.onActionResult(this, handler, 21,
							data);
				}
			}
			break;
		case 22:
			if (resultCode == RESULT_OK) {
				PopupImageSelectorAction popupImageSelectorAction = (PopupImageSelectorAction) HookURLResolverMeia
						.resolveByFunction("popupImageSelector");
				if (popupImageSelectorAction != null) {
					popupImageSelectorAction.onActionResult(this, handler, 22,
							data);
				}
			}
			break;
		case 23:
			if (resultCode == RESULT_OK) {
				PopupImageSelectorAction popupImageSelectorAction = (PopupImageSelectorAction) HookURLResolverMeia
						.resolveByFunction("popupImageSelector");
				if (popupImageSelectorAction != null) {
					popupImageSelectorAction.onActionResult(this, handler, 23,
							data);
				}
			}
			break;
			
		case Constants.ACTIVITY_REQUEST_CODE_GoToNextPage:// 返回结果 refresh 为 true 时刷新当前页面
			Log.d("demo", "resultCode==="+resultCode);
			Log.d("demo", "RESULT_OK==="+RESULT_OK);
			if(resultCode==RESULT_OK)
			{
				// The child's back() sets this extra; the result data must carry extras with
				// "refresh".
				String refresh		=	 data.getExtras().getString("refresh");
				Log.d("demo", "dddddd"+refresh);
				if(refresh.equals("true"))
				{
					webView.reload();
				}
				
			}
			break;
		default:
			break;
		}
	}
	
	public String getHandleType() {
		return handleType;
	}

	public void setHandleType(String handleType) {
		this.handleType = handleType;
	}
	
	private String handleType;// 这里是通知标识
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the archive-card page, the back key is handed to the page's own function, and super
		// is skipped, so the default back handling does not run here.
		if ((webUrl.endsWith("mgt-archive-card.html"))&& (keyCode == KeyEvent.KEYCODE_BACK)) {
			webView.loadUrl("javascript:HandleTouchPhoneBack()");// 调用页面中的 HandleTouchPhoneBack 函数
			return false;
		}
		// Other back presses repeat the navigation in back() without setting a refresh result,
		// then still call super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(webTitle.equals("注册")||webTitle.equals("设置新密码")){
				Intent intent = new Intent(this, AdminLogonActivity.class);
				ScreenManager.getScreenManager().StartPage( this,intent, false);
				overridePendingTransition(R.anim.page_in_leftright, R.anim.page_out_leftright);
			}else{
			ScreenManager.getScreenManager().goBackPage();
			finish();
			slideLeftToRight();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that getIntent returns it; init does not run again, so the
		// current page stays loaded.
		setIntent(intent);
	}


	public static Button rightBtn;
}
