/*
 * One ranking-list entry: video id, video and artist names, view count and picture, held as plain
 * properties with getters and setters.
 */
package com.prileza.bean;

/**
 * 排行榜的一项
 */
public class RankBean extends BaseBean {

	private static final long serialVersionUID = -5182513832886728665L;

	/** 视频id */
	private String videoId;

	/** 视频名 */
	private String videoName;

	/** 艺人 */
	private String starringName;

	/** 人气 */
	private int viewCount;

	/** 图片 */
	private String standardPic;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getStarringName() {
		return starringName;
	}

	public void setStarringName(String starringName) {
		this.starringName = starringName;
	}

	/**
	 * An int count; 0 when it was never set.
	 */
	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public String getStandardPic() {
		return standardPic;
	}

	public void setStandardPic(String standardPic) {
		this.standardPic = standardPic;
	}
}
