/*
 * Installs the bundled web client pack by copying assets/clientpack into files/clientpack on a
 * background thread, then reports the outcome through a Handler. The copy is redone when the
 * folder is missing or the app's version name differs from the stored AppVersion_MS value. One
 * instance is kept per application context, and getClientPackBasePath gives the file URL that
 * pages load from.
 */
package com.elrebex.clientpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.base.util.NameValueStore;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.util.DeviceInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 客户端网页包：把 assets/clientpack 安装到应用的 files/clientpack
 */
public class ClientPackUpdater {
	private static final String CLIENT_PACK = "clientpack";
	private static ClientPackUpdater instance;

	private final Context context;
	private final File clientPackDir;

	private ClientPackUpdater(Context context) {
		this.context = context;
		clientPackDir = new File(context.getFilesDir(), CLIENT_PACK);
	}

	public static synchronized ClientPackUpdater getInstance(Context context) {
		// The application context is kept instead of the caller's, so an activity passed in is not
		// held after it ends.
		Context applicationContext = context.getApplicationContext();
		if (instance == null || instance.context != applicationContext) {
			instance = new ClientPackUpdater(applicationContext);
		}
		return instance;
	}

	/**
	 * 网页包不存在或应用版本变化时重新安装，完成发送 1，失败发送 -1
	 */
	public void checkAppUpgrade(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					String version = DeviceInfoUtil.getVersionName(context);
					String installedVersion = new NameValueStore(context).getAttribute("AppVersion_MS");
					// An AppVersion_MS that was never stored reads as "", which differs from any
					// non-empty version name and forces a reinstall.
					if (!clientPackDir.exists() || !version.equals(installedVersion)) {
						// Old files are deleted first, so files dropped from the assets do not
						// remain.
						Welcome.delete(clientPackDir);
						copyAssets(CLIENT_PACK, clientPackDir);
					}
					// 1 is sent whether or not a copy was needed. -1 is sent on any exception,
					// such as a failed package lookup or an I/O error.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	private void copyAssets(String assetPath, File target) throws IOException {
		// AssetManager.list gives a folder's children and an empty array for a file. A non-empty
		// result therefore means recurse and an empty one means copy, so an empty asset folder is
		// taken as a file and opening it throws.
		String[] children = context.getAssets().list(assetPath);
		if (children.length > 0) {
			for (String child : children) {
				copyAssets(assetPath + "/" + child, new File(target, child));
			}
			return;
		}
		target.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(assetPath);
		OutputStream out = new FileOutputStream(target);
		byte[] buffer = new byte[8192];
		// Copies in 8 KB chunks until read returns -1 at the end of the stream.
		for (int count = in.read(buffer); count > 0; count = in.read(buffer)) {
			out.write(buffer, 0, count);
		}
		out.close();
		in.close();
	}

	public String getClientPackBasePath() {
		// The trailing slash lets callers append a relative page path such as index.html.
		return "file://" + clientPackDir.getAbsolutePath() + "/";
	}

	/**
	 * The dialog cannot be cancelled, so its only exit is the button, which finishes the activity.
	 */
	public static Dialog clientPackInstallFailedDialog(final Activity activity) {
		return new AlertDialog.Builder(activity).setMessage("客户端安装失败").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).create();
	}
}
