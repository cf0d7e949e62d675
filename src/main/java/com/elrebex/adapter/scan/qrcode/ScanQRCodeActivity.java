/*
 * Scans a QR code or barcode by taking a photo with the system camera and decoding the returned
 * bitmap with ZXing. Decoded text goes back to the caller as the result extra. Otherwise a tip is
 * shown and the scan button takes a new photo. The camera opens at once on create.
 */
package com.elrebex.adapter.scan.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tordedex.eshop.R;
import com.elrebex.activity.Constants;

/**
 * 扫描二维码/条码：拍照后识别，结果以 result 返回
 */
public class ScanQRCodeActivity extends Activity {
	private TextView mTextTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meia_view_scan_qrcode);

		((TextView) findViewById(R.id.headTitle)).setText(getIntent().getStringExtra("jsondata"));
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mTextTip = (TextView) findViewById(R.id.text_tip);
		findViewById(R.id.scanBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				capture();
			}
		});
		capture();
	}

	private void capture() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
				Constants.ACTIVITY_REQUEST_CODE_CAPTUREIMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and a cancelled camera are ignored, leaving the screen open for the
		// scan button.
		if (requestCode != Constants.ACTIVITY_REQUEST_CODE_CAPTUREIMAGE || resultCode != RESULT_OK) {
			return;
		}
		// Without EXTRA_OUTPUT, the camera app returns only a small preview bitmap in the data
		// extra, so decoding works on that low-resolution image.
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// getPixels fills a packed ARGB array row by row with a stride equal to the width, which
		// is the layout RGBLuminanceSource reads.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		try {
			// HybridBinarizer turns luminance into black and white over local blocks.
			// MultiFormatReader without hints tries every supported format, so both QR codes and
			// 1D barcodes decode.
			String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		} catch (NotFoundException e) {
			// MultiFormatReader.decode reports an unreadable image as NotFoundException, so this
			// catch covers a failed scan.
			mTextTip.setText("未识别到二维码/条码");
		}
	}
}
