package com.elrebex.hook.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.elrebex.activity.Constants;
import com.elrebex.adapter.scan.qrcode.ScanQRCodeActivity;

/**
 * meia://scanQRCode：扫描二维码，结果交给页面的 callback
 */
public class ScanQRCodeAction extends HookURLAction {

	@Override
	public void execute(Activity activity, WebView webview, Hook hook) {
		this.webview = webview;
		Intent intent = new Intent(activity, ScanQRCodeActivity.class);
		// ScanQRCodeActivity shows this extra as its title.
		intent.putExtra("jsondata", "二维码/条码");
		activity.startActivityForResult(intent, Constants.ACTIVITY_REQUEST_CODE_SCANQRCODE_BYHOOK);
	}

	public void onActionResult(Activity activity, Handler handler, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			callback(data.getStringExtra("result"));
		}
	}
}
