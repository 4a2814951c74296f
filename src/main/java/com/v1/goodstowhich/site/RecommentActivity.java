/*
 * Shows a recommendation web page in a WebView with JavaScript on, addressed by user type 1 and
 * the provider id from shared data. Links open inside the same WebView and the back key walks its
 * history. Tapping the back view plays a zoom animation before the screen closes.
 */
package com.v1.goodstowhich.site;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.sqlite.MyApplication;

public class RecommentActivity extends Activity implements OnClickListener {

	private View recomment_back;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.recomment_layout);

		recomment_back = (View) findViewById(R.id.recomment_back);
		recomment_back.setOnClickListener(this);

		webview = (WebView) findViewById(R.id.recomment_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		String providerid = Sharedata.getSharedata(MyApplication.getApp(),"providerid");
		webview.loadUrl(HttpUtil.recommentitf + "?usertype=" + 1 + "&uid="+ providerid);
		webview.setWebViewClient(new HelloWebViewClient());

	}
	
	/**** 重布WebView事件 ****/
	private class HelloWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps link navigation inside this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
		
	}
    /*** 重定义回退事件  ****/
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
		// Only recomment_back is registered, so this handles that view alone.
		final Animation myAnimation_Alpha = AnimationUtils.loadAnimation(this,R.anim.zoomin);
		myAnimation_Alpha.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				// finish waits for the animation end, so the zoom plays in full before the screen
				// closes.
				finish();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

		});
		v.startAnimation(myAnimation_Alpha);
	}

}
