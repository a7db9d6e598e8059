// Stand-in for the app's backend, which cannot be had here: the in-memory store that BackendServer works on, loaded from backend-data.json.
package com.obvezo.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in knows, open to tests. Rows are maps of field name to text; the field
 * names are the JSON keys the app reads. Relations per user live in the sets below, keyed as
 * their comments say. Membership is the user row's "userType" ("t" for a member); nothing here
 * or in the server ever sets it.
 */
public class Store {
	public static final String HOST = "http://newapp.example";
	public static final String TIME = "yyyy-MM-dd HH:mm:ss";

	/** Tables by name: users, news, prices, varietyTypes, varieties, areas, cities, messageVarieties, detailVarieties, messages, meetings, bids, notifications, helps, abouts, provinces, splash, activities, carousel, enterpriseRanking, brandDirect, suppliers, directQuotations. */
	public final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
	/** version_android, download_url, baseTime. */
	public final Map<String, String> system = new LinkedHashMap<>();
	/** "userCode/priceType" to followed articleIDs (recommended varieties count as followed without being listed). */
	public final Map<String, Set<String>> followVarieties = new HashMap<>();
	/** "userCode/priceType/articleID" to followed cityIDs (steel mill IDs for price type 4). */
	public final Map<String, Set<String>> followCities = new HashMap<>();
	/** userCode to subscribed detailVarietyIDs. */
	public final Map<String, Set<String>> orders = new HashMap<>();
	/** userCode to praised items, as "news:ID" or "price:recordNo". */
	public final Map<String, Set<String>> praised = new HashMap<>();
	/** userCode to collected items, "news:ID" or "price:recordNo", oldest first. */
	public final Map<String, Set<String>> stored = new HashMap<>();
	/** userCode to items read: "price:recordNo" (watchTimes), "news:ID" (praised or collected), "message:ID" (shown in details). */
	public final Map<String, Set<String>> read = new HashMap<>();
	/** userCode to message IDs already handed out by getNewestMessages. */
	public final Map<String, Set<String>> pushed = new HashMap<>();
	/** phone to the last code sent: {"type", "code"}. */
	public final Map<String, Map<String, String>> smsCodes = new HashMap<>();
	/** phone to every text message sent to it, as the phone would show them. */
	public final Map<String, List<String>> smsInbox = new HashMap<>();
	/** URL path to the row whose web page is served there. */
	public final Map<String, Map<String, String>> pages = new HashMap<>();

