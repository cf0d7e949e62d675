/*
 * Splash screen that starts the OSS storage service and a client-pack upgrade check, then routes
 * to the next screen once the check succeeds. The check reports through the Handler built in
 * setHandler: what 1 stores the client-pack base path in a static field and schedules routing, and
 * what -1 shows a failure dialog. Routing waits until at least 2 seconds have passed since the
 * check began, then picks onboarding, admin logon or the main screen from stored flags. The static
 * activity, context and base path are shared with other screens, which use isClientPackUrl to
 * decide whether a page may use the hook bridge. HTTP helpers post device details and fetch the
 * shop logo, and keep the results in NameValueStore or a device-id file.
 */
package com.elrebex.activity.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.base.util.NameValueStore;
import com.base.util.oss.aliyun.CustomeOSSServiceProvider;
import com.tordedex.eshop.R;
import com.tordedex.eshop.manager.ScreenManager;
import com.elrebex.activity.admin.AdminLogonActivity;
import com.elrebex.activity.main.MeishenMainAcitivity;
import com.elrebex.clientpack.ClientPackUpdater;
import com.elrebex.util.DeviceInfoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * app欢迎界面
 */
public class Welcome extends Activity {
	/**
	 * Static references to the running splash instance, set in onCreate; update_shop_pic reads
	 * context from here.
	 */
	public static Activity activity;
	public static Context context;
	/**
	 * Set by the handler when the upgrade check reports success; other screens prefix their page
	 * names with it.
	 */
	public static String CLIENT_PACK_BASE_PATH = "";

	/**
	 * 是否为客户端包中的页面（只有这些页面可以使用 hook）
	 */
	public static boolean isClientPackUrl(String url) {
		// Null URLs are rejected; otherwise a URL counts only if it begins with the base path
		// stored by the upgrade handler.
		return url != null && url.startsWith(CLIENT_PACK_BASE_PATH);
	}

