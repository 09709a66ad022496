// Stand-in for the LeCloud download SDK: one requested download.
package com.lecloud.download.info;

public class LeDownloadInfo {

	private final String vu;
	private final String fileName;
	private final String fileSavePath;
	private int progress;

	public LeDownloadInfo(String vu, String fileName, String fileSavePath) {
		this.vu = vu;
		this.fileName = fileName;
		this.fileSavePath = fileSavePath;
	}

	public String getVu() {
		return vu;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public int getProgress() {
		return progress;
	}
}
