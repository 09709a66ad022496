/*
 * A coupon with a video type and a discount type, both int codes held through plain getters and
 * setters.
 */
package com.prileza.bean;

/**
 * 优惠券
 */
public class YouHuiQuan extends BaseBean {

	private static final long serialVersionUID = 7627437024851985752L;

	/** 视频类型 */
	private int videoType;

	/** 优惠类型 */
	private int type;

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
