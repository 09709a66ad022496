/*
 * One chatroom message: type, sender id, name and picture, gift id, text, display time and message
 * id, held as plain properties.
 */
package com.prileza.bean;

/**
 * 聊天室消息
 */
public class XiuchanMessage extends BaseBean {

	private static final long serialVersionUID = -1186441597939901420L;

	/** 2 只弹幕，4 弹幕并进列表 */
	private int type;

	/** 发送者id */
	private String fromUserId;

	/** 发送者名 */
	private String fromUserName;

	/** 发送者头像 */
	private String fromUserPic;

	/** 礼物id */
	private String giftId;

	/** 内容 */
	private String msg;

	/** 显示的时间 */
	private String time;

	/** 消息id */
	private int msgId;

	/**
	 * Type 2 is shown only as a bullet comment; type 4 is also added to the message list.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getFromUserPic() {
		return fromUserPic;
	}

	public void setFromUserPic(String fromUserPic) {
		this.fromUserPic = fromUserPic;
	}

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Ready-made display text, not a timestamp.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
}
