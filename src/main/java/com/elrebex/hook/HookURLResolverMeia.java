package com.elrebex.hook;

import com.base.hook.HookURLAction;
import com.elrebex.hook.action.ImagePickAction;
import com.elrebex.hook.action.PopupImageSelectorAction;
import com.elrebex.hook.action.ScanQRCodeAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析 meia://function?key=value&... 链接，得到对应的本地功能
 */
public class HookURLResolverMeia {
	private static final String SCHEME = "meia://";
	/**
	 * There is one instance per function for the whole process, so each resolve replaces the
	 * previous parameters, and fields such as the WebView carry over between calls.
	 */
	private static final Map<String, HookURLAction> ACTIONS = new HashMap<String, HookURLAction>();

	static {
		ACTIONS.put("scanQRCode", new ScanQRCodeAction());
		ACTIONS.put("imagePick", new ImagePickAction());
		ACTIONS.put("popupImageSelector", new PopupImageSelectorAction());
	}

	public static HookURLAction resolve(String url) throws UnsupportedEncodingException {
		String rest = url.substring(SCHEME.length());
		int query = rest.indexOf('?');
		// An unknown function returns null before any parameter parsing.
		HookURLAction action = resolveByFunction(query < 0 ? rest : rest.substring(0, query));
		if (action == null) {
			return null;
		}
		Map<String, String> parameters = new HashMap<String, String>();
		if (query >= 0) {
			for (String pair : rest.substring(query + 1).split("&")) {
				String[] keyValue = pair.split("=", 2);
				parameters.put(URLDecoder.decode(keyValue[0], "UTF-8"),
						keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
			}
		}
		action.setParameters(parameters);
		return action;
	}

	public static HookURLAction resolveByFunction(String function) {
		return ACTIONS.get(function);
	}
}
