/*
 * Onboarding screen with a start button. The button records that onboarding has been shown and
 * opens the admin logon screen through ScreenManager.
 */
package com.elrebex.activity.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.util.NameValueStore;
import com.tordedex.eshop.R;
import com.tordedex.eshop.manager.ScreenManager;
import com.elrebex.activity.admin.AdminLogonActivity;

/**
 * 引导页
 */
public class OnBoardingPages extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meishen_onboarding_pages);
		findViewById(R.id.onboardingStartBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Welcome 读到 false 时不再显示引导页
				new NameValueStore(OnBoardingPages.this).setAttribute("onboardingPageShowed", "false");
				// setAttribute commits synchronously, so the flag is stored before the logon
				// screen starts.
				ScreenManager.getScreenManager().StartPage(OnBoardingPages.this,
						new Intent(OnBoardingPages.this, AdminLogonActivity.class), false);
			}
		});
	}
}
