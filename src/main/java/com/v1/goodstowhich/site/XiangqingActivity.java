/*
 * Shows a detail web page for the stored provider inside a WebView with JavaScript enabled. Links
 * open in the same WebView, the hardware back key walks its history first, and the back view
 * closes the screen after an animation.
 */
package com.v1.goodstowhich.site;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;

/**
 * @describe:详情界面
 */
public class XiangqingActivity extends Activity implements View.OnClickListener {
	private View xiangqing_back;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiangqing);
		xiangqing_back = findViewById(R.id.xiangqing_back);
		xiangqing_back.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.xiangqing_webview);
		WebSettings ws = webview.getSettings();
		ws.setJavaScriptEnabled(true);
		// The address is xiangqingitf with the saved providerid added as a query parameter, e.g.
		// "?providerid=p1".
		webview.loadUrl(HttpUtil.xiangqingitf + "?providerid="
				+ Sharedata.getSharedata(this, "providerid"));
		// Set right after loadUrl; it governs the link clicks made from the loaded page.
		webview.setWebViewClient(new HelloWebViewClient());

	}

	// 在当前WebView中打开链接
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation inside this WebView, which
			// is what lets canGoBack in onKeyDown see the visited pages.
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first; once it is empty the default handling
		// closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		final Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.zoomin);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
		// The view animates first and finish runs in onAnimationEnd, so the screen closes only
		// after zoomin has played.
		v.startAnimation(animation);

	}
}
