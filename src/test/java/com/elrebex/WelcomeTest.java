/*
 * Launches the app as Android does and checks the startup path. Welcome installs the client pack
 * into files/clientpack, sets Welcome.CLIENT_PACK_BASE_PATH, and records "AppVersion_MS". It then
 * opens the guide, the logon screen or the main tabs, depending on values in NameValueStore. Other
 * tests cover a failed install ending in an error dialog, and ClientPackUpdater.checkAppUpgrade
 * reinstalling only when the stored version differs. Install work is waited out with
 * Support.until, which idles the main looper until a condition holds.
 */
package com.elrebex;

import static com.elrebex.Support.app;
import static com.elrebex.Support.start;
import static com.elrebex.Support.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.base.util.NameValueStore;
import com.elrebex.activity.admin.AdminLogonActivity;
import com.elrebex.activity.main.MeishenMainAcitivity;
import com.elrebex.activity.onboarding.OnBoardingPages;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.clientpack.ClientPackUpdater;
import com.tordedex.eshop.R;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	/**
	 * The folder the pack is installed into, used to check installed files.
	 */
	private final File pack = new File(app().getFilesDir(), "clientpack");

	/** Starts the launcher activity as Android does, and returns the screen it opens next. */
	@SuppressWarnings("unchecked")
	private Intent launch() throws Exception {
		// The launcher is read from the manifest's launch intent, so the test follows whatever
		// activity is declared as launcher.
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		final Activity welcome = start(launcher, intent);
		// The next screen is only started once the install work finishes, so the main looper is
		// idled until something has been started.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(welcome).peekNextStartedActivity() != null;
			}
		});
		assertTrue(welcome.isFinishing());
		// This takes the started intent off the queue, so a second launch in the same test reports
		// only its own next screen.
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void firstRunInstallsThePackAndShowsTheGuideOnce() throws Exception {
		Intent next = launch();
		assertEquals(OnBoardingPages.class.getName(), next.getComponent().getClassName());
		assertTrue(new File(pack, "authentication/logon.html").isFile());
		assertTrue(new File(pack, "store/home.html").isFile());
		// The base is a file: URL ending in "/", so page paths such as "authentication/logon.html"
		// are appended directly.
		assertEquals("file://" + pack.getAbsolutePath() + "/", Welcome.CLIENT_PACK_BASE_PATH);
		assertEquals("1.0", new NameValueStore(app()).getAttribute("AppVersion_MS"));

		OnBoardingPages guide = start(OnBoardingPages.class, next);
		guide.findViewById(R.id.onboardingStartBtn).performClick();
		// After the guide's start button, the flag reads "false". A launch with that value goes to
		// logon instead of the guide, as the last assert shows.
		assertEquals("false", new NameValueStore(app()).getAttribute("onboardingPageShowed"));
		assertEquals(AdminLogonActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		assertEquals(AdminLogonActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void aSignedInShopOpensTheMainTabs() throws Exception {
		NameValueStore store = new NameValueStore(app());
		// Skips the guide. A session alone still leads to logon; a shop id is needed as well for
		// the main tabs.
		store.setAttribute("onboardingPageShowed", "false");
		store.setAttribute("adminSession", "admin-1");
		assertEquals(AdminLogonActivity.class.getName(), launch().getComponent().getClassName());
		store.setAttribute("multiShopId", "shop-1");
		assertEquals(MeishenMainAcitivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void aFailedInstallSaysSoAndTheButtonCloses() throws Exception {
		File files = app().getFilesDir();
		// The files folder is deleted and a plain file is created in its place, so nothing can be
		// installed under it.
		Welcome.delete(files);
		assertTrue(files.createNewFile());
		Welcome welcome = start(Welcome.class, new Intent());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("客户端安装失败", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the button's click queued on the main looper before checking that the
		// screen finished.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(welcome.isFinishing());
		// A failed install leaves the app without opening any next screen.
		assertFalse(shadowOf(welcome).peekNextStartedActivity() != null);
	}

	@Test
	public void thePackIsReinstalledOnlyWhenTheAppVersionChanged() throws Exception {
		// The anonymous handler cannot assign a local variable, so it writes into a one-element
		// array. 0 means no answer yet.
		final int[] result = new int[1];
		// The handler is bound to the main looper, so the idling in until delivers its message.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				result[0] = msg.what;
			}
		};
		Callable<Boolean> answered = new Callable<Boolean>() {
			public Boolean call() {
				return result[0] != 0;
			}
		};
		// A file the pack does not contain; it survives only if the pack folder is left alone.
		File stale = new File(pack, "stale.html");
		pack.mkdirs();
		stale.createNewFile();
		// The stored version matches the installed pack, so the check answers 1 and reinstalls
		// nothing.
		new NameValueStore(app()).setAttribute("AppVersion_MS", "1.0");
		ClientPackUpdater.getInstance(app()).checkAppUpgrade(handler);
		until(answered);
		assertEquals(1, result[0]);
		assertTrue(stale.exists());

		// An older stored version forces a reinstall. That wipes the stale file and restores the
		// pack's pages. The result is reset first so that until waits for the new answer.
		new NameValueStore(app()).setAttribute("AppVersion_MS", "0.9");
		result[0] = 0;
		ClientPackUpdater.getInstance(app()).checkAppUpgrade(handler);
		until(answered);
		assertFalse(stale.exists());
		assertTrue(new File(pack, "mine_logon.html").isFile());
	}
}
