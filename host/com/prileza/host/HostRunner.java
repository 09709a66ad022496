/*
 * Starts a BackendServer on a free port before any app class loads, launches RankActivity under
 * Robolectric and prints the visible screen as text, then replays remote-control key names read
 * from the file named by -Dkeys and prints again after each key. Each key runs press, then settle,
 * then print. press gives the key to the topmost window. settle pumps the main looper while
 * advancing the clock, creates surfaces for newly shown SurfaceViews, and follows activity starts
 * and finishes. print walks the top view tree. The activity stack, the set of SurfaceViews with
 * live surfaces and the count of toasts already printed are shared state; top() needs a non-empty
 * stack, so callers check it first.
 */
package com.prileza.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.letv.universal.widget.LeSurfaceView;
import com.prileza.backend.BackendServer;
import com.prileza.zhengzaitv.RankActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * 宿主启动器：不是测试，不做断言。在回环地址上启动后台替身，用 Robolectric 启动清单里的启动界面
 * RankActivity，打印屏幕上看得到的文字；给了 -Dkeys=文件（一行一个遥控键名，如 DPAD_DOWN、ENTER、
 * BACK）时依次按下，每按一个键再打印一次。宿主只做设备本来做的事：把按键交给最上面的窗口，没人处理的
 * 方向键移动焦点，给 SurfaceView 创建画面，启动被请求的界面，结束的界面出栈。
 * -Dcatalogue=文件 换用另一个后台目录。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class HostRunner {

	/** 后台替身在沙箱之外、应用创建之前启动，服务器地址因此先于任何应用类设好 */
	@ClassRule
	public static final ExternalResource BACKEND = new ExternalResource() {
		// Set in before() and stopped in after(), so the server outlives every activity built in
		// run().
		private BackendServer server;

		@Override
		protected void before() {
			// An empty or missing catalogue property passes null, which leaves the server on its
			// default catalogue.
			String catalogue = System.getProperty("catalogue", "");
			// Port 0 is requested, so the real address is only known from getBaseUrl afterwards.
			server = BackendServer.start(0, catalogue.isEmpty() ? null : new File(catalogue));
			// Published as a system property before run() builds any activity, so app code sees
			// the address from its first request.
			System.setProperty("zhengzaitv.server", server.getBaseUrl());
			System.out.println("backend: " + server.getBaseUrl());
		}

		@Override
		protected void after() {
			server.stop();
		}
	};

	/**
	 * Index 0 is the bottom activity and the last element is the top; an empty list means the app
	 * has exited.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Identity-based, so each SurfaceView instance gets its surface created once until
	 * destroySurfaces removes it, whatever its equals does.
	 */
	private final Set<SurfaceView> created = Collections.newSetFromMap(new IdentityHashMap<SurfaceView, Boolean>());
	/**
	 * Toast count already printed, so print reports only a toast shown since the previous print.
	 */
	private int toasts;

	@Test
	public void run() throws Exception {
		System.out.println("==== start ====");
		// setup() drives the activity through create, start and resume and makes it visible, as a
		// launch would.
		stack.add(Robolectric.buildActivity(RankActivity.class).setup());
		settle();
		print();
		String keys = System.getProperty("keys", "");
		if (keys.isEmpty()) {
			return;
		}
		// Blank lines and lines starting with # are skipped, so the key file can carry comments.
		for (String line : Files.readAllLines(new File(keys).toPath(), StandardCharsets.UTF_8)) {
			String name = line.trim();
			if (name.isEmpty() || name.startsWith("#")) {
				continue;
			}
			// Once the last activity has finished, the remaining keys are reported and not
			// pressed.
			if (stack.isEmpty()) {
				System.out.println("(the app has exited; key " + name + " not pressed)");
				break;
			}
			// Accepts both "DPAD_DOWN" and "KEYCODE_DPAD_DOWN"; the first becomes
			// "KEYCODE_DPAD_DOWN" before lookup.
			int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
			// An unrecognised name is reported and skipped; later keys are still pressed.
			if (code == KeyEvent.KEYCODE_UNKNOWN) {
				System.out.println("unknown key: " + name);
				continue;
			}
			System.out.println("==== key " + name + " ====");
			press(code);
			settle();
			print();
		}
	}

	/** 按下并松开一个键，交给最上面的窗口（显示中的对话框或界面） */
	private void press(int code) {
		// A showing dialog of the top activity takes the key ahead of the activity's own window.
		Dialog dialog = topDialog();
		press(dialog != null ? dialog.getWindow() : top().getWindow(), code);
	}

	/** 设备的按键：先交给窗口的界面或对话框，方向键没人处理时移动焦点 */
	public static void press(Window window, int code) {
		// Down time and event time are both the current uptime, with repeat count 0.
		long now = SystemClock.uptimeMillis();
		KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0);
		boolean handled = window.getCallback().dispatchKeyEvent(down);
		int direction = direction(code);
		// Only directional keys that no callback handled move focus; an unhandled ENTER or BACK
		// does nothing more.
		if (!handled && direction != 0) {
			View root = window.getDecorView();
			View focused = root.findFocus();
			if (focused == null) {
				// With nothing focused yet, the first direction key gives the default focus
				// instead of searching from a focused view.
				root.restoreDefaultFocus();
			} else {
				// focusSearch returns null at the edge in that direction, and focus then stays
				// where it is.
				View next = focused.focusSearch(direction);
				if (next != null) {
					next.requestFocus(direction);
				}
			}
		}
		// The up event is always sent, even after focus moved, and changeAction keeps the down
		// event's code and times.
		window.getCallback().dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
	}

	/**
	 * The View.FOCUS_* constants are all non-zero, so 0 tells press that the key moves no focus.
	 */
	private static int direction(int code) {
		switch (code) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return View.FOCUS_UP;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return View.FOCUS_DOWN;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return View.FOCUS_LEFT;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return View.FOCUS_RIGHT;
		default:
			return 0;
		}
	}

	/**
	 * 让主线程跑到安静为止。后台的回复在别的线程上到达后才投到主线程，所以边等边推进时钟：每轮 25 毫秒，
	 * 至少 1 秒（界面里 500 毫秒的焦点锁和按键防抖因此都已过去），连续 10 轮没有任务才停。到期的任务
	 * 一个一个地跑，每跑一个时钟走 1 毫秒，像设备上一样：Gallery 滚动时不停地重投自己，时钟不走就停不下来。
	 * 其间给新出现的 SurfaceView 创建画面，处理界面的启动与结束。
	 */
	private void settle() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		int quiet = 0;
		// At most 400 rounds and at least 40, which is 1 second of clock at 25 ms each. After
		// round 40, the loop stops once 10 rounds in a row ran no task, or at once when the stack
		// empties. Example: tasks stop at round 5, so quiet reaches 10 at round 15, but the loop
		// still runs to round 40.
		for (int round = 0; round < 400 && !stack.isEmpty() && (round < 40 || quiet < 10); round++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(25));
			int ran = 0;
			// At most 2000 tasks per round, so a task that keeps reposting itself cannot hold
			// settle in one round forever.
			for (; ran < 2000 && !looper.isIdle(); ran++) {
				looper.runOneTask();
				ShadowSystemClock.advanceBy(Duration.ofMillis(1));
			}
			// Any round that ran a task resets the quiet count to 0.
			quiet = ran == 0 ? quiet + 1 : 0;
			// The loop condition guarantees a non-empty stack here; followActivities may empty it,
			// and the next check then ends the loop.
			createSurfaces(top().getWindow().getDecorView());
			followActivities();
			// A real sleep lets backend replies arriving on other threads post their work to the
			// main looper before the next round.
			Thread.sleep(25);
		}
	}

	/** 给新出现的、看得到的 SurfaceView 创建画面 */
	private void createSurfaces(View view) {
		// created.add returns false for a view that already has a surface, so callbacks fire once.
		// A hidden view is skipped and picked up in a later round once shown.
		if (view instanceof SurfaceView && view.isShown() && created.add((SurfaceView) view)) {
			createSurface((SurfaceView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				createSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** 设备在画面就绪时调 surfaceCreated/surfaceChanged；Robolectric 不调，由宿主调一次 */
	public static void createSurface(SurfaceView view) {
		// The callbacks that the view's code registered are held by Robolectric's holder, so they
		// are read from it.
		ShadowSurfaceView.FakeSurfaceHolder fake = shadowOf(view).getFakeSurfaceHolder();
		// Robolectric 的 FakeSurfaceHolder.getSurface() 为 null，设备给的是一块真的 Surface
		final Surface surface = new Surface(new SurfaceTexture(0));
		// The holder handed to the callbacks returns the real Surface; its own callback list is
		// never used.
		SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return surface;
			}
		};
		// Iterates over a copy, so a callback that adds or removes callbacks does not disturb the
		// loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(fake.getCallbacks())) {
			callback.surfaceCreated(holder);
			// Reports RGBA_8888 and the view's current size, which is 0 by 0 if the view has not
			// been laid out.
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		}
	}

	/** 设备收回画面时调 surfaceDestroyed */
	public static void destroySurface(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Iterates over a copy for the same reason as createSurface.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceDestroyed(holder);
		}
	}

	/** 界面退到后面或结束时，设备收回它的画面，回到前台时再创建 */
	private void destroySurfaces(View view) {
		// Only views with a created surface get surfaceDestroyed, and removing them lets
		// createSurfaces create them again when they show.
		if (view instanceof SurfaceView && created.remove(view)) {
			destroySurface((SurfaceView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				destroySurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** 启动应用请求的界面（压栈），结束了的界面出栈并让下面的界面回到前台 */
	private void followActivities() {
		Intent intent;
		// Drains every start recorded since the last call, so several starts in one round are all
		// followed, in order.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// An intent with no component is only printed, because the host has no activity class
			// to build for it.
			if (intent.getComponent() == null) {
				System.out.println("(the app asks the system to open " + intent + ")");
				continue;
			}
			try {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				System.out.println("(starts " + cls.getSimpleName() + ")");
				// Pauses the activity below, sets up the new one, takes back the old one's
				// surfaces, then stops it, so the new activity resumes before the old one stops.
				ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
				below.pause();
				stack.add(Robolectric.buildActivity(cls, intent).setup());
				destroySurfaces(below.get().getWindow().getDecorView());
				below.stop();
			} catch (ClassNotFoundException e) {
				System.out.println("(no activity " + intent.getComponent().getClassName() + ")");
			}
		}
		// Pops every finishing activity from the top. Each time one goes, the one below is
		// restarted and resumed, so a chain of finishes unwinds in one call.
		while (!stack.isEmpty() && top().isFinishing()) {
			ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
			System.out.println("(" + done.get().getClass().getSimpleName() + " finishes)");
			done.pause();
			destroySurfaces(done.get().getWindow().getDecorView());
			done.stop().destroy();
			if (!stack.isEmpty()) {
				// The resumed activity's SurfaceViews were removed from created, so the next
				// createSurfaces pass gives them surfaces again.
				stack.get(stack.size() - 1).restart().resume();
			}
		}
	}

	private Activity top() {
		// Callers check the stack first; an empty stack would throw here.
		return stack.get(stack.size() - 1).get();
	}

	/** 最上面界面的、显示中的最后一个对话框 */
	private Dialog topDialog() {
		// The list holds every dialog shown so far, so it is scanned newest first and dismissed
		// ones are skipped.
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Context context = dialogs.get(i).getContext();
			// Unwraps ContextWrappers that are not activities, such as a theme wrapper, to reach
			// the activity that owns the dialog.
			while (context instanceof ContextWrapper && !(context instanceof Activity)) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			// The dialog must still be showing and belong to the top activity; dialogs of
			// activities lower in the stack are ignored.
			if (dialogs.get(i).isShowing() && context == top()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/** 打印屏幕：最上面界面里看得到的文字（焦点所在处以 > 标出），显示中的对话框，新出现的提示 */
	private void print() {
		StringBuilder out = new StringBuilder();
		if (stack.isEmpty()) {
			out.append("(the app has exited)\n");
		} else {
			Activity activity = top();
			out.append("[").append(activity.getClass().getSimpleName()).append("]\n");
			View root = activity.getWindow().getDecorView();
			// The marked view is found once per tree and passed down the walk.
			walk(root, marked(root), false, out);
			Dialog dialog = topDialog();
			if (dialog != null) {
				out.append("[dialog]\n");
				View decor = dialog.getWindow().getDecorView();
				walk(decor, marked(decor), false, out);
			}
		}
		// Only the latest toast's text is printed, even if several were shown since the last
		// print.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		System.out.print(out);
	}

	/** 有焦点的视图；焦点在列表上时取它选中的那一项 */
	private static View marked(View root) {
		// null when nothing in the tree has focus, and then no line gets the > mark.
		View focused = root.findFocus();
		if (focused instanceof AdapterView) {
			// A focused list marks its selected child instead, so the > lands on the chosen item.
			return ((AdapterView<?>) focused).getSelectedView();
		}
		return focused;
	}

	private static void walk(View view, View marked, boolean inMarked, StringBuilder out) {
		// An invisible or gone view is skipped together with all of its children.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Once the walk is inside the marked view, every text below it gets the > mark.
		inMarked |= view == marked;
		// The id is printed only for a marked view that is not a list, has an id, and is not a
		// TextView with text. Example: a focused ImageView with id poster prints "> (poster)".
		if (view == marked && !(view instanceof AdapterView) && view.getId() != View.NO_ID
				&& !(view instanceof TextView && ((TextView) view).getText().length() > 0)) {
			// 焦点在没有文字的视图上（图片、按钮、设置行）时写出它的 id
			out.append("> (").append(view.getResources().getResourceEntryName(view.getId())).append(")\n");
		}
		// The bundle's keys are sorted so the line is the same from run to run; the view's
		// children are not walked.
		if (view instanceof LeSurfaceView && ((LeSurfaceView) view).getPlaying() != null) {
			Bundle playing = ((LeSurfaceView) view).getPlaying();
			StringBuilder video = new StringBuilder();
			for (String key : new java.util.TreeSet<>(playing.keySet())) {
				video.append(' ').append(key).append('=').append(playing.get(key));
			}
			out.append("  [video]").append(video).append('\n');
		} else if (view instanceof AdapterView) {
			// 列表的每一项一行，项里的文字以 / 隔开
			ViewGroup list = (ViewGroup) view;
			for (int i = 0; i < list.getChildCount(); i++) {
				View item = list.getChildAt(i);
				StringBuilder texts = new StringBuilder();
				collect(item, texts);
				if (texts.length() > 0) {
					// An item is marked when the list lies inside the marked subtree or the item
					// is the selected view.
					out.append(inMarked || item == marked ? "> " : "  ").append("· ").append(texts).append('\n');
				}
			}
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				out.append(inMarked ? "> " : "  ").append(text).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			// Other containers are walked child by child. Lists and TextViews are handled above
			// and never reach this branch.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				walk(((ViewGroup) view).getChildAt(i), marked, inMarked, out);
			}
		}
	}

	/**
	 * Joins the non-empty texts of an item in depth-first order. Example: a title and an artist
	 * give "Song / Artist".
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(texts.length() > 0 ? " / " : "").append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
