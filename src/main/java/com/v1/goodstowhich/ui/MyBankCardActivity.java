/*
 * Lists the bank accounts handed in by the launching screen, one row per account showing the bank
 * name and the last four digits of the account number. The accounts come as a serialized list
 * inside the "bundle" extra. A missing bundle or an empty list leaves the ListView with no
 * adapter, so nothing is shown. The add-card text opens AddBankCardActivity and closes this
 * screen, while the back area only closes it. onResume and onPause report the page start and end
 * to Umeng analytics as a pair.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.image.CircleImageView;
import com.v1.goodstowhich.imageloade.AsyncImageLoader;
import com.v1.goodstowhich.list.ProviderAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡
 *
 */
public class MyBankCardActivity extends Activity {

	private AsyncImageLoader imageLoader;
	private ListView lv_show_addbank;
	private RelativeLayout rl_finish_addbank;
	private TextView tv_addcard_addbank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybankcard);
		imageLoader = new AsyncImageLoader(this);
		lv_show_addbank = (ListView) findViewById(R.id.lv_show_addbank);

		tv_addcard_addbank = (TextView) findViewById(R.id.tv_addcard_addbank);

		tv_addcard_addbank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyBankCardActivity.this,
						AddBankCardActivity.class);
				startActivity(intent);
				// Finishing here removes this screen from the back stack, so leaving the add
				// screen does not return to this list.
				finish();
			}
		});

		rl_finish_addbank = (RelativeLayout) findViewById(R.id.rl_finish_addbank);

		rl_finish_addbank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The caller must put a List of ProviderAccount under key "list" inside a Bundle stored as
		// extra "bundle". If either is absent or the list is empty, no adapter is set.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			@SuppressWarnings("unchecked")
			List<ProviderAccount> list = (List<ProviderAccount>) bundle
					.getSerializable("list");
			if (list != null && list.size() > 0) {
				BankAdapter bank_adapter = new BankAdapter(list);
				lv_show_addbank.setAdapter(bank_adapter);
			}
		}

	}

	/**
	 * Adapter over the caller's list itself: the constructor replaces the initial empty ArrayList
	 * with the passed reference. Each row's id is simply its position.
	 */
	private class BankAdapter extends BaseAdapter {
		List<ProviderAccount> bank_List = new ArrayList<ProviderAccount>();

		public BankAdapter(List<ProviderAccount> bank_List) {
			super();
			this.bank_List = bank_List;
		}

		@Override
		public int getCount() {
			return bank_List.size();
		}

		@Override
		public Object getItem(int position) {
			return bank_List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int post, View v, ViewGroup parent) {
			ViewHolder viewHolder;
			// A holder is built only when a fresh row is inflated. It rides in the view's tag, so
			// a recycled row skips the findViewById lookups.
			if (v == null) {
				viewHolder = new ViewHolder();
				v = View.inflate(MyBankCardActivity.this,
						R.layout.mybankcard_item, null);

				viewHolder.iv_icon_addbank = (CircleImageView) v
						.findViewById(R.id.iv_icon_addbank);

				viewHolder.tv_bank_addbank1 = (TextView) v
						.findViewById(R.id.tv_bank_addbank1);
				viewHolder.tv_bank_addbank2 = (TextView) v
						.findViewById(R.id.tv_bank_addbank2);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}

			viewHolder.tv_bank_addbank1.setText(bank_List.get(post)
					.getAccountbank());
			// substring(length - 4, length) keeps the last four characters, e.g. "6222001234"
			// gives "1234". The account number must be non-null and at least four characters long,
			// or this line throws.
			String number = bank_List.get(post).getAccountsn();
			int length = number.length();
			viewHolder.tv_bank_addbank2.setText("尾号      "
					+ number.substring(length - 4, length));

			return v;

		}

	}

	private class ViewHolder {
		private CircleImageView iv_icon_addbank;
		private TextView tv_bank_addbank1, tv_bank_addbank2;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyBankCardActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Analytics end is reported before super.onPause, the reverse of onResume, which calls
		// super first.
		MobclickAgent.onPageEnd("MyBankCardActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
