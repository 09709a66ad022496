/*
 * A play-history entry: video id, picture, video and album names, and the time the entry was made,
 * held as plain properties with getters and setters.
 */
package com.prileza.bean;

/**
 * 播放记录
 */
public class BofangBean extends BaseBean {

	private static final long serialVersionUID = 5475270654777870840L;

	/** 视频id */
	private String videoId;

	/** 图片 */
	private String videoPic;

	/** 视频名 */
	private String videoName;

	/** 专辑名 */
	private String albumName;

	/** 记录时间（毫秒） */
	private long buildTime;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoPic() {
		return videoPic;
	}

	public void setVideoPic(String videoPic) {
		this.videoPic = videoPic;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	/**
	 * Millisecond value exactly as stored; 0 when it was never set.
	 */
	public long getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(long buildTime) {
		this.buildTime = buildTime;
	}
}
