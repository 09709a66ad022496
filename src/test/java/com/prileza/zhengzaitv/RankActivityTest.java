/*
 * Launches the main screen through TestHost against a backend that is reset for each test,
 * sometimes with a catalogue changed by one edit. It checks what the screen builds from the
 * replies: the menu row, the queue and loop of background videos, the update dialog, the ring of
 * pages turned by up and down, and exit on a second back press. Time moves only through idle(),
 * which advances the main looper's clock, so every wait for a debounce or for the end of a video
 * is an explicit step. start() must run before any helper that reads activity.
 */
package com.prileza.zhengzaitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lecloud.download.control.DownloadCenter;
import com.lecloud.download.info.LeDownloadInfo;
import com.letv.universal.widget.LeSurfaceView;
import com.prileza.TestHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** RankActivity's debounces read System.currentTimeMillis: instrumented, it follows Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.prileza.zhengzaitv")
public class RankActivityTest {

	private RankActivity activity;

	@Before
	public void setUp() {
		// Every test starts from the default catalogue; a test that needs another one calls
		// reset(File) again before launching.
		TestHost.backend().reset();
		// The download list is emptied so that the queue assertion sees only what this launch
		// added.
		DownloadCenter.getInstances(null).getDownloadInfoList().clear();
	}

	/** The default catalogue with one change, as a file for the backend. */
	private static File catalogue(Consumer<JSONObject> change) throws Exception {
		// Reads the default catalogue from the test classpath and lets the caller edit the parsed
		// object. It then writes the result to a temporary file, because the backend's reset(File)
		// reads a file; the file is deleted when the JVM ends.
		JSONObject cat = JSON.parseObject(new String(
				RankActivityTest.class.getResourceAsStream("/catalogue.json").readAllBytes(), StandardCharsets.UTF_8));
		change.accept(cat);
		File file = File.createTempFile("catalogue", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), cat.toJSONString().getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** Launches the main screen and waits until its background video plays; what the player was handed. */
	private Bundle start() {
		activity = TestHost.mainScreen();
		LeSurfaceView surface = (LeSurfaceView) activity.findViewById(R.id.sf);
		// Waits for a bundle whose playing flag is true, not merely a non-null one, so the
		// returned vuid, duration and position describe a video that has started.
		TestHost.waitUntil(() -> surface.getPlaying() != null && surface.getPlaying().getBoolean("playing"));
		return surface.getPlaying();
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs every task that falls due; this is how
		// the tests pass debounce windows and the end of each video.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void startShowsTheServersMenusAndLoopsTheBackgroundVideos() throws Exception {
		// Renaming the first catalogue menu shows that the row takes its names from the server.
		TestHost.backend().reset(catalogue(cat -> cat.getJSONArray("menus").getJSONObject(0).put("name", "巡演季")));
		Bundle playing = start();
		assertEquals("vu101", playing.getString("vuid"));
		Gallery menus = (Gallery) activity.findViewById(R.id.tlv_listTop);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			names.add(((TextView) menus.getAdapter().getView(i, null, menus)).getText().toString());
		}
		// The catalogue's first menu appears second in the row, after 收藏.
		assertEquals(Arrays.asList("收藏", "巡演季", "正在直播", "正在Play", "观看记录"), names);
		List<String> queued = new ArrayList<>();
		for (LeDownloadInfo info : DownloadCenter.getInstances(null).getDownloadInfoList()) {
			queued.add(info.getVu());
		}
		// The queue holds one fixed id first, then the three background videos in catalogue order.
		assertEquals(Arrays.asList("2670bc75a4", "vu101", "vu102", "vu103"), queued);
		// 播完一个接着播下一个，最后回到第一个
		LeSurfaceView surface = (LeSurfaceView) activity.findViewById(R.id.sf);
		for (String next : new String[] {"vu102", "vu103", "vu101"}) {
			// Idles for the rest of the current video plus one second of margin: with duration
			// 30000 and position 4000, that is 27000 ms. Reading the bundle again then gives the
			// next video, and after vu103 the order returns to vu101.
			idle(playing.getLong("duration") - playing.getLong("position") + 1000);
			playing = surface.getPlaying();
			assertEquals(next, playing.getString("vuid"));
			assertTrue(playing.getBoolean("playing"));
		}
	}

