/*
 * A viewing ticket: album id, name, price in yuan, and the video ids it covers, held through plain
 * getters and setters.
 */
package com.prileza.bean;

/**
 * 观影券
 */
public class Ticket extends BaseBean {

	private static final long serialVersionUID = 2159016035965341789L;

	/** 专辑id */
	private int albumId;

	/** 名称 */
	private String name;

	/** 票价（元） */
	private String price;

	/** 可看的视频id，逗号分隔 */
	private String videoIds;

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Price is a String in yuan, so parse it before doing arithmetic.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * One comma-separated String; split it before checking whether a given video id is covered.
	 */
	public String getVideoIds() {
		return videoIds;
	}

	public void setVideoIds(String videoIds) {
		this.videoIds = videoIds;
	}
}
