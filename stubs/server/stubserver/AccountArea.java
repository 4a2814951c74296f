package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the backend's money part: each courier's balances, withdrawal password (md5),
 * withdrawal accounts and account records, seeded from the data file's "accounts" (by
 * providerid). A withdrawal lowers both balances and adds a record; records page 10 at a time,
 * newest first. A withdrawal and a password reset carry the code last texted to the courier's phone.
 */
class AccountArea implements StubServer.Area {
	private static final int PAGE = 10;
	private final StubServer server;
	private final Map<String, Account> accounts = new HashMap<>();

	private static class Account {
		BigDecimal tradenum = BigDecimal.ZERO;
		BigDecimal enablenum = BigDecimal.ZERO;
		/** md5 hex of the withdrawal password, "" while none is set. */
		String paypassword = "";
		JSONArray provideraccount = new JSONArray();
		/** Newest first. */
		List<JSONObject> records = new ArrayList<>();
	}

	/** What a courier may spend, in yuan (0 without an account). */
	double balance(String providerid) {
		Account a = accounts.get(providerid);
		return a == null ? 0 : a.enablenum.doubleValue();
	}

	/** Spends from the balance (a package bought from it): both figures drop. */
	void debit(String providerid, double yuan) {
		Account a = accounts.get(providerid);
		a.enablenum = a.enablenum.subtract(BigDecimal.valueOf(yuan));
		a.tradenum = a.tradenum.subtract(BigDecimal.valueOf(yuan));
	}

	AccountArea(StubServer server) {
		this.server = server;
	}

	@Override
	public void reset(JSONObject seed) throws JSONException {
		accounts.clear();
		JSONObject seeded = seed.optJSONObject("accounts");
		if (seeded == null) {
			return;
		}
		for (Iterator<String> ids = seeded.keys(); ids.hasNext();) {
			String id = ids.next();
			JSONObject s = seeded.getJSONObject(id);
			Account a = new Account();
			a.tradenum = new BigDecimal(s.getString("tradenum"));
			a.enablenum = new BigDecimal(s.getString("enablenum"));
			String password = s.optString("paypassword");
			a.paypassword = password.isEmpty() ? "" : StubServer.md5(password);
			a.provideraccount = new JSONArray(s.getJSONArray("provideraccount").toString());
			JSONArray records = s.getJSONArray("records");
			for (int i = 0; i < records.length(); i++) {
				a.records.add(new JSONObject(records.getJSONObject(i).toString()));
			}
			accounts.put(id, a);
		}
	}

	@Override
	public JSONObject answer(String endpoint, Map<String, String> f) throws JSONException {
		switch (endpoint) {
		case "get_account_info":
		case "get_account_record":
		case "modify_myaccount":
		case "modify_mypassword":
		case "reset_mypassword":
		case "withdraw":
			break;
		default:
			return null;
		}
		JSONObject user = server.provider(f.get("providerid"));
		if (user == null) {
			return StubServer.error(40003);
		}
		Account a = accounts.computeIfAbsent(f.get("providerid"), id -> new Account());
		switch (endpoint) {
		case "get_account_info":
			return StubServer.ok().put("data", new JSONObject()
					.put("tradenum", money(a.tradenum)).put("enablenum", money(a.enablenum))
					.put("paypassword", a.paypassword.isEmpty() ? "0" : "1")
					.put("provideraccount", a.provideraccount));
		case "get_account_record": {
			int page = Integer.parseInt(f.getOrDefault("page", "1"));
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(page * PAGE, a.records.size()); i++) {
				data.put(a.records.get(i));
			}
			return StubServer.ok().put("pages", (a.records.size() + PAGE - 1) / PAGE)
					.put("data", data);
		}
		case "modify_myaccount": {
			int type = Integer.parseInt(f.getOrDefault("accounttype", "0"));
			String bank = f.getOrDefault("accountbank", "");
			if (type < 1 || type > 3 || f.getOrDefault("accountname", "").isEmpty()
					|| f.getOrDefault("accountsn", "").isEmpty() || (type == 3 && bank.isEmpty())) {
				return StubServer.error(40005);
			}
			JSONObject account = find(a, type, f.get("accountsn"));
			if (account == null) {
				account = new JSONObject().put("accounttype", type).put("accountsn", f.get("accountsn"));
				a.provideraccount.put(account);
			}
			account.put("accountname", f.get("accountname")).put("accountbank", bank);
			return StubServer.ok();
		}
		case "modify_mypassword":
			if (!a.paypassword.isEmpty() && !a.paypassword.equals(f.get("oldpassword"))) {
				return StubServer.error(40004);
			}
			a.paypassword = f.getOrDefault("newpassword", "");
			return StubServer.ok();
		case "reset_mypassword":
			if (!server.texted(user.getString("phone"), f.get("validatecode"))) {
				return StubServer.error(40007);
			}
			if (!user.getString("password").equals(f.get("loginpassword"))) {
				return StubServer.error(40001);
			}
			a.paypassword = f.getOrDefault("newpassword", "");
			return StubServer.ok();
		default: {
			if (!server.texted(user.getString("phone"), f.get("validatecode"))) {
				return StubServer.error(40007);
			}
			if (a.paypassword.isEmpty() || !a.paypassword.equals(f.get("paypassword"))) {
				return StubServer.error(40108);
			}
			JSONObject account = find(a, Integer.parseInt(f.getOrDefault("accounttype", "0")),
					f.get("accountsn"));
			if (account == null) {
				return StubServer.error(40005);
			}
			BigDecimal num;
			try {
				num = new BigDecimal(f.getOrDefault("num", ""));
			} catch (NumberFormatException e) {
				return StubServer.error(40005);
			}
			if (num.signum() <= 0 || num.compareTo(a.enablenum) > 0) {
				return StubServer.error(40005);
			}
			a.enablenum = a.enablenum.subtract(num);
			a.tradenum = a.tradenum.subtract(num);
			String to = account.getInt("accounttype") == 3 ? account.getString("accountbank")
					: account.getInt("accounttype") == 1 ? "支付宝" : "微信";
			a.records.add(0, new JSONObject().put("eventtype", 2).put("remark", "提现")
					.put("eventcontent", to + " " + account.getString("accountsn"))
					.put("num", money(num)).put("occurdatetime",
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			return StubServer.ok();
		}
		}
	}

	/** The courier's account of this type and number, or null. */
	private static JSONObject find(Account a, int type, String sn) throws JSONException {
		for (int i = 0; i < a.provideraccount.length(); i++) {
			JSONObject account = a.provideraccount.getJSONObject(i);
			if (account.getInt("accounttype") == type && account.getString("accountsn").equals(sn)) {
				return account;
			}
		}
		return null;
	}

	private static String money(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
