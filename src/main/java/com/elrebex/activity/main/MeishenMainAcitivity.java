/*
 * Main screen built on TabActivity. It adds four tabs, each hosting its own activity started from
 * an Intent, and then starts the forced-update download thread.
 */
package com.elrebex.activity.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.module.forceUpdate.ForceUpdateManager;
import com.tordedex.eshop.R;

/**
 * 美神主界面：四个标签页
 */
@SuppressWarnings("deprecation")
public class MeishenMainAcitivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		addTab(tabHost, "TABOne", R.string.ms_app_name, TABOneActivity.class);
		addTab(tabHost, "TABTwo", R.string.meishen_financial, TABTwoActivity.class);
		addTab(tabHost, "TABThree", R.string.meishen_manage, TABThreeActivity.class);
		addTab(tabHost, "TABFour", R.string.meishen_me, TABFourActivity.class);

		new ForceUpdateManager(this).startDownloadThread();
	}

	/**
	 * The tag identifies the tab in the TabHost. The label is a string resource id that is
	 * resolved to text for the indicator.
	 */
	private void addTab(TabHost tabHost, String tag, int label, Class<?> page) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label))
				.setContent(new Intent(this, page)));
	}
}
