// Stand-in for the LeCloud/Letv player SDK: the video view a player draws on.
package com.letv.universal.widget;

import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

public interface ILeVideoView {

	View getMysef();

	SurfaceHolder getHolder();

	void onVideoSizeChange(int width, int height);

	void setLayoutParams(ViewGroup.LayoutParams params);
}
