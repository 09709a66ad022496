/*
 * Answers every request from a catalogue, tokens and orders held in this process, so its replies
 * show nothing about how the app's real server behaves.
 */
package com.prileza.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Replacement for the app's server, which cannot be had: JDK httpserver plus fastjson on a loopback
 * port. Every reply is computed from the catalogue (a JSON file: ott, backgroundVideos, videos, menus,
 * users; a string starting with "/" in it is a path on this server) and from the request. Parameters
 * come as a GET query or a POST form. Replies are JSON: status 0 is success, otherwise status 1 and
 * message.
 *
 * <pre>
 * /ott/init            -                          data.backgroundVideoList, data.menuList
 * /ott/version         -                          data.ott {version, url}
 * /homepage            type (menu id)             data: [{data: FocusPictureModel[]}] of that menu
 * /rank                -                          data: videos with a viewCount, highest first
 * /search              keywords                   data.stringList, data.videoList: name or initials contain it
 * /video/detail        videoId, userId            data: the video with videoPlayInfo and isPay
 * /star/detail         objectId or albumId        data.targetId, data.data: that artist's or album's videos
 * /login/qrcode        -                          qrcodeToken (new each call), qrcodeUrl
 * /login/check         qrcodeToken                userEntity once scanned, before: status 1
 * /phone/scan          qrcodeToken, userId        phone side: marks the token scanned by that user
 * /user/collect/list   userId                     data: favourites (ShouCangBean)
 * /user/collect/del    userId, videoId            removes one; status 1 when it was not there
 * /user/record/list    userId                     data: play records (BofangBean, playTime), newest first
 * /user/record/del     userId, videoId            removes one; status 1 when it was not there
 * /user/record/add     userId, videoId, source, playTime   adds or refreshes one (buildTime now)
 * /user/anonymous      -                          userEntity: a new anonymous user
 * /pay/weixin/order    userId, videoId (ids), totalFee …   code_url of a new unpaid order (no status)
 * /pay/ali/order       userId, videoId (ids), totalFee …   data.code_url of a new unpaid order
 * /payer/confirm       code_url (or the order id at its end)   payer side: the order is paid
 * /pic/…, /qr/…        -                          a small plain PNG (pictures, QR codes, code_url)
 * </pre>
 * isPay is 1 only when the user has an order for that video confirmed through /payer/confirm.
 * Run alone: {@code main [port [catalogue.json]]} (port 8080, the default catalogue).
 */
public class BackendServer implements HttpHandler {

	private final HttpServer server;
	private final String baseUrl;
	private final String text;
	private final byte[] png;
	private JSONObject cat;
	/** qrcodeToken -> id of the user who scanned it, "" before */
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, JSONObject> orders = new HashMap<>();
	private int serial;

	/** port 0 = a free port; catalogue null = the default one on the classpath */
	public static BackendServer start(int port, File catalogue) {
		try {
			return new BackendServer(port, read(catalogue));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? new File(args[1]) : null);
		System.out.println("backend at " + backend.getBaseUrl());
	}

