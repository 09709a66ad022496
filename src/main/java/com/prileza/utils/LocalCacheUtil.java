package com.prileza.utils;

import java.io.File;

/**
 * 本地缓存目录，由 BaseApplication 启动时设置
 */
public class LocalCacheUtil {
	/** 图片缓存目录 */
	public static File pictureFilePath;
	/** 下载目录 */
	public static File apkDownLoadFilePath;
}
