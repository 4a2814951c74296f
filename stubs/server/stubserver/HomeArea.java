package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stub server part for the home tab: the open orders near the courier, grabbing, accepting and
 * declining them, the courier's accepted orders, the profile, the online state and the service
 * hours. Orders are the shared ones: state 1 is open, 2 accepted and awaiting pickup, 9 and up
 * failed or cancelled. A courier's profile fields live on its user; "lines" lists the provinces
 * it serves, and a grab to another province is refused.
 */
class HomeArea implements StubServer.Area {
	/** How far from the courier an open order is still listed, in metres. */
	static final double NEARBY = 5000;
	private static final String[] TEXTS = { "headimgurl", "phone", "username", "IDCard",
			"IDCardimgurl", "IDCardimgurl2", "kuaidicode", "kuaidiname", "sn", "worksn",
			"stationname", "stationphone", "stationarea", "stationaddress" };
	private static final String[] NUMBERS = { "auditingstate", "serverstate", "Haveticket",
			"Haveassurance" };
	private static final String[] DECIMALS = { "creditscore", "assuranceratio", "minassurancer" };
	private static final String[] ORDER_FIELDS = { "orderid", "IsDirect", "phone", "prov", "city",
			"dist", "destaddress", "product", "weight", "bidprice", "cprov", "ccity", "cdist",
			"caddress", "CreateDateTime", "getdatetime", "acceptdatetime" };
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
		case "order_All": {
			if (!"2".equals(f.get("state"))) {
				return null;
			}
			JSONArray data = new JSONArray();
			for (JSONObject order : server.orders) {
				if (order.optInt("state") == 2
						&& order.optString("providerid").equals(f.get("providerid"))) {
					data.put(fields(order));
				}
			}
			return StubServer.ok().put("data", data);
		}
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
		case "supplyperson": {
			JSONObject user = server.provider(f.get("providerid"));
			if (user == null) {
				return StubServer.error(40004);
			}
			JSONObject data = new JSONObject();
			for (String name : TEXTS) {
				data.put(name, user.optString(name));
			}
			for (String name : NUMBERS) {
				data.put(name, user.optInt(name));
			}
			for (String name : DECIMALS) {
				data.put(name, user.optDouble(name, 0));
			}
			return StubServer.ok().put("data", data);
		}
		case "getsettingtime": {
			JSONObject user = server.provider(f.get("providerid"));
			if (user == null) {
				return StubServer.error(40004);
			}
			return StubServer.ok().put("data", new JSONObject()
					.put("serverstarttime", user.optInt("serverstarttime"))
					.put("serverendtime", user.optInt("serverendtime")));
		}
		case "server_Set":
			return set(f, "serverstarttime", "serverendtime");
		case "getserverstate":
			return set(f, "serverstate");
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
		JSONArray lines = user.optJSONArray("lines");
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
		JSONArray lines = user.optJSONArray("lines");
		boolean served = false;
		for (int i = 0; lines != null && i < lines.length(); i++) {
			served |= lines.optString(i).equals(order.optString("prov"));
		}
		if (!served) {
			return StubServer.ok().put("state", 3);
		}
		order.put("state", 2).put("providerid", f.get("providerid")).put("acceptdatetime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return StubServer.ok().put("state", 0);
	}

	/** Saves the named fields of the request on the courier. */
	private JSONObject set(Map<String, String> f, String... names) throws JSONException {
		JSONObject user = server.provider(f.get("providerid"));
		if (user == null) {
			return StubServer.error(40004);
		}
		try {
			for (String name : names) {
				user.put(name, Integer.parseInt(f.get(name)));
			}
		} catch (NumberFormatException e) {
			return StubServer.error(40005);
		}
		return StubServer.ok();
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
