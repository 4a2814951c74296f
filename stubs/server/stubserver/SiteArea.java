package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the backend's station part (part of the stub server): the station's figures, the
 * storage packages and their payment from the account balance and by WeChat, the parcels kept at
 * the station, and the pages of service points, referral and consumption. Seeded from the data
 * file's "site": stations (providerid -> kuaidiid, storekuaidicount, shop fields), packages,
 * parcels and points (service points with lat/lng). The balance is the account's (AccountArea).
 */
public class SiteArea implements StubServer.Area {
	private static final int PAGE = 10;
	private final StubServer server;
	/** providerid -> station: kuaidiid, storekuaidicount, shopname, shopphone, shopaddress. */
	public final Map<String, JSONObject> stations = new LinkedHashMap<>();
	public final List<JSONObject> packages = new ArrayList<>();
	/** Parcels: id, providerid, kuaidisn, kuaidiphone, state 0-3, remark, createdatetime. */
	public final List<JSONObject> parcels = new ArrayList<>();
	private final List<JSONObject> points = new ArrayList<>();
	/** out_trade_no -> the order paid or awaiting WeChat: providerid, package, blanceprice, state. */
	public final Map<String, JSONObject> trades = new LinkedHashMap<>();
	/** WeChat payment notices not yet matched to an order: out_trade_no, total_fee. */
	private final List<JSONObject> notices = new ArrayList<>();
	/** Purchases completed: providerid, name, price, blance, wechat, time. */
	public final List<JSONObject> purchases = new ArrayList<>();

	SiteArea(StubServer server) {
		this.server = server;
	}

	@Override
	public void reset(JSONObject seed) throws JSONException {
		JSONObject site = seed.optJSONObject("site") == null ? new JSONObject() : seed.getJSONObject("site");
		stations.clear();
		packages.clear();
		parcels.clear();
		points.clear();
		trades.clear();
		notices.clear();
		purchases.clear();
		JSONObject seeded = site.optJSONObject("stations");
		for (Iterator<String> ids = seeded == null ? null : seeded.keys(); ids != null && ids.hasNext();) {
			String id = ids.next();
			stations.put(id, new JSONObject(seeded.getJSONObject(id).toString()));
		}
		StubServer.copy(site.optJSONArray("packages"), packages);
		StubServer.copy(site.optJSONArray("parcels"), parcels);
		StubServer.copy(site.optJSONArray("points"), points);
	}

	@Override
	public JSONObject answer(String endpoint, Map<String, String> f) throws JSONException {
		switch (endpoint) {
		case "taocaninfo":
			return StubServer.ok().put("data", new JSONArray(packages));
		case "detailinfo":
			return detail(f.get("id"));
		case "weixinitf":
			if ("SUCCESS".equals(f.get("result_code"))) {
				notices.add(new JSONObject().put("out_trade_no", f.get("out_trade_no"))
						.put("total_fee", f.get("total_fee")));
				settle();
			}
			return StubServer.ok();
		case "siteinfo":
		case "danhaoinfo":
		case "zhifuapi":
		case "collectioninfo":
			break;
		case "serviceitf":
			return page(servicePoints(f));
		case "recommentitf":
			return page(referral(f.get("uid")));
		case "xiangqingitf":
			return page(consumption(f.get("providerid")));
		default:
			return null;
		}
		String providerid = f.get("providerid");
		JSONObject user = server.provider(providerid);
		JSONObject station = stations.get(providerid);
		if (user == null || station == null) {
			return StubServer.error(40003);
		}
		switch (endpoint) {
		case "siteinfo":
			return StubServer.ok().put("data", new JSONObject()
					.put("kuaidiid", station.optString("kuaidiid"))
					.put("enablenum", balance(providerid))
					.put("storekuaidicount", station.optInt("storekuaidicount"))
					.put("noreceivecount", count(providerid, 0))
					.put("receivecount", count(providerid, 1))
					.put("exceptioncount", count(providerid, 2))
					.put("returncount", count(providerid, 3)));
		case "danhaoinfo": {
			String no = providerid + "S" + (1000 + trades.size());
			trades.put(no, new JSONObject().put("providerid", providerid).put("state", "issued"));
			return StubServer.ok().put("out_trade_no", no).put("enablenum", balance(providerid));
		}
		case "zhifuapi":
			return pay(user, station, f);
		default:
			return parcels(providerid, f);
		}
	}

