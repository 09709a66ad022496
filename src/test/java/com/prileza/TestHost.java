package com.prileza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prileza.backend.BackendServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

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

	/** GET on a backend path with its query, e.g. "/phone/scan?qrcodeToken=…&userId=u1001"; the reply as JSON. */
	public static JSONObject call(String pathAndQuery) throws IOException {
		try (InputStream in = new URL(backend().getBaseUrl() + pathAndQuery).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
