// Stand-in for the LeCloud/Letv player SDK: the SurfaceView the layouts use for the video (id sf).
package com.letv.universal.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

public class LeSurfaceView extends SurfaceView implements ILeVideoView {

	/** 正在这块画面上播放的播放器，没有时为 null */
	LePlayer player;

	public LeSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View getMysef() {
		return this;
	}

	@Override
	public void onVideoSizeChange(int width, int height) {
		getHolder().setFixedSize(width, height);
	}

	/**
	 * What this view shows now (the stand-in's one addition, for the host runner and tests): the
	 * parameters its player was handed (playMode, uuid/vuid or liveId/streamId) plus "definition"
	 * (the current definition type), "position", "duration" (ms), "playing" and "seekedTo" (the last
	 * position asked of seekTo, as given); null when no player draws here.
	 */
	public Bundle getPlaying() {
		return player != null ? player.describe() : null;
	}
}
