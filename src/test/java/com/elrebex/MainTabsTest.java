package com.elrebex;

import static com.elrebex.Support.app;
import static com.elrebex.Support.pack;
import static com.elrebex.Support.start;
import static com.elrebex.Support.tap;
import static com.elrebex.Support.text;
import static com.elrebex.Support.until;
import static com.elrebex.Support.url;
import static com.elrebex.Support.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TabHost;

import com.base.util.AppVersionComparator;
import com.elrebex.activity.main.MeishenMainAcitivity;
import com.elrebex.activity.main.TABFourActivity;
import com.elrebex.activity.main.TABOneActivity;
import com.elrebex.activity.main.TABThreeActivity;
import com.elrebex.activity.main.TABTwoActivity;
import com.module.forceUpdate.ForceUpdateManager;
import com.tordedex.eshop.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import stub.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Test
	public void theMainScreenHasFourTabsAndEachShowsItsPage() {
		String base = pack();
		// at the forced version, so the update check started here posts no dialog into other tests
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.1";
		MeishenMainAcitivity main = start(MeishenMainAcitivity.class, new Intent());
		TabHost tabs = main.getTabHost();
		// Each row holds the tab tag, the label shown on the tab and in the page title, the
		// activity class and the page path under the pack base.
		String[][] expected = { { "TABOne", "美神", TABOneActivity.class.getName(), "authentication/meishen_home.html" },
				{ "TABTwo", "财务", TABTwoActivity.class.getName(), "store/home.html" },
				{ "TABThree", "管理", TABThreeActivity.class.getName(), "business/business_home.html" },
				{ "TABFour", "我的", TABFourActivity.class.getName(), "setting/home.html" } };
		for (String[] tab : expected) {
			TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tab[0]);
			assertEquals(tab[1], shadowOf(spec).getIndicatorLabel());
			Intent page = shadowOf(spec).getContentAsIntent();
			assertEquals(tab[2], page.getComponent().getClassName());
			// Starting the activity from the tab's own intent checks what the tab really opens.
			Activity screen = start(activityClass(page), page);
			assertEquals(tab[1], text(screen, R.id.header_tv_middle));
			assertEquals(base + tab[3], url(screen));
			// A plain link tap must not add the hook JavaScript interface, and a scan link must
			// start nothing.
			tap(screen, "http://sapi.salonapp.example/school.html");
			assertNull(shadowOf(web(screen)).getJavascriptInterface("hook"));
			tap(screen, "meia://scanQRCode?callback=onScan");
			assertNull(shadowOf(screen).getNextStartedActivityForResult());
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The class name comes from the intent's component; an unknown name fails the test
			// through AssertionError.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void tabsOneAndThreeReloadOnTheirBroadcast() {
		pack();
		Activity one = start(TABOneActivity.class, new Intent());
		Activity three = start(TABThreeActivity.class, new Intent());
		String onePage = url(one);
		String threePage = url(three);
		// Blanking both pages lets a reload show up as the original URL coming back.
		web(one).loadUrl("about:blank");
		web(three).loadUrl("about:blank");
		app().sendBroadcast(new Intent("com.elrebex.activity.main.MeiShenTABOneMessageBroadcast"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(onePage, url(one));
		// Tab one's broadcast leaves tab three untouched.
		assertEquals("about:blank", url(three));
		app().sendBroadcast(new Intent("com.elrebex.activity.main.MeiShenTABThreeMessageBroadcast"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(threePage, url(three));
	}

	@Test
	public void anOlderAppMustUpdateFromTheLinkAndThenEnds() throws Exception {
		ApiStub.start();
		// The app version is not raised here, so the check started by the main screen, answered by
		// ApiStub, brings up the dialog.
		MeishenMainAcitivity main = start(MeishenMainAcitivity.class, new Intent());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1. 新增美容消费记录", dialogText(dialog, R.id.tv_updataVersion_contentOne));
		assertEquals("2. 手势密码更安全", dialogText(dialog, R.id.tv_updataVersion_contentTwo));
		assertEquals("3. 修复已知问题", dialogText(dialog, R.id.tv_updataVersion_contentThree));
		// A forced update hides the cancel button.
		assertFalse(dialog.findViewById(R.id.bt_alertupdata_cancel).isShown());

		dialog.findViewById(R.id.bt_alertupdata_sure).performClick();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://img.ts.salonapp.example/ota/MeiShen.apk", browser.getDataString());
		// After sending the user to the APK download, the app kills its own process, which the
		// shadow records.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static String dialogText(AlertDialog dialog, int id) {
		return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void anAppAtTheForcedVersionGetsNoDialog() throws Exception {
		ApiStub.start();
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.1";
		// checkForceUpdate(true) returns false when the installed version, 1.1, already equals the
		// forced one.
		assertFalse(new ForceUpdateManager(start(Activity.class, new Intent())).checkForceUpdate(true));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void forceUpdateAppliesOnlyWhenFlaggedAndOlder() {
		ForceUpdateManager manager = new ForceUpdateManager(start(Activity.class, new Intent()));
		// The first argument is the force flag and the second a version. With flag 1, version
		// 1.0.1 forces an update and 1.0 does not; flag 0 never forces, even for 9.0.
		assertTrue(manager.isForceAppUpdate("1", "1.0.1"));
		assertFalse(manager.isForceAppUpdate("1", "1.0"));
		assertFalse(manager.isForceAppUpdate("0", "9.0"));
		assertFalse(manager.isForceAppUpdate("1", ""));
	}

	@Test
	public void versionsCompareByNumberPartByPart() {
		// Parts compare as numbers, so 10 beats 9. Missing parts count as zero, which makes 1.2.0
		// equal to 1.2 and puts 1.2 below 1.2.1.
		assertTrue(AppVersionComparator.compareVersion("1.10", "1.9") > 0);
		assertTrue(AppVersionComparator.compareVersion("1.2", "1.2.1") < 0);
		assertEquals(0, AppVersionComparator.compareVersion("1.2.0", "1.2"));
		assertTrue(AppVersionComparator.compareVersion("2", "1.9.9") > 0);
	}
}
