/*
 * Drives the web-backed screens under Robolectric and checks their header text, the client-pack
 * page each loads, and what a tap or link starts. Each test that builds expected URLs calls pack()
 * before starting a screen, so Welcome.CLIENT_PACK_BASE_PATH is set and supplies the base. Links
 * are handed straight to the WebView's client through Support.tap. Started screens are read from
 * the activity shadows and never actually run.
 */
package com.elrebex;

import static com.elrebex.Support.app;
import static com.elrebex.Support.pack;
import static com.elrebex.Support.start;
import static com.elrebex.Support.tap;
import static com.elrebex.Support.text;
import static com.elrebex.Support.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.base.util.NameValueStore;
import com.elrebex.activity.admin.AdminLogonActivity;
import com.elrebex.activity.admin.AdminTabFragment;
import com.elrebex.activity.admin.AdminTabMainActivity;
import com.elrebex.activity.admin.MeiaHouHomeActivity;
import com.elrebex.activity.hook.GoToNextActivity;
import com.elrebex.activity.main.MineFragment;
import com.elrebex.activity.personal.CosmetologyRecordActivity;
import com.tordedex.eshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	/**
	 * Fragments need a host activity. commit alone only queues the add, so
	 * executePendingTransactions makes the fragment's views exist before the test looks them up.
	 */
	private static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = start(FragmentActivity.class, new Intent());
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	@Test
	public void logonShowsItsPageAndForgetsTheChatUser() {
		// The chat credentials are stored before the screen starts, so their clearing below can
		// only come from the logon screen's startup.
		new NameValueStore(app()).setAttribute("openImUserId", "im-1");
		new NameValueStore(app()).setAttribute("openImUserPassword", "secret");
		String base = pack();
		AdminLogonActivity logon = start(AdminLogonActivity.class, new Intent());
		assertEquals("登录", text(logon, R.id.header_tv_middle));
		assertEquals(base + "authentication/logon.html", url(logon));
		assertEquals("", new NameValueStore(app()).getAttribute("openImUserId"));
		assertEquals("", new NameValueStore(app()).getAttribute("openImUserPassword"));
	}

	@Test
	public void theMeihouHomesShowTheirTitleAndPage() {
		String base = pack();
		// Both home screens must show the same title, hidden refresh header and page.
		for (Activity home : new Activity[] { start(AdminTabMainActivity.class, new Intent()),
				start(MeiaHouHomeActivity.class, new Intent()) }) {
			assertEquals("美后", text(home, R.id.headTitle));
			assertEquals(View.GONE, home.findViewById(R.id.ft_head_ref).getVisibility());
			assertEquals(base + "authentication/meihou_home.html", url(home));
		}
	}

	@Test
	public void theRecordPageAnswersLinksOnlyFromTheClientPack() {
		pack();
		CosmetologyRecordActivity record = start(CosmetologyRecordActivity.class, new Intent());
		assertEquals("美容消费", text(record, R.id.headTitle));
		// While the shown page is in the client pack, a scan link starts a screen for result with
		// request code 11.
		tap(record, "meia://scanQRCode?callback=onScan");
		// getNextStartedActivityForResult removes the entry it returns, so a later null means no
		// new screen was started.
		assertEquals(11, shadowOf(record).getNextStartedActivityForResult().requestCode);
		WebView web = Support.web(record);
		// After following an http link outside the pack, the page has no "hook" JavaScript
		// interface, and the same scan link starts nothing.
		tap(record, "http://sapi.salonapp.example/school.html");
		assertNull(shadowOf(web).getJavascriptInterface("hook"));
		tap(record, "meia://scanQRCode?callback=onScan");
		assertNull(shadowOf(record).getNextStartedActivityForResult());
		// The header's back button finishes the screen.
		record.findViewById(R.id.backBtn).performClick();
		assertTrue(record.isFinishing());
	}

	@Test
	public void eachAdminItemShowsItsIconAndOpensItsPage() {
		String base = pack();
		// Two titles fill items 1 and 2 and leave item 3 hidden. The employee title gets the
		// employee icon.
		FragmentActivity host = host(new AdminTabFragment(new String[] { "员工管理", "派红包" }));
		View employees = host.findViewById(R.id.mh_home_item1);
		assertEquals(View.VISIBLE, employees.getVisibility());
		assertEquals(R.drawable.mh_item_emp_icon, shadowOf(((android.widget.ImageView) employees).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, host.findViewById(R.id.mh_home_item3).getVisibility());

		// A tap starts GoToNextActivity for result code 20. The title, page URL, right-hand button
		// text and its JavaScript callback name travel as extras.
		employees.performClick();
		IntentForResult page = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(20, page.requestCode);
		assertEquals(GoToNextActivity.class.getName(), page.intent.getComponent().getClassName());
		assertEquals("员工管理", page.intent.getStringExtra("headers"));
		assertEquals(base + "admin_employee_home.html", page.intent.getStringExtra("url"));
		assertEquals("建档", page.intent.getStringExtra("rightText"));
		assertEquals("onTouchCreateButton", page.intent.getStringExtra("rightCallback"));

		// This reads the second start, because the first was already taken off the queue. The
		// red-envelope item adds viewType "laisee".
		host.findViewById(R.id.mh_home_item2).performClick();
		page = shadowOf(host).getNextStartedActivityForResult();
		assertEquals("laisee", page.intent.getStringExtra("viewType"));
		assertEquals(base + "meihou_hongbao.html", page.intent.getStringExtra("url"));
	}

	@Test
	public void mineShowsItsPageWithTheHookAndKeepsItsView() {
		String base = pack();
		MineFragment mine = new MineFragment();
		FragmentActivity host = host(mine);
		// The WebView is found through the fragment's kept root view, not through the host
		// activity.
		WebView web = (WebView) mine.getRootView().findViewById(R.id.webView);
		assertEquals(base + "mine_logon.html", shadowOf(web).getLastLoadedUrl());
		assertNotNull(shadowOf(web).getJavascriptInterface("hook"));
		// An image-pick link started from this fragment uses request code 19, where the record
		// screen's scan uses 11.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "meia://imagePick?callback=onPick");
		assertEquals(19, shadowOf(host).getNextStartedActivityForResult().requestCode);
		// A second onCreateView hands back the same kept view, detached from its old parent;
		// Android throws when adding a view that already has a parent.
		assertSame(mine.getRootView(), mine.onCreateView(host.getLayoutInflater(), null, null));
		assertNull(mine.getRootView().getParent());
	}
}
