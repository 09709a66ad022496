/*
 * Search results: keyword suggestions as strings, plus a video list whose element type is the
 * caller's R, held through plain getters and setters.
 */
package com.prileza.bean;

import java.util.List;

/**
 * 搜索结果；T 是专辑的类型，R 是视频的类型
 */
public class SearchData<T, R> extends BaseBean {

	private static final long serialVersionUID = 4587203318960474127L;

	/** 关键字建议 */
	private List<String> stringList;
	/** 视频 */
	private List<R> videoList;

	public List<String> getStringList() {
		return stringList;
	}

	public void setStringList(List<String> stringList) {
		this.stringList = stringList;
	}

	public List<R> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<R> videoList) {
		this.videoList = videoList;
	}
}
