/*
 * Pairs an artist or album id with that target's videos. Each element is a LatestVideo whose play
 * info is typed as VideoPlayInfo. Only plain getters and setters.
 */
package com.prileza.bean;

import java.util.List;

/**
 * 艺人或专辑下的视频
 */
public class ArtistVideo extends BaseBean {

	private static final long serialVersionUID = 7674918311415852851L;

	/** 艺人或专辑id */
	private int targetId;

	/** 视频列表 */
	private List<LatestVideo<VideoPlayInfo>> data;

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public List<LatestVideo<VideoPlayInfo>> getData() {
		return data;
	}

	public void setData(List<LatestVideo<VideoPlayInfo>> data) {
		this.data = data;
	}
}
