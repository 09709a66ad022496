package com.prileza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prileza.backend.BackendServer;
import com.prileza.host.HostRunner;
import com.prileza.tool.SendActtionTool;
import com.prileza.zhengzaitv.R;
import com.prileza.zhengzaitv.RankActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test support: the backend replacement on a free loopback port, shared by all tests. */
public class TestHost {

	private static BackendServer backend;

	/** Starts the backend once and points zhengzaitv.server at it; call before any app class reads Contansts. */
	public static synchronized BackendServer backend() {
		if (backend == null) {
			backend = BackendServer.start(0, null);
			System.setProperty("zhengzaitv.server", backend.getBaseUrl());
		}
		return backend;
	}

	/** Idles the main looper until cond holds; fails after about 10 s. */
	public static void waitUntil(BooleanSupplier cond) {
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > end) {
				fail("condition not met within 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Whether a request of SendActtionTool is still on its way; its reply is posted before its thread ends. */
	public static boolean inFlight() {
		return Thread.getAllStackTraces().keySet().stream()
				.anyMatch(thread -> thread.getClass().getName().startsWith(SendActtionTool.class.getName()));
	}

	/** Waits until no request is in flight, then idles so that every reply has landed. */
	public static void settle() {
		waitUntil(() -> !inFlight());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** GET on a backend path with its query, e.g. "/phone/scan?qrcodeToken=…&userId=u1001"; the reply as JSON. */
	public static JSONObject call(String pathAndQuery) throws IOException {
		try (InputStream in = new URL(backend().getBaseUrl() + pathAndQuery).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Starts the launcher as a device does: created, given its drawing surface, shown. */
	public static RankActivity mainScreen() {
		ActivityController<RankActivity> controller = Robolectric.buildActivity(RankActivity.class).create();
		HostRunner.createSurface((SurfaceView) controller.get().findViewById(R.id.sf));
		controller.start().resume().visible();
		return controller.get();
	}

	/** A key as the host delivers it: to the activity, then, when nothing used it, focus moves that way. */
	public static void press(Activity activity, int keyCode) {
		HostRunner.press(activity.getWindow(), keyCode);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
