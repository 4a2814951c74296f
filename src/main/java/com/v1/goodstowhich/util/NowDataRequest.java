/*
 * Sends Volley JSON requests and passes each result to one registered callback. GetJSon and
 * PostJSon build a JsonObjectRequest on url joined with Param and add it to the queue the caller
 * passes in. Volley later calls back: a response goes through getJosns or postJsons to the
 * listener, and an error is logged and sent through the same path as null. JosndataListener must
 * be called before a reply arrives, or the result is dropped.
 */
package com.v1.goodstowhich.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class NowDataRequest {

	private RequestQueue mQueue;
	/**
	 * The single receiver of results; a later JosndataListener call replaces it, and while it is
	 * null every result is discarded.
	 */
	private Josndata listener;
	private Context mContext;

	public NowDataRequest(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Receives results; getJsons or postJson gets null when its request fails, so implementations
	 * must check for null.
	 */
	public interface Josndata {
		void getJsons(JSONObject response);

		void postJson(JSONObject response);
	}

	public void JosndataListener(Josndata listener) {
		this.listener = listener;
	}

	public void getJosns(JSONObject response) {
		if (listener != null) {
			listener.getJsons(response);
		}
	}

	public void postJsons(JSONObject response) {
		if (listener != null) {
			listener.postJson(response);
		}
	}

	/**
	 * The address is url and Param joined with no separator, so Param must carry its own leading ?
	 * or / (for example, Param "?id=3" is appended as is).
	 */
	public void GetJSon(RequestQueue mQueue, String url, String Param) {
		// With a null body and no method argument, this Volley constructor sends a GET.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				(url + Param),// 从网络获取的路径
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						getJosns(response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Response", error.getMessage(), error);
						// Null tells getJsons the request failed.
						getJosns(null);
					}
				});
		// Adding schedules the request; the callbacks above run later, not inside this call.
		mQueue.add(jsonObjectRequest); // 最后创建好的“队列”通过add方法，将JSONObjectRequestl请求对象添加到队列当中。
	}

	/**
	 * Posts to url and Param joined as in GetJSon; arg1 to arg3 are not read, and the result goes
	 * to postJson.
	 */
	public void PostJSon(RequestQueue mQueue, String url, String Param, String arg1, String arg2, String arg3) {
		// The (JSONObject) cast selects the constructor taking a JSON body; passing null sends the
		// POST with no body.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				(url + Param),// 从网络获取的路径
				(JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						postJsons(response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Response", error.getMessage(), error);
						// Null tells postJson the POST failed.
						postJsons(null);
					}
				});
		mQueue.add(jsonObjectRequest); // 最后创建好的“队列”通过add方法，将JSONObjectRequestl请求对象添加到队列当中。
	}

}
