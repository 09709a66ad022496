/*
 * Builds RankActivity with Robolectric against the default backend. For each menu list, the rank
 * list, the artist page and the web page, it clicks entries and checks which screen the started
 * intent names and which extras it carries. setUp waits until the first reply has filled the live
 * gallery and then settles the backend, so each test starts with no reply in flight. Menus are
 * chosen by setting the selection of the repeating menu row, and tests wait for catalogue titles
 * to appear rather than for a fixed time. Favourites and the 24-hour cache are checked against
 * both the server and RankPageService's stored lists.
 */
package com.prileza.zhengzaitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prileza.TestHost;
import com.prileza.bean.FocusPictureModel;
import com.prileza.bean.UserBean;
import com.prileza.service.RankPageService;
import com.prileza.service.UserService;
import com.prileza.utils.Contansts;
import com.prileza.utils.PreferencesUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 推荐页（菜单、收藏删除、24 小时缓存）、排行页、艺人页、网页，都从主界面进入 */
@RunWith(RobolectricTestRunner.class)
public class RecommendRankPagesTest {

	private RankActivity aty;
	private Gallery live;

	@Before
	public void setUp() {
		TestHost.backend().reset();
		// RankPageService is reached through getInstance() and keeps its lists by menu id;
		// clearing them stops lists stored by an earlier test from being shown from cache.
		RankPageService.getInstance().cleanMapData();
		aty = Robolectric.buildActivity(RankActivity.class).setup().get();
		live = (Gallery) aty.findViewById(R.id.main_recommondLiveGallery);
		// 初始化回复到达，菜单行停在中间一项「正在直播」并显示其列表
		TestHost.waitUntil(() -> aty.videodata != null && "跨年演唱会直播".equals(title(live, 0)));
		// 菜单行第二次选中时可能又请求了一次「正在直播」；它的回复要在选别的菜单之前到达
		TestHost.settle();
	}

	/** 菜单行选第 entry 项（0 收藏 … 4 观看记录） */
	private void select(int entry) {
		((Gallery) aty.findViewById(R.id.tlv_listTop)).setSelection(5 * 5000 + entry);
	}

	/**
	 * Returns null while the adapter is missing or has no item at pos, so waitUntil can poll it
	 * before the reply arrives without throwing.
	 */
	private static String title(Gallery g, int pos) {
		if (g.getAdapter() == null || g.getAdapter().getCount() <= pos) {
			return null;
		}
		View item = g.getAdapter().getView(pos, null, g);
		return ((TextView) item.findViewById(R.id.rank_tetTitle)).getText().toString();
	}

	/** 单击 pos 项，返回启动的界面 */
	private Intent click(Gallery g, int pos) {
		// A view freshly made by the adapter is passed as the clicked one. The result is null when
		// the click started no screen, as for a live show that has not started or for a deletion.
		g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
		return shadowOf(aty).getNextStartedActivity();
	}

	/** 单击 pos 项，应启动 screen */
	private Intent open(Gallery g, int pos, Class<?> screen) {
		Intent intent = click(g, pos);
		// Compares class names, since the intent carries only the component.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void login() {
		// Sets the user directly instead of going through the QR login. u1001 must exist among the
		// catalogue's users, because the backend answers per-user requests only for known ids.
		UserBean user = new UserBean();
		user.setId("u1001");
		UserService.getInatance().setUserBean(user);
	}

