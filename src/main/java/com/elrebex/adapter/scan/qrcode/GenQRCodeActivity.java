/*
 * Shows the text passed in the data extra both as text and as a 400 by 400 QR code, with the
 * headers extra as the title. A WriterException is printed and leaves the image empty.
 */
package com.elrebex.adapter.scan.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tordedex.eshop.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示文字及其二维码
 */
public class GenQRCodeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meia_view_gen_qrcode);

		((TextView) findViewById(R.id.headTitle)).setText(getIntent().getStringExtra("headers"));
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		String data = getIntent().getStringExtra("data");
		((TextView) findViewById(R.id.qrcodeText)).setText(data);
		try {
			((ImageView) findViewById(R.id.qrcodeImage)).setImageBitmap(createQRCode(data, 400));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each set module of the size-by-size BitMatrix becomes a black pixel and every other pixel
	 * white. Pixels are stored row by row, so x 5, y 2 at size 400 lands at index 2 * 400 + 5 =
	 * 805.
	 */
	private Bitmap createQRCode(String text, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// The UTF-8 hint makes non-ASCII text such as Chinese encode as UTF-8 bytes.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
	}
}
