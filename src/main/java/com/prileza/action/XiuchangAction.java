package com.prileza.action;

/**
 * Request tags for the 秀场 screen; these constants carry no data.
 */
public enum XiuchangAction {

	/** 列表*/
	ACTION_LIST_GIFT, /** 视频*/
	Action_GetVideo,/** 徽章*/
	Action_badge_list,/**发送礼物*/
	Action_Send_gift,/**订单*/
	ACTION_ORDER, /**用户信息*/
	ACTION_USER_INFO, /**充值*/
	ACTION_BUY, /**回复*/
	ACTION_HUIFU, /**历史回复*/
	ACTION_HistoryReply,/** 视频 重新连接*/
	Action_GetVideo_Restart
}
