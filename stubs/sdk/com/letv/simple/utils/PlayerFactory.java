// Stand-in for the LeCloud/Letv player SDK: makes a player (a plain stand-in, see LePlayer).
package com.letv.simple.utils;

import android.os.Bundle;
import android.view.Surface;

import com.letv.controller.PlayContext;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.widget.LePlayer;

public class PlayerFactory {

	public static ISplayer createOnePlayer(PlayContext context, Bundle bundle, OnPlayStateListener listener,
			Surface surface) {
		LePlayer player = new LePlayer(context);
		player.setParameter(player.getPlayerId(), bundle);
		player.setOnPlayStateListener(listener);
		player.setDisplay(surface);
		return player;
	}
}
