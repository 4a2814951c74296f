package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the backend's order part: a courier's orders by state (order_All), reminding a
 * customer to pay (remindpay: counted in the order's "reminded"), deleting a finished or failed
 * order (deleteorder: it leaves the orders) and a parcel's tracking (getlastinfo), the events of
 * the data file's "tracking" (parcel id -> events, oldest first).
 */
class OrderArea implements StubServer.Area {
	/** The states that "all" (state 0) lists: awaiting payment, awaiting sign-off, done, failed. */
	private static final List<String> MINE = Arrays.asList("3", "4", "5", "6", "9", "10", "11",
			"12", "13", "14");
	/** The states whose orders may be deleted: done and failed. */
	private static final List<String> DELETABLE = MINE.subList(2, MINE.size());
	private final StubServer server;
	private final Map<String, JSONArray> tracking = new HashMap<>();

	OrderArea(StubServer server) {
		this.server = server;
	}

	@Override
	public void reset(JSONObject seed) throws JSONException {
		tracking.clear();
		JSONObject seeded = seed.optJSONObject("tracking");
		if (seeded == null) {
			return;
		}
		for (Iterator<String> ids = seeded.keys(); ids.hasNext();) {
			String id = ids.next();
			tracking.put(id, new JSONArray(seeded.getJSONArray(id).toString()));
		}
	}

	@Override
	public JSONObject answer(String endpoint, Map<String, String> f) throws JSONException {
		switch (endpoint) {
		case "order_All": {
			if (server.provider(f.get("providerid")) == null) {
				return StubServer.error(40003);
			}
			String state = f.getOrDefault("state", "0");
			JSONArray data = new JSONArray();
			for (JSONObject order : server.orders) {
				String s = order.optString("state");
				if (order.optString("providerid").equals(f.get("providerid"))
						&& (state.equals("0") ? MINE.contains(s) : s.equals(state))) {
					data.put(order);
				}
			}
			return StubServer.ok().put("data", data);
		}
		case "remindpay": {
			JSONObject order = server.order(f.get("orderid"));
			if (order == null) {
				return StubServer.error(40003);
			}
			if (!order.optString("state").equals("3")) {
				return StubServer.error(40004);
			}
			order.put("reminded", order.optInt("reminded") + 1);
			return StubServer.ok();
		}
		case "deleteorder": {
			JSONObject order = server.order(f.get("orderid"));
			if (order == null) {
				return StubServer.error(40003);
			}
			if (!DELETABLE.contains(order.optString("state"))) {
				return StubServer.error(40004);
			}
			server.orders.remove(order);
			return StubServer.ok();
		}
		case "getlastinfo": {
			JSONArray events = tracking.get(f.get("id"));
			if (events == null || events.length() == 0) {
				return StubServer.error(40003);
			}
			JSONObject last = events.getJSONObject(events.length() - 1);
			JSONObject answer = StubServer.ok().put("LastTime", last.getString("time"))
					.put("LastContent", last.getString("context"));
			if ("1".equals(f.get("isall"))) {
				List<JSONObject> all = new ArrayList<>();
				for (int i = events.length() - 1; i >= 0; i--) {
					all.add(events.getJSONObject(i));
				}
				answer.put("data", new JSONArray(all));
			}
			return answer;
		}
		default:
			return null;
		}
	}
}
