package com.elrebex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.clientpack.ClientPackUpdater;
import com.tordedex.eshop.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the app, its pages, and waiting for work off the UI thread. */
public final class Support {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The client pack's base path, as Welcome sets it once the pack is installed. */
	public static String pack() {
		Welcome.CLIENT_PACK_BASE_PATH = ClientPackUpdater.getInstance(app()).getClientPackBasePath();
		return Welcome.CLIENT_PACK_BASE_PATH;
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the UI thread's work, clock included, until done holds; ten seconds at most. */
	public static void until(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	public static WebView web(Activity activity) {
		return (WebView) activity.findViewById(R.id.webView);
	}

	public static String url(Activity activity) {
		return shadowOf(web(activity)).getLastLoadedUrl();
	}

	/** The page follows a link. */
	public static void tap(Activity activity, String link) {
		WebView webView = web(activity);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The gesture pad of a screen. */
	public static View pad(Activity activity) {
		return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.gesture_container)).getChildAt(0)).getChildAt(0);
	}

	/** Drags a finger over the points of code (1 to 9, the 3×3 grid read row by row), then lifts it. */
	public static void draw(View pad, String code) {
		for (int i = 0; i < code.length(); i++) {
			int point = code.charAt(i) - '1';
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					pad.getWidth() * (2 * (point % 3) + 1) / 6f, pad.getHeight() * (2 * (point / 3) + 1) / 6f, 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
