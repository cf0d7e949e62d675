/*
 * Robolectric tests for the gesture password screens and for GestureDrawline itself. Before each
 * test, ApiStub is running and a session is stored. Each test opens GestureVerifyActivity or
 * GestureEditActivity through Support.start and passes a digit sequence to the pad with
 * Support.draw. It then checks the screen that opens, the tip text or the lines the pad draws. The
 * last two tests build a bare pad with a Calls recorder to check point order and password
 * comparison without any activity.
 */
package com.elrebex;

import static com.elrebex.Support.app;
import static com.elrebex.Support.draw;
import static com.elrebex.Support.pack;
import static com.elrebex.Support.pad;
import static com.elrebex.Support.start;
import static com.elrebex.Support.text;
import static com.elrebex.Support.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.base.util.NameValueStore;
import com.elrebex.activity.hook.GestureVerifyActivity;
import com.elrebex.activity.hook.GoToNextActivity;
import com.elrebex.activity.personal.CosmetologyRecordActivity;
import com.elrebex.activity.personal.GestureEditActivity;
import com.elrebex.view.GestureDrawline;
import com.tordedex.eshop.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	@Before
	public void signIn() throws Exception {
		ApiStub.start();
		new NameValueStore(app()).setAttribute("session", "demo-session");
	}

	/**
	 * The jsondata extra is empty here; isEditPwd picks whether a correct gesture leads to the
	 * record screen or to the editor.
	 */
	private static GestureVerifyActivity verify(boolean isEditPwd) {
		return start(GestureVerifyActivity.class, new Intent().putExtra("jsondata", "").putExtra("isEditPwd", isEditPwd));
	}

	/** Waits for the screen that the server's answer opens. */
	private static String next(final Activity activity) throws Exception {
		// Polls until a start is queued and then takes it, so a second call waits for the next
		// start.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** How many lines the pad draws now. */
	private static int lines(View pad) {
		// A 300 by 300 bitmap is enough for the pad to render. The shadow canvas counts drawLine
		// calls: one per segment between selected points, plus one to the finger while it is down.
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		pad.draw(canvas);
		return shadowOf(canvas).getLinePaintHistoryCount();
	}

	@Test
	public void theStoredGestureOpensTheRecordOrTheEditor() throws Exception {
		GestureVerifyActivity record = verify(false);
		draw(pad(record), "1235789");
		assertNull("the server is asked off the UI thread", shadowOf(record).peekNextStartedActivity());
		assertEquals(CosmetologyRecordActivity.class.getName(), next(record));
		// The verify page closes itself after opening the record screen.
		assertTrue(record.isFinishing());

		GestureVerifyActivity edit = verify(true);
		draw(pad(edit), "1235789");
		assertEquals(GestureEditActivity.class.getName(), next(edit));
	}

	@Test
	public void aWrongGestureSaysSoAndClearsThePad() throws Exception {
		final GestureVerifyActivity page = verify(false);
		draw(pad(page), "123");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text(page, R.id.text_tip).equals("密码错误");
			}
		});
		assertEquals("密码错误", text(page, R.id.text_tip));
		// The path 1-2-3 has two segments, and with the finger up there is no trailing line.
		assertEquals(2, lines(pad(page)));
		// Advancing the main looper by 1300 ms lets the delayed clear queued after the failure
		// run, after which nothing is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertEquals(0, lines(pad(page)));
		assertFalse(page.isFinishing());
	}

	@Test
	public void aNewGestureDrawnTwiceIsStoredAndThenVerifies() throws Exception {
		// This session replaces the one set in signIn before the editor opens.
		new NameValueStore(app()).setAttribute("session", "edit-session");
		final GestureEditActivity edit = start(GestureEditActivity.class, new Intent().putExtra("jsondata", "设置美容消费密码"));
		assertEquals("设置美容消费密码", text(edit, R.id.headTitle));
		assertEquals(View.GONE, edit.findViewById(R.id.text_forget_gesture).getVisibility());
		// The same code is drawn twice: once to enter it and once to confirm it.
		draw(pad(edit), "14789");
		draw(pad(edit), "14789");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});

		// A fresh verify page then accepts 14789, showing that the edited code was stored.
		GestureVerifyActivity page = verify(false);
		draw(pad(page), "14789");
		assertEquals(CosmetologyRecordActivity.class.getName(), next(page));
	}

	@Test
	public void twoDifferentGesturesAreRefused() {
		GestureEditActivity edit = start(GestureEditActivity.class, new Intent().putExtra("jsondata", "设置"));
		draw(pad(edit), "14789");
		// A confirmation that differs from the first drawing leaves the editor open with a
		// mismatch tip.
		draw(pad(edit), "147");
		assertEquals("与上次绘制不一致", text(edit, R.id.text_tip));
		assertFalse(edit.isFinishing());
	}

	@Test
	public void forgettingOpensTheResetPage() {
		String base = pack();
		GestureVerifyActivity page = verify(false);
		page.findViewById(R.id.text_forget_gesture).performClick();
		Intent reset = shadowOf(page).getNextStartedActivity();
		assertEquals(GoToNextActivity.class.getName(), reset.getComponent().getClassName());
		// The reset page depends on isEditPwd: the record flow gets resetConsumePwd_torecord.html
		// and the edit flow gets resetConsumePwd.html.
		assertEquals(base + "resetConsumePwd_torecord.html", reset.getStringExtra("url"));
		assertTrue(page.isFinishing());

		page = verify(true);
		page.findViewById(R.id.text_forget_gesture).performClick();
		assertEquals(base + "resetConsumePwd.html", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
	}

	/** Records what a pad reports. */
	private static class Calls implements GestureDrawline.GestureCallBack {
		final StringBuilder log = new StringBuilder();

		public void onGestureCodeInput(String inputCode) {
			log.append(inputCode);
		}

		public void checkedSuccess() {
			log.append("success");
		}

		public void checkedFail() {
			log.append("fail");
		}
	}

	private static GestureDrawline newPad(boolean isVerify, Calls calls) {
		// Laid out at 300 by 300, the points sit at 50, 150 and 250 on each axis with a 30-pixel
		// hit radius; each pad checks against 159.
		GestureDrawline pad = new GestureDrawline(app(), isVerify, "159", calls);
		pad.layout(0, 0, 300, 300);
		return pad;
	}

	@Test
	public void aDragTakesEachPointOnceInOrder() {
		Calls calls = new Calls();
		draw(newPad(false, calls), "2154512");
		assertEquals("2154", calls.log.toString());
	}

	@Test
	public void aVerifyingPadComparesWithItsPassword() {
		Calls calls = new Calls();
		GestureDrawline pad = newPad(true, calls);
		draw(pad, "159");
		// Order matters: 951 touches the same points as 159 but fails.
		draw(pad, "951");
		assertEquals("successfail", calls.log.toString());
	}
}
