/*
 * Answers the shop app's relative API calls from in-memory data. reset() loads the seed JSON,
 * indexes goods, regions and users, and numbers every id from one shared counter. After that,
 * api() or card() looks up a handler in API or CARD, and run() wraps its result, or a Fail's code
 * and message, in the status envelope. Handlers share the static maps and change the seeded
 * records in place, so reset() must run before any call and brings back the seed state. Sessions,
 * SMS codes and password codes live only in these maps; codes are generated here and kept in
 * lastCodes rather than sent anywhere.
 */
package com.calvetra.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The shop's data and business rules behind ShopServer: every call of the app's API, worked on in-memory
 * data seeded from seed.json (next to this file). All access goes through ShopServer under one lock.
 */
final class Shop {
	// ---------- data (field names = seed.json keys) ----------
	static class Val { String id, label, price; }
	static class Spec { String name; List<Val> values = new ArrayList<>(); }
	static class Goods { String id, name, price, market, ship = "0", desc, cat; int stock, sales, clicks, pics = 2;
		List<Spec> specs = new ArrayList<>(); Map<String, Integer> products = new HashMap<>(); }
	static class Cat { String id, name; List<String> goods = new ArrayList<>(); }
	static class Banner { String goods, description; }
	static class Region { String id, name; List<Region> children = new ArrayList<>(); }
	static class Ship { String id, name, code, fee; }
	static class Pay { String id, code, name; }
	static class CouponT { String name, money, min, start, end; }
	static class Letter { String id, type, title, time, content, status = "0"; }
	static class Comment { String id, goods, author, content, time, rank, reply = ""; List<String> images = new ArrayList<>(); }
	static class Address { String id, consignee, tel, address, province, city, district; @SerializedName("default") String def = "0"; }
	static class Card { String id, name, idNo; @SerializedName("default") String def = "0"; }
	static class Coupon { String id; CouponT t; String used = "0"; }
	static class Line { String id, goods, spec = ""; int n; long price, tax; }
	static class Order { String id, sn, time, status = "0", pay = "0", ship = "0", comment = "0", express = "", pay_id, shipping_id,
		consignee, tel, province, city, district, address, authName = "", authNo = "", postscript = "", coupon;
		long fee, bonus; List<Line> lines = new ArrayList<>(); }
	static class User { String id, mobile, password, true_name = "", head = "", sex = "0", email = "", birthday = "", invite_code = "";
		int read_letters, used_coupons; List<String> collections = new ArrayList<>();
		List<Address> addresses = new ArrayList<>(); List<Card> cards = new ArrayList<>(); List<Coupon> coupons = new ArrayList<>();
		List<Letter> letters = new ArrayList<>(); List<Line> cart = new ArrayList<>(); List<Order> orders = new ArrayList<>(); }
	static class Seed { List<Cat> categories; List<Goods> goods; List<Banner> banners; List<Region> regions; List<Ship> shipping;
		List<Pay> payment; List<CouponT> coupons; List<Letter> letters; List<Comment> comments; List<User> users;
		Map<String, List<Map<String, String>>> logistics; }

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static Seed db;
	static Map<String, Goods> goods;
	static Map<String, Region> regions;
	static Map<String, User> users;
	static Map<String, String> sessions, smsCodes, pwdCodes, lastCodes;
	static Map<String, Long> verified;
	static Map<String, byte[]> uploads;
	static int seq;

	static String next() { return String.valueOf(++seq); }

	static void reset() {
		db = GSON.fromJson(seedText(), Seed.class);
		seq = 0; goods = new LinkedHashMap<>(); regions = new HashMap<>(); users = new LinkedHashMap<>();
		sessions = new HashMap<>(); smsCodes = new HashMap<>(); pwdCodes = new HashMap<>(); lastCodes = new HashMap<>();
		verified = new HashMap<>(); uploads = new HashMap<>();
		for (Goods g : db.goods) goods.put(g.id, g);
		for (Cat c : db.categories) for (String id : c.goods) goods.get(id).cat = c.id;
		indexRegions(db.regions);
		for (Comment c : db.comments) c.id = next();
		List<User> seeded = db.users; db.users = null;
		for (User u : seeded) {
			newUser(u);
			for (int i = 0; i < u.read_letters; i++) u.letters.get(i).status = "1";
			for (int i = 0; i < u.used_coupons; i++) u.coupons.get(i).used = "1";
			for (Address a : u.addresses) a.id = next();
			for (Card c : u.cards) c.id = next();
			for (Order o : u.orders) { o.id = next(); o.sn = sn(o); o.fee = fee(ship(o.shipping_id)); o.bonus = 0; snapshot(o, defAddress(u));
				for (Line l : o.lines) { l.id = next(); Goods g = goods.get(l.goods); l.spec = specKey(g, l.spec, false); l.price = unit(g, l.spec); l.tax = tax(g, l.price); } }
		}
	}

