/*
 * Contract for turning a raw response string or a JSONObject into an EntityType result T.
 */
package com.garnomex.where.volleyhttp;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析类接口
 */
public interface Parser<T extends EntityType> {
	
	public T parseString(String data) throws IOException, JSONException;

	public T parseJsonObject(JSONObject data) throws JSONException;
	
	
}
