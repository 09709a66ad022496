/*
 * One item of a home-page section. The type code decides which of url, albumId, videoId or
 * objectId the item uses. Only plain getters and setters, no checks.
 */
package com.prileza.bean;

/**
 * 首页板块的一项；type 见 Utils.playMedia
 */
public class FocusPictureModel extends BaseBean {

	private static final long serialVersionUID = -892723338049442008L;

	/** 0 专辑，1 单视频，2 网页，3 专题，4 视频集，5 直播 */
	private String type;

	/** 网页地址 */
	private String url;

	/** 专辑id */
	private String albumId;

	/** 名称 */
	private String name;

	/** 视频id */
	private String videoId;

	/** 艺人id */
	private String objectId;

	/** 开播时间（毫秒） */
	private long showtime;

	/** 图片 */
	private String pic;

	/** 1 为付费 */
	private String category;

	/**
	 * The type code is kept as a String, so compare it with strings such as "1", not with ints.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * Milliseconds as a long; 0 when never set.
	 */
	public long getShowtime() {
		return showtime;
	}

	public void setShowtime(long showtime) {
		this.showtime = showtime;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * A String as well; the value "1" marks paid content.
	 */
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
