/*
 * Add-withdrawal-account form with two mutually exclusive modes, Alipay and bank card, toggled by
 * tapping their chooser rows. isApipay and isBank record the active mode and decide both what
 * isCanPut validates and which fields putAccountInfo sends; switching modes swaps the visible
 * panel and the selection icons and clears the text of the panel being left. Submitting posts
 * accounttype 1 with name and account for Alipay, or accounttype 3 with name, card number and
 * opening bank for a bank card, to HttpUtil.modify_myaccount; an errcode of 0 closes the screen.
 * Tapping the outer layout hides the soft keyboard.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加账户
 */
public class AddAccountActivity extends Activity implements View.OnClickListener{
	private LinearLayout ll_Apipay , ll_Bank ,ll_Apipay_choose,ll_Bank_choose,ll_addaccount;
	private ImageView ivBank , ivApipay;
	/**
	 * Exactly one of isApipay and isBank is true at a time; the chooser cases in onClick always
	 * set them as a pair, and the screen starts in Alipay mode.
	 */
	private boolean isApipay = true;
	private boolean isBank = false;
	private EditText et_name_apipay , et_account_apipay ,et_name_bank ,et_openning_bank,et_num_bank;
	private RelativeLayout rl_finish_addaccount , rl_submit_addaccount;
	private RequestQueue mRequestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addaccount);
		initId();
	}
	
	/**
	 * Binds the views of both panels and registers this activity as the click handler for the two
	 * chooser rows, the back and submit buttons and the outer layout.
	 */
	private void initId() {
		ivApipay  = (ImageView)findViewById(R.id.iv_apipay);
		ivBank    = (ImageView)findViewById(R.id.iv_bank);
		ll_Apipay = (LinearLayout)findViewById(R.id.ll_apipay);
		ll_Apipay_choose = (LinearLayout)findViewById(R.id.ll_apipay_choose);
		ll_Bank   = (LinearLayout)findViewById(R.id.ll_bank);
		ll_Bank_choose = (LinearLayout)findViewById(R.id.ll_bank_choose);
		et_name_apipay = (EditText)findViewById(R.id.et_name_apipay);
		et_account_apipay    = (EditText)findViewById(R.id.et_account_apipay);
		et_name_bank   = (EditText)findViewById(R.id.et_name_bank);
		et_openning_bank  = (EditText)findViewById(R.id.et_openning_bank);
		et_num_bank   = (EditText)findViewById(R.id.et_num_bank);
		rl_finish_addaccount = (RelativeLayout)findViewById(R.id.rl_finish_addaccount);
		rl_submit_addaccount = (RelativeLayout)findViewById(R.id.rl_submit_addaccount);
		ll_addaccount  = (LinearLayout)findViewById(R.id.ll_addaccount);
		ll_Apipay_choose.setOnClickListener(this);
		ll_Bank_choose.setOnClickListener(this);
		rl_finish_addaccount.setOnClickListener(this);
		rl_submit_addaccount.setOnClickListener(this);
		ll_addaccount.setOnClickListener(this);
		// Volley queue reused for each submission.
		mRequestQueue =  Volley.newRequestQueue(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the background dismisses the keyboard without changing the form.
		case R.id.ll_addaccount:
			hintKbOne();
			break;
		case R.id.rl_finish_addaccount:
			finish();
			break;
		case R.id.ll_bank_choose:
			ll_Bank.setVisibility(View.VISIBLE);
			ivBank.setBackgroundResource(R.drawable.click);
			ll_Apipay.setVisibility(View.GONE);
			ivApipay.setBackgroundResource(R.drawable.wei);
			// Clears the Alipay fields being hidden, so returning to Alipay mode starts from an
			// empty form.
			et_name_apipay.setText("");
			et_account_apipay.setText("");
			isApipay = false;
			isBank = true;
			break;
		case R.id.ll_apipay_choose:
			ll_Bank.setVisibility(View.GONE);
			ivBank.setBackgroundResource(R.drawable.wei);
			ll_Apipay.setVisibility(View.VISIBLE);
			ivApipay.setBackgroundResource(R.drawable.click);
			isApipay = true;
			isBank = false;
			et_name_bank.setText("");
			et_num_bank.setText("");
			et_openning_bank.setText("");
			break;
		case R.id.rl_submit_addaccount:
			// Both ifs are checked, but since the flags are never true together only one request
			// is sent per tap; Alipay passes null as the bank, which putAccountInfo leaves out of
			// the request.
			if(isCanPut()){
				if(isApipay){
					putAccountInfo("1",et_name_apipay.getText().toString().trim(),et_account_apipay.getText().toString().trim(),null);
				}
				if(isBank){
					putAccountInfo("3",et_name_bank.getText().toString().trim(),et_num_bank.getText().toString().trim(),et_openning_bank.getText().toString().trim());
				}
				
			}
			break;

		default:
			break;
		}
	}
	private void hintKbOne() {  
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        // The keyboard is hidden only when the input method manager reports itself active; the
        // decor view's window token targets the whole window rather than one field.
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); 
        }  
    } 
	
	/**
	 * Checks only the fields of the active mode, in on-screen order, and returns false at the
	 * first empty one after a centered toast; e.g. in bank mode with the name filled and the
	 * opening bank empty, the opening-bank message shows and the card number is not checked.
	 */
	private boolean isCanPut(){
		if(isApipay){
			String name = et_name_apipay.getText().toString().trim();
			String account = et_account_apipay.getText().toString().trim();
			if(name == null || name.equals("")){
				Toast toast = Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL,0, 0);  
				toast.show();
				return false;
			}
			if(account == null || account.equals("")){
				Toast toast = Toast.makeText(this, "请输入支付宝账号", Toast.LENGTH_SHORT); 
				toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL,0, 0);  
				toast.show();
				return false;
			}
		}
		if(isBank){
			String name = et_name_bank.getText().toString().trim();
			String openning = et_openning_bank.getText().toString().trim();
			String num = et_num_bank.getText().toString().trim();
			if(name == null || name.equals("")){
				Toast toast = Toast.makeText(this, "请输入持卡人真实姓名", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL,0, 0);  
				toast.show();
				return false;
			}
			if(openning == null || openning.equals("")){
				Toast toast = Toast.makeText(this, "请输入开户行", Toast.LENGTH_SHORT); 
				toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL,0, 0);  
				toast.show();
				return false;
			}
			if(num == null || num.equals("")){
				Toast toast = Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT); 
				toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL,0, 0);  
				toast.show();
				return false;
			}
		}
		return true;
	}
	
	/*
	 * post  提现账户设置
	 */
	private void putAccountInfo(String accounttype,String accountname,String accountsn,String accountbank) {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson(){
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response!= null){
					// 成功  errcode
					Log.e("errcode", response.optInt("errcode")+"");
					// errcode 0 means success and closes the screen; any other code keeps the form
					// open for another try.
					if (response.optInt("errcode")==0){
						Toast.makeText(AddAccountActivity.this, "提现账户设置成功", Toast.LENGTH_SHORT).show();
						AddAccountActivity.this.finish();
					}else{
						Toast.makeText(AddAccountActivity.this, "提现账户设置失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					// 失败
					Toast.makeText(AddAccountActivity.this, "提现账户设置失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		// providerid is taken from shared storage, not from either panel.
		map.put("providerid", Sharedata.getSharedata(this, "providerid").toString());
		map.put("accounttype", accounttype);
		map.put("accountname", accountname);
		map.put("accountsn", accountsn);
		// accountbank is added only when given, so Alipay requests carry four keys and bank
		// requests carry five.
		if(accountbank != null){
			map.put("accountbank", accountbank);
		}
		
		handleApi.PostJosn(Request.Method.POST, HttpUtil.modify_myaccount, map);
	}
}