	static String seedText() {
		try {
			String p = System.getProperty("stub.seed");
			if (p != null) return Files.readString(Paths.get(p));
			try (InputStream in = Shop.class.getResourceAsStream("seed.json")) {
				if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			return Files.readString(Paths.get("stubs/server/com/calvetra/stubserver/seed.json"));
		} catch (Exception e) { throw new IllegalStateException("seed.json not found (set -Dstub.seed=<file>)", e); }
	}

	static void indexRegions(List<Region> list) { for (Region r : list) { regions.put(r.id, r); indexRegions(r.children); } }

	static User newUser(User u) {
		u.id = next(); users.put(u.id, u);
		for (CouponT t : db.coupons) { Coupon c = new Coupon(); c.id = next(); c.t = t; u.coupons.add(c); }
		for (Letter t : db.letters) { Letter l = GSON.fromJson(GSON.toJson(t), Letter.class); l.id = next(); l.status = "0"; u.letters.add(l); }
		return u;
	}

	// ---------- request, failures, envelope ----------
	static final class Fail extends RuntimeException { final int code; Fail(int code, String desc) { super(desc); this.code = code; } }
	static Fail fail(String desc) { return new Fail(1, desc); }

	static final class Req {
		final JsonObject j; final Map<String, String> f; Map<String, Object> pg;
		Req(JsonObject j, Map<String, String> f) { this.j = j; this.f = f; }
		String s(String k) { return j != null ? str(j, k) : f.getOrDefault(k, ""); }
		JsonObject o(String k) { JsonElement e = j == null ? null : j.get(k); return e != null && e.isJsonObject() ? e.getAsJsonObject() : null; }
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static final Object NONE = new Object();

	/** A relative call: path from query url, form field json; answers the envelope. */
	static String api(String path, Map<String, String> form) {
		if (path == null) path = "";
		if (!path.startsWith("/")) path = "/" + path;
		JsonObject j = new JsonObject();
		String json = form.getOrDefault("json", "");
		if (!json.isEmpty()) { JsonElement e = JsonParser.parseString(json); if (e.isJsonObject()) j = e.getAsJsonObject(); }
		return run(API.get(path), new Req(j, form));
	}

	static String card(String op, Map<String, String> form) { return run(CARD.get(op), new Req(null, form)); }

	static String run(Function<Req, Object> h, Req r) {
		Map<String, Object> env = new LinkedHashMap<>();
		try {
			if (h == null) throw fail("接口不存在");
			Object data = h.apply(r);
			if (data != null && data != NONE) env.put("data", data);
			env.put("status", map("succeed", 1, "error_code", 0, "error_desc", ""));
			if (r.pg != null) env.put("paginated", r.pg);
		} catch (Fail e) {
			env.put("status", map("succeed", 0, "error_code", e.code, "error_desc", e.getMessage()));
		} catch (RuntimeException e) {
			e.printStackTrace();
			env.put("status", map("succeed", 0, "error_code", 500, "error_desc", "服务器错误: " + e));
		}
		return GSON.toJson(env);
	}

	// ---------- helpers ----------
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}
	static <T, R> List<R> each(Collection<T> c, Function<T, R> f) { return c.stream().map(f).collect(Collectors.toList()); }
	static long cents(String s) { return new java.math.BigDecimal(s.replace("￥", "").trim()).movePointRight(2).longValue(); }
	static String plain(long c) { return String.format("%d.%02d", c / 100, Math.abs(c % 100)); }
	static String yuan(long c) { return "￥" + plain(c); }
	static double num(long c) { return c / 100.0; }
	static int toInt(String s, int def) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; } }
	static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
	static String img(String name) { return ShopServer.imageBase() + "/images/" + name + ".png"; }
	static Map<String, Object> pic(String url) { return map("thumb", url, "url", url, "small", url); }
	static boolean mobileOk(String m) { return m.matches("^1[3-9]\\d{9}$"); }
	static <T> T find(List<T> list, Predicate<T> p, String err) {
		for (T t : list) if (p.test(t)) return t;
		throw fail(err);
	}
	static Goods goods(String id) { Goods g = goods.get(id); if (g == null) throw fail("商品不存在"); return g; }
	static Ship ship(String id) { return find(db.shipping, s -> s.id.equals(id), "请选择配送方式"); }
	static Pay pay(String id) { return find(db.payment, p -> p.id.equals(id), "请选择支付方式"); }
	static long fee(Ship s) { return cents(s.fee); }
	static String sn(Order o) { return o.time.replaceAll("\\D", "") + String.format("%04d", Integer.parseInt(o.id)); }
	static String upload(String base64) {
		String name = "up" + next();
		uploads.put(name, Base64.getMimeDecoder().decode(base64));
		return ShopServer.imageBase() + "/images/" + name + ".jpg";
	}

	/** Paging from the request's pagination {page, count}; sets paginated. */
	static <T> List<T> page(Req r, List<T> all) {
		JsonObject p = r.o("pagination");
		int page = Math.max(1, toInt(str(p, "page"), 1)), count = Math.max(1, toInt(str(p, "count"), 10));
		int from = Math.min(all.size(), (page - 1) * count), to = Math.min(all.size(), from + count);
		r.pg = map("total", all.size(), "count", to - from, "more", to < all.size() ? 1 : 0);
		return new ArrayList<>(all.subList(from, to));
	}

	// ---------- sessions ----------
	/** The session's user, null for a guest; an unknown uid/sid pair fails with "您的帐号已过期". */
	static User guestOr(Req r) {
		JsonObject s = r.o("session");
		String uid = str(s, "uid");
		if (uid.isEmpty()) return null;
		if (!uid.equals(sessions.get(str(s, "sid"))) || !users.containsKey(uid)) throw new Fail(100, "您的帐号已过期");
		return users.get(uid);
	}
	static User member(Req r) { User u = guestOr(r); if (u == null) throw new Fail(101, "请先登录"); return u; }
	static Map<String, Object> signedIn(User u) {
		byte[] b = new byte[16]; RANDOM.nextBytes(b);
		String sid = HexFormat.of().formatHex(b);
		sessions.put(sid, u.id);
		return map("session", map("uid", u.id, "sid", sid), "user", userOut(u));
	}
	static final SecureRandom RANDOM = new SecureRandom();
	/** A new 6-digit SMS code, made here: a content a client sends is ignored. */
	static String smsCode() { return String.valueOf(100000 + RANDOM.nextInt(900000)); }

	// ---------- goods ----------
	/** Spec ids in group order; checks the ids belong to the goods and, if complete, that each group has one. */
	static String specKey(Goods g, String spec, boolean complete) {
		Set<String> ids = new HashSet<>();
		for (String s : spec == null ? new String[0] : spec.split(",")) if (!s.trim().isEmpty()) ids.add(s.trim());
		List<String> key = new ArrayList<>();
		for (Spec sp : g.specs) {
			List<String> in = sp.values.stream().map(v -> v.id).filter(ids::contains).collect(Collectors.toList());
			if (in.size() > 1 || (complete && in.isEmpty())) throw fail("请选择规格");
			key.addAll(in); ids.removeAll(in);
		}
		if (!ids.isEmpty()) throw fail("规格不存在");
		return String.join(",", key);
	}
	static List<Val> vals(Goods g, String key) {
		List<String> ids = Arrays.asList(key.split(","));
		List<Val> out = new ArrayList<>();
		for (Spec sp : g.specs) for (Val v : sp.values) if (ids.contains(v.id)) out.add(v);
		return out;
	}
	static long unit(Goods g, String key) { long p = cents(g.price); for (Val v : vals(g, key)) p += cents(v.price); return p; }
	/** is_shipping 2/3: bonded goods, 10 % tax and an identity card needed. */
	static boolean bonded(Goods g) { return g.ship.equals("2") || g.ship.equals("3"); }
	static long tax(Goods g, long price) { return bonded(g) ? Math.round(price * 0.1) : 0; }
	static int stock(Goods g, String key) { return g.specs.isEmpty() || !g.products.containsKey(key) ? g.stock : g.products.get(key); }
	static void take(Goods g, String key, int n) {
		g.stock -= n; g.sales += n;
		if (g.products.containsKey(key)) g.products.put(key, g.products.get(key) - n);
	}
	static String attrs(Goods g, String key) {
		List<String> out = new ArrayList<>();
		for (Spec sp : g.specs) for (Val v : sp.values) if (Arrays.asList(key.split(",")).contains(v.id)) out.add(sp.name + ":" + v.label);
		return String.join(" ", out);
	}
	static Map<String, Object> goodsOut(Goods g, User u) {
		String url = img("goods" + g.id);
		List<Object> pics = new ArrayList<>();
		for (int i = 1; i <= g.pics; i++) pics.add(pic(img("goods" + g.id + "_" + i)));
		return map("goods_id", g.id, "goods_name", g.name, "name", g.name, "goods_sn", "SN" + String.format("%05d", Integer.parseInt(g.id)),
				"shop_price", yuan(cents(g.price)), "market_price", yuan(cents(g.market)), "goods_img", url, "goods_thumb", url,
				"img", pic(url), "pictures", pics, "goods_number", String.valueOf(g.stock), "is_shipping", g.ship,
				"specification", each(g.specs, s -> map("name", s.name, "attr_type", "1", "value", each(s.values, v -> map("id", v.id,
						"label", v.label, "price", plain(cents(v.price)), "format_price", yuan(cents(v.price)))))),
				"collected", u != null && u.collections.contains(g.id) ? "1" : "0",
				"sales_count", String.valueOf(g.sales), "click_count", String.valueOf(g.clicks));
	}

	// ---------- users ----------
	static Address defAddress(User u) { return u.addresses.stream().filter(a -> a.def.equals("1")).findFirst().orElse(null); }
	static Card defCard(User u) { return u.cards.stream().filter(c -> c.def.equals("1")).findFirst().orElse(null); }
	static String rname(String id) { Region r = regions.get(id); return r == null ? "" : r.name; }
	static Map<String, Object> userOut(User u) {
		Address a = defAddress(u); Card c = defCard(u);
		return map("id", u.id, "name", u.mobile, "mobile_phone", u.mobile, "true_name", u.true_name, "user_head", u.head, "sex", u.sex,
				"email", u.email, "birthday", u.birthday, "rank_name", "注册用户", "rank_level", 0,
				"collection_num", String.valueOf(u.collections.size()),
				"bonus_num", String.valueOf(u.coupons.stream().filter(x -> x.used.equals("0")).count()), "invite_code", u.invite_code,
				"user_letter", String.valueOf(u.letters.stream().filter(l -> l.status.equals("0")).count()),
				"idcard", c == null ? "" : c.idNo,
				"address_info", a == null ? "" : rname(a.province) + rname(a.city) + rname(a.district) + a.address,
				"order_num", map("await_pay", count(u, "await_pay"), "await_ship", count(u, "await_ship"), "shipped", count(u, "shipped"),
						"finished", count(u, "finished")));
	}
	static Map<String, Object> addressOut(Address a) {
		return map("id", a.id, "consignee", a.consignee, "tel", a.tel, "address", a.address, "country", "1", "province", a.province,
				"city", a.city, "district", a.district, "province_name", rname(a.province), "city_name", rname(a.city),
				"district_name", rname(a.district), "default_address", a.def);
	}
	static List<Object> addressesOut(User u) {
		List<Address> l = new ArrayList<>(u.addresses);
		l.sort(Comparator.comparing(a -> a.def.equals("1") ? 0 : 1));
		return each(l, Shop::addressOut);
	}
	static Map<String, Object> couponOut(Coupon c) {
		return map("bonus_id", c.id, "type_name", c.t.name, "type_money", plain(cents(c.t.money)), "min_goods_amount", plain(cents(c.t.min)),
				"use_start_date", c.t.start, "use_end_date", c.t.end, "used", c.used);
	}
	static boolean usable(Coupon c, long total) {
		String today = LocalDate.now().toString();
		return c.used.equals("0") && c.t.start.compareTo(today) <= 0 && c.t.end.compareTo(today) >= 0 && cents(c.t.min) <= total;
	}
	static Map<String, Object> cardOut(Card c) { return map("authen_id", c.id, "name", c.name, "idNo", c.idNo, "is_default", c.def); }
	static Map<String, Object> letterOut(Letter l) {
		return map("id", l.id, "type", l.type, "title", l.title, "time", l.time, "status", l.status, "content", l.content);
	}

	// ---------- cart ----------
	static Line cartLine(User u, String recId) { return find(u.cart, l -> l.id.equals(recId), "购物车商品不存在"); }
	static Map<String, Object> cartOut(Line l) {
		Goods g = goods.get(l.goods);
		long p = unit(g, l.spec);
		String url = img("goods" + g.id);
		return map("rec_id", l.id, "goods_id", g.id, "goods_name", g.name, "goods_sn", "SN" + String.format("%05d", Integer.parseInt(g.id)),
				"goods_price", yuan(p), "tax_price", yuan(tax(g, p)), "market_price", yuan(cents(g.market)), "goods_number", String.valueOf(l.n),
				"subtotal", yuan(p * l.n), "goods_attr", attrs(g, l.spec), "goods_attr_id", l.spec, "is_shipping", g.ship, "img", pic(url),
				"goods_img", url, "rec_type", "0", "is_real", "1", "is_gift", "0", "parent_id", "0");
	}
	static List<Line> chosen(User u, String recIds) {
		List<Line> out = new ArrayList<>();
		for (String id : recIds.split(",")) if (!id.trim().isEmpty()) out.add(cartLine(u, id.trim()));
		if (out.isEmpty()) throw fail("购物车商品不存在");
		return out;
	}
	static long goodsTotal(List<Line> lines) { long t = 0; for (Line l : lines) t += unit(goods.get(l.goods), l.spec) * l.n; return t; }
	static long taxTotal(List<Line> lines) {
		long t = 0;
		for (Line l : lines) { Goods g = goods.get(l.goods); t += tax(g, unit(g, l.spec)) * l.n; }
		return t;
	}
	static boolean needAuth(List<Line> lines) { return lines.stream().anyMatch(l -> bonded(goods.get(l.goods))); }

	// ---------- orders ----------
	static boolean is(Order o, String type) {
		boolean open = o.status.equals("0") || o.status.equals("1");
		switch (type) {
			case "": return true;
			case "await_pay": return o.pay.equals("0") && open;
			case "await_ship": return o.pay.equals("2") && (o.ship.equals("0") || o.ship.equals("3")) && open;
			case "shipped": return o.ship.equals("1");
			case "await_comment": return o.ship.equals("2") && o.comment.equals("0");
			case "finished": return o.ship.equals("2") && o.comment.equals("1");
			default: return false;
		}
	}
	static String count(User u, String type) { return String.valueOf(u.orders.stream().filter(o -> is(o, type)).count()); }
	static Order order(User u, String id) { return find(u.orders, o -> o.id.equals(id), "订单不存在"); }
	static long goodsAmount(Order o) { long t = 0; for (Line l : o.lines) t += l.price * l.n; return t; }
	static long taxAmount(Order o) { long t = 0; for (Line l : o.lines) t += l.tax * l.n; return t; }
	static long orderAmount(Order o) { return Math.max(0, goodsAmount(o) + taxAmount(o) + o.fee - o.bonus); }
	static void snapshot(Order o, Address a) {
		o.consignee = a.consignee; o.tel = a.tel; o.address = a.address;
		o.province = rname(a.province); o.city = rname(a.city); o.district = rname(a.district);
	}
	static List<Object> linesOut(Order o) {
		return each(o.lines, l -> {
			Goods g = goods.get(l.goods); String url = img("goods" + g.id);
			return map("goods_id", g.id, "name", g.name, "goods_name", g.name, "goods_number", String.valueOf(l.n), "goods_price", yuan(l.price),
					"subtotal", yuan(l.price * l.n), "goods_attrs", attrs(g, l.spec), "img", pic(url), "goods_img", url, "goods_thumb", url);
		});
	}
	static Map<String, Object> orderOut(Order o) {
		return map("order_id", o.id, "order_sn", o.sn, "order_time", o.time, "total_fee", yuan(orderAmount(o)), "order_status", o.status,
				"pay_status", o.pay, "shipping_status", o.ship, "is_comment", o.comment, "express_no", o.express, "goods_list", linesOut(o));
	}
	static boolean orderNeedsAuth(Order o) { return needAuth(o.lines); }
	static void restock(Order o) {
		for (Line l : o.lines) take(goods.get(l.goods), l.spec, -l.n);
		if (o.coupon != null) for (User u : users.values()) for (Coupon c : u.coupons) if (c.id.equals(o.coupon)) c.used = "0";
	}

	// ---------- the relative calls ----------
	static final Map<String, Function<Req, Object>> API = new HashMap<>(), CARD = new HashMap<>();
	static void on(String path, Function<Req, Object> h) { API.put(path, h); }

	static {
		// account
		on("/user/signin", r -> {
			User u = users.values().stream().filter(x -> x.mobile.equals(r.s("name")) && x.password.equals(r.s("password"))).findFirst().orElse(null);
			if (u == null) throw fail("用户名或密码错误");
			return signedIn(u);
		});
		on("/user/signup", r -> {
			String m = r.s("name");
			if (!mobileOk(m)) throw fail("手机号不正确");
			if (users.values().stream().anyMatch(x -> x.mobile.equals(m))) throw fail("该手机号已注册");
			if (r.s("verify_code").isEmpty() || !r.s("verify_code").equals(smsCodes.get(m))) throw fail("验证码错误");
			if (r.s("password").isEmpty()) throw fail("请输入密码");
			smsCodes.remove(m);
			User u = new User(); u.mobile = m; u.password = r.s("password");
			u.invite_code = "IV" + String.format("%04d", seq + 1);
			return signedIn(newUser(u));
		});
		on("/sendsms", r -> {
			if (!mobileOk(r.s("mobile"))) throw fail("手机号不正确");
			String code = smsCode();
			smsCodes.put(r.s("mobile"), code); lastCodes.put(r.s("mobile"), code);
			return null;
		});
		on("/user/pwdsms", r -> {
			if (users.values().stream().noneMatch(x -> x.mobile.equals(r.s("mobile")))) throw fail("该手机号未注册");
			String code = smsCode();
			pwdCodes.put(r.s("mobile"), code); lastCodes.put(r.s("mobile"), code);
			return map("send_time", 60, "status", "1", "status_text", "验证码已发送");
		});
		on("/user/verifyCode", r -> {
			if (r.s("verify_code").isEmpty() || !r.s("verify_code").equals(pwdCodes.get(r.s("mobile")))) throw fail("验证码错误");
			pwdCodes.remove(r.s("mobile"));
			verified.put(r.s("mobile"), System.currentTimeMillis() + 10 * 60 * 1000);
			return null;
		});
		on("/user/password", r -> {
			Long until = verified.get(r.s("mobile"));
			if (until == null || until < System.currentTimeMillis()) throw fail("请先验证手机号");
			if (r.s("password").isEmpty()) throw fail("请输入密码");
			User u = find(new ArrayList<>(users.values()), x -> x.mobile.equals(r.s("mobile")), "该手机号未注册");
			u.password = r.s("password"); verified.remove(u.mobile);
			return null;
		});
		on("/user/updatepwd", r -> {
			User u = member(r);
			if (!u.password.equals(r.s("oldpassword"))) throw fail("原密码错误");
			if (r.s("password").isEmpty()) throw fail("请输入新密码");
			u.password = r.s("password");
			return null;
		});
		on("/user/info", r -> userOut(member(r)));
		on("/user/edit", r -> {
			User u = member(r);
			if (r.j.has("true_name")) u.true_name = r.s("true_name");
			if (!r.s("user_head").isEmpty()) u.head = upload(r.s("user_head"));
			return userOut(u);
		});

		// catalogue and favourites
		on("/home/data", r -> {
			List<Object> player = new ArrayList<>();
			for (int i = 0; i < db.banners.size(); i++) {
				Banner b = db.banners.get(i);
				player.add(map("action_id", b.goods, "action", "goods", "description", b.description, "url", "",
						"photo", pic(img("banner" + (i + 1))), "info", goodsOut(goods(b.goods), guestOr(r))));
			}
			return map("player", player);
		});
		on("/goods/list", r -> {
			User u = guestOr(r);
			String kw = r.s("keyword"), cat = r.s("category_id"), sort = r.s("sort");
			long min = r.s("min_price").isEmpty() ? Long.MIN_VALUE : cents(r.s("min_price"));
			long max = r.s("mac_price").isEmpty() ? Long.MAX_VALUE : cents(r.s("mac_price"));
			Function<Goods, Long> key = sort.equals("click_count") ? g -> (long) g.clicks : sort.equals("sales_count") ? g -> (long) g.sales
					: sort.equals("shop_price") ? g -> cents(g.price) : g -> Long.parseLong(g.id);
			Comparator<Goods> cmp = Comparator.comparing(key);
			List<Goods> hits = goods.values().stream()
					.filter(g -> g.name.contains(kw) && (cat.isEmpty() || cat.equals(g.cat)) && cents(g.price) >= min && cents(g.price) <= max)
					.sorted(r.s("order").equalsIgnoreCase("asc") ? cmp : cmp.reversed()).collect(Collectors.toList());
			return each(page(r, hits), g -> goodsOut(g, u));
		});
		on("/new_category", r -> each(db.categories, c -> map("id", c.id, "name", c.name, "cat_ico", img("cat" + c.id),
				"children", each(c.goods, id -> goodsOut(goods(id), null)))));
		on("/goods/detail", r -> {
			User u = guestOr(r); Goods g = goods(r.s("goods_id"));
			g.clicks++;
			return goodsOut(g, u);
		});
		on("/goods/detail/desc", r -> { guestOr(r); Goods g = goods(r.s("goods_id")); return map("goods_id", g.id, "goods_desc", g.desc); });
		on("/comments/list", r -> {
			guestOr(r); goods(r.s("goods_id"));
			List<Comment> l = db.comments.stream().filter(c -> c.goods.equals(r.s("goods_id")))
					.sorted(Comparator.comparing((Comment c) -> c.time).reversed()).collect(Collectors.toList());
			return each(page(r, l), c -> map("id", c.id, "author", c.author, "content", c.content, "create", c.time, "comment_rank", c.rank,
					"comment_image", each(c.images, n -> n.startsWith("http") ? n : img(n)), "re_content", c.reply));
		});
		on("/goodsspec", r -> {
			guestOr(r); Goods g = goods(r.s("goods_id"));
			String key = specKey(g, r.s("spec"), false);
			boolean whole = key.isEmpty() ? g.specs.isEmpty() : key.split(",").length == g.specs.size();
			return map("product_number", String.valueOf(whole ? stock(g, key) : g.stock), "shop_price", yuan(unit(g, key)),
					"spec_name", each(vals(g, key), v -> v.label).stream().collect(Collectors.joining(" ")));
		});
		on("/user/collect/create", r -> {
			User u = member(r); Goods g = goods(r.s("goods_id"));
			if (!u.collections.contains(g.id)) u.collections.add(g.id);
			return null;
		});
		on("/user/collect/delete", r -> { member(r).collections.remove(r.s("goods_id")); return null; });
		on("/user/collect/list", r -> {
			User u = member(r);
			List<String> ids = new ArrayList<>(u.collections); Collections.reverse(ids);
			return each(page(r, ids), id -> goodsOut(goods.get(id), u));
		});

		// cart
		on("/cart/num", r -> {
			User u = guestOr(r);
			return map("num", String.valueOf(u == null ? 0 : u.cart.stream().mapToInt(l -> l.n).sum()));
		});
		on("/cart/list", r -> {
			User u = member(r);
			long total = goodsTotal(u.cart), market = 0;
			for (Line l : u.cart) market += cents(goods.get(l.goods).market) * l.n;
			return map("goods_list", each(u.cart, Shop::cartOut), "total", map("goods_price", yuan(total), "goods_amount", num(total),
					"market_price", yuan(market), "saving", yuan(Math.max(0, market - total)),
					"save_rate", market == 0 ? "0%" : Math.max(0, (market - total) * 100 / market) + "%",
					"real_goods_count", u.cart.size(), "virtual_goods_count", 0));
		});
		on("/cart/create", r -> {
			User u = member(r); Goods g = goods(r.s("goods_id"));
			String key = specKey(g, r.s("spec"), true);
			int n = toInt(r.s("number"), 1);
			Line l = u.cart.stream().filter(x -> x.goods.equals(g.id) && x.spec.equals(key)).findFirst().orElse(null);
			int total = n + (l == null ? 0 : l.n);
			if (n < 1 || total > stock(g, key)) throw fail("库存不足");
			if (l == null) { l = new Line(); l.id = next(); l.goods = g.id; l.spec = key; u.cart.add(l); }
			l.n = total;
			return cartOut(l);
		});
		on("/cart/update", r -> {
			User u = member(r); Line l = cartLine(u, r.s("rec_id"));
			int n = toInt(r.s("new_number"), 0);
			if (n < 1 || n > stock(goods.get(l.goods), l.spec)) throw fail("库存不足");
			l.n = n;
			return cartOut(l);
		});
		on("/cart/delete", r -> { User u = member(r); u.cart.remove(cartLine(u, r.s("rec_id"))); return null; });

		// checkout and payment
		on("/flow/checkOrder", r -> {
			User u = member(r); List<Line> lines = chosen(u, r.s("rec_id"));
			long total = goodsTotal(lines);
			Card c = defCard(u);
			Map<String, Object> m = map("consignee", addressesOut(u),
					"goods_list", each(lines, l -> { Goods g = goods.get(l.goods); return map("goods_id", g.id, "goods_name", g.name,
							"goods_thumb", img("goods" + g.id), "goods_number", String.valueOf(l.n), "goods_price", plain(unit(g, l.spec)),
							"goods_attrs", attrs(g, l.spec)); }),
					"shipping_list", each(db.shipping, s -> map("shipping_id", s.id, "shipping_name", s.name, "shipping_code", s.code,
							"shipping_fee", plain(fee(s)), "format_shipping_fee", yuan(fee(s)), "free_money", "0.00", "support_cod", "0",
							"insure", "0", "insure_formated", "￥0.00")),
					"payment_list", each(db.payment, p -> map("pay_id", p.id, "pay_code", p.code, "pay_name", p.name, "pay_fee", "0",
							"format_pay_fee", "￥0.00", "is_cod", "0")),
					"bonus", each(u.coupons.stream().filter(x -> usable(x, total)).collect(Collectors.toList()), Shop::couponOut),
					"allow_use_bonus", "1", "allow_use_integral", "0", "your_integral", "0", "order_max_integral", "0",
					"inv_type_list", new ArrayList<>(), "inv_content_list", new ArrayList<>(), "goods_total_price", plain(total),
					"need_auth", needAuth(lines) ? 1 : 0, "is_auth", c == null ? 0 : 1,
					"total_carriage", num(fee(db.shipping.get(0))), "total_tax", num(taxTotal(lines)));
			if (c != null) m.put("auth_info", map("authen_id", c.id, "name", c.name, "idNo", c.idNo));
			return m;
		});
		on("/flow/done", r -> {
			User u = member(r); List<Line> lines = chosen(u, r.s("rec_id"));
			Address a = defAddress(u);
			if (a == null) throw fail("请选择收货地址");
			Ship s = ship(r.s("shipping_id")); Pay p = pay(r.s("pay_id"));
			boolean auth = needAuth(lines);
			if (auth && (r.s("identification").isEmpty() || r.s("identification_name").isEmpty())) throw fail("请填写身份证信息");
			for (Line l : lines) if (l.n > stock(goods.get(l.goods), l.spec)) throw fail("库存不足");
			long total = goodsTotal(lines);
			Coupon c = null;
			if (!r.s("bonus").isEmpty() && !r.s("bonus").equals("0"))
				c = find(u.coupons, x -> x.id.equals(r.s("bonus")) && usable(x, total), "红包不可用");
			Order o = new Order(); o.id = next(); o.time = now(); o.sn = sn(o);
			o.pay_id = p.id; o.shipping_id = s.id; o.fee = fee(s); o.postscript = r.s("postscript");
			if (auth) { o.authNo = r.s("identification"); o.authName = r.s("identification_name"); }
			if (c != null) { c.used = "1"; o.coupon = c.id; o.bonus = cents(c.t.money); }
			snapshot(o, a);
			for (Line l : lines) {
				Goods g = goods.get(l.goods);
				l.price = unit(g, l.spec); l.tax = tax(g, l.price);
				take(g, l.spec, l.n); o.lines.add(l);
			}
			u.cart.removeAll(lines); u.orders.add(o);
			return orderOut(o);
		});
		on("/order/info", r -> {
			Order o = order(member(r), r.s("order_id"));
			boolean auth = orderNeedsAuth(o);
			Map<String, Object> m = map("order_id", o.id, "order_sn", o.sn, "add_time", o.time, "order_time", o.time,
					"total_fee", yuan(orderAmount(o)), "order_status", o.status, "pay_status", o.pay, "shipping_status", o.ship,
					"is_comment", o.comment, "goods_amount", plain(goodsAmount(o)), "order_amount", plain(orderAmount(o)), "bonus", plain(o.bonus),
					"total_carriage", num(o.fee), "total_tax", num(taxAmount(o)), "need_auth", auth ? 1 : 0,
					"shipping_name", ship(o.shipping_id).name, "pay_name", pay(o.pay_id).name, "consignee", o.consignee, "tel", o.tel,
					"province", o.province, "city", o.city, "district", o.district, "address", o.address, "express_no", o.express,
					"goods_list", linesOut(o));
			if (auth) m.put("auth_info", map("name", o.authName, "idNo", o.authNo));
			return m;
		});
		// Unlike WeChat Pay, where the prepay id comes from its server and the sign is computed
		// over the other fields, this stub derives the prepay id from the order number and answers
		// a fixed appid, partner id and sign.
		on("/wxpay", r -> {
			Order o = order(member(r), r.s("order_id"));
			if (o.pay.equals("2")) throw fail("订单已支付");
			if (!is(o, "await_pay")) throw fail("订单无法支付");
			return map("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000000", "prepayid", "wx" + o.sn, "packager", "Sign=WXPay",
					"noncestr", Long.toHexString(RANDOM.nextLong()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "STUBSIGN");
		});
		on("/pay_respond", r -> {
			Order o = order(member(r), r.s("order_id"));
			String code = r.s("code");
			Pay p = find(db.payment, x -> x.code.equals(code), "支付方式不存在");
			if (!md5("code:" + code + ",order_id:" + o.id + "YOUR_SIGN_SALT").equalsIgnoreCase(r.s("key"))) throw fail("签名错误");
			if (o.pay.equals("2")) throw fail("订单已支付");
			if (!is(o, "await_pay")) throw fail("订单无法支付");
			o.pay = "2"; o.status = "1"; o.pay_id = p.id;
			return null;
		});

		// orders
		on("/order/type", r -> {
			User u = member(r);
			return map("await_pay", count(u, "await_pay"), "await_ship", count(u, "await_ship"), "shipped", count(u, "shipped"),
					"await_comment", count(u, "await_comment"), "finished", count(u, "finished"));
		});
		on("/order/list", r -> {
			User u = member(r);
			List<Order> l = u.orders.stream().filter(o -> is(o, r.s("type"))).collect(Collectors.toList());
			Collections.reverse(l);
			return each(page(r, l), Shop::orderOut);
		});
		on("/order/cancel", r -> {
			Order o = order(member(r), r.s("order_id"));
			if (!is(o, "await_pay")) throw fail("订单无法取消");
			o.status = "2"; restock(o);
			return null;
		});
		on("/order/affirmReceived", r -> {
			Order o = order(member(r), r.s("order_id"));
			if (!o.ship.equals("1")) throw fail("订单未发货");
			o.ship = "2";
			return null;
		});
		on("/comments/add", r -> {
			User u = member(r); Order o = order(u, r.s("order_id"));
			if (o.comment.equals("1")) throw fail("订单已评价");
			JsonElement list = r.j.get("comment_goods");
			if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) throw fail("请填写评论");
			boolean anon = r.j.has("anonymous") && r.j.get("anonymous").getAsBoolean();
			for (JsonElement e : list.getAsJsonArray()) {
				JsonObject c = e.getAsJsonObject();
				Comment m = new Comment(); m.id = next(); m.goods = goods(str(c, "goods_id")).id; m.content = str(c, "content");
				m.rank = str(c, "comment_rank").isEmpty() ? "5.0" : str(c, "comment_rank"); m.time = now();
				m.author = anon ? "匿名用户" : u.true_name.isEmpty() ? u.mobile : u.true_name;
				JsonElement imgs = c.get("comment_image");
				if (imgs != null && imgs.isJsonArray()) for (JsonElement i : imgs.getAsJsonArray()) if (m.images.size() < 3) m.images.add(upload(i.getAsString()));
				db.comments.add(m);
			}
			o.comment = "1";
			return null;
		});

		// addresses and regions
		on("/region", r -> regionsOut(db.regions));
		on("/address/list", r -> addressesOut(member(r)));
		on("/address/add", r -> {
			User u = member(r); JsonObject in = r.o("address");
			Address a = new Address(); a.id = next();
			fill(a, in, true);
			if (u.addresses.isEmpty() || a.def.equals("1")) { for (Address x : u.addresses) x.def = "0"; a.def = "1"; }
			u.addresses.add(a);
			return null;
		});
		on("/address/update", r -> {
			User u = member(r); Address a = find(u.addresses, x -> x.id.equals(r.s("address_id")), "地址不存在");
			fill(a, r.o("address"), false);
			if (a.def.equals("1")) for (Address x : u.addresses) if (x != a) x.def = "0";
			return null;
		});
		on("/address/delete", r -> {
			User u = member(r); Address a = find(u.addresses, x -> x.id.equals(r.s("address_id")), "地址不存在");
			u.addresses.remove(a);
			if (a.def.equals("1") && !u.addresses.isEmpty()) u.addresses.get(0).def = "1";
			return null;
		});
		on("/address/setDefault", r -> {
			User u = member(r); Address a = find(u.addresses, x -> x.id.equals(r.s("address_id")), "地址不存在");
			for (Address x : u.addresses) x.def = x == a ? "1" : "0";
			return addressOut(a);
		});

		// coupons, letters
		on("/bonus/list", r -> each(member(r).coupons, Shop::couponOut));
		on("/letter/list", r -> {
			List<Letter> l = new ArrayList<>(member(r).letters);
			l.sort(Comparator.comparing((Letter x) -> x.time).reversed());
			return each(page(r, l), Shop::letterOut);
		});
		on("/letter/info", r -> {
			Letter l = find(member(r).letters, x -> x.id.equals(r.s("id")), "消息不存在");
			l.status = "1";
			return letterOut(l);
		});
		on("/validate/bonus", r -> { member(r); return null; });

		// identity cards (plain form fields)
		CARD.put("appearance", r -> each(cardUser(r).cards, Shop::cardOut));
		CARD.put("add", r -> {
			User u = cardUser(r); Card c = new Card(); c.id = next();
			cardFields(c, r);
			if (u.cards.isEmpty()) c.def = "1";
			u.cards.add(c);
			return null;
		});
		CARD.put("edit", r -> {
			Card c = users.values().stream().flatMap(u -> u.cards.stream()).filter(x -> x.id.equals(r.s("authen_id"))).findFirst().orElse(null);
			if (c == null) throw fail("认证信息不存在");
			cardFields(c, r);
			return null;
		});
		CARD.put("delete", r -> {
			User u = cardUser(r); Card c = find(u.cards, x -> x.id.equals(r.s("authen_id")), "认证信息不存在");
			u.cards.remove(c);
			if (c.def.equals("1") && !u.cards.isEmpty()) u.cards.get(0).def = "1";
			return null;
		});
		CARD.put("setDefault", r -> {
			User u = cardUser(r); Card c = find(u.cards, x -> x.id.equals(r.s("authen_id")), "认证信息不存在");
			for (Card x : u.cards) x.def = x == c ? "1" : "0";
			return cardOut(c);
		});
	}

	static List<Object> regionsOut(List<Region> l) {
		return each(l, x -> map("region_id", x.id, "region_name", x.name, "children", regionsOut(x.children)));
	}
	static void fill(Address a, JsonObject in, boolean isNew) {
		if (in == null) throw fail("请填写收货地址");
		String name = str(in, "name"), tel = str(in, "tel"), addr = str(in, "address");
		if (isNew && (name.isEmpty() || tel.isEmpty() || addr.isEmpty())) throw fail("请填写完整的收货信息");
		if (!name.isEmpty()) a.consignee = name;
		if (!tel.isEmpty()) a.tel = tel;
		if (!addr.isEmpty()) a.address = addr;
		String p = str(in, "province"), c = str(in, "city"), d = str(in, "district");
		if (!p.isEmpty() || !c.isEmpty() || !d.isEmpty() || isNew) {
			Region rp = regions.get(p), rc = regions.get(c), rd = regions.get(d);
			if (rp == null || rc == null || rd == null || !rp.children.contains(rc) || !rc.children.contains(rd)) throw fail("请选择所在地区");
			a.province = p; a.city = c; a.district = d;
		}
		if (!str(in, "default_address").isEmpty()) a.def = str(in, "default_address").equals("1") ? "1" : "0";
	}
	static User cardUser(Req r) {
		User u = users.get(r.s("user_id"));
		if (u == null) throw fail("用户不存在");
		return u;
	}
	static void cardFields(Card c, Req r) {
		String id = r.s("idNo").trim();
		if (r.s("name").trim().isEmpty() || (id.length() != 15 && id.length() != 18)) throw fail("认证信息填写错误");
		c.name = r.s("name").trim(); c.idNo = id;
	}
	static String md5(String s) {
		try { return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))); }
		catch (Exception e) { throw new IllegalStateException(e); }
	}

	// ---------- 4.8 logistics (no envelope) ----------
	static String logistics(String no) {
		List<Map<String, String>> t = no == null ? null : db.logistics.get(no);
		if (t == null) return GSON.toJson(map("success", "false"));
		return GSON.toJson(map("success", "true", "data", map("com", "顺丰速运", "nu", no, "data", t)));
	}

	// ---------- hooks for tests (called by ShopServer under its lock) ----------
	static Order anyOrder(String id) {
		for (User u : users.values()) for (Order o : u.orders) if (o.id.equals(id)) return o;
		throw new IllegalArgumentException("no order " + id);
	}
	static void markPaid(String id) { Order o = anyOrder(id); o.pay = "2"; o.status = "1"; }
	static String markShipped(String id) {
		Order o = anyOrder(id);
		o.pay = "2"; o.status = "1"; o.ship = "1";
		if (o.express.isEmpty()) o.express = "SF" + (2000000000L + Long.parseLong(o.id));
		db.logistics.computeIfAbsent(o.express, k -> new ArrayList<>(List.of(
				Map.of("context", "快件已从【深圳转运中心】发出", "time", now()),
				Map.of("context", "顺丰速运已收取快件", "time", now()))));
		return o.express;
	}
}