	/** A fresh store from the seed file on the class path. */
	public static Store fromSeed() {
		Store store = new Store();
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("backend-data.json"), StandardCharsets.UTF_8)) {
			store.load(JsonParser.parseReader(in).getAsJsonObject());
		} catch (Exception e) {
			throw new IllegalStateException("backend-data.json", e);
		}
		return store;
	}

	private void load(JsonObject seed) throws Exception {
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (!e.getValue().isJsonArray()) continue;
			List<Map<String, String>> rows = table(e.getKey());
			for (JsonElement el : e.getValue().getAsJsonArray()) {
				rows.add(strings(el.getAsJsonObject()));
			}
		}
		system.putAll(strings(seed.getAsJsonObject("system")));
		SimpleDateFormat time = new SimpleDateFormat(TIME);
		Date base = time.parse(system.get("baseTime"));

		// News: newsPerCategory items in every (newsType, infoType), newest first, titles cycling through newsTopics.
		List<Map<String, String>> topics = table("newsTopics");
		int perCategory = Integer.parseInt(seed.get("newsPerCategory").getAsString());
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		int id = 1;
		for (Map.Entry<String, String> c : strings(seed.getAsJsonObject("newsCategories")).entrySet()) {
			for (int infoType = 1; infoType <= Integer.parseInt(c.getValue()); infoType++) {
				for (int i = 0; i < perCategory; i++, id++) {
					Map<String, String> topic = topics.get((i + infoType) % topics.size());
					Map<String, String> n = new LinkedHashMap<>();
					n.put("ID", String.valueOf(id));
					n.put("newsType", c.getKey());
					n.put("infoType", String.valueOf(infoType));
					n.put("title", topic.get("title"));
					n.put("author", topic.get("author"));
					n.put("text", topic.get("text"));
					n.put("inDBDate", minute.format(shift(base, Calendar.HOUR, -3 * i - infoType)));
					n.put("readNum", "0");
					n.put("praiseNum", "0");
					table("news").add(n);
				}
			}
		}
		link("news", "htmlurl", "/newsCenter/html/");

		// Prices: one report a day per series, back from baseTime, newest first overall.
		SimpleDateFormat title = new SimpleDateFormat("M月d日");
		SimpleDateFormat day = new SimpleDateFormat("MM-dd");
		int recordNo = 1;
		for (Map<String, String> s : table("priceSeries")) {
			Map<String, String> variety = row("varieties", "articleID", s.get("articleID"));
			Map<String, String> city = row("cities", "cityID", s.get("cityID"));
			for (int d = 0; d < Integer.parseInt(s.get("days")); d++, recordNo++) {
				Date date = shift(base, Calendar.DATE, -d);
				Map<String, String> p = new LinkedHashMap<>();
				p.put("ID", String.valueOf(recordNo));
				p.put("recordNo", String.valueOf(recordNo));
				p.put("priceType", s.get("priceType"));
				p.put("articleID", s.get("articleID"));
				p.put("cityID", s.get("cityID"));
				p.put("htmlTitle", title.format(date) + city.get("city") + variety.get("article") + ("4".equals(s.get("priceType")) ? "出厂价格" : "价格行情"));
				p.put("htmlDate", day.format(date));
				p.put("lastPublishTime", time.format(shift(date, Calendar.HOUR, 1)));
				p.put("author", "价格中心");
				p.put("text", city.get("city") + " " + variety.get("article") + " " + title.format(date) + "主流成交价格。");
				p.put("readNum", "0");
				p.put("praiseNum", "0");
				table("prices").add(p);
			}
		}
		table("prices").sort((a, b) -> b.get("lastPublishTime").compareTo(a.get("lastPublishTime")));
		link("prices", "htmlPath", "/priceCenter/html/");

		picture("meetings", "metting");
		link("meetings", "content", "/Metting/html/");
		for (Map<String, String> b : table("bids")) {
			b.put("infoAddress", "http://www.portal.example/inform/detail/");
			pages.put("/inform/detail/" + b.get("infono"), b);
		}
		link("notifications", "content", "/user/notice/");
		link("helps", "helpContentLink", "/user/help/");
		link("abouts", "contentLink", "/user/about/");
		for (Map<String, String> s : table("splash")) {
			s.put("image", HOST + "/pic/" + s.get("name") + ".png");
		}
		link("activities", "content", "/homePageCenter/activity/");
		for (String t : new String[] {"carousel", "enterpriseRanking", "brandDirect", "suppliers"}) {
			picture(t, t);
			link(t, "content", "/homePageCenter/" + t + "/");
		}
	}

	private static Map<String, String> strings(JsonObject o) {
		Map<String, String> m = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> f : o.entrySet()) {
			m.put(f.getKey(), f.getValue().getAsString());
		}
		return m;
	}

	private static Date shift(Date d, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(field, amount);
		return c.getTime();
	}

	/** Gives each row of the table a page at prefix + ID + ".html", under the URL field named. */
	private void link(String table, String field, String prefix) {
		for (Map<String, String> r : table(table)) {
			String path = prefix + r.get("ID") + ".html";
			r.put(field, HOST + path);
			pages.put(path, r);
		}
	}

	private void picture(String table, String name) {
		for (Map<String, String> r : table(table)) {
			r.put("image", HOST + "/pic/" + name + r.get("ID") + ".png");
		}
	}

	/** The table of that name (made empty when absent). */
	public List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Rows of the table whose field equals the value. */
	public List<Map<String, String>> rows(String table, String field, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : table(table)) {
			if (value != null && value.equals(r.get(field))) out.add(r);
		}
		return out;
	}

	/** The first row of the table whose field equals the value, or null. */
	public Map<String, String> row(String table, String field, String value) {
		List<Map<String, String>> found = rows(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The user record with that userCode, or null. */
	public Map<String, String> user(String userCode) {
		return row("users", "userCode", userCode);
	}

	/** The set kept under the key (made empty when absent). */
	public static Set<String> set(Map<String, Set<String>> sets, String key) {
		return sets.computeIfAbsent(key, k -> new LinkedHashSet<>());
	}
}
