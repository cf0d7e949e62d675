/*
 * Static helpers that each query package info, resources, a system service or Build fields afresh
 * and return the answer as a string. The only shared state is the character set used for random
 * strings.
 */
package com.elrebex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Random;

/**
 * 设备信息
 */
public class DeviceInfoUtil {
	private static final String CHARACTERS = "abcdefghijklmnopqrstuvwxyz0123456789";

	/**
	 * Throws NameNotFoundException if the package lookup fails; ClientPackUpdater turns that into
	 * a -1 message.
	 */
	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/**
	 * Each position is drawn from 36 characters; a length of 0 gives "".
	 */
	public static String randomString(int length) {
		Random random = new Random();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			builder.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
		}
		return builder.toString();
	}

	public static String isTabletDevice(Context context) {
		// The mask keeps only the size bits. LARGE (3) and XLARGE (4) give pad, while SMALL,
		// NORMAL and UNDEFINED (0) give phone.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
	}

	/**
	 * @param type 0：SIM 卡序列号；1：机型
	 */
	public static String getSimAndType(Context context, int type) {
		// Any type other than 0 returns the model, not only 1.
		if (type == 0) {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
		}
		return Build.MODEL;
	}

	public static String getWidthAndHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For example, 1080*1920 in pixels for the current configuration.
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}

	/**
	 * @param type 0：MAC 地址；1：IP 地址
	 */
	public static String getLocalMacAddressFromWifiInfo(Context context, int type) {
		WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo();
		if (type == 0) {
			return info.getMacAddress();
		}
		int ip = info.getIpAddress();
		// getIpAddress stores the first octet in the lowest byte, so the bytes are read from low
		// to high, e.g. 0x0101A8C0 gives 192.168.1.1. Masking with 0xFF drops the sign bits that
		// >> copies in.
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	public static String GetNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active network this returns an empty string; otherwise it returns a type name
		// such as WIFI or MOBILE.
		return info == null ? "" : info.getTypeName();
	}

	public static String getOperatingSystem() {
		return "Android " + Build.VERSION.RELEASE;
	}
}
