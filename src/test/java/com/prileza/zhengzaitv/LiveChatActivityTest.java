/*
 * Exercises LiveChatActivity: entering a live room through Utils.playShow, playback on a
 * host-created surface, chat messages delivered through RongIMClient.receive, full-screen barrage,
 * the setting dialog's line and definition choices, and lifecycle round trips. enter builds the
 * activity only as far as create, hands it its surface through HostRunner, then starts and resumes
 * it and waits until the surface reports playing. say returns whether the client had a receiver
 * for the room, which the tests use to tell whether the activity has joined or left it. setUp
 * resets the backend and signs out, so each test is anonymous unless it sets a user.
 */
package com.prileza.zhengzaitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.universal.widget.LeSurfaceView;
import com.prileza.TestHost;
import com.prileza.host.HostRunner;
import com.prileza.bean.UserBean;
import com.prileza.service.UserService;
import com.prileza.utils.ThreeAppParams;
import com.prileza.utils.Utils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveChatActivityTest {

	private ActivityController<LiveChatActivity> controller;
	private LiveChatActivity activity;
	private LeSurfaceView surface;

	@Before
	public void setUp() {
		TestHost.backend().reset();
		UserService.getInatance().setUserBean(null);
	}

	/** Starts the room as Utils.playShow does, gives it its surface, waits until it plays. */
	private Bundle enter(String videoId) {
		// A plain Activity acts as the caller so the intent Utils.playShow starts can be captured
		// and replayed into LiveChatActivity.
		Activity caller = Robolectric.setupActivity(Activity.class);
		Utils.playShow(caller, videoId);
		controller = Robolectric.buildActivity(LiveChatActivity.class, shadowOf(caller).getNextStartedActivity())
				.create();
		activity = controller.get();
		surface = (LeSurfaceView) activity.findViewById(R.id.sf);
		// The surface is created between create and start, so it is already there when the
		// activity resumes.
		HostRunner.createSurface(surface);
		controller.start().resume().visible();
		TestHost.waitUntil(() -> surface.getPlaying() != null && surface.getPlaying().getBoolean("playing"));
		return surface.getPlaying();
	}

	private void press(Window.Callback target, int keyCode) {
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// Idles so the handlers the key posted run before the test checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 李四 (u1002) 发到直播间的一条消息 */
	private static String from(int type, String msg) {
		// msg is inserted without escaping, so it must not contain a quote or backslash.
		return "{\"type\":" + type + ",\"fromUserId\":\"u1002\",\"fromUserName\":\"李四\",\"msg\":\"" + msg + "\"}";
	}

	private boolean say(String room, String json) {
		boolean handed = RongIMClient.receive(room, new Message(TextMessage.obtain(json)));
		shadowOf(Looper.getMainLooper()).idle();
		return handed;
	}

	@Test
	public void anAnonymousUserEntersPlaysTheFirstLineAndLeavingQuitsTheRoom() {
		// The first line's stream is the one played on entry.
		assertEquals("live106main", enter("v106").getString("streamId"));
		assertEquals("跨年演唱会直播-直播聊天室", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// Retries until the room accepts a message, i.e. until the activity has joined it.
		TestHost.waitUntil(() -> say("room106", "{}"));
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// After destroy nothing receives for the room: the activity has left it.
		assertFalse(say("room106", "{}"));
	}

	@Test
	public void aMembersMessageShowsInTheListAndInFullScreenAsBarrage() {
		UserBean user = new UserBean();
		user.setId("u1001");
		user.setRongcloudToken("rc-u1001");
		UserService.getInatance().setUserBean(user);
		enter("v106");
		TestHost.waitUntil(() -> say("room106", from(4, "你好")));
		// This message has no type and is not listed: the list still holds one row after two
		// messages.
		say("room106", "没有类型的文字");
		ListView list = (ListView) activity.findViewById(R.id.chatList);
		ViewGroup marquee = (ViewGroup) activity.findViewById(R.id.marquee);
		assertEquals(1, list.getCount());
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals("李四", ((TextView) row.findViewById(R.id.gc_name)).getText().toString());
		assertEquals("你好", ((TextView) row.findViewById(R.id.gc_content)).getText().toString());
		assertEquals("刚刚", ((TextView) row.findViewById(R.id.gc_time)).getText().toString());
		// Outside full screen a type-4 message never reaches the marquee.
		assertEquals(0, marquee.getChildCount());

		// The assertions below show that clicking media switches to full screen.
		activity.findViewById(R.id.media).performClick();
		// Pausing the choreographer holds the barrage animation, so its view is still attached
		// when counted.
		ShadowChoreographer.setPaused(true);
		say("room106", from(2, "弹幕"));
		assertEquals(1, list.getCount());
		// A type-2 message goes only to the marquee; the list stays at one row.
		assertEquals(1, marquee.getChildCount());
		assertEquals("弹幕", ((TextView) marquee.getChildAt(0).findViewById(R.id.tv_danmu)).getText().toString());
		ShadowChoreographer.setPaused(false);
		// With the choreographer running, 10 s of looper time let the animation end and its view
		// be removed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(0, marquee.getChildCount());

		press(activity, KeyEvent.KEYCODE_MENU);
		((Gallery) ShadowDialog.getLatestDialog().findViewById(R.id.grl_setting)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowChoreographer.setPaused(true);
		say("room106", from(4, "关了弹幕"));
		assertEquals(2, list.getCount());
		// The message is still listed (two rows) but no barrage view is added.
		assertEquals(0, marquee.getChildCount());

		activity.onBackPressed();
		// The first back press does not finish the activity; only the second does.
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anotherLineChosenInTheDialogPlays() {
		enter("v106");
		press(activity, KeyEvent.KEYCODE_MENU);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Up moves the dialog to the line row, whose title textView1 shows.
		press(dialog, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("舞台", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
		((Gallery) dialog.findViewById(R.id.grl_setting)).setSelection(1);
		// Two seconds of looper time let the selection take effect before waiting for the new
		// stream to play.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestHost.waitUntil(() -> surface.getPlaying().getBoolean("playing"));
		assertEquals("live106back", surface.getPlaying().getString("streamId"));

		// 换了清晰度，1.5 s 内画面就收回了：播放器已释放，这一换作罢
		press(dialog, KeyEvent.KEYCODE_DPAD_DOWN);
		press(dialog, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("清晰度", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
		Gallery gallery = (Gallery) dialog.findViewById(R.id.grl_setting);
		// Picks whichever of items 0 and 1 is not current, so the selection really changes.
		gallery.setSelection(gallery.getSelectedItemPosition() == 0 ? 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		HostRunner.destroySurface(surface);
		// Passes if the delayed switch running against the released player throws nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** 第一次连聊天服务器 token 不对：下一位用户进来照样连上、进聊天室 */
	@Test
	public void aFailedConnectIsTriedAgainByTheNextUser() {
		// Clears the connected flag so entering tries to connect; with an empty token that attempt
		// fails.
		ThreeAppParams.IS_CONNECT_SERVER = false;
		UserBean user = new UserBean();
		user.setId("u1001");
		user.setRongcloudToken("");
		UserService.getInatance().setUserBean(user);
		enter("v106");
		TestHost.settle();
		// After everything has settled the room still refuses messages: no join happened.
		assertFalse(say("room106", "{}"));
		controller.pause().stop().destroy();
		// The same user object, now with a token, is set again so the next entry connects.
		user.setRongcloudToken("rc-u1001");
		UserService.getInatance().setUserBean(user);
		enter("v106");
		TestHost.waitUntil(() -> say("room106", "{}"));
	}

	/** 匿名用户还没到就离开又回来 */
	@Test
	public void leavingAndComingBackBeforeTheAnonymousUserArrives() {
		Activity caller = Robolectric.setupActivity(Activity.class);
		Utils.playShow(caller, "v106");
		// The whole create-to-resume round trip runs while holding TestHost.backend()'s monitor,
		// so backend work that needs it can only proceed after the restart; the test checks the
		// activity survives that order.
		synchronized (TestHost.backend()) {
			controller = Robolectric.buildActivity(LiveChatActivity.class, shadowOf(caller).getNextStartedActivity())
					.setup();
			controller.pause().stop().restart().start().resume();
		}
		TestHost.settle();
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void comingBackClosesTheRoomOnlyOnceTheShowHasEnded() {
		enter("v106");
		// After a restart while v106 is still live, the room stays open.
		controller.pause().stop().restart().start().resume();
		TestHost.settle();
		assertFalse(activity.isFinishing());
		enter("v109");
		controller.pause().stop().restart().start().resume();
		// For v109 the same round trip ends with the activity finishing.
		TestHost.waitUntil(activity::isFinishing);
	}
}
