package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the backend's profile part (part of the stub server): the courier's profile and
 * avatar, the login password, a new phone (with the code last texted to it), updates, feedback, log out, invitations and the
 * customers served. The profile lives in the user's state; releases and invited customers come
 * from the data file ("releases", "invites"); customers are computed from the orders.
 */
public class ProfileArea implements StubServer.Area {
	private static final String[] PROFILE_STRINGS = { "headimgurl", "phone", "username", "IDCard",
			"IDCardimgurl", "IDCardimgurl2", "kuaidicode", "kuaidiname", "sn", "worksn",
			"stationname", "stationphone", "stationarea", "stationaddress" };
	private static final String[] PROFILE_INTS = { "auditingstate", "serverstate", "Haveticket",
			"Haveassurance" };
	private static final String[] PROFILE_DOUBLES = { "creditscore", "assuranceratio",
			"minassurancer" };
	private final StubServer server;
	private JSONArray releases;
	private JSONObject invites;
	/** Every feedback sent: providerid, usertype, content. */
	public final List<JSONObject> feedback = new ArrayList<>();

	ProfileArea(StubServer server) {
		this.server = server;
	}

	@Override
	public void reset(JSONObject seed) throws JSONException {
		releases = seed.optJSONArray("releases");
		invites = seed.optJSONObject("invites");
		feedback.clear();
	}

	@Override
	public JSONObject answer(String endpoint, Map<String, String> f) throws JSONException {
		if (endpoint.equals("checkupdate")) {
			return checkupdate(f.get("version"));
		}
		if (!List.of("supplyperson", "fypersonhide", "fypassword", "bindnewphone", "feedback",
				"exit", "myinvite", "myserver", "mycusomer", "code_info", "invite_code",
				"invite_progress").contains(endpoint)) {
			return null;
		}
		JSONObject user = server.provider(f.get("providerid"));
		if (user == null) {
			return StubServer.error(40003);
		}
		switch (endpoint) {
		case "supplyperson": {
			JSONObject data = new JSONObject();
			for (String name : PROFILE_STRINGS) {
				data.put(name, user.optString(name));
			}
			for (String name : PROFILE_INTS) {
				data.put(name, user.optInt(name));
			}
			for (String name : PROFILE_DOUBLES) {
				data.put(name, user.optDouble(name, 0));
			}
			return StubServer.ok().put("data", data);
		}
		case "fypersonhide": {
			String file = server.uploads.get("file");
			if (file == null) {
				return StubServer.error(40005);
			}
			user.put("headimgurl", server.fileUrl(file));
			return StubServer.ok().put("headimgurl", user.getString("headimgurl"));
		}
		case "fypassword":
			if (!user.getString("password").equals(f.get("oldpassword"))) {
				return StubServer.error(40004);
			}
			user.put("password", f.get("newpassword"));
			return StubServer.ok();
		case "bindnewphone": {
			String phone = f.get("phone");
			if (!server.texted(phone, f.get("validatecode"))) {
				return StubServer.error(40007);
			}
			if (server.users.containsKey(phone) && server.users.get(phone) != user) {
				return StubServer.error(40002);
			}
			server.users.remove(user.getString("phone"));
			server.users.put(phone, user.put("phone", phone));
			return StubServer.ok();
		}
		case "feedback":
			feedback.add(new JSONObject().put("providerid", f.get("providerid"))
					.put("usertype", f.get("usertype")).put("content", f.get("content")));
			return StubServer.ok();
		case "exit":
			return StubServer.ok();
		case "myinvite": {
			List<String> invited = invitedCustomers(user);
			int consumed = 0;
			for (String phone : invited) {
				consumed += customerOrders(phone) > 0 ? 1 : 0;
			}
			return StubServer.ok().put("count", invited.size()).put("consumecount", consumed)
					.put("getmoney", consumed * invites.optInt("reward"));
		}
		case "myserver": {
			int count = invitedProviders(user).size();
			return StubServer.ok().put("providercount", count)
					.put("commision", count * invites.optInt("commision"));
		}
		case "mycusomer": {
			Map<String, JSONObject> customers = new LinkedHashMap<>();
			for (JSONObject order : server.orders) {
				if (!order.optString("providerid").equals(user.getString("providerid"))
						|| order.optString("customerid").isEmpty()) {
					continue;
				}
				JSONObject customer = customers.get(order.optString("customerid"));
				if (customer == null) {
					customer = new JSONObject().put("headimgurl", order.optString("headimgurl"))
							.put("username", order.optString("username")).put("ordercount", 0)
							.put("tradenum", 0.0);
					customers.put(order.optString("customerid"), customer);
				}
				customer.put("ordercount", customer.getInt("ordercount") + 1);
				customer.put("tradenum", customer.getDouble("tradenum")
						+ order.optDouble("bidprice", 0));
			}
			JSONArray data = new JSONArray();
			for (JSONObject customer : customers.values()) {
				data.put(customer.put("ordercount", String.valueOf(customer.getInt("ordercount")))
						.put("tradenum", String.valueOf(customer.getDouble("tradenum"))));
			}
			return StubServer.ok().put("data", data);
		}
		case "code_info":
			return StubServer.ok().put("invitecode", user.optString("inviter"))
					.put("enable", user.optString("inviter").isEmpty() ? 1 : 0);
		case "invite_code": {
			String code = f.get("invitecode");
			int state;
			if (!user.optString("inviter").isEmpty()) {
				state = 1;
			} else if (!server.users.containsKey(code) || code.equals(user.getString("phone"))) {
				state = 2;
			} else {
				user.put("inviter", code);
				state = 0;
			}
			return StubServer.ok().put("state", state);
		}
		case "invite_progress": {
			StringBuilder page = new StringBuilder("<html><body><h3>邀请进度</h3><ul>");
			for (String phone : invitedCustomers(user)) {
				page.append("<li>顾客 ").append(phone)
						.append(customerOrders(phone) > 0 ? " 已消费" : " 未消费").append("</li>");
			}
			for (String phone : invitedProviders(user)) {
				page.append("<li>服务商 ").append(phone).append(" 已注册</li>");
			}
			return new JSONObject().put("html", page.append("</ul></body></html>").toString());
		}
		default:
			return null;
		}
	}

