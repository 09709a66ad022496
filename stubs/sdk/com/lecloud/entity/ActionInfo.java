// Stand-in for the LeCloud SDK entity: a live action and its lines.
package com.lecloud.entity;

import java.util.List;

public class ActionInfo {

	private final List<LiveInfo> liveInfos;

	public ActionInfo(List<LiveInfo> liveInfos) {
		this.liveInfos = liveInfos;
	}

	public LiveInfo getFirstCanPlayLiveInfo() {
		return liveInfos.isEmpty() ? null : liveInfos.get(0);
	}
}
