/*
 * Shows a title and an HTML body taken from the starting intent's title and details extras. The
 * body is rendered in a WebView, and tapping the back area closes the screen.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;

public class InfoDetailsActivity extends Activity {
	private RequestQueue mRequestQueue;
	private RelativeLayout rl_finish_new_action;
	private WebView web_new_action;
	private TextView tv_title_action;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_action_content);
		mRequestQueue = Volley.newRequestQueue(this);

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

		String details = getIntent().getStringExtra("details");

		

		tv_title_action.setText(title);

		web_new_action.getSettings().setJavaScriptEnabled(true); // 允许与JS交互

		// Loads the details string itself as the page content instead of fetching a URL, using a
		// null base URL and UTF-8 encoding.
		web_new_action.loadDataWithBaseURL(null, details, "text/html", "utf-8",
				null);
	}

	private String code(String html) {
		StringBuilder buf = new StringBuilder(html.length());
		for (char c : html.toCharArray())
			switch (c) {
			case '\'':
				buf.append("'");
				break;
			case '%':
				buf.append("%");
				break;
			case '#':
				buf.append("#");
				break;
			case '?':
				buf.append("?");
				break;
			default:
				buf.append(c);
				break;
			}
		return buf.toString();
	}

}
