package com.prileza.action;

/**
 * 视频详情、搜索、播放记录和匿名用户的请求
 */
public enum CommentAction {
	/** 视频详情*/
	Action_GetVideo_By_Id,
	/** 关键字搜索*/
	Action_Serach_Keywords,
	/** 添加播放记录*/
	Action_addPlayRecord,
	/** 匿名用户*/
	Action_GetNonUser,
	/** 重新获取视频详情*/
	Action_GetVideo_Restart;
}
