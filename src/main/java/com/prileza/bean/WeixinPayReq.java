/*
 * Holds the QR-code address of a WeChat Pay order, read and written through a getter and setter.
 */
package com.prileza.bean;

/**
 * 微信二维码订单
 */
public class WeixinPayReq extends BaseBean {

	private static final long serialVersionUID = 3965875329656804758L;

	/** 二维码地址 */
	private String code_url;

	public String getCode_url() {
		return code_url;
	}

	public void setCode_url(String code_url) {
		this.code_url = code_url;
	}
}
