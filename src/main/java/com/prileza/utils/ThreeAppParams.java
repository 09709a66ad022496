/*
 * Holds fixed app identifiers and keys for third-party integrations, plus three mutable static
 * fields (a connection flag, a device token starting null, a token-required flag) shared
 * process-wide.
 */
package com.prileza.utils;

public class ThreeAppParams {
	public static final String WX_APP_ID="YOUR_WX_APP_ID";
	public static final String WX_APP_KEY="YOUR_WX_APP_KEY";
	public static final String WX_PAY_KEY="YOUR_WX_PAY_KEY";
	public static final String QQ_APP_ID="YOUR_QQ_APP_ID";
	public static final String QQ_APP_KEY="YOUR_QQ_APP_KEY";
	public static final String ALI_accessKey="YOUR_ALI_ACCESS_KEY";
	public static final String ALI_screctKey="YOUR_ALI_SECRET_KEY";
	public static boolean IS_CONNECT_SERVER = false;
	
	//友盟输入设备token
	public static String umToken = null;
	
	public static boolean isNeedToken = false;
}
