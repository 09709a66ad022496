/*
 * Application start-up that must run before any screen uses the shared helpers. It hands the
 * application context to PreferencesUtils, records the manifest version name, and creates the
 * picture cache and download directories that LocalCacheUtil points to.
 */
package com.prileza.manager;

import android.app.Application;
import android.content.pm.PackageManager;

import com.prileza.utils.LocalCacheUtil;
import com.prileza.utils.PreferencesUtils;

import java.io.File;

/**
 * 应用入口：读取版本名，设置 PreferencesUtils 的 context 和本地缓存目录
 */
public class BaseApplication extends Application {

	/** 清单中的 versionName */
	public static String mVersionName;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so later code that reads PreferencesUtils.context finds the application
		// context.
		PreferencesUtils.context = this;
		try {
			// mVersionName stays null if the package lookup fails.
			mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 图片缓存放在 cache 目录，视频下载放在 files 目录
		LocalCacheUtil.pictureFilePath = new File(getCacheDir(), "picture");
		LocalCacheUtil.apkDownLoadFilePath = new File(getFilesDir(), "download");
		// mkdirs returns false for directories that already exist; that result is not checked.
		LocalCacheUtil.pictureFilePath.mkdirs();
		LocalCacheUtil.apkDownLoadFilePath.mkdirs();
	}
}
