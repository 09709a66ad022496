/*
 * Keeps the logged-in user as a JSON string under one preferences key. getUserBean parses a fresh
 * object on each call, so edits to the returned bean are not kept until setUserBean writes them
 * back. The scan-login picture address and token live only in the single instance's fields and are
 * lost when the process ends.
 */
package com.prileza.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.prileza.bean.UserBean;
import com.prileza.utils.PreferencesUtils;

/**
 * 登录用户：用户以 JSON 存在 PreferencesUtils.TYPE_USERBEAN 下；扫码登录的二维码地址和 token 只存在内存中
 */
public class UserService {

	private static UserService instance;
	private String scanPic;
	private String scanToken;

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static UserService getInatance() {
		if (instance == null) {
			instance = new UserService();
		}
		return instance;
	}

	/** 未登录时返回 null */
	public UserBean getUserBean() {
		String json = PreferencesUtils.getPreferences(PreferencesUtils.TYPE_USERBEAN);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// Each call returns a new object parsed from the stored text.
		return JSON.parseObject(json, UserBean.class);
	}

	/** 传 null 即退出登录 */
	public void setUserBean(UserBean userBean) {
		// null is stored as an empty string, which getUserBean and isNeedLogin both read as logged
		// out.
		PreferencesUtils.savePreferences(PreferencesUtils.TYPE_USERBEAN,
				userBean == null ? "" : JSON.toJSONString(userBean));
	}

	public boolean isNeedLogin(Context context) {
		// Checks the same key through the Context-taking overload, without parsing the JSON.
		return TextUtils.isEmpty(PreferencesUtils.getPreferences(context, PreferencesUtils.TYPE_USERBEAN));
	}

	public String getScanPic() {
		return scanPic;
	}

	public void setScanPic(String scanPic) {
		this.scanPic = scanPic;
	}

	public String getScanToken() {
		return scanToken;
	}

	public void setScanToken(String scanToken) {
		this.scanToken = scanToken;
	}
}
