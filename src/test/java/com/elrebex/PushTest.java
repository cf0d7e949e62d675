/*
 * Robolectric tests for the XG push wiring. They cover the cached push account and posting a
 * delivered message as a notification. They check that ContentActivity opens the page named in a
 * message's custom content, that PushMessageManager.openUrl opens the next page, and the message
 * screen's layout.
 */
package com.elrebex;

import static com.elrebex.Support.app;
import static com.elrebex.Support.pack;
import static com.elrebex.Support.start;
import static com.elrebex.Support.text;
import static com.elrebex.Support.url;
import static com.elrebex.Support.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.base.util.NameValueStore;
import com.elrebex.activity.hook.GoToNextActivity;
import com.module.messageService.MessageActivity;
import com.module.pushMessage.xg.ContentActivity;
import com.module.pushMessage.xg.PushMessageManager;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tordedex.eshop.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Wraps the custom content JSON in an XGPushClickedResult under the extra key that
	 * ContentActivity reads, as a tapped notification would.
	 */
	private static ContentActivity open(String customContent) {
		return start(ContentActivity.class, new Intent().putExtra("tag.tpush.NOTIFIC", new XGPushClickedResult(customContent)));
	}

	@Test
	public void startUpRegistersTheCachedAccountAndUnregisterForgetsIt() {
		NameValueStore store = new NameValueStore(app());
		// App start-up has already stored this account value. Registering keeps whatever account
		// is cached, and unregistering empties it.
		assertEquals("__defXGAccount0x__", store.getAttribute("kXGPushAccount"));
		store.setAttribute("kXGPushAccount", "staff-9");
		PushMessageManager.registerPush(app());
		assertEquals("staff-9", store.getAttribute("kXGPushAccount"));
		PushMessageManager.unregisterPush(app());
		assertEquals("", store.getAttribute("kXGPushAccount"));
	}

	@Test
	public void aDeliveredMessageIsPostedAndItsTapOpensItsPage() {
		String base = pack();
		// The custom content names the page title and a relative page, which the content screen
		// turns into base plus .html.
		XGPushManager.deliver(new XGNotifaction(app(), "新预约", "王女士 15:00",
				"{\"openTitle\":\"预约\",\"openUrl\":\"admin_booking_confirm\"}", ContentActivity.class.getName()));
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("新预约", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("王女士 15:00", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
		// The notification's PendingIntent keeps the intent it would send; starting that intent
		// plays out the tap.
		Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(ContentActivity.class.getName(), tap.getComponent().getClassName());
		ContentActivity page = start(ContentActivity.class, tap);
		assertEquals("预约", text(page, R.id.header_tv_middle));
		assertEquals(base + "admin_booking_confirm.html", url(page));
		// Pack pages show the refresh control and get the hook JavaScript interface.
		assertEquals(View.VISIBLE, page.findViewById(R.id.ft_head_ref).getVisibility());
		assertNotNull(shadowOf(web(page)).getJavascriptInterface("hook"));
	}

	@Test
	public void aClickedMessageOpensItsPage() {
		// The title hide_hander with an absolute URL gives a page loaded as it is, with no refresh
		// control and no hook interface.
		ContentActivity page = open("{\"openTitle\":\"hide_hander\",\"openUrl\":\"http://sapi.salonapp.example/news.html\"}");
		assertEquals("http://sapi.salonapp.example/news.html", url(page));
		assertEquals(View.GONE, page.findViewById(R.id.ft_head_ref).getVisibility());
		assertNull(shadowOf(web(page)).getJavascriptInterface("hook"));

		// Without the push extra, the screen closes at once.
		assertTrue(start(ContentActivity.class, new Intent()).isFinishing());
	}

	@Test
	public void openUrlOpensTheNextPage() {
		// This is called with the application context, so the intent needs FLAG_ACTIVITY_NEW_TASK
		// to start an activity from outside any activity.
		PushMessageManager.openUrl(app(), "活动", "http://sapi.salonapp.example/news.html");
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(GoToNextActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("活动", next.getStringExtra("headers"));
		assertEquals("http://sapi.salonapp.example/news.html", next.getStringExtra("url"));
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void theMessageScreenOpensOnItsLayout() {
		Activity messages = start(MessageActivity.class, new Intent());
		ViewGroup content = (ViewGroup) messages.findViewById(android.R.id.content);
		// The content frame holds exactly one root view, the one set from the layout.
		assertEquals(1, content.getChildCount());
	}
}
