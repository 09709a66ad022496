/*
 * Tests PlayActivity on demand: it is started as Utils.playVideo would, given its surface through
 * HostRunner between create and start, and then waits until the surface reports playing. The
 * surface's bundle shows vuid, playing, position, duration, definition and seek targets, so keys,
 * the setting dialog and seeks can be checked against it. On leaving or at the end of a video, the
 * activity sends a play record, which newestRecord reads back from the user's list. setUp signs in
 * u1002 so every record lands under that id.
 */
package com.prileza.zhengzaitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prileza.TestHost;
import com.prileza.host.HostRunner;
import com.prileza.bean.UserBean;
import com.prileza.service.UserService;
import com.prileza.utils.Utils;
import com.letv.universal.widget.LeSurfaceView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

	private ActivityController<PlayActivity> controller;
	private PlayActivity activity;
	private LeSurfaceView surface;

	@Before
	public void setUp() {
		TestHost.backend().reset();
		UserBean user = new UserBean();
		user.setId("u1002");
		UserService.getInatance().setUserBean(user);
	}

	/** Starts PlayActivity as Utils.playVideo does, gives it its surface, waits for the first frame. */
	private Bundle play(String videoId) {
		Activity caller = Robolectric.setupActivity(Activity.class);
		Utils.playVideo(caller, videoId);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		controller = Robolectric.buildActivity(PlayActivity.class, intent).create();
		activity = controller.get();
		surface = (LeSurfaceView) activity.findViewById(R.id.sf);
		HostRunner.createSurface(surface); // the host's part
		controller.start().resume().visible();
		TestHost.waitUntil(() -> surface.getPlaying() != null && surface.getPlaying().getBoolean("playing"));
		return surface.getPlaying();
	}

	private void press(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the user's newest play record is videoId's; its playTime. */
	private String newestRecord(String videoId) {
		// A one-element array because the lambda cannot assign a local.
		JSONObject[] newest = new JSONObject[1];
		TestHost.waitUntil(() -> {
			try {
				// Entry 0 is taken as the newest record; the record is sent asynchronously, so
				// this polls until it names the video.
				newest[0] = TestHost.call("/user/record/list?userId=u1002").getJSONArray("data").getJSONObject(0);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			// Stops only once the newest record is this video's, so an older record never
			// satisfies the wait.
			return videoId.equals(newest[0].getString("videoId"));
		});
		return newest[0].getString("playTime");
	}

	@Test
	public void playsTheVideoWithItsTitleAndKeysDriveIt() {
		assertEquals("vu103", play("v103").getString("vuid"));
		assertEquals("民谣之夜", ((TextView) activity.findViewById(R.id.tv_video_titles)).getText().toString());

		press(KeyEvent.KEYCODE_ENTER);
		assertFalse(surface.getPlaying().getBoolean("playing"));
		press(KeyEvent.KEYCODE_ENTER);
		// Enter toggles between pause and play.
		assertTrue(surface.getPlaying().getBoolean("playing"));

		View controllerView = activity.findViewById(R.id.controller);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		// The first right press only shows the controller and focuses the seek bar.
		assertEquals(View.VISIBLE, controllerView.getVisibility());
		assertTrue(activity.findViewById(R.id.seek_video).isFocused());
		long before = surface.getPlaying().getLong("position");
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long step = surface.getPlaying().getLong("duration") / 20;
		// The second press seeks by a twentieth of the duration, e.g. 5000 ms for a 100000 ms
		// video.
		assertTrue(surface.getPlaying().getLong("position") >= before + step);

		// 快进还没落下，画面就收回了：播放器已释放，这一步作罢
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		HostRunner.destroySurface(surface);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void aSettingDialogOpenedBeforeTheDefinitionsGetsThem() {
		Activity caller = Robolectric.setupActivity(Activity.class);
		Utils.playVideo(caller, "v101");
		controller = Robolectric.buildActivity(PlayActivity.class, shadowOf(caller).getNextStartedActivity()).create();
		activity = controller.get();
		press(KeyEvent.KEYCODE_MENU);
		Gallery gallery = (Gallery) ShadowDialog.getLatestDialog().findViewById(R.id.grl_setting);
		// Before start the definitions are unknown, so the dialog opens empty.
		assertEquals(0, gallery.getCount());
		HostRunner.createSurface((LeSurfaceView) activity.findViewById(R.id.sf));
		controller.start().resume().visible();
		// Once playback starts, the open dialog is filled with the four definitions, with the
		// default selected.
		TestHost.waitUntil(() -> gallery.getCount() == 4);
		assertEquals("高清", gallery.getSelectedItem());
	}

	@Test
	public void aChangedDefinitionReachesThePlayer() {
		// the stand-in's on-demand definitions: 9 流畅, 21 标清, 13 高清, 22 超清; 高清 by default
		assertEquals(13, play("v101").getInt("definition"));
		press(KeyEvent.KEYCODE_MENU);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Gallery gallery = (Gallery) dialog.findViewById(R.id.grl_setting);
		assertEquals(4, gallery.getCount());
		assertEquals("高清", gallery.getSelectedItem());
		gallery.setSelection(1); // where the left key lands (its fling never ends on the paused clock)
		// Two seconds of looper time let the change take effect.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("标清", gallery.getSelectedItem());
		assertEquals(21, surface.getPlaying().getInt("definition"));
	}

	@Test
	public void leavingWithTwoBacksWithin2sSendsTheSecondsPlayed() throws Exception {
		play("v103");
		// Thirty seconds of looper time of playback, which the record reports as "30".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		activity.onBackPressed();
		Thread.sleep(2100); // the 2 s window is on the wall clock
		// The first back armed the exit, but the 2100 ms sleep let that window pass, so this press
		// only arms it again.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		// The third press comes within 2 s of the second and finishes.
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// The record is sent once the activity is destroyed.
		assertEquals("30", newestRecord("v103"));
	}

	@Test
	public void aSeekPastTheEndStopsAtTheDurationAndTheCompletionIsRecorded() {
		long duration = play("v102").getLong("duration"); // u1002 has no record of v102 yet
		activity.seekTo(duration + 60000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A seek 60 s past the end is clamped to the duration.
		assertEquals(duration, surface.getPlaying().getLong("seekedTo"));
		assertEquals(duration, activity.getCurrentPosition());
		assertTrue(activity.isFinishing());
		// Reaching the end finishes the activity and records the duration in whole seconds, e.g.
		// 245000 ms gives "245".
		assertEquals(String.valueOf(duration / 1000), newestRecord("v102"));
	}
}
