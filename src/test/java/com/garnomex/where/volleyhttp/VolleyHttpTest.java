/*
 * Checks the three request forms of the Volley helper through a login against the test server, and
 * that a GET carries a value with spaces, an ampersand and Chinese text unchanged. Answer stores
 * whatever reply or error arrives, and providerid waits for it and checks that the login
 * succeeded.
 */
package com.garnomex.where.volleyhttp;

import static org.junit.Assert.assertEquals;

import com.android.volley.VolleyError;
import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.http.MD5;

import stubserver.ProfileArea;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VolleyHttpTest extends AppTest {

	/** Keeps what the login answered. */
	static class Answer extends VolleyInterface<LoginEntity> {
		/**
		 * Set from the reply body or from the error text; null until one of them arrives.
		 */
		String got;

		Answer() {
			super(RuntimeEnvironment.getApplication(), null, null);
		}

		@Override
		public LoginEntity onSuccess(JSONObject response) {
			got = response.toString();
			return null;
		}

		@Override
		public LoginEntity onSuccess(String response) {
			got = response;
			return null;
		}

		@Override
		public LoginEntity onError(VolleyError error) {
			got = "error " + error;
			return null;
		}
	}

	/**
	 * Builds a fresh map on each call, because postString adds timestamp and sign entries to the
	 * map it is given.
	 */
	static Map<String, String> courier() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", "13800138000");
		params.put("password", MD5.hex_md5("123456"));
		return params;
	}

	static String providerid(final Answer answer) throws Exception {
		waitFor(() -> answer.got != null);
		JSONObject login = new JSONObject(answer.got);
		assertEquals(0, login.getInt("errcode"));
		return login.getString("providerid");
	}

	@Test
	public void signedRequestsOfEveryFormLogTheCourierIn() throws Exception {
		Answer posted = new Answer();
		Map<String, String> params = courier();
		VolleyHttp.postString(HttpUtil.login, "login", params, posted);
		assertEquals("1001", providerid(posted));
		// The sign must be the MD5 of the URL-encoded key=value pairs, keys in alphabetical order
		// with no separators, followed by the app secret, using the timestamp the request added.
		assertEquals(MD5.hex_md5(VolleyHttp.toURLEncoded("appkey=YOUR_APP_KEY" + "password="
				+ params.get("password") + "phone=13800138000" + "timestamp=" + params.get("timestamp")
				+ "YOUR_APP_SECRET")), params.get("sign"));

		Answer fetched = new Answer();
		VolleyHttp.getJson(RuntimeEnvironment.getApplication(), HttpUtil.login, "login", courier(), fetched);
		assertEquals("1001", providerid(fetched));

		Answer postedForJson = new Answer();
		VolleyHttp.postJson(RuntimeEnvironment.getApplication(), HttpUtil.login, "login", courier(), postedForJson);
		assertEquals("1001", providerid(postedForJson));
	}

	@Test
	public void aFetchSendsValuesWithSpacesAmpersandsAndChineseIntact() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("providerid", "1001");
		params.put("content", "扫码 太慢 & a=b");
		Answer fetched = new Answer();
		VolleyHttp.getJson(RuntimeEnvironment.getApplication(), HttpUtil.feedback, "feedback", params, fetched);
		waitFor(() -> fetched.got != null);
		// The last feedback the test server recorded is the one this request sent.
		List<JSONObject> sent = server.area(ProfileArea.class).feedback;
		assertEquals("扫码 太慢 & a=b", sent.get(sent.size() - 1).getString("content"));
	}
}
