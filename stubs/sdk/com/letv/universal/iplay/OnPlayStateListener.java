// Stand-in for the LeCloud/Letv player SDK: receives the player's events.
package com.letv.universal.iplay;

import android.os.Bundle;

public interface OnPlayStateListener {

	void videoState(int state, Bundle bundle);
}
