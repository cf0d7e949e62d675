/*
 * Screen for setting the gesture consumption password. The first drawing is held as mFirstCode. A
 * matching second drawing is posted to the server on a background thread, and a mismatch clears
 * the pad and shakes the tip. On server success the activity finishes; on any other response or
 * error, the pad is cleared and a failure tip is shown on the UI thread.
 */
package com.elrebex.activity.personal;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.util.NameValueStore;
import com.tordedex.eshop.R;
import com.elrebex.activity.Constants;
import com.elrebex.view.GestureContentView;
import com.elrebex.view.GestureDrawline;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 设置手势密码：绘制两次相同的手势后提交
 */
public class GestureEditActivity extends Activity {
	private TextView mTextTip;
	private GestureContentView mGestureContentView;
	/**
	 * Null until the first drawing. It is never reset, so after a mismatch or a failed submit,
	 * later drawings are still compared with the same first code.
	 */
	private String mFirstCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_verify);

		((TextView) findViewById(R.id.headTitle)).setText(getIntent().getStringExtra("jsondata"));
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.text_forget_gesture).setVisibility(View.GONE);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mTextTip.setText("请绘制新的美容消费密码");

		// Only onGestureCodeInput acts here; both check callbacks are empty.
		mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
			@Override
			public void onGestureCodeInput(final String inputCode) {
				if (mFirstCode == null) {
					mFirstCode = inputCode;
					// A delay of 0 clears the pad at once. The mismatch and failure paths pass
					// 1300 ms instead.
					mGestureContentView.clearDrawlineState(0L);
					mTextTip.setText("请再次绘制美容消费密码");
				} else if (mFirstCode.equals(inputCode)) {
					// The network call runs off the UI thread; setPwd posts its failure UI back
					// with runOnUiThread.
					new Thread() {
						@Override
						public void run() {
							setPwd(inputCode);
						}
					}.start();
				} else {
					mGestureContentView.clearDrawlineState(1300L);
					mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>与上次绘制不一致</font>"));
					mTextTip.startAnimation(AnimationUtils.loadAnimation(GestureEditActivity.this, R.anim.shake));
				}
			}

			@Override
			public void checkedSuccess() {}

			@Override
			public void checkedFail() {}
		});
		mGestureContentView.setParentView((FrameLayout) findViewById(R.id.gesture_container));
	}

	/**
	 * 提交新的美容消费密码
	 */
	private void setPwd(String pwd) {
		// Reads as an empty string if no session was ever stored.
		String session = new NameValueStore(this).getAttribute("session");
		String postURL = Constants.getApiHost() + "/user/setConsumPwd.do?session=" + session + "&password=" + pwd;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(new HttpPost(postURL));
			JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
			// Only a body.setPwd of "1" counts as success. A missing field throws JSONException
			// and falls to the failure path like any other error.
			if ("1".equals(json.getJSONObject("body").getString("setPwd"))) {
				finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the success return after finish.
			httpClient.getConnectionManager().shutdown();
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGestureContentView.clearDrawlineState(1300L);
				mTextTip.setText("设置失败");
			}
		});
	}
}
