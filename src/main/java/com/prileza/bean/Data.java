/*
 * One home-page section; its items are FocusPictureModel entries held in a single list property.
 */
package com.prileza.bean;

import java.util.List;

/**
 * 首页的一个板块
 */
public class Data extends BaseBean {

	private static final long serialVersionUID = 4780268584103075220L;

	/** 板块内容 */
	private List<FocusPictureModel> data;

	public List<FocusPictureModel> getData() {
		return data;
	}

	public void setData(List<FocusPictureModel> data) {
		this.data = data;
	}
}
