/*
 * Background task that downloads the image at an http or file URL into the public Pictures folder.
 * Back on the UI thread, it toasts the saved path or a failure message using Welcome.context.
 */
package com.elrebex.util.saveImage;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.elrebex.activity.onboarding.Welcome;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 把网页中的图片（http 或 file 地址）保存到系统图片目录
 */
public class SaveImage extends AsyncTask<Void, Void, File> {
	private final String url;

	public SaveImage(String url) {
		this.url = url;
	}

	@Override
	protected File doInBackground(Void... params) {
		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			// The file is named after the URL's last path segment, so an image with the same name
			// overwrites an earlier one.
			File file = new File(dir, Uri.parse(url).getLastPathSegment());
			// URL.openStream handles both http and file schemes, so one path serves both remote
			// and local pictures.
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int count = in.read(buffer); count > 0; count = in.read(buffer)) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether from storage or the network, yields null, which onPostExecute
			// reports as a failure.
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		String text = file == null ? "图片保存失败" : "图片已保存到" + file.getAbsolutePath();
		Toast.makeText(Welcome.context, text, Toast.LENGTH_SHORT).show();
	}
}
