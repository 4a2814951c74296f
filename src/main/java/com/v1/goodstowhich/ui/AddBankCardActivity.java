/*
 * Bank-card entry step: collects the holder's real name, card number and opening bank, and on
 * tapping next passes them as intent extras to TestAddBankActivity and closes itself, without
 * sending anything to the server here. Umeng analytics records the page between onResume and
 * onPause.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;

public class AddBankCardActivity extends Activity {
	private EditText et_name_addbank,et_cardnumber_addbank,et_account_addbank;
	private RelativeLayout rl_next_addbank,rl_finish_addbank;
	
	private int accounttype = 3;
	private String accountname = null;
	private String accountsn = null;
	private String accountbank = null;
	
	private RequestQueue mRequestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbankcard);
		
		mRequestQueue =  Volley.newRequestQueue(this);
		
		et_name_addbank = (EditText)findViewById(R.id.et_name_addbank);
		et_cardnumber_addbank = (EditText)findViewById(R.id.et_cardnumber_addbank);
		et_account_addbank = (EditText)findViewById(R.id.et_account_addbank);
		
		rl_next_addbank = (RelativeLayout)findViewById(R.id.rl_next_addbank);
		rl_finish_addbank = (RelativeLayout)findViewById(R.id.rl_finish_addbank);
		
		rl_finish_addbank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rl_next_addbank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getData()){
					// Extras are keyed accountname, accountsn and accountbank, the same names the
					// account request in AddAccountActivity sends to the server.
					Intent intent = new Intent(AddBankCardActivity.this, TestAddBankActivity.class);
					intent.putExtra("accountname", accountname);
					intent.putExtra("accountsn", accountsn);
					intent.putExtra("accountbank", accountbank);
					startActivity(intent);
					// finish removes this step from the back stack, so going back from the next
					// screen skips it.
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddBankCardActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		// The analytics calls come before super.onPause, mirroring onResume, where they follow
		// super.onResume.
		MobclickAgent.onPageEnd("AddBankCardActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	/**
	 * Starts true and flips to false at the first empty field, checked in the order name, card
	 * number, opening bank, so only one toast shows; e.g. a filled name with an empty card number
	 * gives the card-number message even if the bank is also empty.
	 */
	private boolean getData(){
		boolean result = true;
		accountname = et_name_addbank.getText().toString().trim();
		accountsn = et_cardnumber_addbank.getText().toString().trim();
		accountbank = et_account_addbank.getText().toString().trim();
		
		if (accountname== null || accountname.equals("")){
			Toast.makeText(this, "请输入帐户人真实姓名", Toast.LENGTH_LONG).show();
			result = false;
		}else if (accountsn== null || accountsn.equals("")){
			Toast.makeText(this, "请输入卡号", Toast.LENGTH_LONG).show();
			result = false;
		}else if (accountbank== null || accountbank.equals("")){
			Toast.makeText(this, "请输入开户行", Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}
	

}
