// Stand-in for the LeCloud/Letv player SDK: a player that decodes nothing. It keeps a clock
// (SystemClock, the one Handler delays use) and posts on the main looper the events a real one
// would: prepareAsync -> (4001 live list) 4000 definitions, 4 prepared; start -> 202, then 2 first
// frame; pause 203; stop 201; seekTo 3; the end of an on-demand video 1.
package com.letv.universal.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveInfo;
import com.letv.controller.PlayContext;
import com.letv.simple.utils.LetvParamsUtils;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;

import java.util.Collections;
import java.util.Map;

public class LePlayer implements ISplayer {

	private static int sNextId = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable complete = new Runnable() {
		@Override
		public void run() {
			position = duration;
			playing = false;
			post(MEDIA_EVENT_PLAY_COMPLETE);
		}
	};
	private final PlayContext context;
	private final int playerId = sNextId++;
	private OnPlayStateListener listener;
	private Bundle params = new Bundle();
	private boolean prepared;
	private boolean playing;
	private boolean rendered;
	private long duration;
	/** 暂停时的位置；播放中为 startedAt 时刻的位置 */
	private long position;
	private long startedAt;
	/** 最近一次 seekTo 收到的位置，原样记下 */
	private long seekedTo = -1;

	public LePlayer(PlayContext context) {
		this.context = context;
	}

	private boolean isLive() {
		return params.getInt("playMode") != LetvParamsUtils.PLAY_MODE_VOD;
	}

	private void post(final int event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.videoState(event, new Bundle());
				}
			}
		});
	}

	/** 按当前位置重排片尾事件（点播且在播时） */
	private void schedule() {
		handler.removeCallbacks(complete);
		if (playing && !isLive()) {
			handler.postDelayed(complete, Math.max(0, duration - position));
		}
	}

	@Override
	public void setParameter(int playerId, Bundle bundle) {
		params = new Bundle(bundle);
		prepared = false;
		playing = false;
		position = 0;
		handler.removeCallbacks(complete);
		// 每个点播视频一个固定时长：由 id 得出，1 到 5 分钟；直播没有时长
		String vu = String.valueOf(params.getString("vuid"));
		duration = isLive() ? 0 : 60000 + (vu.hashCode() & 0x7fffffff) % 240 * 1000L;
	}

	@Override
	public int getPlayerId() {
		return playerId;
	}

	@Override
	public void setOnPlayStateListener(OnPlayStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void setDisplay(Surface surface) {
		// The surface argument is ignored in this stub, which draws nothing and only records
		// itself on the content view; the real player renders the video onto that surface.
		if (context.getVideoContentView() instanceof LeSurfaceView) {
			((LeSurfaceView) context.getVideoContentView()).player = this;
		}
	}

	@Override
	public void prepareAsync() {
		Map<Integer, String> definations = context.getDefinationsMap();
		definations.clear();
		if (isLive()) {
			String id = params.getString("streamId");
			context.setActionInfo(new ActionInfo(Collections.singletonList(new LiveInfo(id))));
			post(LIVE_INFO_ACTION);
			definations.put(10, "流畅");
			definations.put(13, "标清");
			definations.put(16, "高清");
			definations.put(19, "超清");
		} else {
			definations.put(9, "流畅");
			definations.put(21, "标清");
			definations.put(13, "高清");
			definations.put(22, "超清");
		}
		if (!definations.containsKey(context.getCurrentDefinationType())) {
			context.setCurrentDefinationType(definations.keySet().iterator().next());
		}
		prepared = true;
		rendered = false;
		post(VIDEO_INFO_DEFINATIONS);
		post(MEDIA_EVENT_PREPARE_COMPLETE);
	}

	@Override
	public void start() {
		if (prepared && !playing) {
			playing = true;
			startedAt = SystemClock.uptimeMillis();
			post(PLAYER_EVENT_START);
			if (!rendered) {
				rendered = true;
				post(MEDIA_EVENT_FIRST_RENDER);
			}
			schedule();
		}
	}

	@Override
	public void pause() {
		if (playing) {
			position = getCurrentPosition();
			playing = false;
			schedule();
			post(PLAYER_EVENT_PAUSE);
		}
	}

	@Override
	public void stop() {
		position = getCurrentPosition();
		playing = false;
		prepared = false;
		schedule();
		post(PLAYER_EVENT_STOP);
	}

	@Override
	public void reset() {
		playing = false;
		prepared = false;
		position = 0;
		handler.removeCallbacks(complete);
	}

	@Override
	public void release() {
		handler.removeCallbacks(complete);
		listener = null;
		if (context.getVideoContentView() instanceof LeSurfaceView
				&& ((LeSurfaceView) context.getVideoContentView()).player == this) {
			((LeSurfaceView) context.getVideoContentView()).player = null;
		}
	}

	@Override
	public void seekTo(long pos) {
		seekedTo = pos;
		position = pos;
		startedAt = SystemClock.uptimeMillis();
		schedule();
		post(MEDIA_EVENT_SEEK_COMPLETE);
	}

	@Override
	public long getCurrentPosition() {
		if (!playing) {
			return position;
		}
		long now = position + SystemClock.uptimeMillis() - startedAt;
		return isLive() ? now : Math.min(now, duration);
	}

	@Override
	public long getDuration() {
		return duration;
	}

	@Override
	public int getBufferPercentage() {
		// Buffering is reported as 100 whenever prepared in this stub, whereas a real player
		// reports how much of the stream it has actually buffered.
		return prepared ? 100 : 0;
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public int getVideoWidth() {
		// The size is fixed at 1280 by 720 here (see getVideoHeight) whatever is played, unlike
		// the real player, which reports the dimensions of the video it is playing.
		return 1280;
	}

	@Override
	public int getVideoHeight() {
		return 720;
	}

	@Override
	public void playedByDefination(int type) {
		context.setCurrentDefinationType(type);
		// 换了码流：从当前位置接着播，新码流的首帧再报一次
		rendered = false;
		if (playing) {
			rendered = true;
			post(MEDIA_EVENT_FIRST_RENDER);
		}
	}

	Bundle describe() {
		Bundle b = new Bundle(params);
		b.putInt("definition", context.getCurrentDefinationType());
		b.putLong("position", getCurrentPosition());
		b.putLong("duration", duration);
		b.putBoolean("playing", playing);
		b.putLong("seekedTo", seekedTo);
		return b;
	}
}
