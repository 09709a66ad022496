// Stand-in for the LeCloud/Letv player SDK: builds the parameter bundle a player is made from.
package com.letv.simple.utils;

import android.os.Bundle;

public class LetvParamsUtils {

	public static final int PLAY_MODE_VOD = 4100;
	public static final int PLAY_MODE_LIVE = 4101;

	public static Bundle setVodParams(String uuid, String vuid, String checkCode, String payName, String userKey,
			boolean pano) {
		Bundle bundle = new Bundle();
		bundle.putInt("playMode", PLAY_MODE_VOD);
		bundle.putString("uuid", uuid);
		bundle.putString("vuid", vuid);
		return bundle;
	}

	public static Bundle setLiveParams(String liveId, String streamId, boolean isHLS, boolean pano, boolean hasSkin) {
		Bundle bundle = new Bundle();
		bundle.putInt("playMode", PLAY_MODE_LIVE);
		bundle.putString("liveId", liveId);
		bundle.putString("streamId", streamId);
		bundle.putBoolean("isHLS", isHLS);
		return bundle;
	}
}
