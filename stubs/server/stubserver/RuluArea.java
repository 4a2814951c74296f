package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stub server's part for an accepted order (state 2): the courier cancels it
 * (yesOrno_CheDang: state 9, with the reason kept on the order) or enters its parcels (ruludata:
 * each parcel joins the server's parcels under its tracking number, picked up by the order's
 * courier, with the pictures uploaded for it; the order lists them and moves to state 3,
 * awaiting payment). A tracking number already held, or given twice, refuses the whole entry
 * with 40111 and the numbers; an order no longer accepted answers errcode 2 with its state.
 */
class RuluArea implements StubServer.Area {
	private final StubServer server;

	RuluArea(StubServer server) {
		this.server = server;
	}

	@Override
	public void reset(JSONObject seed) {
	}

	@Override
	public JSONObject answer(String endpoint, Map<String, String> f) throws JSONException {
		switch (endpoint) {
		case "yesOrno_CheDang":
			return cancel(f);
		case "ruludata":
			return enter(f);
		default:
			return null;
		}
	}

	private JSONObject cancel(Map<String, String> f) throws JSONException {
		JSONObject order = server.order(f.get("orderid"));
		if (order == null) {
			return StubServer.error(40004).put("errmsg", "订单不存在");
		}
		if (order.optInt("state") != 2) {
			return StubServer.error(40006).put("errmsg", "订单已不在待取件状态");
		}
		JSONObject reason = new JSONObject(f.getOrDefault("json", "{}"));
		int type = reason.optInt("cancelordertype", -1);
		if (type < 0 || type > 2) {
			return StubServer.error(40005).put("errmsg", "撤单理由有误");
		}
		order.put("state", 9).put("cancelordertype", type)
				.put("cancelremark", reason.optString("remark"))
				.put("cancelusertype", f.get("usertype"));
		return StubServer.ok();
	}

	private JSONObject enter(Map<String, String> f) throws JSONException {
		JSONObject order = server.order(f.get("orderid"));
		if (order == null) {
			return StubServer.error(40004).put("errmsg", "订单不存在");
		}
		if (order.optInt("state") != 2) {
			return StubServer.error(2).put("state", order.optInt("state"));
		}
		JSONArray entries = new JSONObject(f.getOrDefault("json", "{}")).optJSONArray("data");
		if (entries == null || entries.length() == 0) {
			return StubServer.error(40005).put("errmsg", "没有单号");
		}
		List<String> sns = new ArrayList<>();
		List<String> used = new ArrayList<>();
		for (int i = 0; i < entries.length(); i++) {
			String sn = entries.getJSONObject(i).optString("sn");
			if (server.parcels.containsKey(sn) || sns.contains(sn)) {
				used.add(sn);
			}
			sns.add(sn);
		}
		if (!used.isEmpty()) {
			return StubServer.error(40111).put("logisticsnumlist", String.join(",", used));
		}
		JSONObject courier = server.provider(order.optString("providerid"));
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		int file = 0;
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			JSONArray pictures = new JSONArray();
			for (int p = 0; p < entry.optInt("piccount"); p++, file++) {
				String stored = server.uploads.get("file[" + file + "]");
				if (stored != null) {
					pictures.put(server.fileUrl(stored));
				}
			}
			entry.put("id", entry.optString("sn")).put("pictures", pictures);
			server.parcels.put(entry.optString("sn"), new JSONObject(entry.toString())
					.put("orderid", order.optString("orderid"))
					.put("comtype", courier == null ? "" : courier.optString("kuaidicode"))
					.put("comname", courier == null ? "" : courier.optString("kuaidiname"))
					.put("status", 1)
					.put("data", new JSONArray().put(new JSONObject().put("time", now)
							.put("context", "快件已被揽收"))));
		}
		order.put("state", 3).put("logisticsnumlist", entries);
		return StubServer.ok();
	}
}
