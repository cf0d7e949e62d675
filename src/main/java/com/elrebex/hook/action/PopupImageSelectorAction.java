package com.elrebex.hook.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookURLAction;

import java.io.File;

/**
 * meia://popupImageSelector：拍照或从相册选择，裁剪后把图片地址交给页面的 callback
 */
public class PopupImageSelectorAction extends HookURLAction {
	private static final int REQUEST_CODE_CAMERA = 21;
	private static final int REQUEST_CODE_ALBUM = 22;
	private static final int REQUEST_CODE_CROP = 23;

	private File cameraFile;
	private File cropFile;

	@Override
	public void execute(final Activity activity, WebView webview, Hook hook) {
		this.webview = webview;
		// Both files are set before the dialog, so the later result calls on this shared instance
		// find them.
		cameraFile = new File(activity.getExternalCacheDir(), "hook_camera.jpg");
		cropFile = new File(activity.getExternalCacheDir(), "hook_crop.jpg");
		new AlertDialog.Builder(activity).setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// With EXTRA_OUTPUT, the camera writes the photo to cameraFile, which
							// is why the camera branch below reads that file instead of the
							// returned Intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
							activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
						} else {
							activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_ALBUM);
						}
					}
				}).show();
	}

	public void onActionResult(Activity activity, Handler handler, int requestCode, Intent data) {
		if (requestCode == REQUEST_CODE_CROP) {
			callback(Uri.fromFile(cropFile).toString());
			return;
		}
		// Any code other than crop or camera is treated as the album, whose picked URI arrives in
		// data.
		Uri source = requestCode == REQUEST_CODE_CAMERA ? Uri.fromFile(cameraFile) : data.getData();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		// crop=true asks the crop app for a crop frame, and EXTRA_OUTPUT sends its result to
		// cropFile.
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		activity.startActivityForResult(intent, REQUEST_CODE_CROP);
	}
}
