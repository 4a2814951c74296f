package com.garnomex.where.volleyhttp;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.v1.goodstowhich.http.MD5;
import com.v1.goodstowhich.sqlite.MyApplication;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * HTTP请求工具类
 */
public class VolleyHttp {
	private Context mContext;
	
	private static JsonObjectRequest jsonRequest;
	
	private static StringRequest     stringRequest;

	/**
	 * 给接口加密  提交内容类型为String
	 * @param: @param url
	 * @param: @param tag
	 * @param: @param map 请求的参数
	 * @param: @param vInterface 返回的解析结果
	 */
	public static void postString(String url,String tag,final Map<String, String> map, VolleyInterface<?> vInterface){

		// Cancels any request still queued under the same tag, so only the newest call for a tag
		// delivers.
		MyApplication.getQueue().cancelAll(tag);
		stringRequest = new StringRequest(Method.POST, url, vInterface.strListener(), vInterface.errListener()) {

				         @Override
				         protected Map<String, String> getParams() throws AuthFailureError {
					         // sign changes the caller's map in place, adding appkey, timestamp
					         // and sign.
					         return sign(map);
				         }
			         };
		stringRequest.setTag(tag);
		MyApplication.getQueue().add(stringRequest);
		// Requests are held in shared static fields, so the last call overwrites the earlier one.
		MyApplication.getQueue().start();
	}
	
	/**
	 * 给接口加密  GET请求，返回JSON
	 * @param: @param url
	 * @param: @param tag
	 * @param: @param map 请求的参数
	 * @param: @param vInterface 返回的解析结果
	 */
	public static void getJson(Context mContext,String url,String tag,final Map<String,String> map,VolleyInterface<?> vInterface){
		
		// The key=value pairs are URL-encoded and leave a trailing "&".
		Map<String, String> allParams = sign(map);
		
        String allValue = "";  
        Set<String> keySet = allParams.keySet();  
        Iterator<String> iter = keySet.iterator();  
        while (iter.hasNext()) {  
            String key = iter.next();  
            String value = allParams.get(key);  
            allValue = allValue + toURLEncoded(key) + "=" + toURLEncoded(value) + "&";  
        }  
        
        url = (url + "?" + allValue).trim();
        
        MyApplication.getQueue().cancelAll(tag);
		jsonRequest = new JsonObjectRequest(Method.GET, url, (JSONObject) null, vInterface.jsonListener(), vInterface.errListener());
		jsonRequest.setTag(tag);
		
		MyApplication.getQueue().add(jsonRequest);
		MyApplication.getQueue().start();
	}
	
	
		/**
		 * 类型为JSON  加密
		 * @param: @param mContext
		 * @param: @param url
		 * @param: @param tag
		 * @param: @param map
		 * @param: @param vInterface
		 */
		public static void postJson(Context mContext,String url,String tag,final Map<String,String> map,VolleyInterface<?> vInterface){
			
			MyApplication.getQueue().cancelAll(tag);
			jsonRequest = new JsonObjectRequest(Method.POST, url, (JSONObject) null, vInterface.jsonListener(), vInterface.errListener()){
				 @Override
				protected Map<String, String> getParams()   throws AuthFailureError {
					return sign(map);
				}

				// A JSON request sends its own body, so the signed params are posted as a form here.
				@Override
				public String getBodyContentType() {
					return "application/x-www-form-urlencoded; charset=UTF-8";
				}

				@Override
				public byte[] getBody() {
					StringBuilder body = new StringBuilder();
					try {
						for (Map.Entry<String, String> e : getParams().entrySet()) {
							body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
									.append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
						}
						return body.toString().getBytes("UTF-8");
					} catch (Exception e) {
						return null;
					}
				}
			};
			jsonRequest.setTag(tag);
			MyApplication.getQueue().add(jsonRequest);
			MyApplication.getQueue().start();
		}
	
	
		
		
		
	// 对所有的参数进行签名，然后将签名作为参数 sign 一起提交。
	// 除签名参数外，还会加入 appkey 和 timestamp 两个参数。

	
	private static Map<String,String> sign(Map<String,String>params){
		// Appended after the sorted pairs, before hashing.
		String appsecret = "YOUR_APP_SECRET" ;  // 从app注册表中取得
		
		// Unix time in seconds; the int cast holds values up to early 2038.
		int timestamp = (int)(new Date().getTime()/1000);
		
		params.put("appkey", "YOUR_APP_KEY");
		
		params.put("timestamp",timestamp + "");
		
		// 第一步参数排序
		String[] keyArray = params.keySet().toArray(new String[0]);
		
		// Keys are sorted so the string being signed does not depend on map order. If the map
		// already holds "sign" from an earlier call, it is included.
		Arrays.sort(keyArray);

		// 第二步把参数和值组装成字符串
		String codes = "";
		StringBuilder sb = new StringBuilder();
		for (String key : keyArray)
		{
			// Pairs are joined with no separator, e.g. a=1,b=2 gives "a=1b=2" before the secret.
			codes += key + "=" +params.get(key);
		}

		// 第三步拼装app秘钥
		codes += appsecret;
		// 第四步计算MD5
		codes = MD5.hex_md5(toURLEncoded(codes));
		
		params.put("sign", codes);
		
		return params;
	}

	// Apply URL encoding to the given input.
	public static String toURLEncoded(String input)
	{
		if (input == null || input.equals(""))
		{
			return "";
		}

		try
		{
			// getBytes uses the platform charset, so the re-decode to UTF-8 only round-trips where
			// that default is UTF-8.
			String str = new String(input.getBytes(), "UTF-8");
			str = URLEncoder.encode(str, "UTF-8");
			return str;
		}
		catch (Exception e)
		{
		}

		// An encoding failure yields "", so the hash is then taken of an empty string.
		return "";
	}
}
