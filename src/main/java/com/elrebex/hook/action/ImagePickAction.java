package com.elrebex.hook.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookURLAction;

/**
 * meia://imagePick：从相册选择图片，图片地址交给页面的 callback
 */
public class ImagePickAction extends HookURLAction {
	private static final int REQUEST_CODE = 19;

	@Override
	public void execute(Activity activity, WebView webview, Hook hook) {
		this.webview = webview;
		activity.startActivityForResult(
				new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE);
	}

	public void onActionResult(Activity activity, Handler handler, int resultCode, Intent data) {
		// A cancelled pick makes no call to the page.
		if (resultCode == Activity.RESULT_OK) {
			callback(data.getData().toString());
		}
	}
}
