package com.prileza.tool;

import com.lidroid.xutils.http.RequestParams;

/**
 * 请求参数
 */
public class UrlTool {

	/**
	 * 参数按 名, 值, 名, 值 … 依次传入
	 */
	public static RequestParams getParams(String... nameValuePairs) {
		RequestParams params = new RequestParams();
		for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
			params.addBodyParameter(nameValuePairs[i], nameValuePairs[i + 1]);
		}
		return params;
	}
}
