/*
 * Sets up push messaging once per process when the application is created. It also offers helpers
 * to finish every activity tracked by ScreenManager and to kill the process.
 */
package com.base.application;

import android.app.Application;

import com.module.pushMessage.xg.PushMessageManager;
import com.tordedex.eshop.manager.ScreenManager;

public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化推送
		PushMessageManager.setPushConfig(this);
		PushMessageManager.setNotifactionCallback();
		PushMessageManager.registerPush(this);
	}

	public void cleanActivity() {
		ScreenManager.getScreenManager().clearAllActivity();
	}

	public void killApplication() {
		// This ends the process at once, so the onDestroy of any open activity does not run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
