package com.prileza.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.prileza.TestHost;
import com.prileza.action.PayAction;
import com.prileza.action.RankAction;
import com.prileza.action.ServiceAction;
import com.prileza.listener.CommonListener;
import com.prileza.utils.Contansts;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendActtionToolTest {

	/** Records the callbacks in order ("@bg" when one is not on the main thread) and the last value. */
	static class Recorder implements CommonListener {
		final List<String> calls = new ArrayList<>();
		Object value;

		private void add(String call, Object value) {
			calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + "@bg");
			this.value = value;
		}

		public void onStart(ServiceAction what, Object action) {
			add("start", null);
		}

		public void onFaile(ServiceAction what, Object action, Object result) {
			add("faile", result);
		}

		public void onSuccess(ServiceAction what, Object action, Object t) {
			add("success", t);
		}

		public void onFinish(ServiceAction what, Object action) {
			calls.add("finish");
		}

		public void onException(ServiceAction what, Object action, Object result) {
			add("exception", result);
		}

		void await(String outcome) {
			TestHost.waitUntil(() -> calls.contains("finish"));
			assertEquals(Arrays.asList("start", outcome, "finish"), calls);
		}
	}

	private final Recorder recorder = new Recorder();

	@Before
	public void setUp() {
		TestHost.backend().reset();
	}

	@Test
	public void statusZeroReachesOnSuccessWithTheReply() throws Exception {
		SendActtionTool.get(Contansts.URL_RANK, ServiceAction.Acion_Rank, RankAction.Action_today, recorder,
				UrlTool.getParams("terminal", "1"));
		recorder.await("success");
		JSONObject reply = (JSONObject) recorder.value;
		assertEquals(0, reply.getInt("status"));
		assertEquals("v103", reply.getJSONArray("data").getJSONObject(0).getString("videoId"));
	}

	@Test
	public void otherStatusReachesOnFaileWithItsMessage() {
		SendActtionTool.post(Contansts.UserParams.URL_Dell_Collect_VIDEO, ServiceAction.Action_User, null, recorder,
				UrlTool.getParams("userId", "u1001", Contansts.VIDEO_ID, "v102"));
		recorder.await("faile");
		assertEquals("收藏里没有这个视频", recorder.value);
	}

	@Test
	public void postNoCheckPassesAReplyWithoutStatus() throws Exception {
		SendActtionTool.postNoCheck(Contansts.UserParams.URL_GET_WEIXIN_ORDER, ServiceAction.Action_Pay,
				PayAction.Action_getWinXin_prepay_id, recorder,
				UrlTool.getParams("userId", "u1001", Contansts.VIDEO_ID, "v105", "totalFee", "1000"));
		recorder.await("success");
		JSONObject reply = (JSONObject) recorder.value;
		assertFalse(reply.has("status"));
		assertTrue(reply.getString("code_url").startsWith(TestHost.backend().getBaseUrl()));
	}

	@Test
	public void refusedConnectionReachesOnException() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		SendActtionTool.get("http://localhost:" + port + "/rank", ServiceAction.Acion_Rank, RankAction.Action_today,
				recorder);
		recorder.await("exception");
		assertTrue(recorder.value instanceof java.io.IOException);
	}
}
