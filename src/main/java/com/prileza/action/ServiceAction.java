package com.prileza.action;

/**
 * First argument of every CommonListener callback, grouping requests by screen or feature.
 */
public enum ServiceAction {
	/** 个人中心*/
	Action_User,
	/** 点播详情页面*/
	Action_Comment,
	/** 首页上面的列表*/
	Action_FirstPage,
	/** 音乐节首页*/
	Action_YinyueJie,
	/** 排行榜*/
	Acion_Rank,
	/** 请求支付*/
	Action_Pay,
	/** 秀场数据*/
	Action_xiuchang,
	/** 初始化数据*/
	Action_init,
	Action_Search;
}