	/**
	 * Admin session, user session and shop id, loaded from NameValueStore in delayDisplayNextPage
	 * and read later by the routing runnable and the HTTP helpers.
	 */
	private String isHaveLogMeiHou;
	private String isHaveLogMeia;
	private String isHaveShopId;
	/**
	 * Device-id file read by readDeviceIdFromFile and written by writeDeviceIdToSd.
	 */
	File file = null;
	String baseUrl = "";
	String deviceId = null;
	String deviceId1 = null;
	/**
	 * Taken just before the upgrade check starts, so delayDisplayNextPage can measure how long the
	 * check took.
	 */
	long startTime = 0;
	/**
	 * Built by setHandler and passed to the updater, which posts its result codes to it.
	 */
	Handler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meishen_onboarding_welcome);

		// Android 4.4以上状态栏和导航栏设为半透明
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		context = this;
		activity = this;

		// 初始化阿里云存储服务
		CustomeOSSServiceProvider.init(getApplicationContext());

		// 检测客户端升级
		try {
			startTime = new Date().getTime();
			// Must run before checkAppUpgrade, because the handler field is what the updater
			// receives.
			setHandler();
			ClientPackUpdater clientpackUtil = ClientPackUpdater
					.getInstance(getApplicationContext());
			clientpackUtil.checkAppUpgrade(handler);
		} catch (Exception e) {
			// A setup failure shows the same dialog as a what -1 message, and no routing is
			// scheduled.
			ClientPackUpdater.clientPackInstallFailedDialog(Welcome.this)
					.show();
			e.printStackTrace();
		}
	}

	/**
	 * 检查init clientpack时间是否超过2s，如果不超过，delay已超总时间到2s
	 */
	public void delayDisplayNextPage() {
		// Pads the splash to 2 seconds: a check that took 600 ms gives a 1400 ms delay, and one
		// that took 2500 ms gives 0.
		long timeConsume = new Date().getTime() - startTime;
		long delayTime = 0;
		Log.d("ClientPackPush", "Init clientpack consume time:" + timeConsume);
		if (timeConsume < 2000) {
			delayTime = 2000 - timeConsume;
		} else {
			delayTime = 0;
		}

		final NameValueStore tstore = new NameValueStore(Welcome.this);

		String ver = "";
		// A failure reading the version is ignored, so routing still goes ahead.
		try {
			ver = DeviceInfoUtil.getVersionName(Welcome.this);
			tstore.setAttribute("AppVersion_MS", ver);
		} catch (Exception e) {
		}

		// 判断是否显示过引导页
		final String onBoarginPageShow = tstore.getAttribute("onboardingPageShowed");
		//管理员sessionid
		isHaveLogMeiHou = tstore.getAttribute("adminSession");
		//用户sessionid
		isHaveLogMeia = tstore.getAttribute("session");
		//店铺id
		isHaveShopId = tstore.getAttribute("multiShopId");
		Log.d("demo", "isHaveLogMeiHou==" + !TextUtils.isEmpty(isHaveLogMeiHou));
		Log.d("demo", "isHaveLogMeia==" + !TextUtils.isEmpty(tstore.getAttribute("session")));

		// The Handler binds to the current thread's looper, so the runnable runs on the same
		// thread that handled the upgrade message.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only a stored value equal to "false", ignoring case, skips onboarding; null or
				// any other value opens OnBoardingPages.
				if ("false".equalsIgnoreCase(onBoarginPageShow)) {
					// 判断是否已经登录
					Intent intent;

					// Both the admin session and the shop id must be non-empty to reach the main
					// screen. For example, adminSession "abc" with an empty multiShopId goes to
					// admin logon. The user session is not checked here.
					if (isHaveLogMeiHou == null || isHaveLogMeiHou.equals("")
							|| isHaveShopId == null || isHaveShopId.equals("")){
						//isHaveLogMeiHou、isHaveShopId有一个为空时执行
						intent = new Intent(Welcome.this, AdminLogonActivity.class);
					}else{
						//管理员session和店铺id都存在时执行
						intent = new Intent(Welcome.this, MeishenMainAcitivity.class);
					}

					ScreenManager.getScreenManager().StartPage(Welcome.this,
							intent, false);
				} else {
					Intent intent = new Intent(Welcome.this,
							OnBoardingPages.class);
					ScreenManager.getScreenManager().StartPage(Welcome.this,
							intent, false);
				}
			}
		}, delayTime);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls see the newest launch data.
		setIntent(intent);
	}

	private void deviceInfoThread() {
		// Runs httpPostSetDeviceInfo on a new thread instead of the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d("demo", "deviceInfoThread()>>>>>>>>>>>>>>>");
				httpPostSetDeviceInfo();
			}
		}).start();
	}

	public void httpPostSetDeviceInfo() {

	}

	private void writeDeviceIdToSd(Context context, String device_id) {
		Log.d("demo", "writeDeviceIdToSd====" + device_id);
		Log.d("demo", "writeDeviceIdToSd====" + file);
		// Writes only when external storage is mounted; otherwise it does nothing, and a failed
		// write is only logged.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				FileOutputStream fos = new FileOutputStream(file);// 将输出流写入到指定文件中
				fos.write(device_id.getBytes());
				fos.close();
			} catch (Exception e) {
				Log.d("dmeo", "Exception===" + e.toString());
			}
		}
	}

	/**
	 * Returns "" when storage is not mounted or the read fails; callers treat "" as no saved id.
	 * The buffer is sized from available() and filled with one read.
	 */
	private String readDeviceIdFromFile(Context context) {
		String s = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try{
				FileInputStream inputStream = new FileInputStream(file);
				byte[] b = new byte[inputStream.available()];
				inputStream.read(b);
				s = new String(b);
			} catch(Exception e){

			}
		}
		return s;
	}

	/**
	 * 删除某一目录下面的所有
	 * 
	 * @param file
	 */
	public static void delete(File file) {
		// Recursive, children first: a file is deleted at once, and a directory has each entry
		// deleted before the directory itself. A null listing is treated as empty, and a path that
		// is neither a file nor a directory is left alone.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null || files.length == 0) {
				file.delete();
				return;
			} else {
				for (int i = 0; i < files.length; i++) {
					delete(files[i]);
				}
				file.delete();
			}
		}
	}

	public void httpPostSetDeviceInfo1() {
		// Stops only when both stored sessions equal ""; a null value does not match, so it
		// continues.
		if ("".equals(isHaveLogMeiHou) && "".equals(isHaveLogMeia)) {
			return;
		}

		try {
			HttpClient httpClient = new DefaultHttpClient();
			// Connect and read timeouts are 1000 ms each.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 1000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					1000);
			Log.d("demo",
					"readDeviceIdFromFile(this)===" + readDeviceIdFromFile(this));

			// Reuses the saved device id when there is one, and otherwise makes a random
			// 32-character id. A new id is saved only after a 200 response, so a failed post makes
			// another new id next time.
			if (!"".equals(readDeviceIdFromFile(this))) {
				deviceId1 = readDeviceIdFromFile(this);
			} else {
				deviceId1 = DeviceInfoUtil.randomString(32);
			}

			Log.d("demo", "deviceId1==" + deviceId1);
			String url = baseUrl;
			Log.d("demo", "url==" + url);
			// Encodes spaces as %20, because HttpPost parses the string as a URI and fails on raw
			// spaces.
			url = url.replaceAll(" ", "%20");
			HttpPost postMethod = new HttpPost(url);
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("clientDeviceId", deviceId));
			params2.add(new BasicNameValuePair("clientType", DeviceInfoUtil
					.isTabletDevice(this)));
			params2.add(new BasicNameValuePair("clientVersion", DeviceInfoUtil
					.getVersionName(this)));
			params2.add(new BasicNameValuePair("phoneSimCardid",
					DeviceInfoUtil.getSimAndType(this, 0)));
			params2.add(new BasicNameValuePair("clientScreen", DeviceInfoUtil
					.getWidthAndHeight(this)));
			params2.add(new BasicNameValuePair("clientMacAddress",
					DeviceInfoUtil.getLocalMacAddressFromWifiInfo(this, 0)));
			params2.add(new BasicNameValuePair("clientNetwork", DeviceInfoUtil
					.GetNetworkType(this)));
			params2.add(new BasicNameValuePair("clientDeviceName", DeviceInfoUtil
					.getSimAndType(this, 1)));
			params2.add(new BasicNameValuePair("clientOs", DeviceInfoUtil
					.getOperatingSystem()));
			params2.add(new BasicNameValuePair("loginIp", DeviceInfoUtil
					.getLocalMacAddressFromWifiInfo(this, 1)));
			// The session field is the admin session followed directly by the user session.
			params2.add(new BasicNameValuePair("session", isHaveLogMeiHou + isHaveLogMeia));
			postMethod.setEntity(new UrlEncodedFormEntity(params2, "UTF-8"));
			// Any network or encoding exception goes to the catch below, which only logs it.
			HttpResponse response = httpClient.execute(postMethod);
			Log.d("demo", "code==" + response.getStatusLine().getStatusCode());
			Log.d("demo", "code==" + 200);
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.d("demo", "success!");
				String result = EntityUtils.toString(response.getEntity());
				Log.d("demo", "result====" + result);
				// The id is saved only after the server answers 200.
				writeDeviceIdToSd(this, deviceId1);
			}
		} catch (Exception e) {
			Log.d("demo", "Exception===" + e);
		}

	}

	private void update_shop_pic() {

		NameValueStore natore = new NameValueStore(Welcome.this);
		Log.d("demo", ">>>>>>>>>>>"
				+ natore.getAttribute("shop_pic"));
		// Fetches only when the stored shop_pic is exactly ""; once a logo has been stored, later
		// calls skip the request.
		if ("".equals(natore.getAttribute("shop_pic"))) {
			try {
				Log.d("demo", "-----------------");
				HttpClient httpClient = new DefaultHttpClient();

				// Shop id and admin session go in as query parameters.
				String url = "http://api.shop.example/" + "v2/queryShopInfo.do?"
						+ "shopId=" + isHaveShopId + "&session=" + isHaveLogMeiHou;
				url = url.replaceAll(" ", "%20");
				HttpGet getMethod = new HttpGet(url);

				HttpResponse response = httpClient.execute(getMethod);

				Log.d("demo",
						"-----------------"
								+ response.getStatusLine().getStatusCode());

				if (response.getStatusLine().getStatusCode() == 200) {
					String retSrc = EntityUtils.toString(response.getEntity());
					Log.d("demo", "retSrc===============" + retSrc);

					// Reads body.shopInfo.logo from the response. A missing key throws
					// JSONException, which is logged, and nothing is stored.
					JSONObject json = new JSONObject(retSrc);
					JSONObject json2 = json.getJSONObject("body");
					JSONObject json3 = json2.getJSONObject("shopInfo");
					Log.d("demo", "logo===============" + json3.get("logo"));

					NameValueStore tstore = new NameValueStore(context);
					tstore.setAttribute("shop_pic", json3.get("logo") + "");
				}

			} catch (Exception e) {
				Log.d("demo", "exception==" + e.toString());
			}
		}
	}
	
	
	/**
	 * 处理更新客户端消息
	 */
	public void setHandler() {
		// Code 1 stores the base path first and then schedules routing, so later screens build
		// their URLs with the new path. Code -1 shows the failure dialog, and any other code is
		// ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					ClientPackUpdater clientpackUtil = ClientPackUpdater
							.getInstance(getApplicationContext());
					CLIENT_PACK_BASE_PATH = clientpackUtil.getClientPackBasePath();
					delayDisplayNextPage();
				} else if(msg.what == -1) {
					ClientPackUpdater.clientPackInstallFailedDialog(Welcome.this)
							.show();
				}
			}

		};
	}
}
