/*
 * Lets the user request a cash withdrawal to a saved payout account. Balance, payment-password
 * status and account list arrive in the launching intent's "list" bundle. initId fills the screen
 * and preselects the first account. onClick handles account picking, SMS code requests and
 * submission. A submit first passes check(), then withDraw() posts the form. The SMS code kept in
 * the code field is the value check() later compares against. The fields time, posi and the
 * account fields are shared state written by the click handlers and the timer, and read later by
 * check() and withDraw().
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.Toast.showToast;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.http.MD5;
import com.v1.goodstowhich.list.ProviderAccount;
import com.v1.goodstowhich.model.RandomNumber;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//提现申请页面
public class WithdrawActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rel_finish_withdraw;
	private RelativeLayout rel_pay_yes;
	private EditText et_money_withdraw1;
	private TextView tv_money_withdraw2;
	private TextView tv_code_withdraw;
	private EditText et_pay_password;
	private TextView tv_forget_password;
	private TextView get_code_withdraw;
	private RequestQueue mRequestQueue;
	private TextView tv_comment;
	private RelativeLayout rl_account_select;
	private Dialog dialogAccount;
	private View viewAccount;
	/**
	 * Withdrawable balance as a string from the launching bundle. check() parses it with
	 * Double.valueOf to cap the amount.
	 */
	private String enablenum="";
	/**
	 * Trimmed amount text captured by check(). withDraw() sends it as is, so check() must run
	 * before each submission.
	 */
	private String num;
	private Dialog dialog;
	private View view;
	private TextView text_dialog;
	private LinearLayout ll_dialog;
	private TextView handling_charge_withdraw;
	private String paypassword;
	/**
	 * Only "0" and "1" are compared. "0" switches the password hint and the link text and routes
	 * that link to MentionnowPassword, "1" routes it to ResetPasswordActivity.
	 */
	private String isHavePass ="";
	private String accountname ="";
	/**
	 * Stays 4 when the bundle list is empty or null, and then no account label is written. Only
	 * types 1 and 3 get a label.
	 */
	private int accounttype =4;
	private String accountsn="";
	/**
	 * Full bank name sent with the request. It is set only for type 3 accounts and reset to null
	 * when a type 1 account is picked, so withDraw() then omits the field.
	 */
	private String accountbank=null;
	/**
	 * Seconds left on the SMS countdown, written by the timer. 0 means a new code may be
	 * requested.
	 */
	private long time=0;
	/**
	 * List index of the chosen account, which SpinnerAdapter marks with an image. It starts at 0
	 * to match the preselected first entry.
	 */
	private int posi=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.withdraw);
		// One request queue is created per screen and shared by withDraw() and postCode().
		mRequestQueue = Volley.newRequestQueue(this);
		initId();
	}

	private void initId() {
		rel_finish_withdraw = (RelativeLayout) findViewById(R.id.rel_finish_withdraw);
		rl_account_select = (RelativeLayout) findViewById(R.id.rl_account_select);
		rel_pay_yes = (RelativeLayout) findViewById(R.id.rel_pay_yes);
		et_money_withdraw1 = (EditText) findViewById(R.id.et_money_withdraw1);
		tv_money_withdraw2 = (TextView) findViewById(R.id.et_money_withdraw2);
		tv_code_withdraw = (TextView) findViewById(R.id.et_code_withdraw);
		tv_forget_password = (TextView) findViewById(R.id.forget_password);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		et_pay_password = (EditText) findViewById(R.id.et_pay_password);
		get_code_withdraw = (TextView) findViewById(R.id.get_code_withdraw);
		handling_charge_withdraw = (TextView) findViewById(R.id.handling_charge_withdraw);
		
		rel_finish_withdraw.setOnClickListener(this);
		rl_account_select.setOnClickListener(this);
		rel_pay_yes.setOnClickListener(this);
		get_code_withdraw.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		et_money_withdraw1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The fee preview is recomputed on every edit. Below 500 it is 1% of the amount
				// with a floor of 2. For example, 300 gives "3.0" and 150 gives 1.5, raised to
				// "2.0". From 500 up, a no-fee label is shown.
				DecimalFormat df=new DecimalFormat("#.0");//保留一位小数
				if(!et_money_withdraw1.getText().toString().trim().equals("")){
					double num=0.0;
					
					try {
						// Unparsable text shows a toast but leaves num at 0.0. The preview then
						// falls through to the minimum fee of 2.
						num = Double.valueOf(et_money_withdraw1.getText().toString().trim());
					} catch (Exception e) {
						if(!et_money_withdraw1.getText().toString().trim().equals("")){
							Toast.makeText(WithdrawActivity.this, "请输入正确金额格式", Toast.LENGTH_SHORT).show();

						}
					}
					
					if(num < 500){
						double num1=1.0;
						double num2=100.0;
						double ds=num1*num/num2;
						if(ds<2){
							ds=2;
						}
						handling_charge_withdraw.setText("手续费￥"+ df.format(ds));
					}else{
						handling_charge_withdraw.setText("免手续费");
					}
				}else{
					handling_charge_withdraw.setText("");
				}
			}
		});

		// Assumes the intent carries a "list" bundle with "enablenum" and "paypassword". A missing
		// password key makes isHavePass null, and the trim() below then throws.
		enablenum = getIntent().getBundleExtra("list").getString("enablenum");
		isHavePass = getIntent().getBundleExtra("list").getString("paypassword");
		if(isHavePass.trim().equals("0")){
			
			et_pay_password.setHint("您还未设置提现密码");
			tv_forget_password.setText("马上去设置");
			
		}else if(isHavePass.trim().equals("1")){
		}
		tv_money_withdraw2.setText("可提现金额  ￥" + enablenum+"元");

		// The first saved account is preselected here so a submission works without opening the
		// picker.
		@SuppressWarnings("unchecked")
		List<ProviderAccount> list = (List<ProviderAccount>) getIntent().getBundleExtra("list").getSerializable("list");
		if(list!=null && list.size()>0){
			accounttype = list.get(0).getAccounttype();
			accountsn = list.get(0).getAccountsn();
			accountname = list.get(0).getAccountname();
			if(accounttype==1){
				String accountname = "支付宝";
				tv_comment.setText(accountname +"    "+ accountsn);
			}else if(accounttype==3){
				String accountbank = list.get(0).getAccountbank();
				// The name is cut just after the first occurrence of the two-character marker. For
				// example, "X银行Y支行" becomes "X银行". A name without the marker is kept whole.
				int i = accountbank.indexOf("银行");
				if(i !=-1){
					accountbank = accountbank.substring(0,i+2);
				}
				// The label shows the last four characters of the account number, so type 3
				// numbers need at least four characters.
				int len = accountsn.length();
				tv_comment.setText(accountbank +"    "+ "尾号"+ accountsn.substring(len-4, len)  +"  储蓄卡");
				// The field keeps the uncut bank name, while the label above uses the shortened
				// local copy that shadows it.
				this.accountbank = list.get(0).getAccountbank();
					
				
			}
		}
		
		
		
		
	}

	@Override
	public void onClick(View v) {

		Intent intent = null;
		switch (v.getId()) {
		case R.id.rel_finish_withdraw:
			this.finish();
			break;
		case R.id.rl_account_select: // 账号选择
			viewAccount = View.inflate(this, R.layout.alertaccount, null);
				ListView listView = (ListView) viewAccount.findViewById(R.id.accountlist);
				LinearLayout ll_addaccount = (LinearLayout) viewAccount.findViewById(R.id.ll_addaccount);
				
				ll_addaccount.setOnClickListener(this);
				// The dialog re-reads the account list from the intent each time it opens, so it
				// always shows the accounts the screen was launched with.
				final List<ProviderAccount> list = (List<ProviderAccount>) getIntent().getBundleExtra("list").getSerializable("list");
				
				SpinnerAdapter sAdapter = new SpinnerAdapter(list);
				listView.setAdapter(sAdapter);
				AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawActivity.this,R.style.myaccount);
				dialogAccount = builder.setView(viewAccount).create();
				dialogAccount.show();
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Records the pick for SpinnerAdapter and overwrites the account fields
						// withDraw() will send. The label logic repeats the one used in initId.
						posi = arg2;
						accounttype = list.get(arg2).getAccounttype();
						accountsn = list.get(arg2).getAccountsn();
						accountname = list.get(arg2).getAccountname();
						if(accounttype==1){
							accountbank =null;
							String accountname = "支付宝";
							tv_comment.setText(accountname +"    "+ accountsn);
						}else if(accounttype==3){
							String accountbank = list.get(arg2).getAccountbank();

							int i = accountbank.indexOf("银行");
							if(i !=-1){
								accountbank = accountbank.substring(0,i+2);
							}
							
							int len = accountsn.length();
							tv_comment.setText(accountbank +"    "+ "尾号"+ accountsn.substring(len-4, len)  +"  储蓄卡");

							WithdrawActivity.this.accountbank = list.get(arg2).getAccountbank();
						}

						
						dialogAccount.dismiss();
						
					}
				});
				break;
				
		case R.id.ll_addaccount:
			 Intent intent1 = new  Intent(WithdrawActivity.this, AddAccountActivity.class);
			 
			 startActivity(intent1);
			 // Finishing here means returning from the add-account screen does not come back to
			 // this instance.
			 finish();
			 break;
		case R.id.get_code_withdraw:  //获取短信的点击
			String phone = Sharedata.getSharedata(WithdrawActivity.this, "phone");
			// A code is requested only for an 11-character stored phone and when no countdown is
			// running. The button is disabled until the timer finishes or clearState() runs.
			if(phone.toString().trim().length()==11 && time==0){
				get_code_withdraw.setEnabled(false);
				// The generated code is kept in the field, posted to the sendcode endpoint and
				// later matched by check() against the typed code.
				code = RandomNumber.getrandomnumber();
				Log.e("code_ phone", phone);
				postCode(code,phone);
				countDownTimer.start();
			}
			break;
		case R.id.forget_password: //忘记密码设置
			if (isHavePass.equals("1")) {
				intent = new Intent(WithdrawActivity.this,
						com.v1.goodstowhich.ui.ResetPasswordActivity.class);
			} else if (isHavePass.equals("0")) {
				intent = new Intent(WithdrawActivity.this,
						com.v1.goodstowhich.ui.MentionnowPassword.class);
				intent.putExtra("paypassword", isHavePass);

			}
			startActivity(intent);
			finish();
			break;
		case R.id.rel_pay_yes: // 确认提现
			if(check()){
				withDraw();
			}
			break;
			
		default:
			break;
		}

	}

	/**
	 * Checks run in order: amount present, amount not above balance, amount above 100, code typed
	 * and equal to the stored code, then password present. Only the first failing rule shows a
	 * toast. An amount of exactly 100 is rejected. A parse failure of either the amount or
	 * enablenum lands in the catch.
	 */
	private boolean check() {
		boolean flg = false;
		num = et_money_withdraw1.getText().toString().trim();
		paypassword = et_pay_password.getText().toString().trim();
		String code_Get = tv_code_withdraw.getText().toString().trim();
		if(num!=null && !num.equals("")){
			try {
				double i = Double.valueOf(num);
				double j = Double.valueOf(enablenum);
				if(i > j){
					Toast.makeText(WithdrawActivity.this, "超出可提现金额", Toast.LENGTH_LONG).show();
				}else{
					if(i<=100){
						Toast.makeText(WithdrawActivity.this, "提现金额必须大于100元", Toast.LENGTH_LONG).show();
					}else{
						if(code_Get!=null && !code_Get.equals("")){
							// If no code was requested yet, code is null, so any typed code fails
							// this comparison.
							if(!code_Get.equals(code)){
								Toast.makeText(WithdrawActivity.this, "验证码有误，请重输", Toast.LENGTH_LONG).show();
							}else{
								if(paypassword!=null && !paypassword.equals("")){
									flg = true;
								}else{
									Toast.makeText(WithdrawActivity.this, "请输入提现密码", Toast.LENGTH_LONG).show();
								}
								
							}
							
						}else{
							Toast.makeText(WithdrawActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
							
						}
					}
					
				}
			} catch (Exception e) {
				Toast.makeText(WithdrawActivity.this, "提现金额格式有误", Toast.LENGTH_LONG).show();
			}
			
			
			
			
		}else{
			Toast.makeText(WithdrawActivity.this, "请输入提现金额", Toast.LENGTH_LONG).show();

		}
		
		return flg;
	}

	/**
	 * Builds rows for the account picker. Each row is a new TextView using the same label rules as
	 * the screen. The row at posi is wrapped with a check image.
	 */
	public class SpinnerAdapter extends BaseAdapter{

		private List<ProviderAccount> list;
		public SpinnerAdapter(List<ProviderAccount> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(WithdrawActivity.this);
			tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv.setHeight(150);
			tv.setPadding(30, 40, 30, 40);
			int accounttype = list.get(position).getAccounttype();
			String accountname = list.get(position).getAccountname();
			String accountsn = list.get(position).getAccountsn();
			int len = accountsn.length();
			if(accounttype==1){
				accountname = "支付宝";
				tv.setText(accountname +"    "+ accountsn);
			}else if(accounttype==3){
				accountname = list.get(position).getAccountbank();
				int i = accountname.indexOf("银行");
				if(i !=-1){
					accountname = accountname.substring(0,i+2);
				}
				tv.setText(accountname +"     "+ "尾号"+ accountsn.substring(len-4, len)  +"  储蓄卡");
			
				
			}
			
			
			// posi is read when each row is built, so the mark follows the last selection made
			// before the dialog opened.
			if(position == posi){
				LinearLayout line = new LinearLayout(WithdrawActivity.this);
				line.setOrientation(LinearLayout.HORIZONTAL);
				line.addView(tv);
				ImageView img = new ImageView(WithdrawActivity.this);
				img.setImageDrawable(getResources().getDrawable(R.drawable.click));
				line.addView(img);
				line.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				return line;
			}else{
				return tv;
			}
			
			
			
		}
		
	}
	/**
	 * Posts the withdrawal form. errcode 0 shows success and closes the screen. 40108 opens a
	 * message dialog with its button row hidden, leaving the user on the form. Any other code or a
	 * null response shows a failure toast.
	 */
	private void withDraw() {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
					Log.e("提现", response.toString());
					int errcode = response.optInt("errcode");
					if (errcode == 0) {
					Toast.makeText(WithdrawActivity.this, "提现成功", Toast.LENGTH_LONG).show();
					finish();
				}else if(errcode == 40108){

					view = View.inflate(WithdrawActivity.this,R.layout.alert_dialog_myaccount, null);
					ll_dialog = (LinearLayout) view.findViewById(R.id.ll_dialog);
					ll_dialog.setVisibility(View.GONE);
					text_dialog = (TextView) view.findViewById(R.id.text_dialog_text);
					text_dialog.setText("主人，您的提现密码有误，请重新输入。");
					AlertDialog.Builder builder = new AlertDialog.Builder(
							WithdrawActivity.this, R.style.myaccount);
					dialog = builder.setView(view).create();
					dialog.show();
				}else{
					Toast.makeText(WithdrawActivity.this,
							"提现失败", Toast.LENGTH_LONG).show();
				}
				} else {
					Toast.makeText(WithdrawActivity.this, "提现失败", Toast.LENGTH_LONG).show();
				}

			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("providerid",
				Sharedata.getSharedata(WithdrawActivity.this, "providerid")
						.toString());
		map.put("accounttype", accounttype+"");
		map.put("accountsn", accountsn);
		map.put("accountname", accountname);
		// accountbank is sent only when a type 3 account set it.
		if(accountbank!=null){
			map.put("accountbank", accountbank+"");
		}
		map.put("num", num);
		// The payment password is sent as its MD5 hex digest, never as typed text.
		map.put("paypassword",MD5.hex_md5(paypassword));
		map.put("validatecode", tv_code_withdraw.getText().toString().trim());

		handleApi.PostJosn(Request.Method.POST, HttpUtil.withdraw, map);

	}
	/**
	 * Code generated for the current SMS request. It stays null until the first request.
	 */
	private String code;
	// 倒计时60秒，一次1秒
		private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				get_code_withdraw.setText(millisUntilFinished / 1000 + "后可重发");
				// Keeps time non-zero while the countdown runs, which blocks new code requests in
				// onClick.
				time=millisUntilFinished / 1000;
				
			}

			@Override
			public void onFinish() {
				// Re-enables the button and resets time so another code can be requested.
				get_code_withdraw.setEnabled(true);
				get_code_withdraw.setText("重新发送");
				time=0;
			}
		};
		
	/**
	 * Sends the phone and generated code to the SMS endpoint. errcode 0 only logs. 40003 and other
	 * errors show a toast and reset the countdown through clearState(). A null response is
	 * reported as a network problem.
	 */
	private void postCode(String code,final String phone) {

		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {

			@Override
			public void Handle(JSONObject json) {
				if (json != null) {

					try {
						int errcode = json.getInt("errcode");
						if (errcode == 0) {
							Log.d("短信验证发送成功", json.toString());
						} else if (errcode == 40003) {
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), "手机号不存在");
							clearState();
						} else {
							clearState();
							Log.d("Response", json.toString());
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), json.toString());
						}
					} catch (JSONException e) {
						// A reply without an integer errcode only prints the trace, and the
						// countdown keeps running.
						e.printStackTrace();
					}
					Log.d("短信发送", json.toString());
				} else {
					clearState();
					showToast.RegstAndRetrieveToast(getApplicationContext(),
							"当前网络异常");
				}

			}
		});
		Map<String, String> Params = new HashMap<String, String>();
		Params.put("phone", phone);
		Params.put("validatecode", code.trim());
		// 发送请求
		handleApi.PostJosn(Request.Method.POST, HttpUtil.sendcode, Params);
	}
	/**
	 * Cancels the running countdown and restores the request button at once, so the user can retry
	 * without waiting out 60 seconds.
	 */
	private void clearState() {
		get_code_withdraw.setEnabled(true);
		get_code_withdraw.setText("重新发送");
		countDownTimer.cancel();
		time=0;
	}
	
	// 友盟页面统计
	@Override
	protected void onResume() {
		super.onResume();
		// Starts page and session tracking. onPause ends both, so the calls stay paired per
		// visible period.
		MobclickAgent.onPageStart("WithdrawActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("WithdrawActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