	/** The account balance in yuan. */
	public double balance(String providerid) {
		return server.area(AccountArea.class).balance(providerid);
	}

	private void debit(String providerid, double yuan) {
		server.area(AccountArea.class).debit(providerid, yuan);
	}

	/**
	 * Pays for a package: paymode 0 from the balance alone, paymode 1 by WeChat for what the
	 * balance (blanceprice) doesn't cover, settled once WeChat's notice of that sum arrives.
	 */
	private JSONObject pay(JSONObject user, JSONObject station, Map<String, String> f)
			throws JSONException {
		JSONObject trade = trades.get(f.get("out_trade_no"));
		if (trade == null || !trade.getString("providerid").equals(user.getString("providerid"))
				|| !trade.getString("state").equals("issued")) {
			return StubServer.error(40005);
		}
		JSONObject bought = null;
		for (JSONObject p : packages) {
			if (p.getString("id").equals(f.get("storelevelid"))) {
				bought = p;
			}
		}
		if (bought == null) {
			return StubServer.error(40004);
		}
		double blance;
		try {
			blance = Double.parseDouble(f.get("blanceprice"));
		} catch (RuntimeException e) {
			return StubServer.error(40001);
		}
		double price = bought.getDouble("price");
		boolean wechat = "1".equals(f.get("paymode"));
		if (blance < 0 || blance > balance(user.getString("providerid")) || blance > price
				|| (!wechat && (!"0".equals(f.get("paymode")) || blance < price))) {
			return StubServer.error(40006);
		}
		trade.put("package", bought.getString("id")).put("blanceprice", blance)
				.put("state", wechat ? "wechat" : "paid");
		if (wechat) {
			settle();
		} else {
			complete(trade, 0);
		}
		return StubServer.ok().put("storekuaidicount", station.optInt("storekuaidicount"));
	}

	/** Completes each order awaiting WeChat whose notice of the right sum has come. */
	private void settle() throws JSONException {
		for (Map.Entry<String, JSONObject> e : trades.entrySet()) {
			JSONObject trade = e.getValue();
			if (!trade.getString("state").equals("wechat")) {
				continue;
			}
			long due = Math.round((pack(trade).getDouble("price") - trade.getDouble("blanceprice")) * 100);
			for (JSONObject notice : notices) {
				if (notice.getString("out_trade_no").startsWith(e.getKey())
						&& notice.optString("total_fee").equals(String.valueOf(due))) {
					notices.remove(notice);
					trade.put("state", "paid");
					complete(trade, due / 100.0);
					break;
				}
			}
		}
	}

