/*
 * Declares a handler whose Handle method takes a JSON response and does nothing.
 */
package com.v1.goodstowhich.util;

import org.json.JSONObject;

public class HandleJson {

	public void Handle(JSONObject response) {
	}

}
