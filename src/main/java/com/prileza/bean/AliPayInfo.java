/*
 * Holds the QR-code address of an Alipay order, read and written through a plain getter and
 * setter.
 */
package com.prileza.bean;

/**
 * 支付宝二维码订单
 */
public class AliPayInfo extends BaseBean {

	private static final long serialVersionUID = 6103810849197860622L;

	/** 二维码地址 */
	private String code_url;

	public String getCode_url() {
		return code_url;
	}

	public void setCode_url(String code_url) {
		this.code_url = code_url;
	}
}
