// Stand-in for the app's backend, which cannot be had here: an HTTP server answering every path the app calls, over a Store.
package com.obvezo.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The app's hosts all reach this server through the JVM proxy setting (useAsProxy), so it
 * routes on the path of the absolute URI. Parameters come form-encoded in the body, or in the
 * query. Replies: {"msgcode": "1", "msg": text, "result": {...}} on success, msgcode "0" with
 * the reason in "msg" on refusal, msgcode "2" with "msg" when a list has nothing in it.
 */
public class BackendServer {
	/** Page size of news, prices, collections and message varieties (the app sends none). */
	public static final int PAGE_SIZE = 20;
	/** Page size of the messages of one detail variety. */
	public static final int MESSAGE_PAGE_SIZE = 5;
	/** The app polls for newest notices every 5 minutes, sending the time of the poll. */
	static final long NOTICE_WINDOW_MS = 5 * 60 * 1000;

	private final HttpServer http;
	private final Store store = Store.fromSeed();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, byte[]> pictures = new HashMap<>();

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
	}

	/** Starts a server with a fresh copy of the seed on 127.0.0.1 (port 0: any free port). */
	public static BackendServer start(int port) throws IOException {
		BackendServer server = new BackendServer(port);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Sends every http:// request of this JVM here. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.clearProperty("http.nonProxyHosts");
	}

	/** The last code texted to the phone, or null. */
	public String lastSmsCode(String phone) {
		synchronized (store) {
			Map<String, String> sms = store.smsCodes.get(phone);
			return sms == null ? null : sms.get("code");
		}
	}

	public Store store() {
		return store;
	}

	// ------------------------------------------------------------------ HTTP

	private static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			URI uri = ex.getRequestURI();
			Map<String, String> p = new HashMap<>();
			form(uri.getRawQuery(), p);
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (contentType == null || !contentType.startsWith("multipart/")) {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			String caller = ex.getRemoteAddress().getAddress().getHostAddress();
			synchronized (store) {
				reply = route(uri.getPath(), p, caller);
			}
		} catch (Exception e) {
			reply = json(500, answer("0", "服务器错误: " + e, null));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length);
		ex.getResponseBody().write(reply.body);
		ex.close();
	}

	private static void form(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private Reply route(String path, Map<String, String> p, String caller) throws IOException {
		switch (path) {
		case "/cityjson":
			return new Reply(200, "application/javascript;charset=UTF-8",
					("var returnCitySN = " + gson.toJson(Map.of("cip", caller))).getBytes(StandardCharsets.UTF_8));
		case "/user/getSystemVersion.asp":
			return ok("", map("version_android", store.system.get("version_android"), "download_url", store.system.get("download_url")));
		case "/login/getVerifyCode.asp":
			return verifyCode(p);
		case "/login/userLogin.asp":
			return login(p, caller);
		case "/login/userRegister.asp":
			return register(p);
		case "/login/userForgetPassword.asp":
			return forgetPassword(p);
		case "/login/userModifyPassword.asp":
			return modifyPassword(p);
		case "/newsCenter/getNewsData.asp":
			return newsData(p);
		case "/newsCenter/getNewsPic.asp":
			return newsDetails(p);
		case "/newsCenter/praiseNews.asp":
			return praise(p, "news", p.get("infono"));
		case "/priceCenter/praisePrice.asp":
			return praise(p, "price", p.get("recordNo"));
		case "/newsCenter/storeNews.asp":
			return collect(p, "news", p.get("infono"));
		case "/priceCenter/storePrice.asp":
			return collect(p, "price", p.get("recordNo"));
		case "/homePageCenter/getHomePageContent.asp":
			return home();
		case "/priceCenter/getFollowVarieties.asp":
		case "/priceCenter/getFollowVarietiesForSteelMills.asp":
			return followedVarieties(p);
		case "/priceCenter/getAllVarieties.asp":
		case "/priceCenter/getAllVarietiesForSteelMill.asp":
			return allVarieties(p);
		case "/priceCenter/getAllCities.asp":
		case "/priceCenter/getAllSteelMills.asp":
			return allCities(p);
		case "/priceCenter/getFollowCities.asp":
		case "/priceCenter/getFollowSteelMills.asp":
			return followedCities(p);
		case "/priceCenter/getCommonPriceList.asp":
		case "/priceCenter/getCommonPriceListForSteelMills.asp":
			return priceList(p);
		case "/priceCenter/watchTimes.asp":
			return watchTimes(p);
		case "/priceCenter/plusFollowVariety.asp":
		case "/priceCenter/plusFollowVarietyForSteelMill.asp":
			return followVariety(p);
		case "/priceCenter/plusFollowCity.asp":
		case "/priceCenter/plusFollowSteelMill.asp":
			return followCity(p);
		case "/Metting/getMettingMap.asp":
			return list("data", pick(page(store.table("meetings"), p.get("page"), number(p.get("count"), 5)), "ID", "title", "image", "content"), "没有更多会议了");
		case "/Metting/AppPic.asp":
			return list("data", pick(store.rows("splash", "deviceType", p.get("deviceType")), "image"), "暂无闪屏图片");
		case "/api/inform/getRecruitCollectionDataList":
			return list("billList", pick(page(store.table("bids"), p.get("page"), number(p.get("orderCount"), 10)), "infono", "title", "author", "inDBDate", "infoAddress"), "没有更多招标信息了");
		case "/messageCenter/getmessageVarieties.asp":
			return list("varietiesList", pick(store.table("messageVarieties"), "varietyID", "varietyName"), "暂无信息品种");
		case "/messageCenter/getmessagedetailVarieties.asp":
			return detailVarieties(p);
		case "/messageCenter/messageCustomized.asp":
			return subscribe(p);
		case "/messageCenter/getmessage.asp":
			return messages(p);
		case "/messageCenter/getMymessageSpecificTypes.asp":
			return mySubscriptions(p);
		case "/messageCenter/getNewestMessages.asp":
			return newestMessages(p);
		case "/messageCenter/getNewestSystemNotification.asp":
			return newestNotices(p);
		case "/user/getPersonalStoreNews.asp":
			return collection(p, "news");
		case "/user/getPersonalStorePrice.asp":
			return collection(p, "price");
		case "/user/getUserInformation.asp":
			return userInformation(p);
		case "/user/saveUserInformation.asp":
			return saveUserInformation(p);
		case "/user/getPersonalCenterAddress.asp":
			return provinces();
		case "/user/cleanUpPersonalization.asp":
			return cleanUp(p);
		case "/user/getSystemNotification.asp":
			return list("data", pick(notices(), "ID", "notificationTitle", "notificationTime", "notificationContent", "author"), "暂无通知");
		case "/user/getCommonHelps.asp":
			return list("dataList", pick(store.table("helps"), "ID", "helpTitle", "helpContentLink"), "暂无帮助");
		case "/user/getAboutInformation.asp":
			return list("dataList", pick(store.table("abouts"), "ID", "title", "contentLink"), "暂无信息");
		case "/Store/StoreList.aspx":
			return storeList();
		default:
			if (path.startsWith("/pic/") && path.endsWith(".png")) {
				return new Reply(200, "image/png", picture(path.substring(5, path.length() - 4)));
			}
			Map<String, String> item = store.pages.get(path);
			if (item != null) {
				return html(item);
			}
			return json(404, answer("0", "接口不存在: " + path, null));
		}
	}

	// ------------------------------------------------------------------ replies

	private Map<String, Object> answer(String msgcode, String msg, Object result) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("msgcode", msgcode);
		m.put("msg", msg);
		if (result != null) m.put("result", result);
		return m;
	}

	private Reply json(int status, Object body) {
		return new Reply(status, "application/json;charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	private Reply ok(String msg, Object result) {
		return json(200, answer("1", msg, result));
	}

	private Reply fail(String msg) {
		return json(200, answer("0", msg, null));
	}

	/** The list under result.name, or msgcode 2 with the message when it is empty. */
	private Reply list(String name, List<?> items, String emptyMsg) {
		if (items.isEmpty()) return json(200, answer("2", emptyMsg, null));
		return ok("", map(name, items));
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	/** Copies of the rows with only the fields named (absent ones as ""). */
	private static List<Map<String, Object>> pick(List<Map<String, String>> rows, String... fields) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> r : rows) {
			out.add(pick(r, fields));
		}
		return out;
	}

	private static Map<String, Object> pick(Map<String, String> row, String... fields) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String f : fields) {
			m.put(f, row.getOrDefault(f, ""));
		}
		return m;
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	/** Page n (from 1) of the list; empty past the end. */
	private static <T> List<T> page(List<T> all, String page, int size) {
		int from = (Math.max(1, number(page, 1)) - 1) * size;
		if (from >= all.size() || size <= 0) return Collections.emptyList();
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}

	private static String now() {
		return new SimpleDateFormat(Store.TIME).format(new Date());
	}

	private static String increment(Map<String, String> row, String field) {
		String n = String.valueOf(number(row.get(field), 0) + 1);
		row.put(field, n);
		return n;
	}

	// ------------------------------------------------------------------ accounts

	private Map<String, String> userByPhone(String phone) {
		return store.row("users", "loginName", phone);
	}

	private Reply verifyCode(Map<String, String> p) {
		String phone = p.getOrDefault("phone", "").trim();
		String type = p.get("type");
		if (phone.isEmpty()) return fail("请输入手机号");
		if ("1".equals(type) && userByPhone(phone) != null) return fail("该手机号已注册");
		if ("2".equals(type) && userByPhone(phone) == null) return fail("该手机号未注册");
		if (!"1".equals(type) && !"2".equals(type)) return fail("验证码类型错误");
		String code = String.format("%06d", random.nextInt(1000000));
		store.smsCodes.put(phone, new LinkedHashMap<>(Map.of("type", type, "code", code)));
		String text = "您的验证码是" + code + "，" + ("1".equals(type) ? "用于注册" : "用于找回密码") + "，请勿告诉他人。";
		store.smsInbox.computeIfAbsent(phone, k -> new ArrayList<>()).add(text);
		System.out.println("[backend stand-in] SMS to " + phone + ": " + text);
		return ok("验证码已发送", null);
	}

	/** Uses up the code when it is the one last sent to the phone for this purpose. */
	private boolean takeCode(String phone, String code, String type) {
		Map<String, String> sms = store.smsCodes.get(phone);
		if (sms == null || code == null || !type.equals(sms.get("type")) || !code.equals(sms.get("code"))) return false;
		store.smsCodes.remove(phone);
		return true;
	}

	private Reply register(Map<String, String> p) {
		String phone = p.getOrDefault("phone", "").trim();
		if (userByPhone(phone) != null) return fail("该手机号已注册");
		if (!takeCode(phone, p.get("verifyCode"), "1")) return fail("验证码错误");
		int last = 100000;
		for (Map<String, String> u : store.table("users")) {
			last = Math.max(last, number(u.get("userCode"), 0));
		}
		Map<String, String> u = new LinkedHashMap<>();
		u.put("userCode", String.valueOf(last + 1));
		u.put("loginName", phone);
		u.put("password", p.getOrDefault("password", ""));
		u.put("userType", "f");
		u.put("registerTime", now().substring(0, 10));
		for (String f : new String[] {"effectiveTime", "companyName", "name", "address", "detailAddess", "companyNature", "majorBusiness", "userAvatar"}) {
			u.put(f, "");
		}
		u.put("UUID", p.getOrDefault("UUID", ""));
		u.put("referee", p.getOrDefault("referee", ""));
		store.table("users").add(u);
		return ok("注册成功", null);
	}

	private Reply forgetPassword(Map<String, String> p) {
		String phone = p.getOrDefault("phone", "").trim();
		Map<String, String> u = userByPhone(phone);
		if (u == null) return fail("该手机号未注册");
		if (!takeCode(phone, p.get("verifyCode"), "2")) return fail("验证码错误");
		u.put("password", p.getOrDefault("password", ""));
		return ok("密码已重新设置", null);
	}

	private Reply modifyPassword(Map<String, String> p) {
		Map<String, String> u = store.user(p.get("userCode"));
		if (u == null) return fail("请先登录");
		if (!u.get("password").equals(p.get("oldPassword"))) return fail("原密码错误");
		u.put("password", p.getOrDefault("newPassword", ""));
		return ok("密码修改成功", null);
	}

	private Reply login(Map<String, String> p, String caller) {
		Map<String, String> u = userByPhone(p.getOrDefault("userName", "").trim());
		if (u == null) return fail("用户不存在");
		if (!u.get("password").equals(p.get("password"))) return fail("密码错误");
		u.put("UUID", p.getOrDefault("UUID", ""));
		u.put("deviceIP", p.getOrDefault("deviceIP", caller));
		u.put("lastLoginTime", now());
		String code = u.get("userCode");
		String[] place = u.getOrDefault("address", "").trim().split("\\s+");
		Map<String, Object> r = map("userCode", code, "loginName", u.get("loginName"),
				"userName", u.getOrDefault("name", "").isEmpty() ? u.get("loginName") : u.get("name"),
				"userType", u.get("userType"), "provinceName", place[0], "cityName", place.length > 1 ? place[1] : "");
		String[] lists = {"marketList", "constructionSiteList", "billetList", "steelMillList"};
		for (int t = 1; t <= 4; t++) {
			String priceType = String.valueOf(t);
			List<Object> followed = new ArrayList<>();
			for (Map<String, String> v : followedVarietyRows(code, priceType)) {
				List<Object> cities = new ArrayList<>();
				for (String cityID : followedCityIds(code, priceType, v.get("articleID"))) {
					cities.add(map("cityID", cityID));
				}
				followed.add(map("articleID", v.get("articleID"), "cityList", cities));
			}
			r.put(lists[t - 1], followed);
		}
		List<Object> custom = new ArrayList<>();
		for (Map<String, String> v : store.table("messageVarieties")) {
			List<Object> details = new ArrayList<>();
			for (Map<String, String> d : subscribedDetails(code, v.get("varietyID"))) {
				details.add(map("detailVarietyID", d.get("detailVarietyID")));
			}
			if (!details.isEmpty()) custom.add(map("varietyID", v.get("varietyID"), "detailVarietyList", details));
		}
		r.put("inforCustomList", custom);
		return ok("登录成功", r);
	}

	private Reply userInformation(Map<String, String> p) {
		Map<String, String> u = store.user(p.get("userCode"));
		if (u == null) return fail("用户不存在");
		Map<String, Object> info = pick(u, "userAvatar", "loginName", "userType", "registerTime", "effectiveTime", "companyName", "name", "address", "detailAddess", "companyNature", "majorBusiness");
		info.put("Account", info.remove("loginName"));
		return ok("", map("userList", List.of(info)));
	}

	/** Saves what the user may edit; account, membership and its dates stay the server's. */
	private Reply saveUserInformation(Map<String, String> p) {
		Map<String, String> u = store.user(p.get("userCode"));
		if (u == null) return fail("用户不存在");
		for (String f : new String[] {"companyName", "name", "address", "detailAddess", "companyNature", "majorBusiness"}) {
			if (p.containsKey(f)) u.put(f, p.get(f));
		}
		return ok("保存成功", null);
	}

	private Reply cleanUp(Map<String, String> p) {
		String code = p.get("userCode");
		if (store.user(code) == null) return fail("请先登录");
		store.followVarieties.keySet().removeIf(k -> k.startsWith(code + "/"));
		store.followCities.keySet().removeIf(k -> k.startsWith(code + "/"));
		store.orders.remove(code);
		return ok("清除成功", null);
	}

	private Reply provinces() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> pr : store.table("provinces")) {
			List<Object> cities = new ArrayList<>();
			for (String c : pr.get("cities").trim().split("\\s+")) {
				if (!c.isEmpty()) cities.add(map("cityName", c));
			}
			out.add(map("provinceName", pr.get("provinceName"), "cityList", cities));
		}
		return list("allProvinceList", out, "暂无地区");
	}

	// ------------------------------------------------------------------ news, prices, collections

	private boolean has(Map<String, Set<String>> sets, String userCode, String item) {
		Set<String> s = sets.get(userCode);
		return s != null && s.contains(item);
	}

	/** The row as one user sees it: counts plus isPraise, isRead and isStore. */
	private Map<String, Object> forUser(Map<String, String> row, String kind, String userCode) {
		Map<String, Object> m = "news".equals(kind)
				? pick(row, "ID", "title", "author", "inDBDate", "htmlurl", "readNum", "praiseNum")
				: pick(row, "recordNo", "priceType", "htmlTitle", "htmlDate", "lastPublishTime", "htmlPath", "author", "readNum", "praiseNum");
		String key = kind + ":" + row.get("ID");
		m.put("isPraise", flag(has(store.praised, userCode, key)));
		m.put("isRead", flag(has(store.read, userCode, key)));
		m.put("isStore", flag(has(store.stored, userCode, key)));
		return m;
	}

	private Map<String, String> item(String kind, String id) {
		return "news".equals(kind) ? store.row("news", "ID", id) : store.row("prices", "recordNo", id);
	}

	private Reply newsData(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> n : store.table("news")) {
			if (n.get("newsType").equals(p.get("newsType")) && n.get("infoType").equals(p.get("infoType"))) rows.add(n);
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, String> n : page(rows, p.get("page"), PAGE_SIZE)) {
			out.add(forUser(n, "news", p.get("userCode")));
		}
		return list("data", out, number(p.get("page"), 1) > 1 ? "没有更多数据了" : "暂无资讯");
	}

	private Reply newsDetails(Map<String, String> p) {
		Map<String, String> n = store.row("news", "ID", p.get("infono"));
		if (n == null) return fail("资讯不存在");
		return ok("", map("data", List.of(pick(n, "ID", "title", "author", "inDBDate", "htmlurl", "readNum", "praiseNum"))));
	}

	private Reply praise(Map<String, String> p, String kind, String id) {
		String code = p.get("userCode");
		if (store.user(code) == null) return fail("请先登录");
		Map<String, String> row = item(kind, id);
		if (row == null) return fail("信息不存在");
		String key = kind + ":" + row.get("ID");
		if (!Store.set(store.praised, code).add(key)) return fail("您已点赞");
		Store.set(store.read, code).add(key);
		return ok("点赞成功", map("praiseNum", increment(row, "praiseNum")));
	}

	/** type "0" (not yet collected) collects, "1" takes it out again. */
	private Reply collect(Map<String, String> p, String kind, String id) {
		String code = p.get("userCode");
		if (store.user(code) == null) return fail("请先登录");
		Map<String, String> row = item(kind, id);
		if (row == null) return fail("信息不存在");
		String key = kind + ":" + row.get("ID");
		Set<String> mine = Store.set(store.stored, code);
		if ("0".equals(p.get("type"))) {
			mine.remove(key);
			mine.add(key);
			Store.set(store.read, code).add(key);
			return ok("收藏成功", map("isStore", "1"));
		} else if ("1".equals(p.get("type"))) {
			mine.remove(key);
			return ok("已取消收藏", map("isStore", "0"));
		}
		return fail("收藏类型错误");
	}

	/** The user's collected news or prices, last collected first. */
	private Reply collection(Map<String, String> p, String kind) {
		String code = p.get("userCode");
		if (store.user(code) == null) return fail("请先登录");
		List<String> keys = new ArrayList<>(Store.set(store.stored, code));
		Collections.reverse(keys);
		List<Map<String, String>> rows = new ArrayList<>();
		for (String k : keys) {
			if (k.startsWith(kind + ":")) rows.add(item(kind, k.substring(kind.length() + 1)));
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, String> r : page(rows, p.get("page"), PAGE_SIZE)) {
			out.add(forUser(r, kind, code));
		}
		return list("data", out, number(p.get("page"), 1) > 1 ? "没有更多数据了" : "您还没有收藏");
	}

	/** Recommended varieties of the price type first, then the ones the user follows. */
	private List<Map<String, String>> followedVarietyRows(String userCode, String priceType) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> v : store.rows("varieties", "priceType", priceType)) {
			if ("1".equals(v.get("isRecommend"))) out.add(v);
		}
		Set<String> mine = store.followVarieties.get(userCode + "/" + priceType);
		if (mine != null) {
			for (String id : mine) {
				Map<String, String> v = store.row("varieties", "articleID", id);
				if (v != null && !out.contains(v)) out.add(v);
			}
		}
		return out;
	}

	private Set<String> followedCityIds(String userCode, String priceType, String articleID) {
		Set<String> s = store.followCities.get(userCode + "/" + priceType + "/" + articleID);
		return s == null ? Set.of() : s;
	}

	private List<Object> cityList(String userCode, String priceType, String articleID) {
		List<Object> out = new ArrayList<>();
		for (String id : followedCityIds(userCode, priceType, articleID)) {
			Map<String, String> c = store.row("cities", "cityID", id);
			out.add(map("city", c.get("city"), "cityID", id));
		}
		return out;
	}

	/**
	 * The followed city lists are answered with success even when empty: the app puts its own
	 * "全部" (all cities) entry first and reads an empty list as none followed.
	 */
	private Reply followedVarieties(Map<String, String> p) {
		String code = p.get("userCode");
		List<Map<String, String>> rows = followedVarietyRows(code, p.get("priceType"));
		if (rows.isEmpty()) return json(200, answer("2", "暂无品种", null));
		return ok("", map("recommonData", pick(rows, "article", "articleID", "isRecommend"),
				"recommonCityListForFirstArticle", cityList(code, p.get("priceType"), rows.get(0).get("articleID"))));
	}

	private Reply followedCities(Map<String, String> p) {
		return ok("", map("recommonDataList", cityList(p.get("userCode"), p.get("priceType"), p.get("articleID"))));
	}

	private Reply allVarieties(Map<String, String> p) {
		String code = p.get("userCode");
		String priceType = p.get("priceType");
		List<Map<String, String>> followed = followedVarietyRows(code, priceType);
		List<Object> out = new ArrayList<>();
		for (Map<String, String> t : store.rows("varietyTypes", "priceType", priceType)) {
			List<Object> children = new ArrayList<>();
			for (Map<String, String> v : store.rows("varieties", "articletypeID", t.get("articletypeID"))) {
				children.add(map("article", v.get("article"), "articleID", v.get("articleID"),
						"isRecommend", v.get("isRecommend"), "isfollow", flag(followed.contains(v))));
			}
			out.add(map("articletypename", t.get("articletypename"), "articletypeID", t.get("articletypeID"), "detailArticleList", children));
		}
		return list("allData", out, "暂无品种");
	}

	/** Cities by area, or steel mills for price type 4, each marked as followed for the variety. */
	private Reply allCities(Map<String, String> p) {
		String priceType = p.get("priceType");
		Set<String> followed = followedCityIds(p.get("userCode"), priceType, p.get("articleId"));
		List<Object> out = new ArrayList<>();
		for (Map<String, String> a : store.rows("areas", "kind", "4".equals(priceType) ? "mill" : "city")) {
			List<Object> children = new ArrayList<>();
			for (Map<String, String> c : store.rows("cities", "areaID", a.get("areaID"))) {
				children.add(map("city", c.get("city"), "cityID", c.get("cityID"), "isfollow", flag(followed.contains(c.get("cityID")))));
			}
			out.add(map("areaName", a.get("areaName"), "areaID", a.get("areaID"), "detailCityList", children));
		}
		return list("allDataList", out, "暂无地区");
	}

	/** type "1" follows, "0" stops following; recommended varieties stay followed. */
	private Reply followVariety(Map<String, String> p) {
		String code = p.get("userCode");
		String priceType = p.get("priceType");
		if (store.user(code) == null) return fail("请先登录");
		Map<String, String> v = store.row("varieties", "articleID", p.get("articleID"));
		if (v == null || !v.get("priceType").equals(priceType)) return fail("品种不存在");
		Set<String> mine = Store.set(store.followVarieties, code + "/" + priceType);
		if ("1".equals(p.get("type"))) {
			mine.add(v.get("articleID"));
			return ok("关注成功", null);
		} else if ("0".equals(p.get("type"))) {
			if ("1".equals(v.get("isRecommend"))) return fail("此品种为推荐品种，不能取消关注");
			mine.remove(v.get("articleID"));
			store.followCities.remove(code + "/" + priceType + "/" + v.get("articleID"));
			return ok("取消关注成功", null);
		}
		return fail("关注类型错误");
	}

	private Reply followCity(Map<String, String> p) {
		String code = p.get("userCode");
		String priceType = p.get("priceType");
		if (store.user(code) == null) return fail("请先登录");
		Map<String, String> c = store.row("cities", "cityID", p.get("cityID"));
		Map<String, String> v = store.row("varieties", "articleID", p.get("articleID"));
		if (c == null || v == null) return fail("城市或品种不存在");
		Set<String> mine = Store.set(store.followCities, code + "/" + priceType + "/" + v.get("articleID"));
		if ("1".equals(p.get("type"))) {
			mine.add(c.get("cityID"));
			return ok("关注成功", null);
		} else if ("0".equals(p.get("type"))) {
			mine.remove(c.get("cityID"));
			return ok("取消关注成功", null);
		}
		return fail("关注类型错误");
	}

	/** Reports of the variety, in one city (cityID) or all of them (cityID empty), newest first. */
	private Reply priceList(Map<String, String> p) {
		String cityID = p.getOrDefault("cityID", "");
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> r : store.table("prices")) {
			if (r.get("priceType").equals(p.get("priceType")) && r.get("articleID").equals(p.get("articleID"))
					&& (cityID.isEmpty() || r.get("cityID").equals(cityID))) rows.add(r);
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, String> r : page(rows, p.get("page"), PAGE_SIZE)) {
			out.add(forUser(r, "price", p.get("userCode")));
		}
		return list("data", out, number(p.get("page"), 1) > 1 ? "没有更多数据了" : "暂无价格信息");
	}

	private Reply watchTimes(Map<String, String> p) {
		Map<String, String> r = store.row("prices", "recordNo", p.get("recordNo"));
		if (r == null) return fail("价格信息不存在");
		if (store.user(p.get("userCode")) != null) Store.set(store.read, p.get("userCode")).add("price:" + r.get("ID"));
		return ok("", map("readNum", increment(r, "readNum")));
	}

	// ------------------------------------------------------------------ messages and notices

	private List<Map<String, String>> subscribedDetails(String userCode, String varietyID) {
		List<Map<String, String>> out = new ArrayList<>();
		Set<String> mine = store.orders.get(userCode);
		for (Map<String, String> d : store.rows("detailVarieties", "varietyID", varietyID)) {
			if (mine != null && mine.contains(d.get("detailVarietyID"))) out.add(d);
		}
		return out;
	}

	/** Messages of the detail variety, newest first. */
	private List<Map<String, String>> messagesOf(String detailVarietyID) {
		List<Map<String, String>> out = store.rows("messages", "detailVarietyID", detailVarietyID);
		out.sort((a, b) -> b.get("inDBDate").compareTo(a.get("inDBDate")));
		return out;
	}

	private String unread(String userCode, String detailVarietyID) {
		int n = 0;
		for (Map<String, String> m : messagesOf(detailVarietyID)) {
			if (!has(store.read, userCode, "message:" + m.get("ID"))) n++;
		}
		return String.valueOf(n);
	}

	private Map<String, Object> message(Map<String, String> m) {
		Map<String, Object> out = pick(m, "ID", "detailVarietyID", "messageTitle", "messageContent", "inDBDate");
		out.put("detailVarietyName", store.row("detailVarieties", "detailVarietyID", m.get("detailVarietyID")).get("detailVarietyName"));
		return out;
	}

	/** Detail varieties of one variety, or of all when varietyID is empty, whose name or variety name holds the keyword. */
	private Reply detailVarieties(Map<String, String> p) {
		String varietyID = p.getOrDefault("varietyID", "");
		String keyword = p.getOrDefault("keyword", "").trim();
		String code = p.get("userCode");
		Set<String> mine = store.orders.get(code);
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> d : store.table("detailVarieties")) {
			String varietyName = store.row("messageVarieties", "varietyID", d.get("varietyID")).get("varietyName");
			if ((varietyID.isEmpty() || varietyID.equals(d.get("varietyID")))
					&& (d.get("detailVarietyName").contains(keyword) || varietyName.contains(keyword))) rows.add(d);
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, String> d : page(rows, p.get("pageNumber"), PAGE_SIZE)) {
			Map<String, Object> m = pick(d, "detailVarietyID", "detailVarietyName", "varietyID");
			m.put("isOrder", flag(mine != null && mine.contains(d.get("detailVarietyID"))));
			m.put("isHaveNewMessage", unread(code, d.get("detailVarietyID")));
			out.add(m);
		}
		String none = number(p.get("pageNumber"), 1) > 1 ? "没有更多数据了" : keyword.isEmpty() ? "暂无信息" : "没有找到与“" + keyword + "”相关的信息";
		return list("dataList", out, none);
	}

	/** type "1" subscribes, "0" cancels; number is how many of the variety's items the user then has. */
	private Reply subscribe(Map<String, String> p) {
		String code = p.get("userCode");
		if (store.user(code) == null) return fail("请先登录");
		Map<String, String> d = store.row("detailVarieties", "detailVarietyID", p.get("detailVarietyID"));
		if (d == null) return fail("信息品种不存在");
		Set<String> mine = Store.set(store.orders, code);
		String msg;
		if ("1".equals(p.get("type"))) {
			mine.add(d.get("detailVarietyID"));
			msg = "定制成功";
		} else if ("0".equals(p.get("type"))) {
			mine.remove(d.get("detailVarietyID"));
			msg = "取消定制成功";
		} else {
			return fail("定制类型错误");
		}
		Map<String, Object> r = map("detailVarietyID", d.get("detailVarietyID"), "varietyID", d.get("varietyID"),
				"isOrder", flag(mine.contains(d.get("detailVarietyID"))),
				"number", String.valueOf(subscribedDetails(code, d.get("varietyID")).size()));
		return ok(msg, map("dataList", List.of(r)));
	}

	/** One page of a detail variety's messages; what is shown counts as read by the user. */
	private Reply messages(Map<String, String> p) {
		String code = p.get("userCode");
		List<Object> out = new ArrayList<>();
		for (Map<String, String> m : page(messagesOf(p.get("detailVarietyID")), p.get("pageNumber"), MESSAGE_PAGE_SIZE)) {
			if (store.user(code) != null) Store.set(store.read, code).add("message:" + m.get("ID"));
			out.add(message(m));
		}
		return list("dataList", out, number(p.get("pageNumber"), 1) > 1 ? "没有更多消息了" : "暂无消息");
	}

	private Reply mySubscriptions(Map<String, String> p) {
		String code = p.get("userCode");
		List<Object> out = new ArrayList<>();
		for (Map<String, String> v : store.table("messageVarieties")) {
			List<Object> details = new ArrayList<>();
			for (Map<String, String> d : subscribedDetails(code, v.get("varietyID"))) {
				details.add(map("detailVarietyName", d.get("detailVarietyName"), "detailVarietyID", d.get("detailVarietyID"),
						"isHaveNewMessage", unread(code, d.get("detailVarietyID")), "isOrder", "1"));
			}
			if (!details.isEmpty()) out.add(map("varietyName", v.get("varietyName"), "varietyID", v.get("varietyID"), "detailVarietiesList", details));
		}
		return list("dataList", out, "您还没有定制信息");
	}

	/** Unread messages of the user's subscriptions not handed out before; each is handed out once. */
	private Reply newestMessages(Map<String, String> p) {
		String code = p.get("userCode");
		List<Object> out = new ArrayList<>();
		Set<String> mine = store.orders.get(code);
		if (mine != null) {
			for (String detailVarietyID : mine) {
				for (Map<String, String> m : messagesOf(detailVarietyID)) {
					if (!has(store.read, code, "message:" + m.get("ID")) && Store.set(store.pushed, code).add(m.get("ID"))) {
						out.add(message(m));
					}
				}
			}
		}
		return list("dataList", out, "暂无新消息");
	}

	private List<Map<String, String>> notices() {
		List<Map<String, String>> out = new ArrayList<>(store.table("notifications"));
		out.sort((a, b) -> b.get("notificationTime").compareTo(a.get("notificationTime")));
		return out;
	}

	/** Notices issued in the poll interval up to messageLastTime. */
	private Reply newestNotices(Map<String, String> p) {
		SimpleDateFormat time = new SimpleDateFormat(Store.TIME);
		long until;
		try {
			until = time.parse(p.get("messageLastTime")).getTime();
		} catch (ParseException | NullPointerException e) {
			until = System.currentTimeMillis();
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, String> n : notices()) {
			try {
				long at = time.parse(n.get("notificationTime")).getTime();
				if (at > until - NOTICE_WINDOW_MS && at <= until) {
					out.add(map("ID", n.get("ID"), "messageTitle", n.get("notificationTitle"), "messageContent", n.get("notificationContent"),
							"notificationTime", n.get("notificationTime")));
				}
			} catch (ParseException e) {
				// a notice without a readable time is never new
			}
		}
		return list("dataList", out, "暂无新通知");
	}

	// ------------------------------------------------------------------ home, pictures, pages

	private Reply home() {
		List<Map<String, String>> activities = store.table("activities");
		List<Map<String, String>> notices = notices();
		Map<String, String> activity = activities.isEmpty() ? Map.of() : activities.get(0);
		Map<String, String> notice = notices.isEmpty() ? Map.of() : notices.get(0);
		return ok("", map("activityTitel", activity.getOrDefault("title", ""), "activityContent", activity.getOrDefault("content", ""),
				"noticeTitel", notice.getOrDefault("notificationTitle", ""), "noticeContent", notice.getOrDefault("content", ""),
				"carouselFigureList", pick(store.table("carousel"), "ID", "title", "image", "content"),
				"enterpriseRankingList", pick(store.table("enterpriseRanking"), "ID", "title", "image", "content"),
				"brandDirectList", pick(store.table("brandDirect"), "ID", "title", "image", "content"),
				"supplierList", pick(store.table("suppliers"), "ID", "title", "image", "content"),
				"directQuotationList", pick(store.table("directQuotations"), "city", "variety", "steelMill", "materialQualityValue",
						"specificationsValue", "priceValue", "amountOfIncreaseValue")));
	}

	/** A small PNG of one colour, chosen by the name. */
	private byte[] picture(String name) throws IOException {
		byte[] png = pictures.get(name);
		if (png == null) {
			BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
			for (int y = 0; y < img.getHeight(); y++) {
				for (int x = 0; x < img.getWidth(); x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
			pictures.put(name, png);
		}
		return png;
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String first(Map<String, String> row, String... fields) {
		for (String f : fields) {
			String v = row.get(f);
			if (v != null && !v.isEmpty()) return v;
		}
		return "";
	}

	private static Reply webPage(String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
				+ escape(title) + "</h1>" + body + "</body></html>";
		return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** The web page of a news item, price report, bid, meeting, notice, help, about or home entry. */
	private Reply html(Map<String, String> item) {
		String meta = String.join(" ", first(item, "author"), first(item, "lastPublishTime", "inDBDate", "notificationTime")).trim();
		StringBuilder body = new StringBuilder();
		if (!meta.isEmpty()) body.append("<p class=\"meta\">").append(escape(meta)).append("</p>");
		if (item.containsKey("readNum")) body.append("<p class=\"meta\">浏览 ").append(escape(item.get("readNum"))).append("</p>");
		if (item.containsKey("image")) body.append("<img src=\"").append(escape(item.get("image"))).append("\">");
		body.append("<p>").append(escape(first(item, "text", "notificationContent"))).append("</p>");
		return webPage(first(item, "title", "htmlTitle", "notificationTitle", "helpTitle"), body.toString());
	}

	private Reply storeList() {
		StringBuilder body = new StringBuilder("<ul>");
		for (Map<String, String> s : store.table("suppliers")) {
			body.append("<li><a href=\"").append(escape(s.get("content"))).append("\"><img src=\"").append(escape(s.get("image")))
					.append("\"> ").append(escape(s.get("title"))).append("</a> ").append(escape(s.get("text"))).append("</li>");
		}
		return webPage("供应商", body.append("</ul>").toString());
	}
}
