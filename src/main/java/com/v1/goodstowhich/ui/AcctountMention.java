/*
 * Withdrawal-account form: the user picks an account kind from a two-item spinner, enters a real
 * name and an account number, and confirming posts them with the stored providerid to
 * HttpUtil.modify_myaccount through HandleApi. The spinner listener writes accounttype, getData
 * reads the two text fields and checks all three values, and putAccountInfo sends the request only
 * when that check passes. A response whose errcode is 0 closes the screen; any other errcode, or a
 * null response, only shows a failure toast.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class AcctountMention extends Activity implements View.OnClickListener {
	private Spinner spinner;
	private RelativeLayout back , rt_metion_select1, btn_metion_yes;
	private EditText et_metion_person , et_metion_account ;
	/**
	 * Starts at 9, outside the spinner's 1..2 range, so getData can tell that no kind was ever
	 * chosen; the spinner listener overwrites it with position plus one.
	 */
	private int accounttype = 9;       // 账户类型
	private String accountname = null;  // 真实姓名
	private String accountsn = null;   // 账户
	private RequestQueue mRequestQueue;
	private MentionNowperson nowperson ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acctount_metion);
		initaldata();
	}
	/*
	 * 初始化控件
	 */
	private void initaldata() {
		
		// Request queue used by every putAccountInfo call from this screen.
		mRequestQueue = Volley.newRequestQueue(this);
		spinner = (Spinner)findViewById(R.id.spinner_select);
		
		rt_metion_select1 = (RelativeLayout)findViewById(R.id.rt_metion_select);
		btn_metion_yes = (RelativeLayout)findViewById(R.id.btn_metion_yes);
		
		et_metion_person = (EditText)findViewById(R.id.et_metion_person);
		et_metion_account = (EditText)findViewById(R.id.et_metion_account);
		back = (RelativeLayout)findViewById(R.id.iv_mention_back);
		
		back.setOnClickListener(this);
		rt_metion_select1.setOnClickListener(this);
		btn_metion_yes.setOnClickListener(this);
		
		// Item order fixes the accounttype that is sent: index 0 becomes 1 and index 1 becomes 2.
		String[] type = {"支付宝账号","微信账号"};
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,type);
		
		//设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将adapter 添加到spinner中
		spinner.setAdapter(adapter);
        //添加事件Spinner事件监听  
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){  
    
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the spinner index to the server code, e.g. position 1 gives accounttype 2.
				accounttype = position+1;
				Toast.makeText(AcctountMention.this, accounttype+"", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
            
        });  
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mention_back:  // 返回按钮
			finish();
			break;
		case R.id.btn_metion_yes:  // 确认提交按钮
			// Validation runs first and shows its own toast, so an incomplete form never reaches
			// the network.
			if (getData()){
				// 网络请求
				putAccountInfo();
			}
			break;
		}
	}
		
	/*
	 * 获取用户填写的账户信息
	 */
	private boolean getData(){
		boolean result = false;
		accountname = et_metion_person.getText().toString().trim();
		accountsn = et_metion_account.getText().toString().trim();
		// Any value above 2, such as the initial 9, means no spinner choice has been recorded; the
		// checks run in order and only the first failing one shows a message.
		if (accounttype>2){
			Toast.makeText(this, "请选择账户类型", Toast.LENGTH_LONG).show();
		}else if (accountname== null || accountname.equals("")){
			Toast.makeText(this, "请输入帐户人真实姓名", Toast.LENGTH_LONG).show();
		}else if (accountsn== null || accountsn.equals("")){
			Toast.makeText(this, "请输入帐户信息", Toast.LENGTH_LONG).show();
		}else{
			result = true;
		}
		return result;
	}
	/*
	 * post  提现账户设置
	 */
	private void putAccountInfo() {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson(){
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				// A null response is handled as a failure, the same as a nonzero errcode.
				if (response!= null){
					// 成功  errcode
					Log.e("errcode", response.optInt("errcode")+"");
					if (response.optInt("errcode")==0){
						Toast.makeText(AcctountMention.this, "提现账户设置成功", Toast.LENGTH_LONG).show();
						AcctountMention.this.finish();
					}else{
						Toast.makeText(AcctountMention.this, "提现账户设置失败", Toast.LENGTH_LONG).show();
					}
				}else{
					// 失败
					Toast.makeText(AcctountMention.this, "提现账户设置失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		// providerid is read from shared storage under that key, not from the form.
		map.put("providerid", Sharedata.getSharedata(this, "providerid").toString());
		map.put("accounttype", accounttype+"");
		map.put("accountname", accountname);
		map.put("accountsn", accountsn);
		
		handleApi.PostJosn(Request.Method.POST, HttpUtil.modify_myaccount, map);
	}
}
