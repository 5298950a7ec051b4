/*
 * Stand-in API server for the app's unavailable backend. Every API call is one JSON POST to /api, routed on actId;
 * the reply is one JSON object with errCode (0 = success) and errMsg plus the response bean's properties. Patients and
 * their records live in memory; the fixed content (dictionaries, articles, doctors, products...) comes from the
 * classpath resource /apiserver/data.json, where "{server}" stands for this server's address. GET /files/<name>
 * serves uploads, GET /images/... one placeholder picture (picture.png) for every picture data.json names,
 * GET /knowledge/<id>.html articles, and the other pages listed in data.json.
 */
package apiserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ApiServer {

	static final int PAGE_SIZE = 10;
	static final String T19 = "yyyy-MM-dd HH:mm:ss";
	static final String[] TIME = { "time" };
	static final String[] DICTS = { "glucometers", "illnesss", "troubleitems", "districts", "medicals", "hospitals",
			"levels", "foods" };

	/** Fills the reply; throws Fail to answer errCode 1 with the message. */
	interface Handler {
		void handle(JSONObject q, JSONObject out);
	}

	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	/** A kind of stored record: list name, Record code, sort-key fields (with default patterns), required fields. */
	static class Fam {
		final String name, summary;
		final int code;
		final String[] keys, patterns, required;

		Fam(String name, int code, String keys, String required, String summary) {
			this.name = name;
			this.code = code;
			this.summary = summary;
			String[] k = keys.split(",");
			this.keys = new String[k.length];
			this.patterns = new String[k.length];
			for (int i = 0; i < k.length; i++) {
				this.keys[i] = k[i].split(":")[0];
				this.patterns[i] = k[i].contains(":") ? k[i].split(":", 2)[1] : T19;
			}
			this.required = required.isEmpty() ? new String[0] : required.split(",");
		}
	}

	/** One patient: the bean the app sees, the password, lists of records and other state. */
	static class P {
		JSONObject bean;
		String password;
		final Map<String, List<JSONObject>> lists = new HashMap<>();
		final JSONObject ext = new JSONObject();

		List<JSONObject> list(String name) {
			return lists.computeIfAbsent(name, k -> new ArrayList<>());
		}

		int id() {
			return bean.getIntValue("id");
		}
	}

	private final HttpServer server;
	private final JSONObject data;
	private final byte[] picture;
	private final Map<Integer, Handler> handlers = new HashMap<>();
	private final Map<Integer, P> patients = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Fam> fams = new HashMap<>();
	private final Map<Integer, String> lists = new HashMap<>();
	private final Random random = new Random();
	private int lastId = 100;

	private ApiServer(int port) throws IOException {
		try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/data.json")) {
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/picture.png")) {
			picture = in.readAllBytes();
		}
		routes();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api", this::api);
		server.createContext("/", this::get);
		server.start();
	}

	public static ApiServer start(int port) {
		try {
			return new ApiServer(port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** For tests: copies of a patient's stored records of a kind ("service", "order"...), none for an unknown patient. */
	public synchronized List<JSONObject> records(int patientId, String name) {
		P p = patients.get(patientId);
		return p == null ? none() : p.list(name).stream().map(ApiServer::copy).collect(Collectors.toList());
	}

	public static void main(String[] args) {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
		System.out.println("ApiServer listening on http://127.0.0.1:" + s.getPort() + "/api");
	}

	// ---------------------------------------------------------------------------------------------------------------
	// HTTP

	private void api(HttpExchange ex) throws IOException {
		JSONObject out = new JSONObject();
		try {
			check("POST".equals(ex.getRequestMethod()), "请使用POST请求");
			JSONObject q;
			try {
				q = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			} catch (RuntimeException e) {
				q = null;
			}
			check(q != null, "请求格式错误");
			Handler h = handlers.get(q.getIntValue("actId"));
			check(h != null, "未知的接口：" + q.getString("actId"));
			synchronized (this) {
				h.handle(q, out);
			}
			out.put("errCode", 0);
			out.putIfAbsent("errMsg", "成功");
		} catch (Fail e) {
			out = obj("errCode", 1, "errMsg", e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = obj("errCode", 2, "errMsg", "服务器内部错误");
		}
		String body = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect);
		send(ex, 200, "application/json;charset=UTF-8", body.replace("{server}", base()).getBytes(StandardCharsets.UTF_8));
	}

	private void get(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		synchronized (this) {
			body = path.startsWith("/files/") ? files.get(path.substring(7)) : path.startsWith("/images/") ? picture : null;
		}
		String type = body == null ? "text/html;charset=UTF-8"
				: body == picture ? "image/png" : URLConnection.guessContentTypeFromName(path);
		Matcher m = Pattern.compile("/knowledge/(\\d{1,9})\\.html").matcher(path);
		JSONObject page = m.matches() ? byId("articles", Integer.parseInt(m.group(1)))
				: data.getJSONObject("pages").getJSONObject(path);
		if (page != null) {
			body = ("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
					+ page.getString("title") + "</title></head><body><h3>" + page.getString("title") + "</h3><p>"
					+ page.getString("body").replace("\n", "</p><p>") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		if (body == null) {
			send(ex, 404, "text/plain;charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, type == null ? "application/octet-stream" : type, body);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private String base() {
		return "http://127.0.0.1:" + getPort();
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Helpers

	static void check(boolean ok, String msg) {
		if (!ok) {
			throw new Fail(msg);
		}
	}

	/** An object of alternating keys and values. */
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private int nextId() {
		return ++lastId;
	}

	static String now(String pattern) {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
	}

	static String today(int plusDays) {
		return LocalDate.now().plusDays(plusDays).toString();
	}

	static boolean blank(Object o) {
		return o == null || o.toString().trim().isEmpty();
	}

	/** The first non-blank string among the named fields, or null. */
	static String str(JSONObject q, String... keys) {
		for (String k : keys) {
			if (!blank(q.get(k))) {
				return q.getString(k).trim();
			}
		}
		return null;
	}

	static String need(JSONObject q, String key, String msg) {
		check(str(q, key) != null, msg);
		return str(q, key);
	}

	/** The record object a request carries (its first object-valued field). */
	static JSONObject payload(JSONObject q) {
		for (Object v : q.values()) {
			if (v instanceof JSONObject) {
				return (JSONObject) v;
			}
		}
		throw new Fail("缺少记录数据");
	}

	/** The list a request carries (its first non-empty array-valued field), as objects. */
	static List<JSONObject> array(JSONObject q, String msg) {
		for (Object v : q.values()) {
			if (v instanceof JSONArray && !((JSONArray) v).isEmpty()) {
				return ((JSONArray) v).toJavaList(JSONObject.class);
			}
		}
		throw new Fail(msg);
	}

	static int page(JSONObject q) {
		return q.containsKey("page") ? q.getIntValue("page") : q.getIntValue("pageNum");
	}

	/** Puts page n (from 1, PAGE_SIZE each; n <= 0 = all) of the list as recordList; an empty page says so in errMsg. */
	static void page(JSONObject out, List<?> all, int n) {
		int from = n <= 0 ? 0 : Math.min(all.size(), (n - 1) * PAGE_SIZE);
		int to = n <= 0 ? all.size() : Math.min(all.size(), from + PAGE_SIZE);
		out.put("recordList", new ArrayList<>(all.subList(from, to)));
		if (from == to) {
			out.put("errMsg", n > 1 ? "没有更多数据" : "暂无记录");
		}
	}

	static JSONObject find(List<JSONObject> list, int id) {
		return list.stream().filter(r -> r.getIntValue("id") == id).findFirst().orElse(null);
	}

	static List<JSONObject> filter(List<JSONObject> list, Predicate<JSONObject> p) {
		return list.stream().filter(p).collect(Collectors.toList());
	}

	static JSONObject copy(JSONObject o) {
		return new JSONObject(new HashMap<>(o));
	}

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String key(JSONObject r, String[] keys) {
		StringBuilder b = new StringBuilder();
		for (String k : keys) {
			b.append(b.length() > 0 ? " " : "").append(blank(r.get(k)) ? "" : r.getString(k));
		}
		return b.toString();
	}

	/** Newest first by the sort-key fields, then by id. */
	static List<JSONObject> sorted(List<JSONObject> list, String[] keys) {
		List<JSONObject> s = new ArrayList<>(list);
		s.sort(Comparator.comparing((JSONObject r) -> key(r, keys)).thenComparing(r -> r.getIntValue("id")).reversed());
		return s;
	}

	static boolean contains(JSONObject r, String word, String... fields) {
		for (String f : fields) {
			if (r.getString(f) != null && r.getString(f).contains(word)) {
				return true;
			}
		}
		return false;
	}

	List<JSONObject> dict(String name) {
		return data.getJSONArray(name).toJavaList(JSONObject.class);
	}

	JSONObject byId(String name, int id) {
		return find(dict(name), id);
	}

	/** The patient the request's patientId names; refuses when there is none. */
	P me(JSONObject q) {
		P p = patients.get(q.getIntValue("patientId"));
		check(p != null, "请先登录");
		return p;
	}

	P patientByMobile(String mobile) {
		return patients.values().stream().filter(p -> p.bean.getString("mobile").equals(mobile)).findFirst().orElse(null);
	}

	int balance(P p) {
		return p.list("point").stream().mapToInt(r -> r.getIntValue("point")).sum();
	}

	void points(P p, int n, String name) {
		p.list("point").add(obj("id", nextId(), "name", name, "point", n, "time", now(T19)));
	}

	/** Gives the patient a voucher of the data.json template, valid for its days. */
	void grantVoucher(P p, JSONObject t) {
		p.list("voucher").add(obj("id", nextId(), "templateId", t.get("id"), "name", t.get("name"), "value",
				t.get("value"), "status", 0, "endTime", today(t.getIntValue("days"))));
	}

	/** The patient's vouchers, normal ones past their date turned to status 1 (expired). */
	List<JSONObject> vouchers(P p) {
		for (JSONObject v : p.list("voucher")) {
			if (v.getIntValue("status") == 0 && v.getString("endTime").compareTo(today(0)) < 0) {
				v.put("status", 1);
			}
		}
		return p.list("voucher");
	}

	/** The patient's sugar bounds (limit 2 before a meal, 3 after): the ones set with 20206, else the defaults. */
	List<JSONObject> bounds(P p) {
		JSONArray set = p.ext.getJSONArray("uplowList");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject b : (set != null ? set : data.getJSONArray("uplowDefaults")).toJavaList(JSONObject.class)) {
			b = copy(b);
			b.putAll(obj("id", b.getIntValue("limit"), "patientId", p.id()));
			b.putIfAbsent("doctorId", 0);
			b.putIfAbsent("doctorName", "");
			out.add(b);
		}
		return out;
	}

	/** -1 low, 0 normal, 1 high against the patient's bounds (even type = before a meal; unit 1 = mg/dL). */
	int level(P p, JSONObject s) {
		double v = s.getDoubleValue("value") / (s.getIntValue("unit") == 1 ? 18 : 1);
		for (JSONObject b : bounds(p)) {
			if (b.getIntValue("limit") == (s.getIntValue("type") % 2 == 0 ? 2 : 3)) {
				return v < b.getDoubleValue("lower") ? -1 : v > b.getDoubleValue("upper") ? 1 : 0;
			}
		}
		return 0;
	}

	/** Counts of low, normal and high readings. */
	int[] levels(P p, List<JSONObject> sugars) {
		int[] counts = new int[3];
		sugars.forEach(s -> counts[level(p, s) + 1]++);
		return counts;
	}

	/** Sugar readings whose time is in [start, end) (either bound may be null). */
	List<JSONObject> sugars(P p, String start, String end) {
		return filter(p.list("sugar"), r -> (start == null || r.getString("time").compareTo(start) >= 0)
				&& (end == null || r.getString("time").compareTo(end) < 0));
	}

	/** Records of a family in the last n days (by the date at the head of their sort key). */
	List<JSONObject> lastDays(P p, String fam, int n) {
		return filter(p.list(fam), r -> key(r, fams.get(fam).keys).compareTo(today(1 - n)) >= 0);
	}

	/** The newest record of a family, or an empty object. */
	JSONObject latest(P p, String fam) {
		List<JSONObject> l = sorted(p.list(fam), fams.get(fam).keys);
		return l.isEmpty() ? new JSONObject() : l.get(0);
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Records

	/** Adds a record (id 0 or unknown) or updates the one with its id; fills missing sort-key fields with now. */
	JSONObject save(P p, Fam f, JSONObject r) {
		for (String k : f.required) {
			// a value of 0 is no reading either (the app's beans read a missing value as 0)
			check(!blank(r.get(k)) && !(k.equals("value") && r.getDoubleValue(k) == 0), "记录不完整，缺少" + k);
		}
		r.remove("layoutType");
		r.remove("recordDate");
		JSONObject old = r.getIntValue("id") > 0 ? find(p.list(f.name), r.getIntValue("id")) : null;
		if (old != null) {
			old.putAll(r);
			r = old;
		} else {
			r.put("id", nextId());
			p.list(f.name).add(r);
		}
		for (int i = 0; i < f.keys.length; i++) {
			if (blank(r.get(f.keys[i]))) {
				r.put(f.keys[i], now(f.patterns[i]));
			}
		}
		if (f.name.equals("hw")) {
			p.bean.putAll(obj("height", r.get("height"), "weight", r.get("weight")));
		}
		int meter = r.getIntValue("glucometerId");
		if (f.name.equals("sugar") && meter > 0
				&& filter(p.list("glucometer"), g -> g.getIntValue("glucmetersId") == meter).isEmpty()) {
			// a dictionary meter used for a reading joins the patient's meters
			for (JSONObject factory : dict("glucometers")) {
				JSONObject model = find(factory.getJSONArray("subglucometers").toJavaList(JSONObject.class), meter);
				if (model != null) {
					save(p, fams.get("glucometer"), obj("glucmetersId", meter, "name", model.get("name"), "product",
							model.get("product"), "type", model.get("type"), "isDefaulGlucmeter",
							p.list("glucometer").isEmpty() ? 1 : 0));
				}
			}
		}
		return r;
	}

	/** Lists a family newest first, optionally by type (lab sheets), day or [start, end); paged unless isPage is 0. */
	void listRecords(P p, Fam f, JSONObject q, JSONObject out) {
		String start = str(q, "startDate", "startTime"), end = str(q, "endDate", "endTime"), day = str(q, "date");
		int type = f.name.equals("hydcfyz") ? q.getIntValue("type") : 0;
		List<JSONObject> list = filter(sorted(p.list(f.name), f.keys), r -> {
			String k = key(r, f.keys);
			return (type == 0 || r.getIntValue("type") == type) && (day == null || k.startsWith(day))
					&& (start == null || k.compareTo(start) >= 0) && (end == null || k.compareTo(end) < 0);
		});
		String whole = q.containsKey("isPage") ? "isPage" : "flag";
		page(out, list, q.containsKey(whole) && q.getIntValue(whole) == 0 ? 0 : page(q));
	}

	/** Removes a record by id; a removed (unpaid) order gives back its points and voucher. */
	boolean remove(P p, String list, int id) {
		JSONObject r = find(p.list(list), id);
		if (r == null || !p.list(list).remove(r) || !list.equals("order")) {
			return r != null;
		}
		JSONObject voucher = find(p.list("voucher"), r.getIntValue("voucherId"));
		if (voucher != null) {
			voucher.put("status", 0);
		}
		if (r.getIntValue("useTotalpoints") > 0) {
			points(p, r.getIntValue("useTotalpoints"), "订单取消退还 " + r.getString("orderNO"));
		}
		return true;
	}

	static String summary(JSONObject r, String template) {
		Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
		StringBuffer b = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(b, Matcher.quoteReplacement(blank(r.get(m.group(1))) ? "" : r.getString(m.group(1))));
		}
		return m.appendTail(b).toString().trim();
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Content

	/** Articles as knowledge ContentBeans, top ones first, then newest. */
	List<JSONObject> contents(List<JSONObject> articles) {
		return sorted(articles, new String[] { "top", "time" }).stream()
				.map(a -> obj("contentId", a.get("id"), "title", a.get("title"), "image", a.get("image"), "url",
						"{server}/knowledge/" + a.get("id") + ".html", "time", a.get("time"), "top", a.get("top")))
				.collect(Collectors.toList());
	}

	/** Doctors with relation 1 for the patient's own and account = NetEase id. */
	List<JSONObject> doctors(List<JSONObject> list, P p) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject d : list) {
			d = copy(d);
			d.putAll(obj("account", d.get("neteaseId"), "relation",
					p != null && find(p.list("doctor"), d.getIntValue("id")) != null ? 1 : 0));
			out.add(d);
		}
		return out;
	}

	JSONObject doctor(JSONObject q) {
		JSONObject d = byId("doctors", q.getIntValue("doctorId"));
		check(d != null, "医生不存在");
		return d;
	}

	List<JSONObject> publicQuestions() {
		List<JSONObject> all = dict("questions");
		patients.values().forEach(p -> all.addAll(p.list("question")));
		return sorted(all, TIME);
	}

	JSONObject product(int id) {
		JSONObject p = byId("products", id);
		check(p != null, "商品不存在");
		return copy(p);
	}

	List<JSONObject> products(Predicate<JSONObject> p) {
		return filter(dict("products"), p);
	}

	/** Prices products [{id, count}] from the catalogue; adds the newest address with its fee and the best voucher. */
	JSONObject priceOrder(P p, List<JSONObject> items) {
		JSONArray products = new JSONArray();
		double total = 0, saved = 0;
		int count = 0, cap = 0;
		for (JSONObject item : items) {
			JSONObject pr = product(item.getIntValue("id"));
			int n = Math.max(1, item.getIntValue("count"));
			pr.put("count", n);
			products.add(pr);
			total += pr.getDoubleValue("discount") * n;
			saved += (pr.getDoubleValue("price") - pr.getDoubleValue("discount")) * n;
			count += n;
			cap += pr.getIntValue("usePoints") * n;
		}
		double fee = total >= data.getDoubleValue("freeShipping") ? 0 : data.getDoubleValue("shippingFee");
		List<JSONObject> delivers = sorted(p.list("deliver"), TIME);
		JSONObject deliver = delivers.isEmpty() ? null : copy(delivers.get(0));
		if (deliver != null) {
			deliver.put("fee", fee);
		}
		JSONObject voucher = obj("id", 0, "value", 0);
		for (JSONObject v : vouchers(p)) {
			if (v.getIntValue("status") == 0 && v.getIntValue("value") < total
					&& v.getIntValue("value") > voucher.getIntValue("value")) {
				voucher = v;
			}
		}
		return obj("products", products, "deliver", deliver, "fee", fee, "totalPrice", round2(total), "totalPayPrice",
				round2(total + fee), "totalCount", count, "totalDiscount", round2(saved), "usePoints", cap, "voucherId",
				voucher.get("id"), "totalVoucherPrice", voucher.get("value"));
	}

	/** The point tasks with complete 1 when their condition holds ("profile" or a non-empty list of that name). */
	List<JSONObject> tasks(P p) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject t : dict("tasks")) {
			t = copy(t);
			String check = (String) t.remove("check");
			boolean done = check.equals("profile") ? !blank(p.bean.get("name")) && !blank(p.bean.get("birthday"))
					&& p.bean.getIntValue("height") > 0 && p.bean.getDoubleValue("weight") > 0 : !p.list(check).isEmpty();
			t.put("complete", done ? 1 : 0);
			out.add(t);
		}
		return out;
	}

	/** Gives each task's points once, when it first shows complete. */
	void awardTasks(P p) {
		for (JSONObject t : tasks(p)) {
			if (t.getIntValue("complete") == 1 && !p.ext.getBooleanValue("task" + t.get("id"))) {
				p.ext.put("task" + t.get("id"), true);
				points(p, t.getIntValue("point"), "完成任务：" + t.getString("name"));
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Routes

	private void h(int actId, Handler h) {
		handlers.put(actId, h);
	}

	private void routes() {
		Object[][] table = {
				// name, Record code, list actId, add actId, sort keys, required fields, summary for "my records" (30500)
				{ "sugar", 1, 20201, 20202, "time", "value", "{value}mmol/L" },
				{ "medical", 3, 20301, 0, "date:yyyy-MM-dd,time:HH:mm", "name", "{name} {dose}{unit}" },
				{ "diet", 4, 20401, 20402, "time", "", "{name} {heat}千卡" },
				{ "sport", 6, 20501, 20502, "date", "distance", "{distance}米 {step}步" },
				{ "bp", 7, 20601, 20602, "time", "high,low", "{high}/{low}mmHg" },
				{ "hw", 8, 20701, 20702, "time", "height,weight", "身高{height}cm 体重{weight}kg" },
				{ "trouble", 9, 20801, 20802, "time", "item", "{item}" },
				{ "protein", 10, 21001, 21002, "time", "value", "{value}%" },
				{ "disease", 11, 21101, 21102, "time", "content", "{content}" },
				{ "hydcfyz", 12, 20901, 20902, "time", "type", "{name} {remark}" },
				{ "fat", 27, 21501, 21502, "time", "value", "甘油三酯{value} 总胆固醇{cholesterol}mmol/L" },
				{ "glucometer", 26, 0, 0, "time", "name", "" },
				{ "deliver", 17, 0, 0, "time", "name,mobile", "" },
				{ "question", 18, 0, 0, "time", "question", "" },
				{ "order", 24, 0, 0, "time", "", "" },
				{ "collect", 25, 0, 0, "time", "", "" } };
		for (Object[] row : table) {
			Fam f = new Fam((String) row[0], (Integer) row[1], (String) row[4], (String) row[5], (String) row[6]);
			fams.put(f.name, f);
			lists.put(f.code, f.name);
			if ((Integer) row[2] != 0) {
				h((Integer) row[2], (q, o) -> listRecords(me(q), f, q, o));
			}
			if ((Integer) row[3] != 0) {
				h((Integer) row[3], (q, o) -> save(me(q), f, payload(q)));
			}
		}
		lists.put(2, "glucometer");
		lists.put(13, "hydcfyz");

		// --- start, account and profile
		h(10101, (q, o) -> {
			P p = patients.get(q.getIntValue("patientId"));
			JSONObject init = copy(data.getJSONObject("init"));
			JSONObject client = q.getJSONObject("clientInit");
			boolean fresh = client == null || client.getIntValue("dicsn") != init.getIntValue("dicsn");
			for (String d : fresh ? DICTS : new String[0]) {
				init.put(d, data.get(d));
			}
			init.putAll(obj("dictag", fresh ? 1 : 0, "banners", data.get("banners"), "updateTag", 0, "patient",
					p == null ? null : p.bean));
			o.put("serverInit", init);
		});
		h(10102, (q, o) -> check(false, "当前已是最新版本"));
		h(10104, (q, o) -> {
			String mobile = need(q, "mobile", "请输入手机号");
			check(mobile.matches("1\\d{10}"), "请输入正确的手机号");
			boolean known = patientByMobile(mobile) != null;
			check("0".equals(str(q, "type")) != known, known ? "该手机号已注册" : "该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			System.out.println("[SMS] " + mobile + " 验证码：" + code);
			o.put("errMsg", "验证码已发送");
		});
		h(20101, (q, o) -> {
			String mobile = need(q, "mobile", "请输入手机号"), name = need(q, "username", "请输入昵称");
			String password = need(q, "password", "请输入密码");
			check(patientByMobile(mobile) == null, "该手机号已注册");
			check(password.length() >= 6, "密码不能少于6位");
			check(codes.containsKey(mobile) && codes.get(mobile).equals(str(q, "verify")), "验证码不正确");
			codes.remove(mobile);
			P p = new P();
			p.password = password;
			p.bean = obj("id", nextId(), "mobile", mobile, "nickName", name, "name", "", "image", "", "idcard", "", "sex",
					0, "age", 0, "height", 0, "weight", 0, "uplowsetSwitch", 0);
			patients.put(p.id(), p);
			points(p, data.getIntValue("registerPoints"), "注册奖励");
			filter(dict("voucherTemplates"), t -> "register".equals(t.getString("grant"))).forEach(t -> grantVoucher(p, t));
			o.putAll(obj("patient", p.bean, "errMsg", "注册成功"));
		});
		h(20102, (q, o) -> {
			P p = patientByMobile(need(q, "mobile", "请输入手机号"));
			check(p != null, "该手机号未注册");
			check(p.password.equals(need(q, "password", "请输入密码")), "密码错误");
			o.putAll(obj("patient", p.bean, "errMsg", "登录成功"));
		});
		h(20107, (q, o) -> {
			P p = me(q);
			JSONObject in = q.getJSONObject("patient");
			check(in != null, "缺少个人资料");
			in.remove("id");
			in.remove("mobile");
			p.bean.putAll(in);
			String year = p.bean.getString("birthday");
			if (year != null && year.matches("\\d{4}.*")) {
				p.bean.put("age", LocalDate.now().getYear() - Integer.parseInt(year.substring(0, 4)));
			}
			JSONObject t = byId("voucherTemplates", q.getIntValue("voucherId"));
			if (t != null && filter(p.list("voucher"), v -> v.getIntValue("templateId") == t.getIntValue("id")).isEmpty()) {
				grantVoucher(p, t);
			}
			o.putAll(obj("patient", p.bean, "errMsg", "修改成功"));
		});
		h(10106, (q, o) -> {
			JSONObject up = payload(q);
			byte[] bytes;
			try {
				bytes = Base64.getMimeDecoder().decode(need(up, "file", "缺少文件内容"));
			} catch (IllegalArgumentException e) {
				throw new Fail("文件内容格式错误");
			}
			String ext = str(up, "fileType") == null ? "bin" : up.getString("fileType").replaceAll("[^A-Za-z0-9]", "");
			String name = nextId() + "." + ext;
			files.put(name, bytes);
			P p = patients.get(q.getIntValue("patientId"));
			if (p != null && up.getIntValue("type") == 1) {
				p.bean.put("image", "{server}/files/" + name);
			}
			o.put("fileUrl", "{server}/files/" + name);
		});
		h(10103, (q, o) -> {
			String content = need(q, "content", "请输入反馈内容");
			me(q).list("feedback").add(obj("id", nextId(), "content", content, "time", now(T19)));
			o.put("errMsg", "感谢您的反馈");
		});
		h(10105, (q, o) -> {
			P p = me(q);
			JSONArray mobiles = q.getJSONArray("mobileList");
			check(mobiles != null && !mobiles.isEmpty(), "请添加要推荐的手机号");
			for (Object m : mobiles) {
				check(String.valueOf(m).matches("1\\d{10}"), "手机号格式不正确：" + m);
			}
			for (Object m : mobiles) {
				if (filter(p.list("recommend"), r -> r.getString("mobile").equals(m)).isEmpty()) {
					p.list("recommend").add(obj("id", nextId(), "mobile", m, "time", now(T19)));
				}
				if (q.getIntValue("send") == 0) {
					System.out.println("[SMS] " + m + " " + p.bean.getString("nickName") + "推荐您使用糖尿病管家："
							+ data.getJSONObject("init").getString("recommendPatientUrl").replace("{server}", base()));
				}
			}
			o.put("errMsg", q.getIntValue("send") == 0 ? "已向" + mobiles.size() + "位好友发送推荐短信" : "推荐已记录");
		});

		// --- generic record operations
		h(10107, (q, o) -> {
			String list = lists.get(q.getIntValue("recordType"));
			check(list != null, "不支持的记录类型：" + q.getIntValue("recordType"));
			check(remove(me(q), list, q.getIntValue("recordId")), "记录不存在");
			o.put("errMsg", "删除成功");
		});
		h(10110, (q, o) -> {
			P p = me(q);
			String list = lists.get(q.getIntValue("recordType")), ids = str(q, "records");
			check(list != null, "不支持的记录类型：" + q.getIntValue("recordType"));
			check(ids != null, "请选择要删除的记录");
			int n = 0;
			for (String id : ids.split("[,|]")) {
				n += id.trim().matches("\\d{1,9}") && remove(p, list, Integer.parseInt(id.trim())) ? 1 : 0;
			}
			check(n > 0, "记录不存在");
			o.put("errMsg", "已删除" + n + "条");
		});
		h(10108, (q, o) -> {
			P p = me(q);
			Fam f = fams.get(lists.get(q.getIntValue("type")));
			check(f != null && !f.summary.isEmpty(), "不支持的记录类型：" + q.getIntValue("type"));
			Set<String> days = new HashSet<>();
			int total = 0;
			for (JSONObject r : p.list(f.name)) {
				days.add(key(r, f.keys).split(" ")[0]);
				total += f.code == 6 ? r.getIntValue("distance") : 1;
			}
			o.putAll(obj("totalDay", days.size(), "totalRecord", total));
		});
		h(30500, (q, o) -> {
			// the kinds of "my records" in the order of their RecordType codes (1 sugar ... 7 HbA1c)
			List<String> kinds = List.of("sugar", "sport", "medical", "diet", "bp", "hw", "protein");
			P p = me(q);
			List<JSONObject> all = new ArrayList<>();
			for (String kind : kinds) {
				Fam f = fams.get(kind);
				for (JSONObject r : p.list(kind)) {
					all.add(obj("id", r.get("id"), "type", kinds.indexOf(kind) + 1, "value", summary(r, f.summary), "time",
							key(r, f.keys)));
				}
			}
			page(o, sorted(all, TIME), page(q));
		});

		// --- blood sugar
		h(20211, (q, o) -> {
			P p = me(q);
			int n = 0;
			for (JSONObject s : array(q, "没有要上传的数据")) {
				if (filter(p.list("sugar"), r -> r.getString("time").equals(s.getString("time"))
						&& r.getDoubleValue("value") == s.getDoubleValue("value")).isEmpty()) {
					s.remove("id");
					save(p, fams.get("sugar"), s);
					n++;
				}
			}
			o.put("errMsg", "上传成功，新增" + n + "条记录");
		});
		h(20209, (q, o) -> {
			P p = me(q);
			List<JSONObject> list = sugars(p, str(q, "startDate", "startTime"), str(q, "endDate", "endTime"));
			int[] counts = levels(p, list);
			double avg = list.stream().mapToDouble(s -> s.getDoubleValue("value")).average().orElse(0);
			double low = list.stream().mapToDouble(s -> s.getDoubleValue("value")).min().orElse(0);
			double high = list.stream().mapToDouble(s -> s.getDoubleValue("value")).max().orElse(0);
			o.put("sugarStatisticsBean", obj("id", 0, "patientId", p.id(), "lowCounts", counts[0], "normalCounts",
					counts[1], "highCounts", counts[2], "lowestValue", low, "highestValue", high, "avgValue",
					Math.round(avg * 10) / 10.0));
		});
		h(20205, (q, o) -> o.put("uplowList", bounds(me(q))));
		h(20206, (q, o) -> {
			P p = me(q);
			List<JSONObject> set = array(q, "缺少血糖范围");
			for (JSONObject b : set) {
				double lo = b.getDoubleValue("lower"), up = b.getDoubleValue("upper");
				check((b.getIntValue("limit") == 2 || b.getIntValue("limit") == 3) && lo > 0 && up > lo && up < 25,
						"血糖范围设置不正确");
			}
			JSONArray merged = new JSONArray();
			for (JSONObject b : bounds(p)) {
				for (JSONObject n : filter(set, n -> n.getIntValue("limit") == b.getIntValue("limit"))) {
					b.putAll(obj("lower", n.get("lower"), "upper", n.get("upper"), "doctorId", 0, "doctorName", ""));
				}
				merged.add(b);
			}
			p.ext.put("uplowList", merged);
			o.put("errMsg", "修改成功");
		});
		h(20203, (q, o) -> {
			P p = me(q);
			JSONObject g = payload(q);
			int model = g.getIntValue("glucmetersId");
			List<JSONObject> same = filter(p.list("glucometer"), r -> model != 0 && r.getIntValue("glucmetersId") == model);
			g.put("id", same.isEmpty() ? 0 : same.get(0).getIntValue("id"));
			if (g.getIntValue("isDefaulGlucmeter") == 1) {
				p.list("glucometer").forEach(r -> r.put("isDefaulGlucmeter", 0));
			}
			o.putAll(obj("id", save(p, fams.get("glucometer"), g).get("id"), "errMsg", "添加成功"));
		});
		h(20210, (q, o) -> page(o, sorted(me(q).list("glucometer"), TIME), 0));

		// --- glucose box: one per patient, a box bound to one patient at a time
		h(22101, (q, o) -> {
			P p = me(q);
			String sn = need(q, "boxSn", "请输入血糖盒子的SN号");
			check(patients.values().stream().noneMatch(x -> x != p && sn.equals(x.ext.getString("boxSn"))),
					"该血糖盒子已被其他用户绑定");
			p.ext.put("boxSn", sn);
			o.putAll(obj("boxSn", sn, "errMsg", "绑定成功"));
		});
		h(22102, (q, o) -> {
			P p = me(q);
			check(str(q, "boxSn") != null && str(q, "boxSn").equals(p.ext.getString("boxSn")), "您没有绑定该血糖盒子");
			p.ext.remove("boxSn");
			o.put("errMsg", "已解除绑定");
		});

		// --- record families with their own shapes
		h(20302, (q, o) -> {
			P p = me(q);
			array(q, "缺少服药记录").forEach(r -> save(p, fams.get("medical"), r));
			o.put("errMsg", "保存成功");
		});
		h(20403, (q, o) -> {
			JSONObject r = find(me(q).list("diet"), q.getIntValue("recordId"));
			check(r != null, "记录不存在");
			o.put("diet", r);
		});

		// --- points, tasks, counters
		h(10301, (q, o) -> {
			P p = me(q);
			awardTasks(p);
			o.put("point", balance(p));
		});
		h(10302, (q, o) -> {
			P p = me(q);
			awardTasks(p);
			page(o, sorted(p.list("point"), TIME), page(q));
		});
		h(21803, (q, o) -> {
			P p = me(q);
			awardTasks(p);
			o.put("recordList", tasks(p));
		});
		h(10901, (q, o) -> {
			P p = me(q);
			int maxDay = data.getIntValue("signMaxDay"), cur = 0, days = p.ext.getIntValue("signDays");
			if (!today(0).equals(p.ext.getString("signDate"))) {
				days = today(-1).equals(p.ext.getString("signDate")) ? days + 1 : 1;
				cur = data.getIntValue("signPoints") * Math.min(days, maxDay);
				p.ext.putAll(obj("signDate", today(0), "signDays", days));
				points(p, cur, "每日签到");
			}
			o.putAll(obj("curPoint", cur, "dayNum", days, "totalPoint", balance(p), "maxDay", maxDay, "errMsg",
					cur > 0 ? "签到成功" : "今天已经签到过了"));
		});
		h(21802, (q, o) -> {
			P p = me(q);
			awardTasks(p);
			o.putAll(obj("point", balance(p), "orderNum", p.list("order").size(), "collectionNum",
					p.list("collect").size()));
		});

		// --- health
		h(21804, (q, o) -> {
			P p = me(q);
			int[] counts = levels(p, p.list("sugar"));
			o.putAll(obj("lastWeekSportSpeedNum", lastDays(p, "sport", 7).stream().mapToInt(r -> r.getIntValue("distance"))
					.sum(), "sportSpeedNum", p.list("sport").stream().mapToInt(r -> r.getIntValue("distance")).sum(),
					"lowNum", counts[0], "normalNum", counts[1], "highNum", counts[2], "proteinValue",
					latest(p, "protein").getDoubleValue("value"), "prescriptionNum",
					filter(p.list("hydcfyz"), r -> r.getIntValue("type") == 2).size(), "assayNum",
					filter(p.list("hydcfyz"), r -> r.getIntValue("type") == 1).size(), "medicalNum",
					p.list("disease").size()));
		});
		h(21805, (q, o) -> {
			P p = me(q);
			JSONObject bp = latest(p, "bp"), fat = latest(p, "fat");
			o.put("examination", obj("highPressure", bp.getIntValue("high"), "lowVoltage", bp.getIntValue("low"), "value",
					fat.getDoubleValue("value"), "cholesterol", fat.getDoubleValue("cholesterol"),
					"highDensityLipoprotein", fat.getDoubleValue("hdl"), "lowDensityLipoprotein",
					fat.getDoubleValue("ldl"), "urinaryAlbumin", 0, "urineCreatinine", 0, "serumCreatinine", 0));
		});
		h(20207, (q, o) -> {
			// the last 7 days: share of normal readings, meals of 21, days with sport, intakes of the week's reminders
			P p = me(q);
			List<JSONObject> week = sugars(p, today(-6), null);
			int sugar = week.isEmpty() ? 0 : filter(week, s -> level(p, s) == 0).size() * 100 / week.size();
			int diet = Math.min(100, lastDays(p, "diet", 7).size() * 100 / 21);
			int sport = (int) lastDays(p, "sport", 7).stream().map(r -> r.getString("date").split(" ")[0]).distinct()
					.count() * 100 / 7;
			int remind = q.getIntValue("totalMedicalRemind");
			int medical = remind <= 0 ? 100 : Math.min(100, lastDays(p, "medical", 7).size() * 100 / remind);
			JSONObject e = obj("sugar", "" + sugar, "diet", "" + diet, "sport", "" + sport, "medical", "" + medical,
					"total", "" + (sugar + diet + sport + medical) / 4, "evaluationTime", now(T19));
			p.ext.put("evaluation", e);
			o.put("evalueat", e);
		});
		h(21602, (q, o) -> {
			JSONObject e = me(q).ext.getJSONObject("evaluation");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject a : dict("assessments")) {
				boolean report = a.getIntValue("tableId") == 1 && e != null;
				a = copy(a);
				a.putAll(obj("completed", report ? 1 : 0, "lastTime", report ? e.get("evaluationTime") : null, "value",
						report ? e.getFloat("total") : null));
				list.add(a);
			}
			o.put("recordList", list);
		});

		// --- knowledge and collections
		h(10211, (q, o) -> {
			List<JSONObject> list = contents(dict("articles"));
			o.putAll(obj("categoryList", data.get("categories"), "contentList", list.subList(0, Math.min(6, list.size()))));
		});
		h(60102, (q, o) -> page(o, contents(filter(dict("articles"),
				a -> a.getIntValue("catagoryId") == q.getIntValue("catagoryId"))), page(q)));
		h(60104, (q, o) -> {
			String word = need(q, "keyword", "请输入关键字");
			int cat = q.getIntValue("catagoryId");
			page(o, contents(filter(dict("articles"), a -> (cat == 0 || a.getIntValue("catagoryId") == cat)
					&& contains(a, word, "title", "body"))), page(q));
		});
		h(10205, (q, o) -> {
			P p = me(q);
			int id = q.getIntValue("knowledgeId");
			check(byId("articles", id) != null, "文章不存在");
			check(find(p.list("collect"), id) == null, "已经收藏过了");
			p.list("collect").add(obj("id", id, "time", now(T19)));
			o.put("errMsg", "收藏成功");
		});
		h(10213, (q, o) -> o.put("isExist", find(me(q).list("collect"), q.getIntValue("knowledgeId")) != null ? 1 : 0));
		h(10206, (q, o) -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : sorted(me(q).list("collect"), TIME)) {
				JSONObject a = byId("articles", c.getIntValue("id"));
				list.add(obj("id", c.get("id"), "title", a.get("title"), "content", "{server}/knowledge/" + c.get("id")
						+ ".html", "edition", a.get("edition"), "image", a.get("image"), "time", c.get("time")));
			}
			page(o, list, page(q));
		});
		h(10212, (q, o) -> {
			me(q).list("collect").clear();
			o.put("errMsg", "已清空");
		});

		// --- doctors and questions
		h(21205, (q, o) -> {
			P p = me(q);
			List<JSONObject> mine = sorted(p.list("doctor"), TIME).stream().map(r -> byId("doctors", r.getIntValue("id")))
					.collect(Collectors.toList());
			page(o, doctors(mine, p), page(q));
		});
		h(21206, (q, o) -> {
			String word = str(q, "keyword");
			String[] keys = { "provinceId", "cityId", "districtId", "hospitalId", "levelId" };
			List<JSONObject> list = filter(dict("doctors"), d -> {
				for (String k : keys) {
					if (q.getIntValue(k) != 0 && q.getIntValue(k) != d.getIntValue(k)) {
						return false;
					}
				}
				return word == null || contains(d, word, "name", "hospital", "skill", "department");
			});
			page(o, doctors(list, patients.get(q.getIntValue("patientId"))), page(q));
		});
		h(30106, (q, o) -> o.put("doctor", doctors(List.of(doctor(q)), patients.get(q.getIntValue("patientId"))).get(0)));
		h(30204, (q, o) -> {
			P p = me(q);
			JSONObject d = doctor(q);
			check(find(p.list("doctor"), d.getIntValue("id")) == null, d.getString("name") + "已是您的医生");
			p.list("doctor").add(obj("id", d.get("id"), "time", now(T19)));
			o.put("errMsg", "已添加" + d.getString("name") + "为我的医生");
		});
		h(21212, (q, o) -> {
			List<JSONObject> mine = sorted(me(q).list("doctor"), TIME);
			check(!mine.isEmpty(), "暂无最近沟通的医生");
			o.put("neteaseId", byId("doctors", mine.get(0).getIntValue("id")).get("neteaseId"));
		});
		h(21201, (q, o) -> page(o, publicQuestions(), page(q)));
		h(21203, (q, o) -> page(o, sorted(me(q).list("question"), TIME), page(q)));
		h(21202, (q, o) -> {
			String word = need(q, "keyword", "请输入关键字");
			List<JSONObject> all = q.getIntValue("patientId") == 0 ? publicQuestions() : sorted(me(q).list("question"), TIME);
			page(o, filter(all, r -> contains(r, word, "question", "answer")), page(q));
		});
		h(21209, (q, o) -> {
			P p = me(q);
			save(p, fams.get("question"), obj("question", need(q, "question", "请输入问题内容"), "images", str(q, "images"),
					"voice", str(q, "voice"), "answer", "", "adopt", 0, "patientId", p.id()));
			o.put("errMsg", "提问成功，医生会尽快回复");
		});

		// --- shop
		h(21414, (q, o) -> {
			P p = patients.get(q.getIntValue("patientId"));
			o.putAll(obj("recordList", products(r -> r.getIntValue("categoryId") != 3), "hserviceList",
					products(r -> r.getIntValue("categoryId") == 3), "brandList", data.get("brands"), "pointValue",
					p == null ? 0 : balance(p), "voucherCorner",
					p == null ? 0 : filter(vouchers(p), v -> v.getIntValue("status") == 0).size(), "orderCorner",
					p == null ? 0 : filter(p.list("order"), r -> r.getIntValue("payStatus") == 0).size()));
		});
		h(21401, (q, o) -> page(o, products(r -> r.getIntValue("categoryId") == q.getIntValue("categoryId")), page(q)));
		h(21415, (q, o) -> page(o, products(r -> r.getIntValue("brandId") == q.getIntValue("brandId")), page(q)));
		h(21416, (q, o) -> {
			String word = need(q, "keyword", "请输入关键字");
			page(o, products(r -> contains(r, word, "name", "brand", "info", "model")), 0);
		});
		h(21402, (q, o) -> o.put("product", product(q.getIntValue("productId"))));
		h(21417, (q, o) -> {
			P p = me(q);
			JSONObject pr = product(q.getIntValue("productId"));
			check(pr.getIntValue("categoryId") == 3, "该商品不是上门服务");
			check(q.getIntValue("num") >= 1 && q.getIntValue("num") <= 100, "预约数量应为1到100");
			need(q, "serviceTime", "请选择服务时间");
			need(q, "contact", "请填写联系人");
			need(q, "phone", "请填写联系电话");
			need(q, "address", "请填写服务地址");
			JSONObject r = copy(q);
			r.putAll(obj("id", nextId(), "name", pr.get("name"), "time", now(T19)));
			p.list("service").add(r);
			o.put("errMsg", "预约成功，客服将尽快与您联系");
		});
		h(21409, (q, o) -> page(o, sorted(me(q).list("deliver"), TIME), 0));
		h(21411, (q, o) -> {
			P p = me(q);
			JSONObject d = payload(q);
			check(!blank(d.get("street")) || !blank(d.get("address")), "请填写详细地址");
			boolean update = find(p.list("deliver"), d.getIntValue("id")) != null;
			d.put("time", now(T19));
			o.putAll(obj("id", save(p, fams.get("deliver"), d).get("id"), "errMsg", update ? "修改成功" : "添加成功"));
		});
		h(21412, (q, o) -> page(o, sorted(vouchers(me(q)), new String[] { "endTime" }), 0));
		h(21403, (q, o) -> {
			P p = me(q);
			o.putAll(obj("order", priceOrder(p, array(q, "请选择商品")), "totalPoints", balance(p)));
		});
		h(21407, (q, o) -> {
			// the order is priced again from the catalogue; it stays unpaid (payStatus 0, orderStatus 1)
			P p = me(q);
			JSONObject in = payload(q);
			JSONObject deliver = in.getJSONObject("deliver") == null ? null
					: find(p.list("deliver"), in.getJSONObject("deliver").getIntValue("id"));
			check(deliver != null, "请选择收货地址");
			check(in.getJSONArray("products") != null && !in.getJSONArray("products").isEmpty(), "请选择商品");
			JSONObject order = priceOrder(p, in.getJSONArray("products").toJavaList(JSONObject.class));
			int used = in.getIntValue("useTotalpoints");
			check(used >= 0 && used <= balance(p) && used <= order.getIntValue("usePoints"), "抵扣积分超出可用范围");
			deliver = copy(deliver);
			deliver.put("fee", order.remove("fee"));
			order.putAll(obj("deliver", deliver, "totalPayPrice", round2(Math.max(0, order.getDoubleValue("totalPayPrice")
					- order.getIntValue("totalVoucherPrice") - used / 100.0)), "useTotalpoints", used, "payMethod",
					in.get("payMethod"), "message", in.get("message"), "fullname", deliver.get("name"), "patientId",
					p.id(), "payStatus", 0, "orderStatus", 1, "count", order.get("totalCount")));
			save(p, fams.get("order"), order);
			order.put("orderNO", now("yyyyMMddHHmmss") + order.getIntValue("id"));
			JSONObject voucher = find(p.list("voucher"), order.getIntValue("voucherId"));
			if (voucher != null) {
				voucher.put("status", 2);
			}
			if (used > 0) {
				points(p, -used, "订单抵扣 " + order.getString("orderNO"));
			}
			o.putAll(obj("orderId", order.get("id"), "errMsg", "下单成功"));
		});
		h(21405, (q, o) -> page(o, sorted(me(q).list("order"), TIME), page(q)));
		h(21406, (q, o) -> {
			P p = me(q);
			JSONObject order = find(p.list("order"), q.getIntValue("orderId"));
			check(order != null, "订单不存在");
			o.putAll(obj("order", order, "totalPoints", balance(p)));
		});
	}

	static List<JSONObject> none() {
		return new ArrayList<>();
	}
}
