// Stand-in for the XG push SDK's notification callback (the push service is not rebuilt here).
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
	void handleNotify(XGNotifaction notifaction);
}
