// Stand-in for the XG push SDK's manager (the push service is not rebuilt here): registers locally and hands delivered messages to the app's callback.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {
	private static XGPushNotifactionCallback notifactionCallback;

	public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
		notifactionCallback = callback;
	}

	/**
	 * Answers onSuccess with a device token made for the account when an access id and key are set, else onFail.
	 */
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		if (XGPushConfig.accessId == 0 || XGPushConfig.accessKey == null || XGPushConfig.accessKey.length() == 0) {
			callback.onFail(null, -1, "access id or key not set");
			return;
		}
		String token = UUID.nameUUIDFromBytes((XGPushConfig.accessId + ":" + account).getBytes()).toString();
		callback.onSuccess(token, 0);
	}

	public static void unregisterPush(Context context, XGIOperateCallback callback) {
		callback.onSuccess(null, 0);
	}

	/**
	 * The service's side: a message arrives and goes to the callback the app set.
	 */
	public static void deliver(XGNotifaction notifaction) {
		if (notifactionCallback != null) {
			notifactionCallback.handleNotify(notifaction);
		}
	}
}
