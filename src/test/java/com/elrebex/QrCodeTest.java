/*
 * Robolectric tests for scanning and showing QR codes. Codes are made with ZXing's QRCodeWriter
 * and fed to ScanQRCodeActivity as a camera result. The scanner list passes scan results to
 * GenQRCodeActivity, whose image is read back with QRCodeReader to prove it encodes the shown
 * text.
 */
package com.elrebex;

import static com.elrebex.Support.start;
import static com.elrebex.Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.elrebex.activity.personal.ScanerListActivity;
import com.elrebex.adapter.scan.qrcode.GenQRCodeActivity;
import com.elrebex.adapter.scan.qrcode.ScanQRCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tordedex.eshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

	private static Bitmap qrCode(String text) throws Exception {
		// The 200 by 200 matrix becomes row-major ARGB pixels with set modules black: index i is
		// column i % 200 and row i / 200, so i = 201 is (1, 1).
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		int[] pixels = new int[200 * 200];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = matrix.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE;
		}
		return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
	}

	/** The scan screen takes a picture; the camera app answers with picture. */
	private static ScanQRCodeActivity scan(Bitmap picture) {
		// Starting the scanner immediately asks the camera for a picture; the answer carries the
		// bitmap in the data extra.
		ScanQRCodeActivity scan = start(ScanQRCodeActivity.class, new Intent().putExtra("jsondata", "二维码/条码"));
		IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		return scan;
	}

	@Test
	public void theScannerListScansAndShowsWhatItRead() {
		ScanerListActivity list = start(ScanerListActivity.class, new Intent().putExtra("jsondata", "扫描"));
		ListView items = (ListView) list.findViewById(R.id.scanerList);
		// Tapping the first list item starts the scanner with request code 1.
		shadowOf(items).performItemClick(0);
		IntentForResult scan = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(1, scan.requestCode);
		assertEquals(ScanQRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
		shadowOf(list).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "会员 007"));
		// The scanned text is then shown as a code under the title 扫描内容.
		Intent shown = shadowOf(list).getNextStartedActivity();
		assertEquals(GenQRCodeActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("会员 007", shown.getStringExtra("data"));
		assertEquals("扫描内容", shown.getStringExtra("headers"));
	}

	@Test
	public void aPictureOfACodeIsReadAndReturned() throws Exception {
		ScanQRCodeActivity scan = scan(qrCode("shop-42"));
		assertTrue(scan.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals("shop-42", shadowOf(scan).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void aPictureWithoutACodeSaysSo() {
		// A blank 100 by 100 bitmap holds no code, so the screen stays open with a tip.
		ScanQRCodeActivity scan = scan(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		assertEquals("未识别到二维码/条码", text(scan, R.id.text_tip));
		assertFalse(scan.isFinishing());
		// The scan button asks the camera again.
		scan.findViewById(R.id.scanBtn).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(scan).getNextStartedActivity().getAction());
	}

	@Test
	public void theShownCodeReadsBackAsTheText() throws Exception {
		GenQRCodeActivity shown = start(GenQRCodeActivity.class,
				new Intent().putExtra("headers", "扫描内容").putExtra("data", "美神店铺 42"));
		assertEquals("扫描内容", text(shown, R.id.headTitle));
		assertEquals("美神店铺 42", text(shown, R.id.qrcodeText));
		// The ImageView's bitmap is decoded directly, so the test checks the rendered image rather
		// than only the text view.
		Bitmap image = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.qrcodeImage)).getDrawable()).getBitmap();
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		// getPixels copies row by row with the image width as stride, giving the row-major layout
		// RGBLuminanceSource expects.
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		assertEquals("美神店铺 42", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());
	}
}
