/*
 * Adapts Volley callbacks to three abstract hooks, onSuccess for a JSONObject, onSuccess for a
 * String, and onError, which a subclass implements to handle a response. jsonListener, strListener
 * and errListener each build a fresh listener that forwards to this instance's hook, store it in
 * the static sListener or eListener, and return it. Those static fields are shared by all
 * instances, so each call replaces whatever the constructor or another instance stored there. The
 * listeners drop the value each hook returns.
 */
package com.garnomex.where.volleyhttp;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 数据返回接口
 */
public abstract class VolleyInterface<T extends EntityType> {
	
	public Context mContext;
	/**
	 * 成功回调接口
	 */
	public static Listener sListener ;
	/**
	 * 错误回调接口
	 */
	public static ErrorListener        eListener;
	

	public VolleyInterface(Context mContext, Listener<JSONObject> sListener, ErrorListener eListener) {
		this.mContext   = mContext;
		VolleyInterface.sListener = sListener;
		VolleyInterface.eListener = eListener;
	}
	
	/**
	 * 得到JsonObjectRequest 
	 * @param: @return
	 */
	public Listener<JSONObject> jsonListener(){
		
		sListener = new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				onSuccess(response);
			}
		};
		
		return sListener;
	}
	
	/**
	 * 得到StringRequest 
	 * @param: @return
	 */
	public Listener<String> strListener(){
		
		sListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				onSuccess(response);
			}
		};
		
		return sListener;
	}
	
	/**
	 * 请求失败的响应
	 * @param: @return
	 */
	public ErrorListener errListener(){
		eListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onError(error);
			}
		};
		return eListener;
	}
	

	/**
	 * 请求成功的响应
	 * @param: @param response
	 */
	public abstract T onSuccess(JSONObject response) ;

	
	public abstract T onSuccess(String response);
	
	public abstract T onError(VolleyError error);
}
