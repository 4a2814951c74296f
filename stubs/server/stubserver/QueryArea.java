package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stub server's news, parcel tracking and promotions: info pages the notices of data.json
 * "news" (newest first, PAGE a page), orderfrom looks a tracking number up among the server's
 * parcels (seeded from "parcels", joined by those that later requests enter), action lists the
 * promotions of "actions" and action_comment gives one's HTML.
 */
class QueryArea implements StubServer.Area {
	static final int PAGE = 10;
	private final StubServer server;
	private final List<JSONObject> news = new ArrayList<>();
	private final List<JSONObject> actions = new ArrayList<>();

	QueryArea(StubServer server) {
		this.server = server;
	}

	@Override
	public void reset(JSONObject seed) throws JSONException {
		news.clear();
		actions.clear();
		StubServer.copy(seed.optJSONArray("news"), news);
		StubServer.copy(seed.optJSONArray("actions"), actions);
	}

	@Override
	public JSONObject answer(String endpoint, Map<String, String> f) throws JSONException {
		switch (endpoint) {
		case "info": {
			if (server.provider(f.get("providerid")) == null) {
				return StubServer.error(40003);
			}
			int page = Integer.parseInt(f.getOrDefault("page", "1"));
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(news.size(), page * PAGE); i++) {
				data.put(news.get(i));
			}
			return StubServer.ok().put("pages", (news.size() + PAGE - 1) / PAGE).put("data", data);
		}
		case "orderfrom": {
			JSONObject parcel = server.parcels.get(f.get("sn"));
			String comtype = f.get("comtype");
			if (parcel == null || comtype != null && !comtype.equals(parcel.optString("comtype"))) {
				return StubServer.error(40004);
			}
			return StubServer.ok().put("comtype", parcel.optString("comtype"))
					.put("comname", parcel.optString("comname"))
					.put("status", parcel.optInt("status"))
					.put("data", parcel.optJSONArray("data") == null ? new JSONArray()
							: parcel.getJSONArray("data"));
		}
		case "action": {
			if (server.provider(f.get("providerid")) == null) {
				return StubServer.error(40003);
			}
			JSONArray data = new JSONArray();
			for (JSONObject action : actions) {
				data.put(new JSONObject().put("id", action.getInt("id"))
						.put("title", action.getString("title"))
						.put("datetime", action.getString("datetime"))
						.put("url", action.optString("url")));
			}
			return StubServer.ok().put("data", data);
		}
		case "action_comment": {
			for (JSONObject action : actions) {
				if (String.valueOf(action.getInt("id")).equals(f.get("id"))) {
					return StubServer.ok().put("content", action.getString("content"));
				}
			}
			return StubServer.error(40004);
		}
		default:
			return null;
		}
	}
}
