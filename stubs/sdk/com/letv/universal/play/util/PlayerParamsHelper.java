// Stand-in for the LeCloud/Letv player SDK: tells a player its view's size.
package com.letv.universal.play.util;

import com.letv.universal.iplay.ISplayer;

public class PlayerParamsHelper {

	public static void setViewSizeChange(ISplayer player, int width, int height) {
		// 替身播放器不画画面，无需按视图尺寸缩放
	}
}
