// Stand-in for the LeCloud download SDK: the real one fetches videos from the cloud, which cannot
// be had here. This one keeps the queue of requested videos and reports their start; none finishes.
package com.lecloud.download.control;

import android.content.Context;

import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadCenter {

	private static DownloadCenter sInstance;

	private final List<LeDownloadObserver> observers = new ArrayList<LeDownloadObserver>();
	private final List<LeDownloadInfo> downloads = new ArrayList<LeDownloadInfo>();
	private String savePath = "";

	public static synchronized DownloadCenter getInstances(Context context) {
		if (sInstance == null) {
			sInstance = new DownloadCenter();
		}
		return sInstance;
	}

	public void registerDownloadObserver(LeDownloadObserver observer) {
		observers.add(observer);
	}

	public void unregisterDownloadObserver(LeDownloadObserver observer) {
		observers.remove(observer);
	}

	public void allowShowMsg(boolean allow) {
	}

	public void setDownloadSavePath(String path) {
		savePath = path;
	}

	public void setDownloadRateText(String rate) {
	}

	public List<LeDownloadInfo> getDownloadInfoList() {
		return downloads;
	}

	private LeDownloadInfo find(String vu) {
		for (LeDownloadInfo info : downloads) {
			if (info.getVu().equals(vu)) {
				return info;
			}
		}
		return null;
	}

	public boolean isDownloadCompleted(String vu) {
		LeDownloadInfo info = find(vu);
		return info != null && info.getProgress() >= 100;
	}

	/** 加入下载队列并报开始；已在队列中的不再加入 */
	public void downloadVideo(String name, String uu, String vu) {
		if (find(vu) != null) {
			return;
		}
		LeDownloadInfo info = new LeDownloadInfo(vu, vu + ".mp4", new File(savePath, vu + ".mp4").getPath());
		downloads.add(info);
		for (LeDownloadObserver observer : new ArrayList<LeDownloadObserver>(observers)) {
			observer.onDownloadStart(info);
		}
	}
}
