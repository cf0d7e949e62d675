/*
 * Displays the client pack's mine_logon.html page inside this fragment. onCreateView passes the
 * page address, the layout and the WebView id to the inherited getWebView and keeps the view it
 * returns, so getRootView can hand that view out later.
 */
package com.elrebex.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordedex.eshop.R;
import com.elrebex.activity.onboarding.Welcome;

public class MineFragment extends WebViewFragment {
	
	private String weburl = Welcome.CLIENT_PACK_BASE_PATH+"mine_logon.html"; 
	private int layout = R.layout.meia_main_mine;
	private int webviewlayout = R.id.webView;
	private View rootView = null;
	
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
    	// The current rootView goes in and is replaced by the result, so rootView stays null until
    	// this method has run.
    	rootView = getWebView(rootView,weburl,layout,webviewlayout,inflater,container,true);
    	return rootView;
	}
    
    public View getRootView(){
    	return rootView;
    }

}
