/*
 * Static helpers around the XG push SDK. setPushConfig sets the debug flag for the current
 * environment and the access ID and key, and setNotifactionCallback installs a handler that logs
 * each notification and still shows it. registerPush(context) reuses the account cached in
 * NameValueStore, falling back to a default name; a successful registration caches the account,
 * and a successful unregistration writes null to that entry. openUrl hands a title and URL to
 * HookConstants to open a detail page.
 */
package com.module.pushMessage.xg;

import android.content.Context;

import com.base.log.MeiaLog;
import com.base.util.NameValueStore;
import com.elrebex.activity.Constants;
import com.elrebex.hook.HookConstants;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

import org.slf4j.Logger;

/**
 * @see 推送消息
 * */
public class PushMessageManager {
	private final static Logger LOG = new MeiaLog(PushMessageManager.class);
	
	/**
	 * Store key holding the account of the last successful registration.
	 */
	private static final String register_account_store_key 
		= "kXGPushAccount";
	/**
	 * Account used when nothing is cached, so registration works before any user account is known.
	 */
	private static final String register_account_default_name 
		= "__defXGAccount0x__";
	
	public PushMessageManager() {
		
	}
	
	/**
	 * 注复初始化SDK
	 */	
	public static void setPushConfig(Context context) {
		//测试环境
		if (Constants.ENV_FLAG == Constants.EnvFlag.testing) {
			// Debug logging is enabled only in the testing environment; every other environment
			// turns it off.
			XGPushConfig.enableDebug(context, true);
		
		//演示环境
		} else if (Constants.ENV_FLAG == Constants.EnvFlag.demo) {
			XGPushConfig.enableDebug(context, false);
			
		//生产环境
		} else if (Constants.ENV_FLAG == Constants.EnvFlag.release) {
			XGPushConfig.enableDebug(context, false);
			
		//预生产环境
		} else {
			XGPushConfig.enableDebug(context, false);

		}
		
		XGPushConfig.setAccessId(context, Constants.getXGAccessID());
		XGPushConfig.setAccessKey(context, Constants.getXGAccessKey());
	}

	/**
	 * 处理推送消息
	 */
	public static void setNotifactionCallback() {
		// The callback replaces the SDK's default foreground handling; the getter results below
		// are discarded, and only doNotify makes the notification appear in the status bar.
		XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {

			@Override
			public void handleNotify(XGNotifaction xGNotifaction) {
				String notifMsg = "处理信鸽通知：";
				notifMsg += xGNotifaction;
				LOG.debug(notifMsg);
				
				//----------------以下是应用在前台运行时，sdk提供的默认通知形式--------------------//
				xGNotifaction.getTitle();
				xGNotifaction.getContent();
				xGNotifaction.getCustomContent(); //获取自定义的key-value
				xGNotifaction.doNotify(); //调用该函数则在通知栏中出现通知
				//-----------------------------------------------------------------------//

			}
		});
	}
	
	/**
	 * 注册推送（取出缓存推送的标识符，并注册）
	 */
	public static void registerPush(Context context) {
		String account = null;
		NameValueStore store = new NameValueStore(context);
		
		try {
			// If reading the store throws, account stays null and is still passed to registerPush.
			String accountStore = store.getAttribute(register_account_store_key);
			
			if (accountStore != null && !accountStore.equals("")) {
				account = accountStore;
				
			} else {
				account = register_account_default_name;
			}
		} catch (Exception e) {
		}
		registerPush(context, account);
	}

	/**
	 * 推送注册（向推送服务器注册本应用的推送，并将推送标识及账号进行广本地缓存）
	 * 
	 * @param account 自己的user-id
	 */
	public static void registerPush(final Context context, final String account) {
		// Registration is asynchronous: the account is cached only in onSuccess, so a failed
		// attempt leaves the old cached value in place.
		XGPushManager.registerPush(context, account, new XGIOperateCallback() {
			
			@Override
			public void onSuccess(Object data, int flag) {
				LOG.debug("==registerPush success!");				
				NameValueStore tstore = new NameValueStore(context);
				tstore.setAttribute(register_account_store_key, account);
			}
			
			@Override
			public void onFail(Object data, int errCode, String msg) {
				LOG.debug("==registerPush failure!");
			}
		});
	}
	
	/**
	 * 推送取消注册
	 */
	public static void unregisterPush(final Context context) {
		XGPushManager.unregisterPush(context,new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				NameValueStore tstore = new NameValueStore(context);
				// If the store then returns null or empty, the next registerPush(context) falls
				// back to the default account name.
				tstore.setAttribute(register_account_store_key, null);
				
				LOG.debug("==unregisterPush success!");
			}
			
			@Override
			public void onFail(Object data, int errCode, String msg) {
				LOG.debug("==unregisterPush failure!");
			}
		});
	}

	/**
	 * 图文详情页面
	 */
	public static void openUrl(Context context,String openTitle,String openUrl) {
		// Only the title and URL are supplied; every other argument is null or empty.
		HookConstants.goToMeiHouNextPage(context, openTitle, openUrl, null, null, "",null);
	}
}
