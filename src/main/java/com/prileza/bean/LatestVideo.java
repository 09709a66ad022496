/*
 * Video details with tickets, live camera feeds and a chatroom id. The type parameter lets the
 * same bean carry different play-info shapes; ArtistVideo fills it with VideoPlayInfo. Only plain
 * getters and setters, with no checks between fields.
 */
package com.prileza.bean;

import java.util.List;

/**
 * 视频详情；T 是 videoPlayInfo 的类型
 */
public class LatestVideo<T> extends BaseBean {

	private static final long serialVersionUID = 6072446812357301482L;

	/** 视频id */
	private String videoId;
	/** 名称 */
	private String name;
	/** 图片 */
	private String standardPic;
	/** 专辑id */
	private String albumId;
	/** 视频类型，4 为直播 */
	private int videoType;
	/** 1 为需要付费 */
	private int isNeedPay;
	/** 1 为已购买 */
	private int isPay;
	/** 开播时间（毫秒） */
	private String showTime;
	/** 结束时间 "yyyy-MM-dd HH:mm:ss" */
	private String endTime;
	/** 通票 */
	private Ticket throughTicket;
	/** 单场票 */
	private Ticket singleTicket;
	/** 点播信息 */
	private T videoPlayInfo;
	/** 直播机位 */
	private List<LiveInfo> liveInfo;
	/** 聊天室id */
	private String chatroomId;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStandardPic() {
		return standardPic;
	}

	public void setStandardPic(String standardPic) {
		this.standardPic = standardPic;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	/**
	 * Value 4 marks a live video, whose camera feeds come from getLiveInfo.
	 */
	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	/**
	 * 1 means payment is needed; it is read together with getIsPay, where 1 means already bought.
	 */
	public int getIsNeedPay() {
		return isNeedPay;
	}

	public void setIsNeedPay(int isNeedPay) {
		this.isNeedPay = isNeedPay;
	}

	public int getIsPay() {
		return isPay;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}

	/**
	 * Unlike FocusPictureModel's long showtime, this millisecond value is a String, so parse it
	 * before comparing times.
	 */
	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	/**
	 * Text in "yyyy-MM-dd HH:mm:ss" form, not milliseconds, so it needs a date parser.
	 */
	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * null when the details carry no season ticket.
	 */
	public Ticket getThroughTicket() {
		return throughTicket;
	}

	public void setThroughTicket(Ticket throughTicket) {
		this.throughTicket = throughTicket;
	}

	public Ticket getSingleTicket() {
		return singleTicket;
	}

	public void setSingleTicket(Ticket singleTicket) {
		this.singleTicket = singleTicket;
	}

	/**
	 * Typed by the caller's choice of T.
	 */
	public T getVideoPlayInfo() {
		return videoPlayInfo;
	}

	public void setVideoPlayInfo(T videoPlayInfo) {
		this.videoPlayInfo = videoPlayInfo;
	}

	public List<LiveInfo> getLiveInfo() {
		return liveInfo;
	}

	public void setLiveInfo(List<LiveInfo> liveInfo) {
		this.liveInfo = liveInfo;
	}

	public String getChatroomId() {
		return chatroomId;
	}

	public void setChatroomId(String chatroomId) {
		this.chatroomId = chatroomId;
	}
}
