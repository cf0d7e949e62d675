/*
 * Fetches a JSON config from the backend, reads the installed app's version name, and decides
 * whether an update is mandatory. checkForceUpdate fills the instance fields, and
 * showUpdataVersionAlertDialog, isForceAppUpdate and startDownload then read them, so the check
 * must run before the dialog is shown. The check does blocking network I/O on the calling thread,
 * which is why startDownloadThread runs it on a new thread and posts the dialog back to the UI
 * thread. Confirming the dialog opens the download link and then shuts the application down.
 */
package com.module.forceUpdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.base.application.BaseApplication;
import com.base.util.AppVersionComparator;
import com.base.util.StringUtil;
import com.tordedex.eshop.R;
import com.elrebex.activity.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * @see 提供强制更新app功能
 * @see 从后台获取当前app最新版本信息，检测当前app版本号是否符合要求
 * */
public class ForceUpdateManager {
	/**
	 * Used for package lookup, for posting to the UI thread and for starting the browser;
	 * setActivity can swap it between calls.
	 */
	private Activity activity;
	
	/**
	 * Every config field stays an empty string until a successful checkForceUpdate overwrites it;
	 * isForceAppUpdate returns true only for "1", so "0", empty or any other value means no forced
	 * update.
	 */
	private String forceUpdate = "";				//是否需要强制更新 1:是 0:否
	private String forceUpdateVersion = "";			//强制更新版本使用的版本号
	private String forceUpdateLink = "";			//强制更新下载的版本应用网络链接	
	/**
	 * Compared in the dialog, not in the check, to decide whether the cancel button is hidden.
	 */
	private String baseVersion = "";				//最新版本
	
	private String forceVersionContextOne = "";		//强制更新版本特性内容1
	private String forceVersionContextTwo = "";		//强制更新版本特性内容2
	private String forceVersionContextThree = "";	//强制更新版本特性内容3
	private String forceUpdateCancel = "";			//是否开启版本更新取消功能
	