	/** The newest release, offered when the app's version is another one. */
	private JSONObject checkupdate(String version) throws JSONException {
		JSONObject latest = releases.getJSONObject(releases.length() - 1);
		boolean newer = !latest.getString("version").equals(version);
		return StubServer.ok().put("state", newer ? 1 : 0)
				.put("url", newer ? server.fileUrl(latest.getString("file")) : "")
				.put("forceupdate", newer ? latest.optInt("forceupdate") : 0);
	}

	/** The phones of the customers who came with this courier's invite code. */
	private List<String> invitedCustomers(JSONObject user) throws JSONException {
		List<String> phones = new ArrayList<>();
		JSONArray customers = invites.getJSONArray("customers");
		for (int i = 0; i < customers.length(); i++) {
			if (customers.getJSONObject(i).optString("inviter").equals(user.getString("phone"))) {
				phones.add(customers.getJSONObject(i).getString("phone"));
			}
		}
		return phones;
	}

	/** The phones of the couriers who came with this courier's invite code. */
	private List<String> invitedProviders(JSONObject user) throws JSONException {
		List<String> phones = new ArrayList<>();
		for (JSONObject other : server.users.values()) {
			if (other.optString("inviter").equals(user.getString("phone"))) {
				phones.add(other.getString("phone"));
			}
		}
		return phones;
	}

	private int customerOrders(String phone) {
		int count = 0;
		for (JSONObject order : server.orders) {
			count += order.optString("phone").equals(phone) ? 1 : 0;
		}
		return count;
	}
}
