/*
 * Checks that NowDataRequest hands the reply to a POST to postJson, not getJsons: a login with a
 * seeded phone and the MD5 of its password must give exactly one callback, with errcode 0.
 */
package com.v1.goodstowhich.util;

import static org.junit.Assert.assertEquals;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.http.MD5;
import com.v1.goodstowhich.sqlite.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NowDataRequestTest extends AppTest {

	@Test
	public void aPostAnswersThePostCallback() throws Exception {
		final List<String> heard = new ArrayList<String>();
		NowDataRequest request = new NowDataRequest(RuntimeEnvironment.getApplication());
		request.JosndataListener(new NowDataRequest.Josndata() {
			@Override
			public void getJsons(JSONObject response) {
				heard.add("get " + response);
			}

			@Override
			public void postJson(JSONObject response) {
				heard.add("post " + response.optInt("errcode", -1));
			}
		});
		request.PostJSon(MyApplication.getQueue(), HttpUtil.login,
				"?phone=13800138000&password=" + MD5.hex_md5("123456"), null, null, null);
		// The callback comes asynchronously, so the test polls until the list holds an entry.
		waitFor(() -> !heard.isEmpty());
		assertEquals("[post 0]", heard.toString());
	}
}
