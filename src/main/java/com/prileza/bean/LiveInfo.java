/*
 * One live camera feed: the camera's display name and its stream id, held as plain properties.
 */
package com.prileza.bean;

/**
 * 直播的一路机位
 */
public class LiveInfo extends BaseBean {

	private static final long serialVersionUID = 744302575743358107L;

	/** 机位名 */
	private String msg;

	/** 流id */
	private String streamId;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getStreamId() {
		return streamId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}
}
