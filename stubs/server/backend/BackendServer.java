// Stand-in for the car-wash app's server: answers the app's calls on a loopback port
// (JDK HTTP server, fastjson), computing each answer from backend.State and the request.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.base.common.ConfigParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BackendServer implements HttpHandler {
	static final String DIR = "stubs/server/";
	public final State state;
	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();

	private BackendServer(int port) throws IOException {
		state = new State(JSON.parseObject(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), StandardCharsets.UTF_8)));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** port 0 takes a free loopback port */
	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** the last SMS code made for tel */
	public String lastCode(String tel) {
		synchronized (state) {
			return state.codes.get(tel);
		}
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Server at " + s.url());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.matches("(?i).*\\.(png|jpe?g|gif)$")) {
				send(ex, 200, "image/png", picture(path));
				return;
			}
			Map<String, String> p = params(ex);
			Object answer;
			synchronized (state) {
				String sign = p.remove("sign");
				answer = sign != null && !sign.equals(sign(p)) ? fail(401, "签名错误") : answer(path, p);
			}
			if (answer instanceof String) {
				send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
			} else {
				int status = ((JSONObject) answer).getIntValue("status") == 404 ? 404 : 200;
				send(ex, status, "application/json; charset=utf-8", JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", JSON.toJSONString(fail(500, "服务器错误")).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** a plain 48x48 picture in a colour of its own, taken from the path; the hue skips the app's blue */
	static byte[] picture(String path) throws IOException {
		int hue = (int) (((path.hashCode() * 0x9E3779B9) & 0xffffffffL) * 290 >>> 32);
		int rgb = Color.HSBtoRGB((hue < 180 ? hue : hue + 70) / 360f, 0.6f, 0.85f);
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** query string and url-encoded form, in the order they were sent */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
		for (String part : new String[] { query, body.toString("UTF-8") }) {
			if (part == null || part.isEmpty()) continue;
			for (String kv : part.split("&")) {
				int eq = kv.indexOf('=');
				String k = eq < 0 ? kv : kv.substring(0, eq);
				String v = eq < 0 ? "" : kv.substring(eq + 1);
				if (!k.isEmpty()) p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}
		return p;
	}

	/** upper-case hex MD5 of k1=v1&k2=v2 (sign left out) followed by the secret, as ApiUtil signs */
	static String sign(Map<String, String> p) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		sb.append(ConfigParams.SOURCE_SECRET);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject ok(String message, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("status", 200);
		o.put("message", message);
		o.put("data", data);
		return o;
	}

	static JSONObject fail(int status, String message) {
		JSONObject o = ok(message, null);
		o.put("status", status);
		return o;
	}

	static long number(String s) {
		try {
			return (long) Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static double amount(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** calendar days from one time to another */
	static long days(long from, long to) {
		ZoneId zone = ZoneId.systemDefault();
		return ChronoUnit.DAYS.between(LocalDate.from(Instant.ofEpochMilli(from).atZone(zone)), LocalDate.from(Instant.ofEpochMilli(to).atZone(zone)));
	}

	/** great-circle distance in metres */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private Object answer(String path, Map<String, String> p) {
		State s = state;
		long now = System.currentTimeMillis();
		String tel = p.get("tel");
		switch (path) {
		case "/terminal/sendSms.html": {
			if (tel == null || tel.isEmpty()) return fail(400, "请输入手机号");
			String code = String.format("%06d", random.nextInt(1000000));
			s.codes.put(tel, code);
			System.out.println("SMS to " + tel + ": " + code);
			return ok("验证码已发送", null);
		}
		case "/terminal/login.html":
		case "/terminal/3party/bandTel.html": {
			String code = s.codes.get(tel);
			if (code == null || !code.equals(p.get("validateCode"))) return fail(400, "验证码错误");
			JSONObject user = s.user(tel);
			if (p.containsKey("openid")) user.put("openid", p.get("openid"));
			s.loggedIn.add(tel);
			return ok("登录成功", user);
		}
		case "/terminal/logout.html":
			s.loggedIn.remove(tel);
			return ok("已退出登录", null);
		case "/terminal/feedback/add.html": {
			JSONObject f = new JSONObject(true);
			f.put("tel", tel);
			f.put("content", p.get("content"));
			f.put("time", now);
			s.feedback.add(f);
			return ok("感谢您的反馈", null);
		}
		case "/terminal/app/index.html": {
			JSONObject car = s.currentCar(tel);
			JSONObject data = new JSONObject(true);
			data.put("currentCar", car == null ? null : s.carBean(car));
			data.put("haveCard", car != null && s.leftOf(car) > 0);
			data.put("carouselList", s.banners);
			return ok("", data);
		}
		case "/redpacket/weixin/getValidCount.html": {
			List<JSONObject> valid = s.usable(tel, Double.MAX_VALUE);
			if (valid.isEmpty()) return fail(304, "没有可用的红包");
			long soonest = Long.MAX_VALUE;
			for (JSONObject r : valid) soonest = Math.min(soonest, r.getLongValue("endTime"));
			JSONObject data = new JSONObject(true);
			data.put("code", 200);
			data.put("count", valid.size());
			data.put("effectiveTime", days(now, soonest));
			return ok("", data);
		}
		case "/terminal/washrecord/getLastWashTime.html": {
			long last = -1;
			for (JSONObject w : State.all(s.washes, "tel", tel)) last = Math.max(last, w.getLongValue("time"));
			return last < 0 ? fail(304, "还没有洗车记录") : ok("", days(last, now));
		}
		case "/terminal/push/pushUnreadyCount.html":
		case "/terminal/push/pushRecorList.html": {
			long start = number(p.get("startTime"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : State.all(s.messages, "alias", p.get("alias"))) {
				if (m.getLongValue("starttime") > start) list.add(m);
			}
			if (path.endsWith("pushUnreadyCount.html")) return ok("", new JSONObject().fluentPut("msgCount", list.size()));
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(b.getLongValue("starttime"), a.getLongValue("starttime"));
				}
			});
			return ok("", list);
		}
		case "/terminal/version/check.html":
			return ok("", s.version);
		case "/terminal/dynamic/graph.html":
			return ok("", new JSONObject().fluentPut("url", s.graphs.getString(p.get("type"))));
		case "/terminal/shop/addrInfo.html": {
			final double lat = amount(p.get("latitude")), lng = amount(p.get("longitude"));
			List<JSONObject> shops = State.list(s.shops);
			Collections.sort(shops, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(distance(lat, lng, a.getDoubleValue("latitude"), a.getDoubleValue("longitude")),
							distance(lat, lng, b.getDoubleValue("latitude"), b.getDoubleValue("longitude")));
				}
			});
			int size = (int) number(p.get("pageSize")), from = (int) Math.max(0, (number(p.get("pageNumber")) - 1) * size);
			return ok("", shops.subList(Math.min(from, shops.size()), Math.min(from + size, shops.size())));
		}
		case "/terminal/carplate/list.json":
			return ok("", s.plates);
		case "/terminal/carbrand/android/list.html": {
			List<JSONObject> brands = new ArrayList<JSONObject>();
			for (JSONObject b : State.list(s.brands)) {
				JSONObject c = b.clone();
				c.remove("types");
				brands.add(c);
			}
			Collections.sort(brands, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return a.getString("letter").compareTo(b.getString("letter"));
				}
			});
			return ok("", brands);
		}
		case "/terminal/cartype/android/list.html": {
			JSONObject brand = State.find(s.brands, "id", p.get("brandId"));
			return ok("", brand == null ? new JSONArray() : brand.getJSONArray("types"));
		}
		case "/terminal/car/add.html": {
			if (s.carType(p.get("carTypeId")) == null) return fail(400, "请选择车型");
			return ok("添加成功", s.myCarBean(s.addCar(tel, p.get("areaName"), p.get("no"), p.get("carTypeId"))));
		}
		case "/terminal/car/newMyCar.html":
		case "/terminal/card/myCard.html": {
			List<JSONObject> myCars = new ArrayList<JSONObject>();
			for (JSONObject car : State.all(s.cars, "tel", tel)) myCars.add(s.myCarBean(car));
			JSONObject data = new JSONObject(true);
			data.put("myCarList", myCars);
			if (path.endsWith("myCard.html")) {
				List<JSONObject> wash = new ArrayList<JSONObject>();
				for (JSONObject w : State.list(s.washCards)) {
					wash.add(w.clone().fluentPut("endTime", now + w.getLongValue("days") * State.DAY));
				}
				data.put("washCardList", wash);
			}
			return ok("", data);
		}
		case "/terminal/car/setCurrent.html": {
			JSONObject car = State.find(s.cars, "userCarId", p.get("userCarId"));
			if (car == null) return fail(400, "车辆不存在");
			for (JSONObject c : State.all(s.cars, "tel", car.getString("tel"))) c.put("iscurrent", c == car ? 1 : 0);
			return ok("设置成功", null);
		}
		case "/terminal/prepaid/cardInfo.html":
		case "/terminal/washrecord/info.html": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject card : State.all(s.cards, "tel", tel)) {
				// the car screens show cards still to be used (unused, in use, expired)
				if (path.startsWith("/terminal/washrecord/") || s.status(card) != 4) list.add(s.cardBean(card));
			}
			return ok("", list);
		}
		case "/terminal/washrecord/query2.html":
			return ok("", State.all(s.washes, "cardId", p.get("id")));
		case "/terminal/order/commitCardOrder.html": {
			JSONObject car = State.find(s.cars, "userCarId", p.get("userCarId"));
			JSONObject wash = State.find(s.washCards, "id", p.get("washCardId"));
			if (car == null || wash == null) return fail(400, "订单信息有误");
			JSONObject order = new JSONObject(true);
			order.put("id", s.id());
			order.put("orderNo", s.orderNo(now));
			order.put("tel", car.getString("tel"));
			order.put("userCarId", car.getString("userCarId"));
			order.put("washCardId", wash.getString("id"));
			order.put("amount", amount(wash.getString("price")));
			order.put("payment", amount(wash.getString("price")));
			order.put("redpacketId", 0);
			order.put("paid", false);
			order.put("createTime", now);
			s.orders.add(order);
			return ok("", new JSONObject(true).fluentPut("id", order.getString("id")).fluentPut("amount", order.getDoubleValue("amount")));
		}
		case "/redpacket/weixin/getDefaultRedpacket.html": {
			List<JSONObject> usable = s.usable(tel, amount(p.get("orderAmount")));
			return ok("", usable.isEmpty() ? null : State.coupon(usable.get(0)));
		}
		case "/redpacket/weixin/useRedpacket.html": {
			JSONObject order = State.find(s.orders, "id", p.get("orderId"));
			JSONObject r = State.find(s.redpackets, "id", p.get("redpacketId"));
			if (order == null || order.getBooleanValue("paid")) return fail(400, "订单不存在或已支付");
			if (r == null || !r.getString("tel").equals(order.getString("tel")) || !s.usable(r, order.getDoubleValue("amount"))) {
				return fail(400, "该红包不可用");
			}
			order.put("redpacketId", r.getIntValue("id"));
			order.put("payment", Math.max(0, order.getDoubleValue("amount") - r.getIntValue("money")));
			return ok("", new JSONObject().fluentPut("payment", order.getDoubleValue("payment")));
		}
		case "/terminal/pay/weixin/prepay.html": {
			JSONObject order = State.find(s.orders, "id", p.get("orderId"));
			if (order == null || order.getBooleanValue("paid")) return fail(400, "订单不存在或已支付");
			order.put("prepayId", "wx" + Long.toHexString(random.nextLong() & Long.MAX_VALUE));
			JSONObject data = new JSONObject(true);
			data.put("mch_id", s.pay.getString("mch_id"));
			data.put("prepay_id", order.getString("prepayId"));
			data.put("key", s.pay.getString("key"));
			return ok("", data);
		}
		case "/terminal/pay/weixin/handle.html":
		case "/terminal/pay/ali/handle.html": {
			JSONObject order = State.find(s.orders, "id", p.get("orderId"));
			if (order == null || order.getBooleanValue("paid")) return fail(400, "订单不存在或已支付");
			if (!"1".equals(p.get("payResult"))) return fail(400, "支付未成功");
			order.put("paid", true);
			order.put("payWay", path.contains("/ali/") ? "ali" : "weixin");
			JSONObject r = State.find(s.redpackets, "id", order.getIntValue("redpacketId"));
			if (r != null) {
				r.put("used", true);
				r.put("orderId", order.getString("id"));
			}
			JSONObject car = State.find(s.cars, "userCarId", order.getString("userCarId"));
			JSONObject wash = State.find(s.washCards, "id", order.getString("washCardId"));
			JSONObject card = s.addCard(car, wash, order.getDoubleValue("payment"), 1, order.getString("orderNo"), now);
			s.addMessage(car.getString("tel"), 1, "购卡成功", "您已成功为" + car.getString("areaName") + car.getString("no") + "购买" + wash.getString("name"),
					card, null, now);
			return ok("支付成功", s.cardBean(card));
		}
		case "/redpacket/weixin/getShareUrl.html": {
			JSONObject order = State.find(s.orders, "id", p.get("orderId"));
			if (order == null) return fail(400, "订单不存在");
			JSONObject data = new JSONObject(true);
			data.put("shareTitle", s.share.getString("title"));
			data.put("shareContent", s.share.getString("content"));
			data.put("shareUrl", s.share.getString("url") + "?orderId=" + order.getString("id"));
			data.put("sharePicture", s.share.getString("picture"));
			return ok("", data);
		}
		case "/redpacket/offline/gift/exchange.html": {
			JSONObject gift = State.find(s.gifts, "code", p.get("code"));
			JSONObject car = State.find(s.cars, "userCarId", p.get("userCarId"));
			if (gift == null) return fail(400, "兑换码无效");
			if (gift.containsKey("usedBy")) return fail(400, "该兑换码已被使用");
			if (car == null) return fail(400, "车辆不存在");
			gift.put("usedBy", car.getString("tel"));
			JSONObject r = s.addRedpacket(car.getString("tel"), gift.getJSONObject("redpacket"), now);
			s.addMessage(car.getString("tel"), 3, "兑换成功", "您获得了" + r.getString("name"), null, null, now);
			return ok("兑换成功，获得" + r.getString("name"), State.coupon(r));
		}
		case "/redpacket/weixin/list.html":
			return page("我的红包", State.all(s.redpackets, "tel", tel), false);
		case "/redpacket/weixin/getValidRedpacketList.html":
			return page("可用红包", s.usable(tel, amount(p.get("orderAmount"))), true);
		case "/redpacket/weixin/history.html": {
			List<JSONObject> old = new ArrayList<JSONObject>();
			for (JSONObject r : State.all(s.redpackets, "tel", tel)) {
				if (!s.valid(r)) old.add(r);
			}
			return page("红包历史", old, false);
		}
		default:
			return fail(404, "接口不存在");
		}
	}

	/** a red packet page; on the choosing page each row (and a 'none' row) calls lanverex.setCoupon(json) */
	private String page(String title, List<JSONObject> list, boolean choose) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		StringBuilder rows = new StringBuilder();
		JSONArray picks = new JSONArray();
		picks.add(new JSONObject().fluentPut("redpacketId", 0));
		for (JSONObject r : list) {
			String state = r.getBooleanValue("used") ? "已使用" : this.state.valid(r) ? "可使用" : "已过期";
			String from = day.format(new Date(r.getLongValue("createTime"))), to = day.format(new Date(r.getLongValue("endTime")));
			JSONObject pick = new JSONObject(true);
			pick.put("redpacketId", r.getIntValue("id"));
			pick.put("name", r.getString("name"));
			pick.put("money", r.getIntValue("money"));
			pick.put("enough", r.getIntValue("enough"));
			pick.put("createTimeStr", from);
			pick.put("endTimeStr", to);
			picks.add(pick);
			rows.append("<div class=\"rp\"").append(choose ? " onclick=\"pick(" + (picks.size() - 1) + ")\"" : "")
					.append("><b>¥").append(r.getIntValue("money")).append("</b> ").append(esc(r.getString("name")))
					.append("<br>满").append(r.getIntValue("enough")).append("元可用，").append(from).append("至").append(to)
					.append(choose ? "" : "（" + state + "）").append("</div>\n");
		}
		if (choose) rows.append("<div class=\"rp\" onclick=\"pick(0)\">不使用红包</div>\n");
		if (list.isEmpty()) rows.append("<p>暂无红包</p>\n");
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
				+ "<style>.rp{border:1px solid #277cfa;margin:8px;padding:8px}</style></head><body>\n" + rows
				+ (choose ? "<script>var c=" + picks.toJSONString().replace("</", "<\\/")
						+ ";function pick(i){lanverex.setCoupon(JSON.stringify(c[i]));}</script>" : "") + "</body></html>";
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