	@Test
	public void withoutBackgroundVideosTheServersMenusStillShow() throws Exception {
		// With no background videos nothing plays, so start(), which waits for playback, cannot be
		// used; the screen is launched directly.
		TestHost.backend().reset(catalogue(cat -> {
			cat.getJSONArray("backgroundVideos").clear();
			cat.getJSONArray("menus").getJSONObject(0).put("name", "巡演季");
		}));
		activity = TestHost.mainScreen();
		Gallery menus = (Gallery) activity.findViewById(R.id.tlv_listTop);
		// The menu reply arrives asynchronously, so the check is polled rather than asserted once.
		TestHost.waitUntil(() -> "巡演季".equals(((TextView) menus.getAdapter().getView(1, null, menus)).getText().toString()));
	}

	private static Dialog updateDialog() {
		// ShadowDialog keeps every dialog shown so far, so isShowing skips dismissed ones, and the
		// pop_login_sure button picks out the update dialog; gives null when none is showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.pop_login_sure) != null) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void anotherVersionOffersTheUpdateAndTheSameOneDoesNot() throws Exception {
		start();
		// This log entry marks the end of the version check, so the null assertion is made after
		// the answer has arrived.
		TestHost.waitUntil(() -> ShadowLog.getLogsForTag("版本更新").stream().anyMatch(log -> "更新数据".equals(log.msg)));
		assertNull(updateDialog());

		// A catalogue version other than the default one makes the screen offer the update.
		TestHost.backend().reset(catalogue(cat -> cat.getJSONObject("ott").put("version", "1.3.0")));
		start();
		TestHost.waitUntil(() -> updateDialog() != null);
		updateDialog().findViewById(R.id.pop_login_sure).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The expected address starts with the backend's base URL, because the backend turns every
		// catalogue string beginning with "/" into a URL on itself.
		assertEquals(TestHost.backend().getBaseUrl() + "/apk/zhengzaitv-1.2.1.apk", open.getDataString());
		// Confirming both opens the download and closes the dialog.
		assertNull(updateDialog());
	}

	private String labels() {
		// Joins the three page labels with single spaces, giving strings such as "搜索 我的 推荐" that
		// one assertion can compare.
		return ((TextView) activity.findViewById(R.id.oneTet)).getText() + " "
				+ ((TextView) activity.findViewById(R.id.twoTet)).getText() + " "
				+ ((TextView) activity.findViewById(R.id.threeTet)).getText();
	}

	@Test
	public void upAndDownTurnTheRingOfPagesAndTheLabelsFollow() {
		start();
		Gallery live = (Gallery) activity.findViewById(R.id.main_recommondLiveGallery);
		TestHost.waitUntil(() -> live.getCount() > 0);
		// Rows in the live gallery mean the first replies have arrived; the extra second lets any
		// pending debounce lapse before the first key press.
		idle(1000);
		TestHost.press(activity, KeyEvent.KEYCODE_DPAD_DOWN); // 菜单行到内容行
		// 600 ms is past the 500 ms window, so the next press counts.
		idle(600);
		TestHost.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		TestHost.press(activity, KeyEvent.KEYCODE_DPAD_DOWN); // 500 毫秒内的第二下不算
		assertEquals("搜索 我的 推荐", labels());
		String[] expected = {"我的 推荐 排行", "推荐 排行 搜索", "排行 搜索 我的"};
		// Each counted press moves the three labels one step through the four names; the 600 ms
		// wait before it keeps the press from being ignored.
		for (String labels : expected) {
			idle(600);
			TestHost.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
			assertEquals(labels, labels());
		}
		// After these turns, the page that holds the live gallery is again the first child of
		// main_content.
		assertEquals(live.getParent(), ((ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(0));
		idle(600);
		// Up turns the ring back one step, so the labels return to those of the previous position.
		TestHost.press(activity, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("推荐 排行 搜索", labels());
	}

	@Test
	public void onlyASecondBackWithinTwoSecondsExits() {
		activity = TestHost.mainScreen();
		idle(2100); // Robolectric 的时钟从 0 附近起，设备上的是日期
		activity.onBackPressed();
		// This press comes 2100 ms after the first, outside the two-second window, so it shows the
		// toast again instead of exiting.
		idle(2100);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// This press comes with no time elapsed, inside the window, so the activity finishes.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
