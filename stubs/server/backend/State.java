// Stand-in for the car-wash app's server: its data, kept in memory and seeded from stubs/server/seed.json.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Everything the server holds. Lists hold fastjson objects whose names are the app's bean
 * property names where they are answered as they are; tests may read every public field.
 */
public class State {
	public static final long DAY = 24L * 3600 * 1000;

	/** tel → {tel, openid, createTime}, made on the first login */
	public final JSONObject users = new JSONObject();
	public final Set<String> loggedIn = new LinkedHashSet<String>();
	/** tel → the last SMS code made for it */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** {id, userCarId, tel, areaName, no, carTypeId, familyName, familyPicture, iscurrent} */
	public final JSONArray cars = new JSONArray();
	/** {id, orderNo, tel, userCarId, washCardId, amount, payment, redpacketId, paid, payWay, prepayId, createTime} */
	public final JSONArray orders = new JSONArray();
	/** {id, tel, usercarid, cardname, totalcount, useshop, amount, orderno, cardtype, createtime, endtime}; left and status are computed */
	public final JSONArray cards = new JSONArray();
	/** {id, tel, name, money, enough, createTime, endTime, used, orderId} */
	public final JSONArray redpackets = new JSONArray();
	/** MsgBean fields plus alias (the tel) */
	public final JSONArray messages = new JSONArray();
	/** {cardId, tel, shopName, serviceTime, orderNo, time} */
	public final JSONArray washes = new JSONArray();
	/** {tel, content, time} */
	public final JSONArray feedback = new JSONArray();

	// seed only
	public final JSONArray shops, brands, plates, washCards, banners, gifts;
	public final JSONObject version, graphs, share, pay;

	private int nextId = 1;

	public State(JSONObject seed) {
		shops = seed.getJSONArray("shops");
		brands = seed.getJSONArray("brands");
		plates = seed.getJSONArray("plates");
		washCards = seed.getJSONArray("washCards");
		banners = seed.getJSONArray("banners");
		gifts = seed.getJSONArray("gifts");
		version = seed.getJSONObject("version");
		graphs = seed.getJSONObject("graphs");
		share = seed.getJSONObject("share");
		pay = seed.getJSONObject("pay");
		long now = System.currentTimeMillis();
		for (JSONObject u : list(seed.getJSONArray("users"))) {
			String tel = u.getString("tel");
			user(tel);
			List<JSONObject> myCars = new ArrayList<JSONObject>();
			for (JSONObject c : list(u.getJSONArray("cars"))) {
				myCars.add(addCar(tel, c.getString("areaName"), c.getString("no"), c.getString("carTypeId")));
			}
			List<JSONObject> myCards = new ArrayList<JSONObject>();
			for (JSONObject c : list(u.getJSONArray("cards"))) {
				long created = now - c.getLongValue("daysAgo") * DAY;
				JSONObject card = addCard(myCars.get(c.getIntValue("car")), c, c.getDoubleValue("amount"), c.getIntValue("cardtype"), orderNo(created), created);
				myCards.add(card);
				for (JSONObject w : list(c.getJSONArray("washes"))) {
					addWash(card, w.getString("shop"), now - w.getLongValue("daysAgo") * DAY);
				}
			}
			for (JSONObject r : list(u.getJSONArray("redpackets"))) {
				addRedpacket(tel, r, now - r.getLongValue("daysAgo") * DAY).put("used", r.getBooleanValue("used"));
			}
			for (JSONObject m : list(u.getJSONArray("messages"))) {
				JSONObject card = m.containsKey("card") ? myCards.get(m.getIntValue("card")) : null;
				addMessage(tel, m.getIntValue("msgtype"), m.getString("title"), m.getString("description"), card,
						m.getString("exturl"), now - m.getLongValue("hoursAgo") * 3600 * 1000);
			}
		}
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		if (a != null) {
			for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
		}
		return l;
	}

	static JSONObject find(JSONArray a, String key, Object value) {
		for (JSONObject o : list(a)) {
			if (value != null && value.toString().equals(o.getString(key))) return o;
		}
		return null;
	}

