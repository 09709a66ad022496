// Stand-in for the LeCloud download SDK: receives download progress.
package com.lecloud.download.observer;

import com.lecloud.download.info.LeDownloadInfo;

public interface LeDownloadObserver {

	void onDownloadInit(LeDownloadInfo info, String reason);

	void onDownloadStart(LeDownloadInfo info);

	void onDownloadProgress(LeDownloadInfo info);

	void onDownloadStop(LeDownloadInfo info);

	void onDownloadSuccess(LeDownloadInfo info);

	void onDownloadFailed(LeDownloadInfo info, String reason);

	void onDownloadCancel(LeDownloadInfo info);
}
