/*
 * Opens PayActivity for a ticket with a user signed in and checks that it shows the price, loads
 * both payment QR images, zooms them with left and right keys, and closes only after the payer
 * confirms. The backend's orders are read by reflection to check the amount each order carries.
 * poll advances 2 s of looper time and waits until the reply has either finished the page or
 * scheduled the next query, so each call covers exactly one check. key sends only down events,
 * which is what the zoom handling reacts to.
 */
package com.prileza.zhengzaitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prileza.TestHost;
import com.prileza.bean.Ticket;
import com.prileza.bean.UserBean;
import com.prileza.service.UserService;
import com.prileza.utils.Contansts;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	private PayActivity pay;

	private void key(int keyCode) {
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	private float scale(int imageId) {
		// The zoom is applied to the image's parent, so the scale is read there.
		return ((View) pay.findViewById(imageId).getParent()).getScaleX();
	}

	/** Lets the 2 s poll go out and waits till its reply either closed the page or scheduled the next poll. */
	private void poll() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(Duration.ofSeconds(2));
		TestHost.waitUntil(() -> pay.isFinishing()
				|| looper.getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
	}

	@Test
	public void showsBothOrdersPollsWhileUnpaidAndClosesOncePayerConfirms() throws Exception {
		TestHost.backend().reset();
		UserBean user = new UserBean();
		user.setId("u1001");
		UserService.getInatance().setUserBean(user);
		Ticket ticket = new Ticket();
		ticket.setAlbumId(203);
		ticket.setName("全国巡演通票");
		ticket.setPrice("88.5");
		ticket.setVideoIds("v107,v108");
		pay = Robolectric.buildActivity(PayActivity.class,
				new Intent().putExtra("ticket", ticket).putExtra(Contansts.VIDEO_ID, "v107")).setup().get();

		assertEquals("88.5", ((TextView) pay.findViewById(R.id.textView2)).getText().toString());
		ImageView weixin = pay.findViewById(R.id.img_weixin), alipay = pay.findViewById(R.id.img_alipay);
		// Both images arrive asynchronously, after their orders have been created.
		TestHost.waitUntil(() -> weixin.getDrawable() != null && alipay.getDrawable() != null);
		// 微信按分，支付宝按元
		Map<String, JSONObject> orders = ReflectionHelpers.getField(TestHost.backend(), "orders");
		// 88.5 yuan becomes 8850 fen for the weixin order, while the alipay order keeps "88.5".
		assertEquals(new HashSet<>(Arrays.asList("8850", "88.5")),
				orders.values().stream().map(order -> order.getString("totalFee")).collect(Collectors.toSet()));

		// 左键放大微信，再按一次收起；右键放大支付宝，其他键收起且不退出
		View dialog = pay.findViewById(R.id.ll_pay_dialog);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(View.VISIBLE, dialog.getVisibility());
		assertEquals(1.8f, scale(R.id.img_weixin), 0f);
		// While weixin is zoomed, right only collapses it; the second right zooms alipay.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(View.GONE, dialog.getVisibility());
		assertEquals(1f, scale(R.id.img_weixin), 0f);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1.8f, scale(R.id.img_alipay), 0f);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, dialog.getVisibility());
		assertFalse(pay.isFinishing());

		poll();
		// The order is unpaid, so the reply keeps the page open and schedules the next poll.
		assertFalse(pay.isFinishing());

		// 付款方确认支付宝订单后，下一次查询看到 isPay 1
		String aliCodeUrl = ReflectionHelpers.getField(pay, "code_url_ali");
		// code_url_ali identifies the alipay order; status 0 means the backend accepted the
		// confirmation.
		assertEquals(0, TestHost.call("/payer/confirm?code_url=" + aliCodeUrl).getIntValue("status"));
		poll();
		assertTrue(pay.isFinishing());
		assertEquals("您已经购买成功", ShadowToast.getTextOfLatestToast());
	}
}
