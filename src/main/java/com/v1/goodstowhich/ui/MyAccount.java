/*
 * Shows the provider's trade balance and withdrawable amount, and routes to the account-related
 * screens. Every onResume calls getAccountInfo, which sends a GET with the provider id. On errcode
 * 0 it refills the account list, tradenum, enablenum and paypassword, then displays both amounts.
 * onClick reads that shared state: withdrawing needs a non-empty account list and enablenum above
 * zero, otherwise a dialog offers to add an account. The safety row needs a non-empty paypassword,
 * and the bank row picks the card list or the add-card screen. The dialog's buttons share the same
 * click listener.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.list.ProviderAccount;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 账户信息界面
public class MyAccount extends Activity implements OnClickListener {

	private View account_mention_now;
	private View account_detailed;
	private View account_safety;
	private View account_bank;
	private RelativeLayout back;
	private TextView jiaoyiyuer;
	private TextView ketixianjiner;
	private RequestQueue mRequestQueue;
	/**
	 * Stays null until the first successful response and is replaced by a new list on each one;
	 * onClick checks it for null and emptiness before use.
	 */
	private List<ProviderAccount> list = null;
	private Button button;
	private View rt_account_set;
	/**
	 * Assigned only in the mention-now branch of onClick; the two dialog-button cases dismiss it.
	 */
	private AlertDialog dialog;
	/**
	 * Stays "" until a response arrives, so tapping the safety row before that does nothing.
	 */
	private String paypassword = "";
	private String tradenum = null;
	private String enablenum = null;
	private MentionnowPassword safety;
	private AcctountMention mention;
	private PaymentDetails details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_account);
		initaldata();
	}

	private void initaldata() {
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		jiaoyiyuer = (TextView) findViewById(R.id.tv_account_jiaoyiyuer);
		ketixianjiner = (TextView) findViewById(R.id.tv_account_ketixianjine);
		account_mention_now = findViewById(R.id.Rt_account_mention_now);
		rt_account_set = findViewById(R.id.rt_account_set);
		account_detailed = findViewById(R.id.rt_account_detailed);
		account_safety = findViewById(R.id.rt_account_safety);
		account_bank = findViewById(R.id.rt_account_bank);
		account_bank.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.iv_account_back);
		back.setOnClickListener(this);

		account_mention_now.setOnClickListener(this);
		account_detailed.setOnClickListener(this);
		account_safety.setOnClickListener(this);
		rt_account_set.setOnClickListener(this);
		mRequestQueue = Volley.newRequestQueue(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyAccount"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Refetching here means the figures are refreshed after returning from the withdraw, bank
		// or password screens.
		getAccountInfo();// 获取账户信息
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("MyAccount"); // 保持在此Activity的命名空间
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_account_back:
			finish();
			break;
		// These ids belong to the dialog view inflated in the Rt_account_mention_now case, whose
		// buttons were given this listener.
		case R.id.button_dialog_confirm:
			Intent intent6 = new Intent(this, AddAccountActivity.class);
			startActivity(intent6);
			dialog.dismiss();
			break;
		case R.id.button_dialog_cancel:
			dialog.dismiss();
			break;
		case R.id.Rt_account_mention_now:
			if (list != null && list.size() > 0) {
				// enablenum is the server's string parsed as a double; for example, "0.00" gives
				// 0, which shows the toast instead of opening the withdraw screen.
				if (Double.valueOf(enablenum) > 0) { // 可提现金额大于零
														// 才进入这里 否则提示可以提现金额不足
					Intent intent7 = new Intent(this, WithdrawActivity.class);
					Bundle bundle = new Bundle();
					// The list is created as an ArrayList, which is Serializable, so the cast
					// holds; the bundle travels under the extra key "list".
					bundle.putSerializable("list", (Serializable) list);
					bundle.putString("enablenum", enablenum);
					bundle.putString("paypassword", paypassword);
					intent7.putExtra("list", bundle);
					startActivity(intent7);
				} else {
					Toast.makeText(this, "可提现金额必须大于0元", Toast.LENGTH_LONG).show();
				}
			} else {
				View view1 = View.inflate(this, R.layout.alert_dialog_myaccount, null);
				view1.findViewById(R.id.button_dialog_cancel).setOnClickListener(this);
				view1.findViewById(R.id.button_dialog_confirm).setOnClickListener(this);
				TextView textView = (TextView) view1.findViewById(R.id.text_dialog_text);
				textView.setText("主人：您还未设置账户信息，是否立即设置？");
				AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myaccount);
				dialog = builder.setView(view1).create();
				dialog.show();
			}
			break;
		case R.id.rt_account_safety:
			// 进入修改密码界面
			if (paypassword != null && !paypassword.equals("")) {
				Intent intent = new Intent(this, MentionnowPassword.class);
				intent.putExtra("paypassword", paypassword);
				startActivity(intent);
			}
			break;
		case R.id.rt_account_detailed:
			Intent detailIntent = new Intent(this, PaymentDetails.class);
			startActivity(detailIntent);
			break;
		case R.id.rt_account_set:
			Intent intent7 = new Intent(this, AddAccountActivity.class);
			startActivity(intent7);
			break;
		case R.id.rt_account_bank:
			// 账户数组长度不为空且大于0 判定以添加银行卡或者支付宝
			if (list != null && list.size() > 0) {
				Intent intent5 = new Intent(this, MyBankCardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", (Serializable) list);
				// This screen receives the bundle under the extra key "bundle", not "list".
				intent5.putExtra("bundle", bundle);
				startActivity(intent5);
			} else {
				Intent intent5 = new Intent(this, AddBankCardActivity.class);
				startActivity(intent5);
			}
			break;
		case R.id.button:
			Intent intent = new Intent(this, AddAccountActivity.class);
			startActivity(intent);
			break;
		}
	}

	// 獲取賬戶信息
	private void getAccountInfo() {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {

			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
					Log.e("获取我的账户信息——myaccount", response.optInt("errcode") + "");
					// optInt gives 0 for a missing "errcode", so such a response is handled as
					// success.
					if (response.optInt("errcode") == 0) {
						JSONObject json = response.optJSONObject("data");
						if (json != null) {
							// A fresh list is built before parsing, so accounts from an earlier
							// response never accumulate; if "provideraccount" is missing, the list
							// is left empty but non-null.
							list = new ArrayList<ProviderAccount>();
							tradenum = json.optString("tradenum");
							enablenum = json.optString("enablenum");
							// optString returns "" for missing keys, which would keep the safety
							// row inactive.
							paypassword = json.optString("paypassword");
							// 取出账户数组（可能为空）
							JSONArray jsonArray = json.optJSONArray("provideraccount");
							if (jsonArray != null)
								if (jsonArray.length() > 0) {// 长度大于0就可以保存
									for (int i = 0; i < jsonArray.length(); i++) {
										// Each array element becomes one ProviderAccount with its
										// type, name, number and bank copied across.
										ProviderAccount pAccount = new ProviderAccount();
										pAccount.setAccounttype(jsonArray.optJSONObject(i)
												.optInt("accounttype"));
										pAccount.setAccountname(jsonArray.optJSONObject(i)
												.optString("accountname"));
										pAccount.setAccountsn(jsonArray.optJSONObject(i)
												.optString("accountsn"));
										pAccount.setAccountbank(jsonArray.optJSONObject(i)
												.optString("accountbank"));
										list.add(pAccount);
									}
								}
							// The amounts are shown exactly as the server's strings, wrapped in a
							// currency sign and unit.
							jiaoyiyuer.setText("￥" + tradenum + "元");
							ketixianjiner.setText("￥" + enablenum + "元");
						}
					} else {
						Toast.makeText(MyAccount.this, "账户信息获取失败", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(MyAccount.this, "获取账户信息失败", Toast.LENGTH_LONG).show();
				}
			}
		});

		// The provider id is appended as a query string and passed to GetJSon together with the
		// endpoint.
		String Param = "?providerid=" + Sharedata.getSharedata(this, "providerid").toString();
		handleApi.GetJSon(HttpUtil.get_account_info, Param);
	}
}
