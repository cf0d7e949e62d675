package com.elrebex.activity.main;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.hook.HookURLResolverMeia;

/**
 * 显示网页的 Fragment 基类
 */
public class WebViewFragment extends Fragment {

	/**
	 * rootView 不为空时复用（先从原父视图移除），否则加载布局并打开 url
	 */
	public View getWebView(View rootView, String url, int layout, int webViewId, LayoutInflater inflater,
			ViewGroup container, boolean hook) {
		// A view that still has a parent cannot be added to another, so a reused root is detached
		// from its old parent first.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}
		rootView = inflater.inflate(layout, container, false);
		WebView webView = (WebView) rootView.findViewById(webViewId);
		webView.getSettings().setJavaScriptEnabled(true);
		if (hook) {
			final Hook pageHook = new Hook(getActivity(), new Handler());
			webView.addJavascriptInterface(pageHook, "hook");
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The hook's WebView is updated on every navigation, so actions reach the view
					// doing the load.
					pageHook.setWebview(view);
					try {
						if (url.startsWith("meia://")) {
							if (!Welcome.isClientPackUrl(view.getUrl())) {
								return true;
							}
							HookURLAction action = HookURLResolverMeia.resolve(url);
							if (action != null) {
								action.execute(getActivity(), view, pageHook);
							} else {
								// An unknown function name, and any exception while resolving or
								// executing, both call the page's hookAPIFailCall.
								view.loadUrl(HookURLAction.gethookAPIFailCallScript());
							}
							return true;
						}
					} catch (Exception e) {
						view.loadUrl(HookURLAction.gethookAPIFailCallScript());
						return true;
					}
					if (Welcome.isClientPackUrl(url)) {
						view.addJavascriptInterface(pageHook, "hook");
					} else {
						view.removeJavascriptInterface("hook");
					}
					view.loadUrl(url);
					// Returning true stops the WebView from loading the URL itself, since it was
					// loaded just above.
					return true;
				}
			});
		}
		webView.loadUrl(url);
		return rootView;
	}
}
