/*
 * Play info holding only the foreignUnique id; used as the type argument of LatestVideo.
 */
package com.prileza.bean;

/**
 * 点播信息
 */
public class VideoPlayInfo extends BaseBean {

	private static final long serialVersionUID = 529649390867108240L;

	/** 乐视视频id */
	private String foreignUnique;

	public String getForeignUnique() {
		return foreignUnique;
	}

	public void setForeignUnique(String foreignUnique) {
		this.foreignUnique = foreignUnique;
	}
}