	static List<JSONObject> all(JSONArray a, String key, Object value) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : list(a)) {
			if (value != null && value.toString().equals(o.getString(key))) l.add(o);
		}
		return l;
	}

	String id() {
		return String.valueOf(nextId++);
	}

	/** time and a new id, so numbers made in the same second differ */
	String orderNo(long time) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time)) + id();
	}

	/** the user, made on first use */
	public JSONObject user(String tel) {
		JSONObject u = users.getJSONObject(tel);
		if (u == null) {
			u = new JSONObject();
			u.put("tel", tel);
			u.put("createTime", System.currentTimeMillis());
			users.put(tel, u);
		}
		return u;
	}

	// ---------- cars ----------

	public JSONObject carType(String id) {
		for (JSONObject b : list(brands)) {
			JSONObject t = find(b.getJSONArray("types"), "id", id);
			if (t != null) {
				JSONObject r = t.clone();
				r.put("brand", b);
				return r;
			}
		}
		return null;
	}

	/** adds a car; the user's first car becomes current */
	public JSONObject addCar(String tel, String areaName, String no, String carTypeId) {
		JSONObject type = carType(carTypeId);
		JSONObject brand = type.getJSONObject("brand");
		JSONObject car = new JSONObject(true);
		String id = id();
		car.put("id", id);
		car.put("userCarId", id);
		car.put("tel", tel);
		car.put("areaName", areaName);
		car.put("no", no);
		car.put("carTypeId", carTypeId);
		car.put("familyName", brand.getString("name") + " " + type.getString("name"));
		car.put("familyPicture", brand.getString("picture"));
		car.put("iscurrent", all(cars, "tel", tel).isEmpty() ? 1 : 0);
		cars.add(car);
		return car;
	}

	public JSONObject currentCar(String tel) {
		for (JSONObject c : all(cars, "tel", tel)) {
			if (c.getIntValue("iscurrent") == 1) return c;
		}
		return null;
	}

	/** times left on the car's usable cards (unused or in use) */
	int leftOf(JSONObject car) {
		int left = 0;
		for (JSONObject card : all(cards, "usercarid", car.getString("id"))) {
			int status = status(card);
			if (status == 1 || status == 2) left += left(card);
		}
		return left;
	}

	/** CarBean */
	JSONObject carBean(JSONObject car) {
		JSONObject b = new JSONObject(true);
		b.put("id", car.getString("id"));
		b.put("usercarid", car.getString("userCarId"));
		b.put("familypicture", car.getString("familyPicture"));
		b.put("familyname", car.getString("familyName"));
		b.put("areaname", car.getString("areaName"));
		b.put("no", car.getString("no"));
		b.put("leftcount", leftOf(car));
		b.put("iscurrent", car.getIntValue("iscurrent"));
		return b;
	}

	/** MyCarBean */
	JSONObject myCarBean(JSONObject car) {
		JSONObject b = new JSONObject(true);
		for (String k : new String[] { "id", "userCarId", "areaName", "no", "familyName", "familyPicture", "iscurrent" }) {
			b.put(k, car.get(k));
		}
		b.put("type", 0);
		b.put("leftCount", leftOf(car));
		return b;
	}

	// ---------- cards and washes ----------

	/** a card for the car made from a wash card (name, count, useShop, days) */
	public JSONObject addCard(JSONObject car, JSONObject wash, double amount, int cardtype, String orderNo, long created) {
		JSONObject card = new JSONObject(true);
		card.put("id", id());
		card.put("tel", car.getString("tel"));
		card.put("usercarid", car.getString("id"));
		card.put("cardname", wash.getString("name"));
		card.put("totalcount", wash.getIntValue("count"));
		card.put("useshop", wash.getString("useShop"));
		card.put("amount", amount);
		card.put("orderno", orderNo);
		card.put("cardtype", cardtype);
		card.put("createtime", created);
		card.put("endtime", created + wash.getLongValue("days") * DAY);
		cards.add(card);
		return card;
	}

	int left(JSONObject card) {
		return card.getIntValue("totalcount") - all(washes, "cardId", card.getString("id")).size();
	}

	/** 1 in use, 2 unused, 3 expired, 4 used up (as ConsumeActivity groups them) */
	int status(JSONObject card) {
		int left = left(card);
		if (left <= 0) return 4;
		if (card.getLongValue("endtime") < System.currentTimeMillis()) return 3;
		return left == card.getIntValue("totalcount") ? 2 : 1;
	}

	/** ProductCarsBean */
	JSONObject cardBean(JSONObject card) {
		JSONObject b = card.clone();
		JSONObject car = find(cars, "id", card.getString("usercarid"));
		b.remove("tel");
		b.put("leftcount", left(card));
		b.put("status", status(card));
		b.put("ordertype", card.getIntValue("cardtype"));
		b.put("familypicture", car.getString("familyPicture"));
		b.put("familyname", car.getString("familyName"));
		b.put("areaname", car.getString("areaName"));
		b.put("no", car.getString("no"));
		return b;
	}

	public JSONObject addWash(JSONObject card, String shopId, long time) {
		JSONObject w = new JSONObject(true);
		w.put("cardId", card.getString("id"));
		w.put("tel", card.getString("tel"));
		w.put("shopName", find(shops, "id", shopId).getString("name"));
		w.put("serviceTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
		w.put("orderNo", "X" + orderNo(time));
		w.put("time", time);
		washes.add(w);
		return w;
	}

	// ---------- red packets ----------

	/** a red packet for tel from a template (name, money, enough, days) */
	public JSONObject addRedpacket(String tel, JSONObject tpl, long created) {
		JSONObject r = new JSONObject(true);
		r.put("id", Integer.parseInt(id()));
		r.put("tel", tel);
		r.put("name", tpl.getString("name"));
		r.put("money", tpl.getIntValue("money"));
		r.put("enough", tpl.getIntValue("enough"));
		r.put("createTime", created);
		r.put("endTime", created + tpl.getLongValue("days") * DAY);
		r.put("used", false);
		redpackets.add(r);
		return r;
	}

	boolean valid(JSONObject r) {
		return !r.getBooleanValue("used") && r.getLongValue("endTime") >= System.currentTimeMillis();
	}

	/** not used, not expired, and enough <= amount */
	boolean usable(JSONObject r, double amount) {
		return valid(r) && r.getIntValue("enough") <= amount;
	}

	/** the usable red packets of tel, best first: most money, then the one ending soonest */
	List<JSONObject> usable(String tel, double amount) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : all(redpackets, "tel", tel)) {
			if (usable(r, amount)) l.add(r);
		}
		Collections.sort(l, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = b.getIntValue("money") - a.getIntValue("money");
				return c != 0 ? c : Long.compare(a.getLongValue("endTime"), b.getLongValue("endTime"));
			}
		});
		return l;
	}

	/** CouponBean */
	static JSONObject coupon(JSONObject r) {
		JSONObject b = new JSONObject(true);
		for (String k : new String[] { "id", "name", "money", "enough", "createTime", "endTime" }) {
			b.put(k, r.get(k));
		}
		return b;
	}

	// ---------- messages ----------

	public JSONObject addMessage(String tel, int msgtype, String title, String description, JSONObject card, String exturl, long time) {
		JSONObject m = new JSONObject(true);
		m.put("alias", tel);
		m.put("msgtype", msgtype);
		m.put("title", title);
		m.put("description", description);
		m.put("ticker", title);
		m.put("isClick", 0);
		m.put("starttime", time);
		m.put("exturl", exturl == null ? "" : exturl);
		if (card != null) {
			m.put("cardtype", card.getIntValue("cardtype"));
			m.put("cardname", card.getString("cardname"));
			m.put("cardid", card.getString("id"));
			m.put("cardindex", all(cards, "tel", tel).indexOf(card) + 1);
		}
		messages.add(m);
		return m;
	}
}
