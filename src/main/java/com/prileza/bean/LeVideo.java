/*
 * Serializable bean holding three string ids for one video: its own id and two foreign ids. All
 * start null and change only through the setters.
 */
package com.prileza.bean;

public class LeVideo extends BaseBean {

	private static final long serialVersionUID = 4399764315093749151L;

	/** 视频id*/
	private String videoId;
	/** 前端视频id*/
	private String foreignVid;

	/** 乐视视频id*/
	private String foreignUnique;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getForeignVid() {
		return foreignVid;
	}

	public void setForeignVid(String foreignVid) {
		this.foreignVid = foreignVid;
	}

	public String getForeignUnique() {
		return foreignUnique;
	}

	public void setForeignUnique(String foreignUnique) {
		this.foreignUnique = foreignUnique;
	}
	
	
}
