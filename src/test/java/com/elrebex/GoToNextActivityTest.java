package com.elrebex;

import static com.elrebex.Support.pack;
import static com.elrebex.Support.start;
import static com.elrebex.Support.tap;
import static com.elrebex.Support.text;
import static com.elrebex.Support.until;
import static com.elrebex.Support.url;
import static com.elrebex.Support.web;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.base.hook.HookURLAction;
import com.elrebex.activity.admin.AdminLogonActivity;
import com.elrebex.activity.hook.GoToNextActivity;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.adapter.scan.qrcode.ScanQRCodeActivity;
import com.elrebex.hook.HookConstants;
import com.tordedex.eshop.R;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class GoToNextActivityTest {

	/**
	 * Passes the title, the page URL, and the right button's text and JavaScript function name as
	 * extras.
	 */
	private static GoToNextActivity open(String title, String page, String rightText, String rightCallback) {
		return start(GoToNextActivity.class, new Intent().putExtra("headers", title).putExtra("url", page)
				.putExtra("rightText", rightText).putExtra("rightCallback", rightCallback));
	}

	private static GoToNextActivity open() {
		return open("员工管理", pack() + "admin_employee_home.html", null, null);
	}

	@Test
	public void showsItsTitleAndPageAndRunsTheRightButtonsFunction() {
		GoToNextActivity page = open("员工管理", pack() + "admin_employee_home.html", "建档", "onTouchCreateButton");
		assertEquals("员工管理", text(page, R.id.header_tv_middle));
		// pack() is expected to return Welcome.CLIENT_PACK_BASE_PATH, so the loaded URL is that
		// base plus the page name.
		assertEquals(Welcome.CLIENT_PACK_BASE_PATH + "admin_employee_home.html", url(page));
		View right = page.findViewById(R.id.header_tv_right);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("建档", text(page, R.id.header_tv_right));
		right.performClick();
		// Clicking the right button loads a javascript: URL that calls the function named by
		// rightCallback with no arguments.
		assertEquals("javascript:onTouchCreateButton()", url(page));

		// Without a callback, the right button stays invisible even when text is given.
		page = open("员工管理", "x.html", "建档", null);
		assertEquals(View.INVISIBLE, page.findViewById(R.id.header_tv_right).getVisibility());
	}

	@Test
	public void backGoesToLogonFromSignUpAndElseCloses() {
		// The 注册 title makes back open AdminLogonActivity and close this page.
		GoToNextActivity signUp = open("注册", "x.html", null, null);
		signUp.findViewById(R.id.header_rl_back).performClick();
		assertEquals(AdminLogonActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
		assertTrue(signUp.isFinishing());

		// With refresh set, back finishes with RESULT_OK, passes refresh on to the caller and
		// starts nothing.
		GoToNextActivity page = start(GoToNextActivity.class,
				new Intent().putExtra("headers", "设置").putExtra("url", "x.html").putExtra("refresh", "true"));
		page.findViewById(R.id.header_img_back).performClick();
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("true", shadowOf(page).getResultIntent().getStringExtra("refresh"));
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void aRefreshResultFromTheNextPageReloads() {
		GoToNextActivity page = open();
		HookConstants.goToMeiHouNextPage(page, "下一页", "y.html", null, null, "", null);
		// Peek reads the intent without consuming it, so the following get can still check request
		// code 20.
		Intent next = shadowOf(page).peekNextStartedActivityForResult().intent;
		assertEquals(20, shadowOf(page).getNextStartedActivityForResult().requestCode);
		// A RESULT_OK answer carrying refresh "true" makes the page reload exactly once.
		shadowOf(page).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("refresh", "true"));
		assertEquals(1, shadowOf(web(page)).getReloadInvocations());
	}

	@Test
	public void aScanLinkCallsThePageBackWithTheText() {
		GoToNextActivity page = open();
		tap(page, "meia://scanQRCode?callback=onScan");
		IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
		// Scan links use request code 11 and give the scanner its title through jsondata.
		assertEquals(11, scan.requestCode);
		assertEquals(ScanQRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals("二维码/条码", scan.intent.getStringExtra("jsondata"));
		shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "店铺 \"A\""));
		// The scanned text reaches the callback as a quoted string literal, with its own double
		// quotes escaped by backslashes.
		assertEquals("javascript:onScan(\"店铺 \\\"A\\\"\")", url(page));

		page = open();
		tap(page, "meia://unknownFunction?callback=x");
		// An unknown meia function answers with the shared failure script instead of starting
		// anything.
		assertEquals(HookURLAction.gethookAPIFailCallScript(), url(page));
		tap(page, "http://sapi.salonapp.example/school.html");
		assertEquals("http://sapi.salonapp.example/school.html", url(page));
	}

	@Test
	public void aPickedImageComesBackToThePage() {
		GoToNextActivity page = open();
		tap(page, "meia://imagePick?callback=onPick");
		IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		// Image picking uses request code 19 and ACTION_PICK; the picked content URI comes back
		// JSON-quoted.
		assertEquals(19, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("javascript:onPick(" + JSONObject.quote("content://media/external/images/media/7") + ")", url(page));
	}

	@Test
	public void aSelectedImageIsCroppedThenGivenToThePage() {
		GoToNextActivity page = open();
		tap(page, "meia://popupImageSelector?callback=onImage");
		ShadowAlertDialog selector = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] { "拍照", "从相册选择" }, selector.getItems());

		// Item 1 is 从相册选择. The album answer (code 22) starts a crop (code 23) on the chosen URI.
		selector.clickOnItem(1);
		IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(22, album.requestCode);
		shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(23, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals("content://media/external/images/media/8", crop.intent.getDataString());
		// The crop writes to the URI named by EXTRA_OUTPUT. Once the crop returns, the page
		// receives that URI, not the album one.
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		assertEquals("javascript:onImage(" + JSONObject.quote(cropped.toString()) + ")", url(page));

	}

	@Test
	public void aLongPressedImageIsSavedToPictures() throws Exception {
		ApiStub.start();
		GoToNextActivity page = open();
		Welcome.context = page;
		WebView webView = web(page);
		// The shadow hit test reports an image, so the WebView's context menu offers to save it.
		shadowOf(webView).setHitTestResult(shadowOf(webView).createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
				"http://img.ts.salonapp.example/shop_logo.png"));
		ContextMenuBuilder menu = new ContextMenuBuilder(page);
		webView.createContextMenu(menu);
		assertEquals("保存到手机", menu.getItem(0).getTitle());
		menu.performItemAction(menu.getItem(0), 0);
		// The save finishes in the background; its toast marks the end.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shop_logo.png");
		assertEquals("图片已保存到" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		// The saved file must have the same byte count as the stub server's copy.
		assertEquals(new File("stubs/server/data/shop_logo.png").length(), saved.length());
		// Idling the main looper runs any tasks the save still has queued before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