	public ForceUpdateManager(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * @see 开启线程，请求后台配置文件
	 * */
	public void startDownloadThread() {
		// Android forbids network calls on the main thread, so the check runs here with isAlert
		// true, letting it post the dialog itself.
		new Thread() {
			@Override
			public void run() {
				checkForceUpdate(true);
			}
		}.start();
	}
	
	/**
	 * @see 请求后台配置文件，获取各项参数
	 * */
	public boolean checkForceUpdate(boolean isAlert) {
		// A new client is made for each call, and its connection manager is shut down in the
		// finally block whatever the outcome.
		HttpClient mHttpClient = new DefaultHttpClient();
		StringBuilder mStringBuilder = new StringBuilder();
		String downloadUrl  = Constants.getMeishenAppConfigURL();
		HttpGet mHttpGet = new HttpGet(downloadUrl);
		try {
			HttpResponse response = mHttpClient.execute(mHttpGet);
			// The whole body is read line by line and joined without separators, which is harmless
			// for JSON.
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String next = reader.readLine();
			while (next != null) {
				mStringBuilder.append(next);
				next = reader.readLine();
			}
			
			//解析JSON
			JSONObject jsonObj = new JSONObject(mStringBuilder.toString());			
			// getString throws JSONException on a missing key; the catch below then returns false,
			// and fields read before the failing key keep their new values.
			forceUpdate = jsonObj.getString("forceUpdate");
			forceUpdateVersion = jsonObj.getString("forceUpdateVersion");
			forceUpdateLink = jsonObj.getString("forceUpdateLink");
			
			baseVersion = jsonObj.getString("baseVersion");
			forceVersionContextOne = jsonObj.getString("forceVersionContextOne");
			forceVersionContextTwo = jsonObj.getString("forceVersionContextTwo");
			forceVersionContextThree = jsonObj.getString("forceVersionContextThree");
			
			forceUpdateCancel = jsonObj.getString("forceUpdateCancel");
			
			//检测版本信息是否符合要求
			if (isForceAppUpdate(forceUpdate, forceUpdateVersion)) {
				if (isAlert) {
					// Dialogs must be built on the UI thread, so the dialog is posted there rather
					// than shown from this worker thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showUpdataVersionAlertDialog(activity);
						}
					});
				}
				// The result is true whenever an update is required, even when isAlert is false;
				// it is false when no update is needed, on network errors and on parse errors.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("demo", "Exception==="+e);
		} finally {
			mHttpClient.getConnectionManager().shutdown();
		}
		return false;
	}	
	
	/**
	 * @see 获取当前app的版本号
	 * */
	public String getVersion() {
		// Stays null if the package lookup throws, and isForceAppUpdate then treats the installed
		// version as unusable and returns false.
		String mVersion = null;
		PackageInfo packInfo;
		try {
			PackageManager packageManager = activity.getPackageManager();
			packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
			mVersion = packInfo.versionName;

		} catch (Exception e) {
		}
		return mVersion;
	}
	
	/**
	 * @see 检测当前app版本号是否低于可以使用的最低要求版本号
	 * @param forceUpdate 是否需要强制更版本
	 * @param forceUpdateTargetVersion 强制更版本的目标版本号
	 * */
	public boolean isForceAppUpdate(String forceUpdate, String forceUpdateTargetVersion) {
		boolean flag = false;		
		String appVersion = getVersion();
		if (forceUpdate.equals("0")) {
			flag = false;
		} else if (forceUpdate.equals("1")) {
			if (!StringUtil.IsNullOrEmpty(appVersion)&&!StringUtil.IsNullOrEmpty(forceUpdateTargetVersion)) {
				// A positive result is taken to mean the target is newer than the installed
				// version, so the update is forced; zero or negative means the installed version
				// is recent enough.
				int mIfUpdateTemp = AppVersionComparator.compareVersion(forceUpdateTargetVersion, appVersion);
				if (mIfUpdateTemp > 0) {
					flag = true;
				} else {
					flag = false;
				}
			} else {
				flag = false;
			}
		}
		return flag;
	}
	
	/**
	 * @see 根据检测结果，显示弹出对话框，提醒用户更新app
	 * */
	public void showUpdataVersionAlertDialog(final Activity activity) {		
		// The custom layout is set after show() so that it replaces the content the dialog
		// installs when it is first shown.
		final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.show();
		// The back key and outside taps can't close it; only the two buttons can.
		alertDialog.setCancelable(false);
		alertDialog.getWindow().setContentView(R.layout.alert_updata_version); 	//设置内容
		alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.empty_point);  
		alertDialog.getWindow().setGravity(Gravity.CENTER);
	    // Confirm closes the dialog, opens forceUpdateLink, then calls the application's
	    // cleanActivity and killApplication, so the app does not keep running on the old version.
	    alertDialog.getWindow().findViewById(R.id.bt_alertupdata_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				startDownload(forceUpdateLink);
				//强制应用退出
				((BaseApplication)activity.getApplication()).cleanActivity();
				((BaseApplication)activity.getApplication()).killApplication();
			}
		});	
				
		TextView tv_updataVersion_contentOne = (TextView) alertDialog.getWindow().findViewById(R.id.tv_updataVersion_contentOne);
		TextView tv_updataVersion_contentTwo = (TextView) alertDialog.getWindow().findViewById(R.id.tv_updataVersion_contentTwo);
		TextView tv_updataVersion_contentThree = (TextView) alertDialog.getWindow().findViewById(R.id.tv_updataVersion_contentThree);
		tv_updataVersion_contentOne.setText(forceVersionContextOne);
		tv_updataVersion_contentTwo.setText(forceVersionContextTwo);
		tv_updataVersion_contentThree.setText(forceVersionContextThree);
		
		// The cancel button and its divider are hidden only when the installed version is also
		// older than baseVersion; otherwise the user may dismiss the dialog and keep using the
		// app.
		if (isForceAppUpdate(forceUpdate, baseVersion)) {			
			alertDialog.getWindow().findViewById(R.id.bt_alertupdata_cancel).setVisibility(View.GONE);
			alertDialog.getWindow().findViewById(R.id.v_line).setVisibility(View.GONE);
		}
		alertDialog.getWindow().findViewById(R.id.bt_alertupdata_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
	
	/**
	 * @see 若版本更新符合要求，则跳转浏览器，让用户下载更新
	 * */
	public void startDownload(String url) {
		// An ACTION_VIEW intent with an http link is normally handled by a browser, which
		// downloads the file.
		Intent intent = new Intent("android.intent.action.VIEW");
		Uri data = Uri.parse(url);
		intent.setData(data);
		activity.startActivity(intent);
	}
	
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The setters change what the dialog will show or use, but the next checkForceUpdate
	 * overwrites them from the server.
	 */
	public String getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getForceUpdateVersion() {
		return forceUpdateVersion;
	}

	public void setForceUpdateVersion(String forceUpdateVersion) {
		this.forceUpdateVersion = forceUpdateVersion;
	}

	public String getForceUpdateLink() {
		return forceUpdateLink;
	}

	public void setForceUpdateLink(String forceUpdateLink) {
		this.forceUpdateLink = forceUpdateLink;
	
	}
}
