/*
 * Loads DetailActivity with a topic page URL, then imitates the page's JavaScript calling the
 * "initButton" bridge with a comma-separated list of id_name pairs, and checks which buttons
 * appear and where each one leads. page invokes the bridge method reflectively on a separate
 * thread, as a WebView delivers bridge calls, then idles the main looper so the UI work it posted
 * runs. Clicks start background requests, so pressAndWait waits for a started intent and
 * ticketDialog waits for a new dialog to show. Whether a ticket choice goes to login or to payment
 * depends on UserService's current user.
 */
package com.prileza.zhengzaitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.prileza.TestHost;
import com.prileza.bean.Ticket;
import com.prileza.bean.UserBean;
import com.prileza.service.UserService;
import com.prileza.utils.Contansts;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	private DetailActivity detail;

	@Before
	public void setUp() throws Exception {
		String url = TestHost.backend().getBaseUrl() + "/page/topic/203?albumId=203&m_source=android";
		TestHost.backend().reset();
		detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("URLS", url)).setup().get();
		WebView web = detail.findViewById(R.id.live_webView);
		// Proves the "URLS" extra reaches the WebView unchanged.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	/** The page's JS call, made on a background thread as a WebView's bridge does. */
	private void page(String ids) throws Exception {
		Object bridge = shadowOf((WebView) detail.findViewById(R.id.live_webView)).getJavascriptInterface("initButton");
		Method call = bridge.getClass().getMethod("clickOnAndroid", String.class);
		// Lets the call go through even when the bridge object's class is not public.
		call.setAccessible(true);
		Thread js = new Thread(() -> {
			try {
				call.invoke(bridge, ids);
			} catch (Exception e) {
				// Runnable cannot throw checked exceptions, so reflective failures are wrapped.
				throw new RuntimeException(e);
			}
		});
		js.start();
		// Joining first makes sure everything the call posted is queued before the looper runs it.
		js.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Button button(int id) {
		return detail.findViewById(id);
	}

	private Intent pressAndWait(View view) {
		view.performClick();
		// peek does not consume the intent; the get below does, so the next pressAndWait has to
		// wait for a new one.
		TestHost.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void jsCallLaysOutButtonsAndEachOpensItsVideo() throws Exception {
		// Two entries show bottom_shu and hide bottom_dan, with the names placed on btn_2 and
		// btn_4.
		page("v101_音乐节,v106_跨年演唱会直播");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_shu).getVisibility());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.bottom_dan).getVisibility());
		assertEquals("音乐节", button(R.id.btn_2).getText().toString());
		assertEquals("跨年演唱会直播", button(R.id.btn_4).getText().toString());

		Intent play = pressAndWait(button(R.id.btn_2));
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("v101", play.getStringExtra(Contansts.VIDEO_ID));

		// 免费且已开播的直播进聊天室
		Intent live = pressAndWait(button(R.id.btn_4));
		assertEquals(LiveChatActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("v106", live.getStringExtra(Contansts.VIDEO_ID));
	}

	private Dialog ticketDialog(Button pressed) {
		// The earlier dialog is remembered because it may still be the latest, and the wait must
		// see a different one.
		Dialog before = ShadowDialog.getLatestDialog();
		pressed.performClick();
		TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void unpaidLiveOpensItsTicketsAndTheChoiceReachesPay() throws Exception {
		page("v107_巡演北京站,v108_巡演上海站");
		// 未登录：选票先去登录
		Dialog shanghai = ticketDialog(button(R.id.btn_4));
		assertEquals("上海站单场票\t 票价：30元", ((Button) shanghai.findViewById(R.id.rl_tv_sigle)).getText().toString());
		Intent login = pressAndWait(shanghai.findViewById(R.id.rl_tv_through));
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		UserBean user = new UserBean();
		user.setId("u1001");
		// With a user set, the same kind of choice leads to PayActivity instead.
		UserService.getInatance().setUserBean(user);
		Dialog beijing = ticketDialog(button(R.id.btn_2));
		assertEquals("全国巡演通票\t 票价：88元", ((Button) beijing.findViewById(R.id.rl_tv_through)).getText().toString());
		Intent pay = pressAndWait(beijing.findViewById(R.id.rl_tv_sigle));
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("v107", pay.getStringExtra(Contansts.VIDEO_ID));
		Ticket ticket = (Ticket) pay.getSerializableExtra("ticket");
		assertEquals("北京站单场票", ticket.getName());
		assertEquals("30", ticket.getPrice());
		// Choosing a ticket also dismisses the dialog.
		assertTrue(!beijing.isShowing());
	}
}
