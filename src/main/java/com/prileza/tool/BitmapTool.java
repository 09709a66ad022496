/*
 * Gives out one BitmapUtils whose disk cache sits in LocalCacheUtil.pictureFilePath, and rebuilds
 * it whenever that path changes. The static helpers measure a file tree's size and format it as
 * megabytes. The clearing methods go through getAdapterUitl, so they also build the loader if it
 * does not exist yet.
 */
package com.prileza.tool;

import com.lidroid.xutils.BitmapUtils;
import com.prileza.utils.LocalCacheUtil;
import com.prileza.utils.PreferencesUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 图片加载：BitmapUtils 的文件缓存放在 LocalCacheUtil.pictureFilePath
 */
public class BitmapTool {

	private static BitmapTool instance;
	private BitmapUtils bitmapUtils;
	private String cachePath;

	public static BitmapTool getInstance() {
		if (instance == null) {
			instance = new BitmapTool();
		}
		return instance;
	}

	/**
	 * The path is read on every call; a different path builds a new BitmapUtils and records the
	 * new path.
	 */
	public BitmapUtils getAdapterUitl() {
		String path = LocalCacheUtil.pictureFilePath.getAbsolutePath();
		// 缓存目录随应用重建而变时重新创建
		if (bitmapUtils == null || !path.equals(cachePath)) {
			cachePath = path;
			bitmapUtils = new BitmapUtils(PreferencesUtils.context, path);
		}
		return bitmapUtils;
	}

	/**
	 * 文件或目录（含子目录）的总字节数，不存在时为 0
	 */
	public static long getAutoFileOrFilesSize(String path) {
		return getSize(new File(path));
	}

	/**
	 * listFiles returns null for a plain file or a missing path, and length() then gives the file
	 * size, or 0 when the path is missing.
	 */
	private static long getSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getSize(f);
		}
		return size;
	}

	/**
	 * 字节数转成 "0.00MB" 形式
	 */
	public static String GetPicCacheSize(long size) {
		// Divides by 1024 × 1024 and keeps two decimals. Example: 1572864 bytes becomes 1.5,
		// printed as "1.50MB".
		return new DecimalFormat("0.00").format(size / 1048576.0) + "MB";
	}

	/** 清除内存和文件缓存 */
	public void clearCache() {
		getAdapterUitl().clearCache();
	}

	public void clearDiskCache() {
		getAdapterUitl().clearDiskCache();
	}
}
