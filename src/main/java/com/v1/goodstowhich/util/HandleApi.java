package com.v1.goodstowhich.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.v1.goodstowhich.Putimage.MultiPartRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request to the server and hands the JSON answer to a HandleJson; the handler gets
 * null when the request fails or the answer is not a JSON object.
 */
public class HandleApi {
	private RequestQueue mQueue;
	private HandleJson mHandle;

	public HandleApi(RequestQueue queue, HandleJson handle) {
		mQueue = queue;
		mHandle = handle;
	}

	/** GET url followed by the ready-made query ("?a=1&b=2", or null for none). */
	public void GetJSon(String url, String param) {
		// The query is appended as given, so it must start with "?"; null appends nothing.
		mQueue.add(new JsonRequest(Request.Method.GET, url + (param == null ? "" : param), null));
	}

	/** Sends the params as form fields. */
	public void PostJosn(int method, String url, Map<String, String> params) {
		mQueue.add(new JsonRequest(method, url, params));
	}

	/** Sends the params and the files as multipart/form-data. */
	public void postimageJson(int method, String url, Map<String, File> files,
			Map<String, String> params) {
		mQueue.add(new MultiPartJsonRequest(method, url, params, files));
	}

	public void addPutUploadFileRequest(String url, Map<String, File> files,
			Map<String, String> params) {
		// Always sends POST, through the same multipart path as postimageJson.
		postimageJson(Request.Method.POST, url, files, params);
	}

	private class JsonRequest extends Request<JSONObject> {
		protected final Map<String, String> mParams = new HashMap<String, String>();

		JsonRequest(int method, String url, Map<String, String> params) {
			// No error listener is passed; failures reach the handler through the deliverError
			// override.
			super(method, url, null);
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// A null value becomes an empty string, so every key is still sent as a form
					// field.
					mParams.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
				}
			}
		}

		@Override
		protected Map<String, String> getParams() {
			return mParams;
		}

		@Override
		protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
			try {
				// Decodes with the charset named in Content-Type, or UTF-8 when none is named.
				String body = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				// A body that is not a JSON object, including a JSON array, fails here and reaches
				// deliverError.
				return Response.success(new JSONObject(body),
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				return Response.error(new ParseError(e));
			} catch (JSONException e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(JSONObject response) {
			mHandle.Handle(response);
		}

		@Override
		public void deliverError(VolleyError error) {
			// The handler cannot tell a network failure from an unparsable body, since both give
			// null.
			mHandle.Handle(null);
		}
	}

	private class MultiPartJsonRequest extends JsonRequest implements MultiPartRequest {
		private final Map<String, File> mFiles = new HashMap<String, File>();

		MultiPartJsonRequest(int method, String url, Map<String, String> params,
				Map<String, File> files) {
			super(method, url, params);
			if (files != null) {
				// Entries are copied, so later changes to the caller's map do not reach this
				// request.
				mFiles.putAll(files);
			}
		}

		@Override
		public void addStringUpload(String name, String value) {
			// String uploads share the map that getParams returns, so they are also the form
			// fields.
			mParams.put(name, value);
		}

		@Override
		public void addFileUpload(String name, File file) {
			mFiles.put(name, file);
		}

		@Override
		public Map<String, String> getStringUploads() {
			return mParams;
		}

		@Override
		public Map<String, File> getFileUploads() {
			return mFiles;
		}
	}
}