	@Test
	public void menuListsShownAndEachTypeReachesItsScreen() {
		String base = TestHost.backend().getBaseUrl();
		// 正在直播：5 已开播的直播，2 网页未登录先去登录（登录后见 webPageLoadsItsUrl）
		Intent show = open(live, 0, LiveChatActivity.class);
		assertEquals("v106", show.getStringExtra(Contansts.VIDEO_ID));
		assertFalse(show.getBooleanExtra(Contansts.LIVE, true));
		open(live, 2, LoginActivity.class);

		// 正在巡演：0 专辑，5 未开播，3 专题，4 视频集
		select(1);
		TestHost.waitUntil(() -> "全国巡演".equals(title(live, 0)));
		// The album entry passes its id as albumId; the video-set entry below passes objectId and
		// title instead.
		assertEquals("203", open(live, 0, ArtistDetailActivity.class).getStringExtra("albumId"));
		// A live show that has not started opens nothing and only shows a toast.
		assertNull(click(live, 2));
		assertEquals("直播尚未开始", ShadowToast.getTextOfLatestToast());
		assertEquals(base + "/page/topic/203?albumId=203&m_source=android",
				open(live, 3, DetailActivity.class).getStringExtra("URLS"));
		Intent set = open(live, 4, ArtistDetailActivity.class);
		assertEquals("303", set.getStringExtra("objectId"));
		assertEquals("赵雷现场集", set.getStringExtra("title"));

		// 正在Play：取第二块，1 单视频
		select(3);
		TestHost.waitUntil(() -> "音乐节".equals(title(live, 0)));
		assertEquals("v101", open(live, 0, PlayActivity.class).getStringExtra(Contansts.VIDEO_ID));
	}

	@Test
	public void deleteModeRemovesAFavouriteOnTheServer() throws Exception {
		Gallery collect = (Gallery) aty.findViewById(R.id.main_recommondCollectGallery);
		select(0);
		// Favourites need a user, so selecting them before login gives this toast.
		TestHost.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		login();
		// 菜单键进入删除模式并重新显示收藏
		KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		// The same menu event is sent twice: once here to enter delete mode and reload, and once
		// below to leave it.
		aty.dispatchKeyEvent(menu);
		TestHost.waitUntil(() -> "民谣之夜".equals(title(collect, 1)));
		// In delete mode, every favourite shows its delete icon.
		assertEquals(View.VISIBLE, collect.getAdapter().getView(1, null, collect)
				.findViewById(R.id.item_imgBtn_delete).getVisibility());
		// A click in delete mode removes the favourite and starts nothing. The list then reloads,
		// so the next favourite moves up to position 1.
		assertNull(click(collect, 1));
		TestHost.waitUntil(() -> "电子音乐派对".equals(title(collect, 1)));
		// Asks the backend directly, to show that the removal reached the server and not only the
		// list on screen.
		String favourites = TestHost.call("/user/collect/list?userId=u1001").getJSONArray("data").toString();
		assertFalse(favourites.contains("v103"));
		assertTrue(favourites.contains("v105"));
		// 退出删除模式，单击播放
		aty.dispatchKeyEvent(menu);
		assertEquals("v105", open(collect, 1, PlayActivity.class).getStringExtra(Contansts.VIDEO_ID));
	}

	@Test
	public void aFreshListIsNotFetchedAgainAStaleOneIs() {
		long now = System.currentTimeMillis();
		// Stores lists in the cache for menu id "2" (entry 1) and menu id "1" (entry 3), with
		// timestamps 23 h and 25 h old under TYPE_DATA plus the id; eachMenuKeepsItsOwnReply
		// confirms this mapping of entries to ids.
		RankPageService.getInstance().setMlive("2", JSON.parseArray("[{\"name\":\"旧巡演\",\"category\":\"0\"}]", FocusPictureModel.class));
		PreferencesUtils.saveLongPreferences(aty, PreferencesUtils.TYPE_DATA + "2", now - 23 * 3600000L);
		RankPageService.getInstance().setMlive("1", JSON.parseArray("[{\"name\":\"旧Play\",\"category\":\"0\"}]", FocusPictureModel.class));
		PreferencesUtils.saveLongPreferences(aty, PreferencesUtils.TYPE_DATA + "1", now - 25 * 3600000L);
		// Clears the recorded dialogs so that getLatestDialog sees only dialogs shown from here
		// on.
		ShadowDialog.reset();
		select(1);
		TestHost.waitUntil(() -> "旧巡演".equals(title(live, 0)));
		// 没有请求：加载框从未出现
		assertNull(ShadowDialog.getLatestDialog());
		// 超过 24 小时：先显示旧的，再取服务器的
		select(3);
		// The 25-hour-old list is stale, so the server's first title replaces 旧Play.
		TestHost.waitUntil(() -> "音乐节".equals(title(live, 0)));
	}

