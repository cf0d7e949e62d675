// Keeps the application context for the OSS storage service; nothing in the app uploads yet, so no OSS client is made.
package com.base.util.oss.aliyun;

import android.content.Context;

public class CustomeOSSServiceProvider {
	private static Context context;

	public static void init(Context applicationContext) {
		context = applicationContext;
	}
}
