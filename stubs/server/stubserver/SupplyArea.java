package stubserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the backend's supplier part: a courier's supply record (station, service area,
 * hours, value-added services), its storefront photos, its delivery lines and the identity
 * review. The identity fields and "auditingstate" (0 none, 2 under review) are kept on the
 * courier in StubServer.users, where the profile endpoints read them.
 */
public class SupplyArea implements StubServer.Area {
	private final StubServer server;
	/** providerid -> supply record: the getsupply fields, "photos" and "lines". */
	final Map<String, JSONObject> supplies = new HashMap<>();

	SupplyArea(StubServer server) {
		this.server = server;
	}

	@Override
	public void reset(JSONObject seed) throws JSONException {
		supplies.clear();
		JSONArray list = seed.optJSONArray("supplies");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject supply = new JSONObject(list.getJSONObject(i).toString());
			supplies.put(supply.getString("providerid"), supply);
		}
	}

	/** The supply record of a courier, by providerid. */
	public JSONObject supply(String providerid) {
		return supplies.get(providerid);
	}

	/** The supply record whose id is kdserverid. */
	private JSONObject byId(String kdserverid) {
		for (JSONObject supply : supplies.values()) {
			if (String.valueOf(supply.optInt("id")).equals(kdserverid)) {
				return supply;
			}
		}
		return null;
	}

	@Override
	public JSONObject answer(String endpoint, Map<String, String> f) throws JSONException {
		switch (endpoint) {
		case "getsupply": {
			JSONObject supply = supply(f.get("providerid"));
			if (supply == null) {
				return StubServer.error(40003);
			}
			JSONObject user = server.provider(f.get("providerid"));
			JSONObject data = new JSONObject(supply.toString());
			data.remove("photos");
			data.remove("lines");
			data.remove("providerid");
			for (String key : new String[] { "kuaidicode", "kuaidiname", "sn", "worksn",
					"stationname" }) {
				data.put(key, user == null ? "" : user.optString(key));
			}
			return StubServer.ok().put("data", data);
		}
		case "getworkphoto": {
			JSONObject supply = supply(f.get("providerid"));
			if (supply == null) {
				return StubServer.error(40003);
			}
			JSONArray photos = supply.getJSONArray("photos");
			JSONObject data = new JSONObject();
			for (int i = 0; i < 3; i++) {
				data.put("photo" + (i + 1), photos.optString(i));
			}
			return StubServer.ok().put("data", data);
		}
		case "looksShow": {
			JSONObject supply = supply(f.get("providerid"));
			if (supply == null || server.uploads.isEmpty()) {
				return StubServer.error(40004);
			}
			JSONArray photos = supply.getJSONArray("photos");
			for (int i = 0; i < 3; i++) {
				String stored = server.uploads.get("file[" + i + "]");
				if (stored != null) {
					photos.put(i, server.fileUrl(stored));
				}
			}
			return StubServer.ok();
		}
		case "getsupplyluxian": {
			JSONObject supply = byId(f.get("kdserverid"));
			if (supply == null) {
				return StubServer.error(40003);
			}
			return StubServer.ok().put("data", supply.getJSONArray("lines"));
		}
		case "fysupplyluxian": {
			JSONObject supply = byId(f.get("kdserverid"));
			if (supply == null) {
				return StubServer.error(40003);
			}
			JSONArray sent = new JSONObject(f.get("json")).getJSONArray("data");
			JSONArray lines = new JSONArray();
			for (int i = 0; i < sent.length(); i++) {
				JSONObject line = sent.getJSONObject(i);
				lines.put(new JSONObject().put("linename", line.getString("linename"))
						.put("firstweight", line.getDouble("firstweight"))
						.put("secondweight", line.getDouble("secondweight"))
						.put("fastday", line.optInt("fastday"))
						.put("slowday", line.optInt("slowday"))
						.put("provinces", line.getString("provinces")));
			}
			supply.put("lines", lines);
			return StubServer.ok();
		}
		case "fysupply": {
			JSONObject supply = supply(f.get("providerid"));
			if (supply == null) {
				return StubServer.error(40003);
			}
			JSONObject sent = new JSONObject(f.get("json"));
			for (Iterator<String> keys = sent.keys(); keys.hasNext();) {
				String key = keys.next();
				if (supply.has(key) && !key.equals("id") && !key.equals("providerid")) {
					supply.put(key, sent.get(key));
				}
			}
			return StubServer.ok();
		}
		case "personshenhe": {
			JSONObject user = server.provider(f.get("providerid"));
			if (user == null || !server.uploads.containsKey("file[0]")
					|| !server.uploads.containsKey("file[1]")) {
				return StubServer.error(40004);
			}
			for (JSONObject other : server.users.values()) {
				if (other != user && other.optString("IDCard").equals(f.get("IDCard"))) {
					return StubServer.error(40005);
				}
			}
			JSONObject station = new JSONObject(f.get("json"));
			for (Iterator<String> keys = station.keys(); keys.hasNext();) {
				String key = keys.next();
				user.put(key, station.get(key));
			}
			user.put("username", f.get("username")).put("IDCard", f.get("IDCard"))
					.put("IDCardimgurl", server.fileUrl(server.uploads.get("file[0]")))
					.put("IDCardimgurl2", server.fileUrl(server.uploads.get("file[1]")))
					.put("auditingstate", 2);
			return StubServer.ok();
		}
		default:
			return null;
		}
	}
}
