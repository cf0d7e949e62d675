/*
 * Holds app-wide request codes, keys and the environment switch, and maps the fixed ENV_FLAG to
 * server addresses and push-service credentials. Each getter branches on ENV_FLAG, so with the
 * flag set to release only the release branches ever run.
 */
package com.elrebex.activity;

import android.content.Context;

import com.elrebex.activity.main.MeishenMainAcitivity;

public class Constants {
	
	/**
	 * Distinct integer codes so that an activity result can be matched to the request it answers;
	 * two requests must not share a value.
	 */
	public static final int ACTIVITY_REQUEST_CODE_SCANQRCODE = 1;
	public static final int ACTIVITY_REQUEST_CODE_CAPTUREIMAGE = 2;
	public static final int ACTIVITY_REQUEST_CODE_SCANQRCODE_BYHOOK = 11;
	public static final int ACTIVITY_REQUEST_CODE_GoToNextPage = 20;
	public static final int MEIHOU_ITEM_COUNT = 8;
	
	public static final String MEIHOU_USER_ROLES_KEY = "userRoles";
	
	public static enum EnvFlag{testing, demo, release}
	/**
	 * Picks the host set every getter below returns; demo has no branch of its own in most
	 * getters, so they fall through to an empty string, getXGAccessID falls through to 0, and
	 * getApiHostWebtouch falls through to the release host.
	 */
	public static final EnvFlag ENV_FLAG = EnvFlag.release ;
	
	/**
	 * An instanceof test, so it is true for the main activity type or any subclass and false for a
	 * null context.
	 */
	public static boolean isMainActivity(Context context) {
		return  context instanceof MeishenMainAcitivity;
	}
	
	public static final String getApiHost(){
		if(ENV_FLAG == EnvFlag.testing){
			return "http://api.ts.salonapp.example";
		}else if(ENV_FLAG == EnvFlag.release){
			return "http://api.salonapp.example/ft1.4";
		}
		return "";
	}
	
	public static final String getApiHostDeviceInfo(){
		if(ENV_FLAG == EnvFlag.testing){
			return "http://sapi.ts.salonapp.example/v2";
		}else if(ENV_FLAG == EnvFlag.release){
			return "http://sapi.salonapp.example/v2";
		}
		return "";
	}
	
	public static final String getApiHostWebtouch(){
		if(ENV_FLAG == EnvFlag.testing){
			return "http://api.ts.salonapp.example";
		}else {
			return "http://api.salonapp.example";
		}
	}
	
	public static final String getApiUrlUpload(){
		if(ENV_FLAG == EnvFlag.testing){
			return "http://pfapi.ts.salonapp.example/platform/spu/photo/upload";
		}else if(ENV_FLAG == EnvFlag.release){
			return "http://pfapi.salonapp.example/platform/spu/photo/upload";
		}
		return "";
	}
	
	public static final String getMeishenAppConfigURL(){
		if(ENV_FLAG == EnvFlag.testing){
			return "http://img.ts.salonapp.example/ota/MeiShenTestAndroidConfig.txt";
		}else if(ENV_FLAG == EnvFlag.release){
			return "http://img.ts.salonapp.example/ota/MeiShenProdAndroidConfig.txt";
		}
		return "";
	}
	
	/**
	 * Parses the fixed digit strings into a boxed Long; any flag other than testing or release
	 * gets 0.
	 */
	public static final Long getXGAccessID(){
		if(ENV_FLAG == EnvFlag.testing){
			return Long.valueOf("1000000001");
		}else if(ENV_FLAG == EnvFlag.release){
			return Long.valueOf("1000000002");
		}
		return Long.valueOf(0);
	}
	
	public static final String getXGAccessKey(){
		if(ENV_FLAG == EnvFlag.testing){
			return "YOUR_XG_TEST_ACCESS_KEY";
		}else if(ENV_FLAG == EnvFlag.release){
			return "YOUR_XG_RELEASE_ACCESS_KEY";
		}
		return "";
	}
}
