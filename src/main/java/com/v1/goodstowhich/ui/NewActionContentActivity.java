/*
 * Shows one action's title and its HTML body. onCreate reads the "title" and "id" extras, which
 * NewActionActivity puts into the intent. It shows the title and passes the id to
 * getAction_Coment. That method requests the entry from the server and loads the reply's "content"
 * field into the WebView.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import org.json.JSONObject;

public class NewActionContentActivity extends Activity {

	private RequestQueue mRequestQueue;
	private RelativeLayout rl_finish_new_action;
	private TextView tv_title_action;
	private WebView web_new_action;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_action_content);
		mRequestQueue = Volley.newRequestQueue(NewActionContentActivity.this);
		rl_finish_new_action = (RelativeLayout) findViewById(R.id.rl_finish_new_action);
		rl_finish_new_action.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_title_action = (TextView) findViewById(R.id.tv_title_action);
		web_new_action = (WebView) findViewById(R.id.web_new_action);
		String title = getIntent().getStringExtra("title");
		tv_title_action.setText(title);
		// If the intent carries no "id" extra, the request is made with id 0.
		int id = getIntent().getIntExtra("id", 0);
		getAction_Coment(id);
	}

	/**
	 * Builds "?id=<id>" and fetches it from HttpUtil.action_comment. A null reply or a nonzero
	 * errcode leaves the WebView empty.
	 */
	private void getAction_Coment(int id) {
		HandleApi handle = new HandleApi(mRequestQueue, new HandleJson() {

			@Override
			public void Handle(JSONObject jsobj) {
				super.Handle(jsobj);
				if (jsobj == null
						|| jsobj.optInt("errcode") != 0) {
					return;
				}
				Log.i("test",jsobj.optString("content"));
				Log.i("test",code(jsobj.optString("content")));
				 
				  // JavaScript is switched on before the HTML is loaded, so scripts in the content
				  // can run when it is rendered.
				  web_new_action.getSettings().setJavaScriptEnabled(true);  
				  // A null base URL is passed, and the content string is rendered as UTF-8 HTML.
				  web_new_action.loadDataWithBaseURL(null, jsobj.optString("content"), "text/html", "utf-8", null); 
			}

			

		});
		StringBuilder builder = new StringBuilder();
		builder.append("?");

		builder.append("id=");
		builder.append(id);

		handle.GetJSon(HttpUtil.action_comment, builder.toString());
	}
	/**
	 * Copies the text one character at a time. Every branch, the four listed characters included,
	 * appends the character itself, so the output matches the input.
	 */
	private String code(String content) {
		StringBuilder buf = new StringBuilder(content.length());
		for (char c : content.toCharArray()) {
			switch (c) {
			case '#':
				buf.append("#");
				break;
			case '?':
				buf.append("?");
				break;
			case '%':
				buf.append("%");
				break;
			case '\'':
				buf.append("'");
				break;
			default:
				buf.append(c);
				break;
			}
		}
		return buf.toString();
	}
}
