/*
 * Drives the search page reached from the main screen with D-pad key events on Robolectric's main
 * looper, and checks that typed initials fill the edit box, the suggestion row and the video row.
 * setUp resets the backend, opens the main screen and presses down until the search field exists.
 * Searches are answered asynchronously, so andWait counts the page's reply log entries before an
 * action and waits until one more appears. type builds on andWait one key at a time, and row reads
 * a Gallery adapter whose items are either Video objects or plain strings.
 */
package com.prileza.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.prileza.TestHost;
import com.prileza.bean.Video;
import com.prileza.utils.Contansts;
import com.prileza.zhengzaitv.PlayActivity;
import com.prileza.zhengzaitv.R;
import com.prileza.zhengzaitv.RankActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The 搜索 page reached from the main screen; RankActivity's key debounce follows Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.prileza.zhengzaitv")
public class MainSearchViewTest {

	private RankActivity activity;

	@Before
	public void setUp() {
		TestHost.backend().reset();
		activity = TestHost.mainScreen();
		// 往下翻到搜索页（推荐页的内容行到了时要多按一下），焦点落在键盘上
		for (int i = 0; i < 4 && activity.findViewById(R.id.edt_search) == null; i++) {
			// Advances the looper 600 ms before each press so the previous one has cleared
			// RankActivity's key debounce; without it the press could be swallowed.
			idle(600);
			TestHost.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		assertEquals("我的 推荐 排行", text(R.id.oneTet) + " " + text(R.id.twoTet) + " " + text(R.id.threeTet));
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Searches answered so far (the page logs each reply it shows). */
	private static int replies() {
		// Counts entries under the exact tag the page logs replies with, trailing space included;
		// a different tag would count zero forever and every wait would time out.
		return ShadowLog.getLogsForTag("jsonString== ").size();
	}

	/** Does something that sends a search, then waits for its reply, as a user reading the screen would. */
	private static void andWait(Runnable action) {
		// Taken before the action so a reply logged earlier cannot satisfy the wait.
		int before = replies();
		action.run();
		TestHost.waitUntil(() -> replies() > before);
	}

	/** Picks each key on the on-screen keypad and presses enter on it. */
	private void type(String keys) {
		Gallery keypad = (Gallery) activity.findViewById(R.id.tgv_zimu);
		for (char key : keys.toCharArray()) {
			int at = keypad.getSelectedItemPosition();
			// Treats the keypad as repeating blocks of 36 keys: at - at % 36 is the start of the
			// block holding the current selection, and indexOf adds the key's offset, e.g.
			// selection 40 and key 'Y' (index 34) give 40 - 4 + 34 = 70, staying in the same
			// block.
			keypad.setSelection(at - at % 36 + "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(key));
			idle(100);
			// Every confirmed key sends its own search, so the next key waits until this reply has
			// been shown.
			andWait(() -> TestHost.press(activity, KeyEvent.KEYCODE_DPAD_CENTER));
		}
	}

	private List<String> row(int id) {
		Adapter adapter = ((Gallery) activity.findViewById(id)).getAdapter();
		List<String> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Suggestion rows hold strings and video rows hold Video objects, so both can be
			// compared as lists of names.
			items.add(item instanceof Video ? ((Video) item).getName() : (String) item);
		}
		return items;
	}

	@Test
	public void initialsFindTheVideosAndSuggestionsAndAClickPlaysOne() {
		type("YYJ");
		assertEquals("YYJ", text(R.id.edt_search));
		assertEquals("您是不是要找：", text(R.id.tv_find));
		assertEquals(Arrays.asList("音乐节", "音乐节精选"), row(R.id.tgv_list));
		assertEquals(Arrays.asList("音乐节", "音乐节精选"), row(R.id.gly_video));

		// 下到视频行，确认即播放选中的第一个
		for (int i = 0; i < 2; i++) {
			// Two downs, each after the debounce wait, move focus from the keypad past the
			// suggestion row onto the video row.
			idle(600);
			TestHost.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		TestHost.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		// getNextStartedActivity consumes the recorded intent, so it can be read only once.
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("v101", play.getStringExtra(Contansts.VIDEO_ID));

		// 回到建议行，选中的是中间那个“音乐节精选”，确认即搜它
		idle(600);
		// Up returns to the suggestion row, where the selection sits on the second of the two
		// entries.
		TestHost.press(activity, KeyEvent.KEYCODE_DPAD_UP);
		andWait(() -> TestHost.press(activity, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals("音乐节精选", text(R.id.edt_search));
		assertEquals(Arrays.asList("音乐节精选"), row(R.id.tgv_list));
		assertEquals(Arrays.asList("音乐节精选"), row(R.id.gly_video));
	}

	@Test
	public void deletingBackToEmptyClearsTheRowsAndShowsTheHint() {
		type("YY");
		assertEquals(4, row(R.id.gly_video).size());
		// The delete button also sends a search, so the click waits for its reply.
		andWait(() -> activity.findViewById(R.id.btn_delete).performClick());
		assertEquals("Y", text(R.id.edt_search));
		// The assertions below show MENU empties the whole field, clears both rows and hides the
		// delete button.
		TestHost.press(activity, KeyEvent.KEYCODE_MENU);
		assertEquals("", text(R.id.edt_search));
		assertEquals(Arrays.asList(), row(R.id.tgv_list));
		assertEquals(Arrays.asList(), row(R.id.gly_video));
		assertEquals("如想搜索音乐节’，可输入‘YYJ’", text(R.id.tv_find));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_delete).getVisibility());
	}
}
