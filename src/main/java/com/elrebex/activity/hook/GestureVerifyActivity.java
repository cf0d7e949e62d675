/*
 * Shows a gesture pad for checking the user's consumption password, sends each drawn code to a
 * server and acts on the answer. setUpViews reads the title and the isEditPwd flag from the intent
 * extras and builds the GestureContentView, whose callback starts a background thread for each
 * input. verifyPwd posts the code with the stored session, reads body.verifyPwd from the JSON
 * reply and switches back to the UI thread. On "1" it finishes and opens either the gesture editor
 * or the record screen, depending on isEditPwd; any other value shakes an error tip. The forget
 * link opens a reset page in GoToNextActivity.
 */
package com.elrebex.activity.hook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.util.NameValueStore;
import com.tordedex.eshop.R;
import com.elrebex.activity.Constants;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.activity.personal.CosmetologyRecordActivity;
import com.elrebex.activity.personal.GestureEditActivity;
import com.elrebex.view.GestureContentView;
import com.elrebex.view.GestureDrawline;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证手势密码
 *
 */
public class GestureVerifyActivity extends Activity implements View.OnClickListener{
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

    private TextView mTextTip;
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;

    private TextView mTextForget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_verify);

        // The method has an empty body, so this call changes nothing; the extras are read in
        // setUpViews instead.
        ObtainExtraData();

        setUpViews();
        setUpListeners();


    }

    private void ObtainExtraData() {
    }
    
    /**
     * 手势编辑是否修改手势密码标志位，表示验证成功后是否编辑密码
     */
    boolean isEditPwd	=	false;
    
    private void setUpViews() {
    	// The launching intent must carry extras, because the bundle is used without a null check;
    	// a missing isEditPwd key reads as false.
    	Bundle bundle = this.getIntent().getExtras();
		String webTitle    = bundle.getString("jsondata");
		isEditPwd	=	bundle.getBoolean("isEditPwd");
		
		TextView headTitle    = (TextView)findViewById(R.id.headTitle);
		// A null or empty title falls back to the fixed default heading.
		if ((webTitle == null)||(webTitle.equals(""))) {
			webTitle = "验证美容消费密码";
		}
		headTitle.setText(webTitle);
    	
    	Button backBtn		 = (Button)findViewById(R.id.backBtn);
    	backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
    	
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

        mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
        
        mTextTip.setVisibility(View.VISIBLE);
        // The prompt asks for the current password in verify mode and the original password when
        // isEditPwd is set.
        if(!isEditPwd){
        	mTextTip.setText(Html.fromHtml("<font color='#000000'>请输入美容消费密码</font>"));
        }else{
        	mTextTip.setText(Html.fromHtml("<font color='#000000'>请输入原美容消费密码</font>"));
        }
        
        // Each finished gesture arrives as a string; verifyPwd runs on a new thread because it
        // does blocking network I/O, which Android does not allow on the main thread.
        mGestureContentView = new GestureContentView(this, false,"", new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(final String inputCode) {
                	new Thread() {
                		@Override
                		public void run() {
                			verifyPwd(inputCode);
                		}
                	}.start();
            }

			// Both callbacks are empty; success and failure are decided by the server reply in
			// verifyPwd.
			@Override
			public void checkedSuccess() {}

			@Override
			public void checkedFail() {}
        });
        // 设置手势解锁视图
        mGestureContentView.setParentView(mGestureContainer);
    }

    /**
     * 验证定家美容消费密码是否正确
     * @param pwd
     */
    public void verifyPwd(String pwd)
    {
     	// A new client is made for each attempt, and the finally block shuts down its connection
     	// manager on every path.
     	HttpClient httpClient = new DefaultHttpClient();
	 	NameValueStore tstore = new NameValueStore(this);
	 	String session	= tstore.getAttribute("session");
    	// The session stored in NameValueStore and the drawn code both go in the query string; the
    	// POST carries no body.
    	String postURL = Constants.getApiHost() + "/user/verifyConsumPwd.do?session="+session+"&password="+pwd;
    	try {
	         HttpPost postMethod = new HttpPost(postURL);
	         HttpResponse response = httpClient.execute(postMethod);
	         // On any status other than 200 nothing reaches the UI, and the drawn line stays as it
	         // is.
	         if (response.getStatusLine().getStatusCode() == 200) {
	        	InputStream is = response.getEntity().getContent();
	     		BufferedReader br = new BufferedReader(new InputStreamReader(is));
	     		StringBuffer sb = new StringBuffer();
	     		// Reads the whole body line by line into one string; dropping the line breaks does
	     		// not affect JSON parsing.
	     		while(true)
	     		{
	     			String str = br.readLine();
	     			if (str == null)
	     			{
	     				break;
	     			}
	     			sb.append(str);
	     		}
	     		is.close();
	     		String json = sb.toString();
	     		JSONObject jsonData = new JSONObject(json);
	     		// Expects a reply shaped like {"body":{"verifyPwd":...}}; a missing key throws a
	     		// JSONException, which is caught below with no message to the user.
	     		final String verify =jsonData.getJSONObject("body").getString("verifyPwd");
	     		// View updates must run on the UI thread; verify is final so the Runnable can
	     		// capture it.
	     		runOnUiThread(new Runnable() {
	     			@Override
	     			public void run() {
	     		// Only the exact string "1" counts as success.
	     		if(verify.equals("1")){
	     			mGestureContentView.clearDrawlineState(0L);
	     			
	     			// finish() only schedules teardown, so the next screen is still started below.
	     			finish();
	     			
	     			if(isEditPwd){
	     				//过了是否是修改密码，自动跳到编辑密码
	     				Intent intent = new Intent();
	     	      	  intent.setClass( GestureVerifyActivity.this, GestureEditActivity.class);
	     	     	  // With CLEAR_TOP, if the target is already in the task, the activities above
	     	     	  // it are removed.
	     	     	  intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
	     	     	  intent.putExtra("jsondata","设置美容消费密码");
	     	     	  startActivityForResult( intent , 1);
	     			}else{
	     				Intent intent = new Intent();
	     				intent.setClass( GestureVerifyActivity.this, CosmetologyRecordActivity.class);
	     				intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
	     				intent.putExtra("jsondata","美容消费");
	     				
	     				startActivityForResult( intent , 1);
	     			}

	     		}else{
	     			// The 1300 ms delay keeps the wrong pattern visible before it is cleared.
	     			mGestureContentView.clearDrawlineState(1300L);
	                mTextTip.setVisibility(View.VISIBLE);
	                mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误</font>"));
	                Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake);
	                mTextTip.startAnimation(shakeAnimation);

	     		}
	     			}
	     		});
	         }
	         
        }catch (UnsupportedEncodingException e2) {
			// Every failure is only printed to the log, and the pad gets no feedback.
			e2.printStackTrace();
		} catch (ClientProtocolException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (JSONException e2) {
			e2.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
    }
    

    private void setUpListeners() {
        // The listener set just below replaces this one, so the activity's onClick never receives
        // clicks from this view.
        mTextForget.setOnClickListener(this);
        
        
    	mTextForget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
	    	  	  Intent intent = new Intent(GestureVerifyActivity.this, GoToNextActivity.class); 
	    	  	  intent.putExtra("headers", "重设美容密码"); 
	    	  	  // The reset page is the client-pack base path plus one of two page names, chosen
	    	  	  // by isEditPwd.
	    	  	  String webUrl		=	Welcome.CLIENT_PACK_BASE_PATH;
	      	  	  
	    	  	  if(isEditPwd){
	    	  		  webUrl		+=	"resetConsumePwd.html";
	    	  	  }else{
	    	  		  webUrl		+=	"resetConsumePwd_torecord.html";
	    	  	  }
	      	  	  
	    	  	  intent.putExtra("url", webUrl);
		       		
		       		startActivityForResult(intent,Constants.ACTIVITY_REQUEST_CODE_GoToNextPage);
		       		overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
	
		       		// The pad closes once the reset page is started.
		       		finish();
			}
		});
        
    }


    @Override
    public void onClick(View v) {
        // Only id 0 has an effect, which is to finish the activity; the named ids just break.
        switch (v.getId()) {
            case R.id.text_forget_gesture: // 忘记手势
                break;

            case R.id.text_user_other: // 其他账户
                break;

            case R.id.text_tip:
                break;
            case 0:
                finish();
                break;
            default:
                break;
        }
    }
}
