package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stub server part for the home tab: the open orders near the courier, grabbing, accepting and
 * declining them, the online state and the service hours. Orders are the shared ones: state 1 is
 * open, 2 accepted and awaiting pickup, 9 and up failed or cancelled. The courier's delivery lines
 * and service hours are those of its supply record (SupplyArea): a grab to a province that no line
 * serves is refused.
 */
class HomeArea implements StubServer.Area {
	/** How far from the courier an open order is still listed, in metres. */
	static final double NEARBY = 5000;
	private static final String[] ORDER_FIELDS = { "orderid", "IsDirect", "phone", "prov", "city",
			"dist", "destaddress", "product", "weight", "bidprice", "cprov", "ccity", "cdist",
			"caddress", "CreateDateTime", "getdatetime", "acceptdatetime" };
	/** The provinces a delivery line names by index, as the app's line editor numbers them. */
	private static final String[] PROVINCES = { "福建", "上海", "北京", "广东", "天津", "重庆", "浙江",
			"江苏", "海南", "山东", "河南", "河北", "辽宁", "四川", "湖北", "湖南", "安徽", "陕西", "广西",
			"江西", "吉林", "山西", "云南", "贵州", "甘肃", "宁夏", "青海", "西藏", "新疆", "内蒙古", "黑龙江" };
	private final StubServer server;

	HomeArea(StubServer server) {
		this.server = server;
	}

	@Override
	public void reset(JSONObject seed) {
	}

	@Override
	public JSONObject answer(String endpoint, Map<String, String> f) throws JSONException {
		switch (endpoint) {
		case "refreshdata":
			return nearby(f);
		case "yesOrno_Accept":
			return handle(f);
		case "orderid_Comment": {
			JSONObject order = server.order(f.get("orderid"));
			JSONObject user = server.provider(f.get("providerid"));
			if (order == null || user == null) {
				return StubServer.error(40004);
			}
			JSONObject data = fields(order).put("IsDirect", order.optString("IsDirect"))
					.put("headimgurl", order.optString("headimgurl"))
					.put("distance", (int) distance(user, order));
			String[] at = order.optString("getdatetime").split(" ");
			data.put("date", at[0]).put("time", at.length > 1 ? at[1].substring(0, 5) : "");
			return StubServer.ok().put("state", open(order, user) ? 0 : 1).put("data", data);
		}
		case "getsettingtime": {
			JSONObject user = server.provider(f.get("providerid"));
			if (user == null) {
				return StubServer.error(40004);
			}
			JSONObject supply = supply(user);
			return StubServer.ok().put("data", new JSONObject()
					.put("serverstarttime", supply.optInt("serverstarttime"))
					.put("serverendtime", supply.optInt("serverendtime")));
		}
		case "server_Set": {
			JSONObject user = server.provider(f.get("providerid"));
			return set(user == null ? null : supply(user), f, "serverstarttime", "serverendtime");
		}
		case "getserverstate":
			return set(server.provider(f.get("providerid")), f, "serverstate");
		default:
			return null;
		}
	}

	/** The open orders near the position sent, with the courier's review and route state. */
	private JSONObject nearby(Map<String, String> f) throws JSONException {
		JSONObject user = server.provider(f.get("providerid"));
		if (user == null) {
			return StubServer.error(40004);
		}
		JSONArray data = new JSONArray();
		try {
			user.put("latitude", Double.parseDouble(f.get("curlatitude")))
					.put("longitude", Double.parseDouble(f.get("curlongitude")));
			for (JSONObject order : server.orders) {
				double metres = distance(user, order);
				if (open(order, user) && metres <= NEARBY) {
					data.put(fields(order).put("distance", String.valueOf(Math.round(metres))));
				}
			}
		} catch (NumberFormatException | NullPointerException e) {
			// no position yet: nothing is near
		}
		JSONArray lines = supply(user).optJSONArray("lines");
		return StubServer.ok().put("auditingstate", user.optInt("auditingstate"))
				.put("issetline", lines != null && lines.length() > 0 ? 1 : 0)
				.put("auditingfailcause", user.optString("auditingfailcause")).put("data", data);
	}

	/**
	 * handletype 0 declines the order for this courier; 1 grabs a real-time order and 2 accepts
	 * an appointment. state: 0 done, 1 taken by another courier, 2 cancelled, 3 no route to the
	 * order's province.
	 */
	private JSONObject handle(Map<String, String> f) throws JSONException {
		JSONObject order = server.order(f.get("orderid"));
		JSONObject user = server.provider(f.get("providerid"));
		if (order == null || user == null) {
			return StubServer.error(40004);
		}
		String type = f.get("handletype");
		if ("0".equals(type)) {
			JSONArray declined = order.optJSONArray("declined");
			order.put("declined", (declined == null ? new JSONArray() : declined)
					.put(f.get("providerid")));
			return StubServer.ok().put("state", 0);
		}
		if (!"1".equals(type) && !"2".equals(type)) {
			return StubServer.error(40005);
		}
		int state = order.optInt("state");
		if (state >= 9) {
			return StubServer.ok().put("state", 2);
		}
		if (state != 1) {
			return StubServer.ok().put("state", 1);
		}
		JSONArray lines = supply(user).optJSONArray("lines");
		boolean served = false;
		for (int i = 0; lines != null && i < lines.length(); i++) {
			for (String id : lines.getJSONObject(i).optString("provinces").split(",")) {
				served |= id.matches("\\d+") && Integer.parseInt(id) < PROVINCES.length
						&& PROVINCES[Integer.parseInt(id)].equals(order.optString("prov"));
			}
		}
		if (!served) {
			return StubServer.ok().put("state", 3);
		}
		order.put("state", 2).put("providerid", f.get("providerid")).put("acceptdatetime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return StubServer.ok().put("state", 0);
	}

	/** Saves the named fields of the request on the courier. */
	private static JSONObject set(JSONObject into, Map<String, String> f, String... names)
			throws JSONException {
		if (into == null) {
			return StubServer.error(40004);
		}
		try {
			for (String name : names) {
				into.put(name, Integer.parseInt(f.get(name)));
			}
		} catch (NumberFormatException e) {
			return StubServer.error(40005);
		}
		return StubServer.ok();
	}

	/** The courier's supply record, or an empty one. */
	private JSONObject supply(JSONObject user) {
		JSONObject supply = server.area(SupplyArea.class).supply(user.optString("providerid"));
		return supply == null ? new JSONObject() : supply;
	}

	/** Open, and not declined by this courier. */
	private static boolean open(JSONObject order, JSONObject user) {
		JSONArray declined = order.optJSONArray("declined");
		for (int i = 0; declined != null && i < declined.length(); i++) {
			if (declined.optString(i).equals(user.optString("providerid"))) {
				return false;
			}
		}
		return order.optInt("state") == 1;
	}

	private static JSONObject fields(JSONObject order) throws JSONException {
		JSONObject out = new JSONObject();
		for (String name : ORDER_FIELDS) {
			out.put(name, order.opt(name) == null ? "" : order.opt(name));
		}
		return out.put("IsDirect", order.optInt("IsDirect"));
	}

	/** Metres between the courier's last position and the order's pickup place. */
	private static double distance(JSONObject user, JSONObject order) {
		double lat1 = Math.toRadians(user.optDouble("latitude"));
		double lat2 = Math.toRadians(order.optDouble("latitude"));
		double dlat = lat2 - lat1;
		double dlon = Math.toRadians(order.optDouble("longitude") - user.optDouble("longitude"));
		double a = Math.sin(dlat / 2) * Math.sin(dlat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dlon / 2) * Math.sin(dlon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
