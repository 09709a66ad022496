package com.prileza.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 设备信息
 */
public class ApiUtil {

	/** 当前 WiFi 的 IP 地址，如 192.168.1.5 */
	public static String getWifiIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wifiManager.getConnectionInfo().getIpAddress();
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
	}
}
