// Stand-in for the LeCloud/Letv player SDK: the player interface (members the app calls).
package com.letv.universal.iplay;

import android.os.Bundle;
import android.view.Surface;

public interface ISplayer {

	int MEDIA_EVENT_PLAY_COMPLETE = 1;
	int MEDIA_EVENT_FIRST_RENDER = 2;
	int MEDIA_EVENT_SEEK_COMPLETE = 3;
	int MEDIA_EVENT_PREPARE_COMPLETE = 4;
	int PLAYER_EVENT_STOP = 201;
	int PLAYER_EVENT_START = 202;
	int PLAYER_EVENT_PAUSE = 203;
	int VIDEO_INFO_DEFINATIONS = 4000;
	int LIVE_INFO_ACTION = 4001;

	void setParameter(int playerId, Bundle bundle);

	int getPlayerId();

	void setOnPlayStateListener(OnPlayStateListener listener);

	void setDisplay(Surface surface);

	void prepareAsync();

	void start();

	void pause();

	void stop();

	void reset();

	void release();

	void seekTo(long position);

	long getCurrentPosition();

	long getDuration();

	int getBufferPercentage();

	boolean isPlaying();

	int getVideoWidth();

	int getVideoHeight();

	void playedByDefination(int type);
}
