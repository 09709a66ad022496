// Stand-in for the LeCloud SDK entity: one line of a live action.
package com.lecloud.entity;

public class LiveInfo {

	private final String liveId;

	public LiveInfo(String liveId) {
		this.liveId = liveId;
	}

	public String getLiveId() {
		return liveId;
	}
}
