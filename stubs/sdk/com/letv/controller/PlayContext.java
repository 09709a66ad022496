// Stand-in for the LeCloud/Letv player SDK (PlayContext): holds the content view, the definitions
// of the current video, the current definition and the live list.
package com.letv.controller;

import android.content.Context;
import android.view.View;

import com.lecloud.entity.ActionInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayContext {

	private View videoContentView;
	private final Map<Integer, String> definationsMap = new LinkedHashMap<Integer, String>();
	private int currentDefinationType = -1;
	private ActionInfo actionInfo;
	private String liveId;

	public PlayContext(Context context) {
	}

	public void setVideoContentView(View view) {
		videoContentView = view;
	}

	public View getVideoContentView() {
		return videoContentView;
	}

	public Map<Integer, String> getDefinationsMap() {
		return definationsMap;
	}

	public int getCurrentDefinationType() {
		return currentDefinationType;
	}

	public void setCurrentDefinationType(int type) {
		currentDefinationType = type;
	}

	public ActionInfo getActionInfo() {
		return actionInfo;
	}

	public void setActionInfo(ActionInfo info) {
		actionInfo = info;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public void destory() {
		videoContentView = null;
		definationsMap.clear();
		actionInfo = null;
	}
}
