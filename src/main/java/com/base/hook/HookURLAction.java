package com.base.hook;

import android.app.Activity;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * meia:// 链接对应的本地功能，保存链接中的参数
 */
public abstract class HookURLAction {
	private Map<String, String> parameters = new HashMap<String, String>();
	protected WebView webview;

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public abstract void execute(Activity activity, WebView webview, Hook hook);

	public static String gethookAPIFailCallScript() {
		return "javascript:hookAPIFailCall()";
	}

	/**
	 * 调用页面中 callback 参数指定的函数
	 */
	protected void callback(String value) {
		// JSONObject.quote wraps and escapes the value, so a"b with callback=onScan loads
		// javascript:onScan("a\"b"). The webview must already be set by execute.
		webview.loadUrl("javascript:" + getParameter("callback") + "(" + JSONObject.quote(value) + ")");
	}
}