	/** 两个菜单先后请求，回复都还没到：各自的列表存在各自的菜单下 */
	@Test
	public void eachMenuKeepsItsOwnReply() {
		// Holding the backend's monitor stalls its handler, which takes the same lock to build
		// each reply, so both requests are sent before either is answered.
		synchronized (TestHost.backend()) {
			select(1);
			// Runs the pending main looper tasks so that each selection sends its request while
			// the lock is still held.
			shadowOf(Looper.getMainLooper()).idle();
			select(3);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The lock is released here; settle waits until both replies are handled.
		TestHost.settle();
		// Entry 1 is stored under menu id "2" and entry 3 under "1", each holding its own reply.
		assertEquals("全国巡演", RankPageService.getInstance().getMlive("2").get(0).getName());
		assertEquals("音乐节", RankPageService.getInstance().getMlive("1").get(0).getName());
	}

	@Test
	public void rankListNumberedAndAClickPlays() {
		// Lets the first debounce window pass before focus moves to the rank button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		aty.findViewById(R.id.focusBtn).requestFocus();
		Gallery rank = (Gallery) aty.findViewById(R.id.tlv_list);
		TestHost.waitUntil(() -> rank.getAdapter() != null);
		String[] names = {"民谣之夜", "音乐节", "摇滚现场", "音乐节精选", "电子音乐派对"};
		for (int i = 0; i < names.length; i++) {
			View item = rank.getAdapter().getView(i, null, rank);
			// The number shown is the one-based position in the list.
			assertEquals(String.valueOf(i + 1), ((TextView) item.findViewById(R.id.rank_tetNumber)).getText());
			assertEquals(names[i], ((TextView) item.findViewById(R.id.rank_tetTitle)).getText());
		}
		// 5 * 5000 is a multiple of five, so in the repeating list it lands on the first row;
		// select() adds its entry to the same base.
		assertEquals("v103", open(rank, 5 * 5000, PlayActivity.class).getStringExtra(Contansts.VIDEO_ID));
	}

	/** 排行的回复里 data 为空：没有行，不崩溃 */
	@Test
	public void aRankReplyWithoutDataLeavesNoRows() throws Exception {
		// An empty string where the list belongs must leave the service with no data, and must not
		// throw.
		RankPageService.getInstance().analyData(new org.json.JSONObject("{\"status\":0,\"data\":\"\"}"));
		assertFalse(RankPageService.getInstance().isHavedata());
	}

	@Test
	public void artistPageListsAndPlays() {
		select(1);
		// The video set at position 4 opens the artist page, which is then built from that same
		// intent.
		TestHost.waitUntil(() -> "赵雷现场集".equals(title(live, 4)));
		Intent intent = open(live, 4, ArtistDetailActivity.class);
		ArtistDetailActivity artist = Robolectric.buildActivity(ArtistDetailActivity.class, intent).setup().get();
		Gallery list = (Gallery) artist.findViewById(R.id.tlv_list);
		TestHost.waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("民谣之夜", title(list, 0));
		// Clicking the third video starts PlayActivity with that video's id.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals("v108", shadowOf(artist).getNextStartedActivity().getStringExtra(Contansts.VIDEO_ID));
	}

	@Test
	public void webPageLoadsItsUrl() {
		login();
		// After login, the web entry at position 2 opens WebActivity instead of LoginActivity, and
		// the page URL carries the user's id.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, open(live, 2, WebActivity.class)).setup().get();
		assertEquals(TestHost.backend().getBaseUrl() + "/page/event/100?userId=u1001&m_source=android",
				shadowOf((WebView) web.findViewById(R.id.live_webView)).getLastLoadedUrl());
	}
}
