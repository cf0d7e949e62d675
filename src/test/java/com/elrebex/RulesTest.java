/*
 * Checks three shared rules under Robolectric. A meia: link resolves to the action registered for
 * its function, with its query decoded. NameValueStore reads and removes values in the
 * "NameValueStore" preferences file. ScreenManager starts screens and finishes them. Each test
 * asserts on returned objects or on Robolectric shadows, so no client pack is involved.
 */
package com.elrebex;

import static com.elrebex.Support.app;
import static com.elrebex.Support.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.base.hook.HookURLAction;
import com.base.util.NameValueStore;
import com.elrebex.activity.admin.AdminLogonActivity;
import com.elrebex.activity.personal.CosmetologyRecordActivity;
import com.elrebex.hook.HookURLResolverMeia;
import com.tordedex.eshop.manager.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void aMeiaLinkNamesItsFunctionAndDecodedParameters() throws Exception {
		// In this query, "+" must decode to a space, and the bare key "empty" (no "=") must read
		// as an empty string rather than null.
		HookURLAction action = HookURLResolverMeia.resolve("meia://imagePick?callback=onPick&title=%E5%A4%B4%E5%83%8F+1&empty");
		// resolve returns the very action registered under the function name rather than a new one
		// per link, so the parameters read below are held on that shared instance.
		assertSame(HookURLResolverMeia.resolveByFunction("imagePick"), action);
		assertEquals("onPick", action.getParameter("callback"));
		assertEquals("头像 1", action.getParameter("title"));
		assertEquals("", action.getParameter("empty"));
		// An unknown function name yields null instead of throwing.
		assertNull(HookURLResolverMeia.resolve("meia://noSuchFunction?callback=x"));
		// Without a query, an absent parameter reads as null, which differs from the bare key
		// above that reads as "".
		assertNull(HookURLResolverMeia.resolve("meia://scanQRCode").getParameter("callback"));
	}

	@Test
	public void theStoreAnswersEmptyForUnsetAndNullRemoves() {
		NameValueStore store = new NameValueStore(app());
		// An unset key reads as "", not null.
		assertEquals("", store.getAttribute("session"));
		store.setAttribute("session", "s-1");
		// A fresh instance sees the value, so it lives in the preferences file and not in the
		// store object.
		assertEquals("s-1", new NameValueStore(app()).getAttribute("session"));
		store.setAttribute("session", null);
		// getAttribute would answer "" for both a removed key and an empty value, so the file
		// itself is checked to prove that null removes the key.
		assertFalse(app().getSharedPreferences("NameValueStore", 0).contains("session"));
	}

	@Test
	public void screensAreStartedAndClosedTogether() {
		// The logon screen is started first so that clearAllActivity must also finish a screen
		// that was never passed to StartPage.
		AdminLogonActivity logon = start(AdminLogonActivity.class, new Intent());
		CosmetologyRecordActivity record = start(CosmetologyRecordActivity.class, new Intent());
		Intent next = new Intent(record, AdminLogonActivity.class);
		// With true, the calling screen stays open; with false, it is finished after starting the
		// next one.
		ScreenManager.getScreenManager().StartPage(record, next, true);
		assertSame(next, shadowOf(record).getNextStartedActivity());
		assertFalse(record.isFinishing());
		ScreenManager.getScreenManager().StartPage(record, next, false);
		assertTrue(record.isFinishing());

		ScreenManager.getScreenManager().clearAllActivity();
		assertTrue(logon.isFinishing());
	}
}
