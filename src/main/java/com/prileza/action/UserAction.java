package com.prileza.action;

public enum UserAction {
	
	/** 登陆扫码*/
	Action_login(null),
	/** 检查登陆返回*/
	Action_CHECK_LOGIN(null),
	/** 离开*/
	Action_See_Leave(null),
	/** 离开删除*/
	Action_See_Leave_DEL(null),
	/** 得到收藏*/
	Action_Shoucang(null),
	/** 删除收藏*/
	Action_Shoucang_Del(null),
	/** 预约*/
	Action_Yuyue_Add(null),
	/** 取消预约*/
	Action_Yuyue_Cancle(null),
	/** 得到预约列表*/
	Action_Yuyue_LIST(null),
	/** 更新观影券*/
	Action_GET_ORDERLIST(null),
	/** 传关键字*/
	Action_Serach_Keywords(null),
	/** 升级 请求版本**/
	Action_CHECK_VERSION(null)
	;

	/**
	 * Public, mutable and shared by every request using the constant; delShoucang and delSeeLeave
	 * store the item here.
	 */
	public Object value;

	private UserAction(Object object) {
		this.value = object;
	}

}
