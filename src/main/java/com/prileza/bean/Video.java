/*
 * A video with its own id, the separate foreignUnique id, name, subtitle and picture, held as
 * plain properties with getters and setters.
 */
package com.prileza.bean;

/**
 * 视频
 */
public class Video extends BaseBean {

	private static final long serialVersionUID = -5500666402170143951L;

	/** 视频id */
	private String videoId;

	/** 乐视视频id */
	private String foreignUnique;

	/** 名称 */
	private String name;

	/** 副标题 */
	private String subname;

	/** 图片 */
	private String standardPic;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	/**
	 * This id is distinct from getVideoId.
	 */
	public String getForeignUnique() {
		return foreignUnique;
	}

	public void setForeignUnique(String foreignUnique) {
		this.foreignUnique = foreignUnique;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public String getStandardPic() {
		return standardPic;
	}

	public void setStandardPic(String standardPic) {
		this.standardPic = standardPic;
	}
}
