package com.prileza.action;

/**
 * Tags for payment requests; each constant names one server call.
 */
public enum PayAction {
	/** 获取微信支付预订单号 */
	Action_getWinXin_prepay_id,
	/** 获取 观影券列表 正式 */
	Action_getTicketList,
	/* 获取优惠券 */
	Action_getYouHuiQuan,
	/**	veidio微信支付成功发送服务器 **/
	Action_sentWeixinBack,
	/* 获取支付宝秘钥 */
	Action_getAliSign;
	
}
