/*
 * Opens a next-level web page in GoToNextActivity. Both public methods build the same Intent
 * extras: title as headers, url, right button text and callback, callbackjs and datajs. The laisee
 * variant adds viewType laisee. openNextPage starts the page for a result with a right-to-left
 * slide when given an activity.
 */
package com.elrebex.hook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tordedex.eshop.R;
import com.elrebex.activity.Constants;
import com.elrebex.activity.hook.GoToNextActivity;

public class HookConstants {

	/**
	 * 打开下一级网页
	 */
	public static void goToMeiHouNextPage(Context context, String title, String url, String rightText,
			String rightCallback, String callbackjs, String datajs) {
		openNextPage(context, nextPageIntent(context, title, url, rightText, rightCallback, callbackjs, datajs));
	}

	/**
	 * 打开派红包网页
	 */
	public static void goToLaiseePage(Context context, String title, String url, String rightText,
			String rightCallback, String callbackjs, String datajs) {
		Intent intent = nextPageIntent(context, title, url, rightText, rightCallback, callbackjs, datajs);
		intent.putExtra("viewType", "laisee");
		openNextPage(context, intent);
	}

	private static Intent nextPageIntent(Context context, String title, String url, String rightText,
			String rightCallback, String callbackjs, String datajs) {
		Intent intent = new Intent(context, GoToNextActivity.class);
		intent.putExtra("headers", title);
		intent.putExtra("url", url);
		intent.putExtra("rightText", rightText);
		intent.putExtra("rightCallback", rightCallback);
		intent.putExtra("callbackjs", callbackjs);
		intent.putExtra("datajs", datajs);
		return intent;
	}

	private static void openNextPage(Context context, Intent intent) {
		// Only an activity can receive a result under ACTIVITY_REQUEST_CODE_GoToNextPage and apply
		// the transition. Starting from any other context needs FLAG_ACTIVITY_NEW_TASK, and no
		// result comes back.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.startActivityForResult(intent, Constants.ACTIVITY_REQUEST_CODE_GoToNextPage);
			// This must follow the start call to affect this transition.
			activity.overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