	/** Takes the balance part from the account and adds the package's items to the station. */
	private void complete(JSONObject trade, double wechat) throws JSONException {
		String providerid = trade.getString("providerid");
		JSONObject station = stations.get(providerid);
		JSONObject bought = pack(trade);
		double blance = trade.getDouble("blanceprice");
		debit(providerid, blance);
		station.put("storekuaidicount", station.optInt("storekuaidicount")
				+ bought.getInt("num") + bought.getInt("give"));
		purchases.add(new JSONObject().put("providerid", providerid)
				.put("name", bought.getString("name")).put("price", bought.getString("price"))
				.put("blance", blance).put("wechat", wechat)
				.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
	}

	private JSONObject pack(JSONObject trade) throws JSONException {
		for (JSONObject p : packages) {
			if (p.getString("id").equals(trade.getString("package"))) {
				return p;
			}
		}
		throw new JSONException("no package " + trade);
	}

	private int count(String providerid, int state) {
		int n = 0;
		for (JSONObject p : parcels) {
			if (p.optString("providerid").equals(providerid) && p.optInt("state") == state) {
				n++;
			}
		}
		return n;
	}

	/** One page (10 a page, from 1) of the station's parcels in one state. */
	private JSONObject parcels(String providerid, Map<String, String> f) throws JSONException {
		int page, state;
		try {
			page = Integer.parseInt(f.get("page"));
			state = Integer.parseInt(f.get("state"));
		} catch (RuntimeException e) {
			return StubServer.error(40001);
		}
		JSONObject station = stations.get(providerid);
		JSONArray data = new JSONArray();
		int skip = (page - 1) * PAGE;
		for (JSONObject p : parcels) {
			if (p.optString("providerid").equals(providerid) && p.optInt("state") == state
					&& skip-- <= 0 && data.length() < PAGE) {
				JSONObject row = new JSONObject().put("id", p.getString("id"))
						.put("kuaidisn", p.getString("kuaidisn"))
						.put("shopname", station.optString("shopname"));
				if (state == 2) {
					row.put("remark", p.optString("remark"));
				}
				data.put(row);
			}
		}
		return StubServer.ok().put("data", data);
	}

	private JSONObject detail(String id) throws JSONException {
		for (JSONObject p : parcels) {
			if (p.getString("id").equals(id)) {
				JSONObject station = stations.get(p.getString("providerid"));
				return StubServer.ok().put("data", new JSONObject()
						.put("kuaidisn", p.getString("kuaidisn"))
						.put("kuaidiphone", p.optString("kuaidiphone"))
						.put("shopphone", station.optString("shopphone"))
						.put("shopname", station.optString("shopname"))
						.put("shopaddress", station.optString("shopaddress"))
						.put("createdatetime", p.optString("createdatetime"))
						.put("state", String.valueOf(p.optInt("state"))));
			}
		}
		return StubServer.error(40004);
	}

	/** The service points within 5 km of lat/lng, nearest first. */
	private String servicePoints(Map<String, String> f) throws JSONException {
		double lat, lng;
		try {
			lat = Double.parseDouble(f.get("lat"));
			lng = Double.parseDouble(f.get("lng"));
		} catch (RuntimeException e) {
			return "<p>位置未知</p>";
		}
		List<JSONObject> near = new ArrayList<>();
		for (JSONObject p : points) {
			double dy = (p.getDouble("lat") - lat) * 111.2;
			double dx = (p.getDouble("lng") - lng) * 111.2 * Math.cos(Math.toRadians(lat));
			double km = Math.sqrt(dx * dx + dy * dy);
			if (km <= 5) {
				near.add(new JSONObject(p.toString()).put("km", km));
			}
		}
		near.sort((a, b) -> Double.compare(a.optDouble("km"), b.optDouble("km")));
		StringBuilder html = new StringBuilder();
		for (JSONObject p : near) {
			html.append(String.format("<li>%s %s %.1fkm</li>", p.getString("name"),
					p.getString("address"), p.getDouble("km")));
		}
		return near.isEmpty() ? "<p>附近没有网点</p>" : "<ul>" + html + "</ul>";
	}

	/** The referral page: the courier's invite code (the phone) and how many it brought in. */
	private String referral(String uid) throws JSONException {
		JSONObject user = server.provider(uid);
		if (user == null) {
			return "<p>用户不存在</p>";
		}
		int invited = 0;
		for (JSONObject u : server.users.values()) {
			if (user.getString("phone").equals(u.optString("inviter"))) {
				invited++;
			}
		}
		return "<p>邀请码：" + user.getString("phone") + "</p><p>已邀请：" + invited + "人</p>";
	}

	/** The courier's purchases, latest first. */
	private String consumption(String providerid) throws JSONException {
		StringBuilder html = new StringBuilder();
		for (JSONObject p : purchases) {
			if (p.getString("providerid").equals(providerid)) {
				html.insert(0, String.format("<li>%s %s %s元 余额%.2f元 微信%.2f元</li>",
						p.getString("time"), p.getString("name"), p.getString("price"),
						p.getDouble("blance"), p.getDouble("wechat")));
			}
		}
		return html.length() == 0 ? "<p>暂无消费记录</p>" : "<ul>" + html + "</ul>";
	}

	private static JSONObject page(String body) throws JSONException {
		return StubServer.ok().put("html", "<html><head><meta charset=\"utf-8\"></head><body>"
				+ body + "</body></html>");
	}
}
