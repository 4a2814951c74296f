/*
 * Shows the registration agreement, a bundled HTML asset loaded into a WebView with JavaScript
 * enabled. The back layout closes the screen.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.v1.goodstowhich.R;

/**
 * 注册协议和软件声明界面
 */
public class RegistAgreementActivity extends Activity {
	private RelativeLayout rl_regist_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registagreement);
		rl_regist_back=(RelativeLayout) findViewById(R.id.rl_regist_back);
		rl_regist_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 WebView web = (WebView) this.findViewById(R.id.webview_regist);  
		    //加载需要显示的网页  
		    
		    WebSettings webSettings = web.getSettings(); 
		    webSettings.setJavaScriptEnabled(true);  
		    web.loadUrl("file:///android_asset/main/main.html");
	}
	
	/**
	 * 监听按键按下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event); 
	}

}