	private BackendServer(int port, String text) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this);
		server.start();
		baseUrl = "http://localhost:" + getPort();
		this.text = text;
		BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[64 * 36];
		Arrays.fill(pixels, 0x3A6EA5);
		image.setRGB(0, 0, 64, 36, pixels, 0, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		png = out.toByteArray();
		reset();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
	}

	/** Back to the state of the catalogue given at start: no tokens, no orders, no anonymous users. */
	public synchronized void reset() {
		load(text);
	}

	/** Switches to this catalogue (null = the default one) until the next reset(). */
	public synchronized void reset(File catalogue) {
		try {
			load(read(catalogue));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String read(File catalogue) throws IOException {
		byte[] bytes = catalogue == null ? BackendServer.class.getResourceAsStream("/catalogue.json").readAllBytes()
				: Files.readAllBytes(catalogue.toPath());
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private void load(String json) {
		cat = (JSONObject) absolute(JSON.parse(json));
		tokens.clear();
		orders.clear();
	}

	/** Strings starting with "/" become URLs of this server. */
	private Object absolute(Object value) {
		if (value instanceof JSONObject) {
			for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
				e.setValue(absolute(e.getValue()));
			}
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.size(); i++) {
				array.set(i, absolute(array.get(i)));
			}
		} else if (value instanceof String && ((String) value).startsWith("/")) {
			return baseUrl + value;
		}
		return value;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String type = "application/json; charset=utf-8";
		int code = 200;
		byte[] out;
		if (path.startsWith("/pic/") || path.startsWith("/qr/")) {
			type = "image/png";
			out = png;
		} else {
			Map<String, String> params = new HashMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			JSONObject reply;
			synchronized (this) {
				reply = reply(path, params);
			}
			if (reply == null) {
				code = 404;
				reply = fail("no such path: " + path);
			}
			out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private JSONObject reply(String path, Map<String, String> p) {
		String userId = p.getOrDefault("userId", "");
		String videoId = p.getOrDefault("videoId", "");
		JSONObject user = find("users", "id", userId);
		switch (path) {
		case "/ott/init": {
			JSONArray videos = new JSONArray();
			for (Object id : cat.getJSONArray("backgroundVideos")) {
				videos.add(find("videos", "videoId", (String) id));
			}
			JSONArray menus = new JSONArray();
			for (JSONObject menu : list("menus")) {
				menus.add(new JSONObject().fluentPut("name", menu.get("name")).fluentPut("menuId", menu.get("menuId")));
			}
			return ok(new JSONObject().fluentPut("backgroundVideoList", videos).fluentPut("menuList", menus));
		}
		case "/ott/version":
			return ok(new JSONObject().fluentPut("ott", cat.get("ott")));
		case "/homepage": {
			JSONObject menu = find("menus", "menuId", p.get("type"));
			if (menu == null) {
				return fail("没有这个菜单");
			}
			JSONArray blocks = new JSONArray();
			for (Object block : menu.getJSONArray("blocks")) {
				blocks.add(new JSONObject().fluentPut("data", block));
			}
			return ok(blocks);
		}
		case "/rank": {
			List<JSONObject> videos = list("videos");
			videos.removeIf(v -> !v.containsKey("viewCount"));
			videos.sort(Comparator.comparingInt((JSONObject v) -> v.getIntValue("viewCount")).reversed());
			JSONArray rank = new JSONArray();
			for (JSONObject v : videos) {
				rank.add(new JSONObject().fluentPut("videoId", v.get("videoId")).fluentPut("videoName", v.get("name"))
						.fluentPut("starringName", v.get("starringName")).fluentPut("viewCount", v.get("viewCount"))
						.fluentPut("standardPic", v.get("standardPic")));
			}
			return ok(rank);
		}
		case "/search": {
			String keywords = p.getOrDefault("keywords", "").toLowerCase();
			JSONArray names = new JSONArray();
			JSONArray videos = new JSONArray();
			for (JSONObject v : list("videos")) {
				if (v.getString("name").toLowerCase().contains(keywords)
						|| v.getOrDefault("initials", "").toString().toLowerCase().contains(keywords)) {
					names.add(v.get("name"));
					videos.add(v);
				}
			}
			return ok(new JSONObject().fluentPut("stringList", names).fluentPut("videoList", videos));
		}
		case "/video/detail": {
			JSONObject v = find("videos", "videoId", videoId);
			return v == null ? fail("没有这个视频") : ok(detail(v, userId));
		}
		case "/star/detail": {
			String key = p.getOrDefault("objectId", "").isEmpty() ? "albumId" : "objectId";
			String id = p.getOrDefault(key, "");
			JSONArray videos = new JSONArray();
			for (JSONObject v : list("videos")) {
				if (id.equals(v.getString(key))) {
					videos.add(detail(v, userId));
				}
			}
			return ok(new JSONObject().fluentPut("targetId", id.matches("\\d+") ? Integer.parseInt(id) : 0)
					.fluentPut("data", videos));
		}
		case "/login/qrcode": {
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, "");
			return ok(null).fluentPut("qrcodeToken", token).fluentPut("qrcodeUrl", baseUrl + "/qr/login/" + token);
		}
		case "/login/check": {
			String scannedBy = tokens.get(p.get("qrcodeToken"));
			if (scannedBy == null) {
				return fail("二维码已失效");
			}
			return scannedBy.isEmpty() ? fail("等待扫码")
					: ok(null).fluentPut("userEntity", entity(find("users", "id", scannedBy)));
		}
		case "/phone/scan":
			if (!tokens.containsKey(p.get("qrcodeToken")) || user == null) {
				return fail("二维码或用户不存在");
			}
			tokens.put(p.get("qrcodeToken"), userId);
			return ok(null);
		case "/user/collect/list": {
			if (user == null) {
				return fail("没有这个用户");
			}
			JSONArray items = new JSONArray();
			for (Object id : user.getJSONArray("favourites")) {
				JSONObject v = find("videos", "videoId", (String) id);
				if (v != null) {
					items.add(item(v));
				}
			}
			return ok(items);
		}
		case "/user/collect/del":
			return user != null && user.getJSONArray("favourites").remove(videoId) ? ok(null) : fail("收藏里没有这个视频");
		case "/user/record/list": {
			if (user == null) {
				return fail("没有这个用户");
			}
			List<JSONObject> records = user.getJSONArray("records").toJavaList(JSONObject.class);
			records.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("buildTime")).reversed());
			JSONArray items = new JSONArray();
			for (JSONObject r : records) {
				JSONObject v = find("videos", "videoId", r.getString("videoId"));
				if (v != null) {
					items.add(item(v).fluentPut("buildTime", r.get("buildTime")).fluentPut("playTime", r.get("playTime")));
				}
			}
			return ok(items);
		}
		case "/user/record/del":
			return user != null && removeRecord(user, videoId) ? ok(null) : fail("没有这条播放记录");
		case "/user/record/add":
			if (user == null || find("videos", "videoId", videoId) == null) {
				return fail("没有这个用户或视频");
			}
			removeRecord(user, videoId);
			user.getJSONArray("records").add(new JSONObject().fluentPut("videoId", videoId)
					.fluentPut("source", p.get("source")).fluentPut("playTime", p.get("playTime"))
					.fluentPut("buildTime", System.currentTimeMillis()));
			return ok(null);
		case "/user/anonymous": {
			serial++;
			JSONObject anonymous = new JSONObject().fluentPut("id", "anonymous" + serial)
					.fluentPut("nickName", "游客" + serial).fluentPut("rongcloudToken", "rc-anonymous" + serial)
					.fluentPut("rank", new JSONObject().fluentPut("name", "游客"))
					.fluentPut("favourites", new JSONArray()).fluentPut("records", new JSONArray());
			cat.getJSONArray("users").add(anonymous);
			return ok(null).fluentPut("userEntity", entity(anonymous));
		}
		case "/pay/weixin/order":
			return new JSONObject().fluentPut("code_url", order(p));
		case "/pay/ali/order":
			return ok(new JSONObject().fluentPut("code_url", order(p)));
		case "/payer/confirm": {
			String codeUrl = p.getOrDefault("code_url", "");
			JSONObject order = orders.get(codeUrl.substring(codeUrl.lastIndexOf('/') + 1));
			if (order == null) {
				return fail("没有这个订单");
			}
			order.put("paid", true);
			return ok(null);
		}
		default:
			return null;
		}
	}

	private static JSONObject ok(Object data) {
		JSONObject reply = new JSONObject().fluentPut("status", 0);
		return data == null ? reply : reply.fluentPut("data", data);
	}

	private static JSONObject fail(String message) {
		return new JSONObject().fluentPut("status", 1).fluentPut("message", message);
	}

	private List<JSONObject> list(String key) {
		return cat.getJSONArray(key).toJavaList(JSONObject.class);
	}

	private JSONObject find(String list, String key, String value) {
		for (JSONObject o : list(list)) {
			if (value != null && value.equals(o.getString(key))) {
				return o;
			}
		}
		return null;
	}

	/** LatestVideo: the video with videoPlayInfo and isPay for this user */
	private JSONObject detail(JSONObject video, String userId) {
		boolean paid = false;
		for (JSONObject order : orders.values()) {
			paid |= order.getBooleanValue("paid") && userId.equals(order.getString("userId"))
					&& Arrays.asList(String.valueOf(order.get("videoIds")).split(",")).contains(video.getString("videoId"));
		}
		return ((JSONObject) video.clone()).fluentPut("isPay", paid ? 1 : 0)
				.fluentPut("videoPlayInfo", new JSONObject().fluentPut("foreignUnique", video.get("foreignUnique")));
	}

	/** ShouCangBean / BofangBean */
	private static JSONObject item(JSONObject video) {
		return new JSONObject().fluentPut("videoId", video.get("videoId")).fluentPut("videoPic", video.get("standardPic"))
				.fluentPut("videoName", video.get("name")).fluentPut("albumName", video.get("albumName"));
	}

	/** UserBean: the user without the lists */
	private static JSONObject entity(JSONObject user) {
		JSONObject entity = (JSONObject) user.clone();
		entity.remove("favourites");
		entity.remove("records");
		return entity;
	}

	private static boolean removeRecord(JSONObject user, String videoId) {
		for (Iterator<Object> it = user.getJSONArray("records").iterator(); it.hasNext();) {
			if (videoId.equals(((JSONObject) it.next()).getString("videoId"))) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	/** a new unpaid order; its code_url ends with the order id */
	private String order(Map<String, String> p) {
		String id = "order" + (++serial);
		orders.put(id, new JSONObject().fluentPut("userId", p.get("userId")).fluentPut("videoIds", p.get("videoId"))
				.fluentPut("totalFee", p.get("totalFee")).fluentPut("paid", false));
		return baseUrl + "/qr/order/" + id;
	}
}
