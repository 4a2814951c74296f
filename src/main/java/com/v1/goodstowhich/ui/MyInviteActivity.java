/*
 * Shows invitation statistics in two tabs, one for invited customers and one for invited service
 * providers, and lets the user share invite links. onCreate loads both tabs' figures through
 * HandleApi on one shared Volley queue. Tapping a tab swaps its colours and visible panel and
 * reloads that tab. The share buttons first copy the bundled asset "invite.png" to
 * /sdcard/test.jpg as a JPEG. They then open the ShareSDK one-key share dialog, which reads that
 * same file. Both invite codes and the link parameter use the stored "phone" value.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.sqlite.MyApplication;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class MyInviteActivity extends Activity {
	private RelativeLayout iv_my_invite;
	private TextView tv_mycustomer;// 我的顾客
	private TextView tv_myserver;// 我的服务商
	private LinearLayout ll_mycustomer;
	private LinearLayout ll_myserver;
	private TextView tv_allnum_invite;// 累计邀请人数
	private TextView tv_num_invite;// 已消费人数
	private TextView tv_money_invite;// 累计获取金额
	private TextView tv_myserver_number;// 服务商个数
	private TextView tv_myserver_money;// 服务商佣金
	private TextView tv_invite_code1; // 顾客邀请码
	private TextView tv_invite_code2;// 服务商邀请码
	private TextView invite_customer;// 邀请顾客
	private TextView invite_server;// 邀请服务商
	/**
	 * Created once in onCreate and reused by every getData and getServerData request.
	 */
	private RequestQueue mRequestQueue;
	private ImageView iv_progress_invite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_invite);
		// ShareSDK is initialised here, before any OnekeyShare is built in showShare.
		ShareSDK.initSDK(this);
		mRequestQueue = Volley.newRequestQueue(this);
		iv_my_invite = (RelativeLayout) findViewById(R.id.iv_my_invite);
		tv_mycustomer = (TextView) findViewById(R.id.tv_mycustomer);
		tv_myserver = (TextView) findViewById(R.id.tv_myserver);
		ll_mycustomer = (LinearLayout) findViewById(R.id.ll_customer);
		ll_myserver = (LinearLayout) findViewById(R.id.ll_server);
		tv_allnum_invite = (TextView) findViewById(R.id.tv_allnum_invite);
		tv_num_invite = (TextView) findViewById(R.id.tv_num_invite);
		tv_money_invite = (TextView) findViewById(R.id.tv_money_invite);
		tv_myserver_number = (TextView) findViewById(R.id.tv_myserver_number);
		tv_myserver_money = (TextView) findViewById(R.id.tv_myserver_money);
		tv_invite_code1 = (TextView) findViewById(R.id.tv_invite_code1);
		tv_invite_code2 = (TextView) findViewById(R.id.tv_invite_code2);

		// Both codes show the same stored phone value, which is also the invitecode sent in the
		// share links.
		tv_invite_code1.setText(Sharedata.getSharedata(this, "phone"));
		tv_invite_code2.setText(Sharedata.getSharedata(this, "phone"));

		invite_customer = (TextView) findViewById(R.id.invite_customer);
		invite_server = (TextView) findViewById(R.id.invite_server);
		iv_progress_invite = (ImageView) findViewById(R.id.iv_progress_invite);

		// Both tabs are fetched up front, so each panel has figures before the user switches tabs.
		// Each tab click fetches again.
		getData();
		getServerData();

		iv_my_invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_mycustomer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected tab gets green text on white and the other gets dimgray on mygray.
				// The server-tab handler below applies the mirror image.
				tv_mycustomer.setTextColor(getResources()
						.getColor(R.color.green));
				tv_mycustomer.setBackgroundColor(getResources().getColor(
						R.color.white));
				tv_myserver.setTextColor(getResources().getColor(
						R.color.dimgray));
				tv_myserver.setBackgroundColor(getResources().getColor(
						R.color.mygray));
				ll_mycustomer.setVisibility(View.VISIBLE);
				ll_myserver.setVisibility(View.GONE);
				getData();
			}
		});
		tv_myserver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_mycustomer.setTextColor(getResources().getColor(
						R.color.dimgray));
				tv_mycustomer.setBackgroundColor(getResources().getColor(
						R.color.mygray));
				tv_myserver
						.setTextColor(getResources().getColor(R.color.green));
				tv_myserver.setBackgroundColor(getResources().getColor(
						R.color.white));
				ll_mycustomer.setVisibility(View.GONE);
				ll_myserver.setVisibility(View.VISIBLE);

				getServerData();
			}
		});

		iv_progress_invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyInviteActivity.this,
						ProgressInviteActivity.class);
				MyInviteActivity.this.startActivity(intent);
			}
		});

		invite_customer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share image is written to external storage. Without mounted storage only a
				// toast is shown and no share dialog opens.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File imgFile = new File("/sdcard/test.jpg");
					// showShare points ShareSDK at the same fixed path, so the image has to be
					// written before the dialog opens.
					getImageFromAssetsFile("invite.png", imgFile);
					// The link is HttpUtil.invite_customer + "?invitecode=" + phone. For example,
					// stored phone 12345 gives "<invite_customer>?invitecode=12345".
					showShare("寄件领优惠券还送电影票", "货到哪", HttpUtil.invite_customer
							+ "?invitecode="
							+ Sharedata.getSharedata(MyApplication.getApp(),
									"phone"));
				} else {
					Toast.makeText(MyInviteActivity.this, "没有检测到sd卡，请检查，否则无法分享",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		invite_server.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File imgFile = new File("/sdcard/test.jpg");
					getImageFromAssetsFile("invite.png", imgFile);
					showShare("用快递员神器一起来做货到哪服务商订单多 赚钱多", "货到哪",
							HttpUtil.invite_server
									+ "?invitecode="
									+ Sharedata.getSharedata(
											MyApplication.getApp(), "phone"));
				} else {
					Toast.makeText(MyInviteActivity.this, "没有检测到sd卡，请检查，否则无法分享",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyInviteActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("MyInviteActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Sends a GET to HttpUtil.myinvite with the stored providerid as query. Only when errcode is 0
	 * does it fill the three customer counters. A null response or a non-zero errcode leaves the
	 * previous text unchanged.
	 */
	private void getData() {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {

			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
					Log.e("MyInvite", response.toString());
					if (response.optInt("errcode") == 0) {
						// Concatenating with "" turns the int into a String. TextView.setText(int)
						// would otherwise treat the number as a resource id. optInt yields 0 for a
						// missing key, so an absent field shows "0".
						tv_allnum_invite.setText("" + response.optInt("count"));
						tv_num_invite.setText(""
								+ response.optInt("consumecount"));
						tv_money_invite.setText(""
								+ response.optInt("getmoney"));
					}
				}
			}
		});

		handleApi.GetJSon(HttpUtil.myinvite, "?providerid="
				+ Sharedata.getSharedata(MyApplication.getApp(), "providerid"));
	}

	/**
	 * Same pattern as getData, but against HttpUtil.myserver, filling the provider count and
	 * commission fields.
	 */
	private void getServerData() {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {

			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
					if (response.optInt("errcode") == 0) {
						tv_myserver_number.setText(""
								+ response.optInt("providercount"));
						tv_myserver_money.setText(""
								+ response.optInt("commision"));
					}
				}
			}
		});

		handleApi.GetJSon(HttpUtil.myserver, "?providerid="
				+ Sharedata.getSharedata(MyApplication.getApp(), "providerid"));
	}

	/**
	 * Opens the share dialog with title and text, the fixed local image and the same url as title
	 * link, link and site link. The comment parameter becomes the share text, while setComment
	 * always receives a fixed string.
	 */
	private void showShare(String comment, String title, String url) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(comment);

		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");
		// The same url is used for the share link, the title link and the site link.
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Opens the asset, decodes it into a Bitmap and re-encodes it as JPEG into the given file. It
	 * returns compress's result. On an IOException it prints the trace and returns false.
	 */
	private boolean getImageFromAssetsFile(String fileName, File path) {
		boolean isSave = false;
		Resources r = this.getResources();
		AssetManager am = r.getAssets();
		try {
			InputStream is = am.open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			FileOutputStream fos = new FileOutputStream(path);

			// Quality 100 is the highest JPEG quality, so the re-encoded copy loses as little as
			// possible.
			isSave = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.flush();
			fos.close();
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return isSave;

	}
}
