/*
 * Shows a purchase-history list built from five fixed sample records. onCreate fills the list
 * before init attaches the adapter. The adapter reads the activity's list directly, so its count
 * and rows always match that list.
 */
package com.v1.goodstowhich.site;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.goodstowhich.R;

import java.util.ArrayList;

public class GoumaiActivity extends Activity implements OnClickListener {

	private View goumaijilu_back;
	private ListView goumai_list;
	private ArrayList<GoumaiJilu> goumailist = new ArrayList<GoumaiJilu>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goumaijilu);

		// Records 0 to 4 get the names 套餐0 to 套餐4, with the same time, a price of 200 and the same
		// payment method.
		for (int i = 0; i < 5; i++) {
			GoumaiJilu g = new GoumaiJilu();
			g.setTaocannam("套餐" + i);
			g.setTime("2015.10.22 9:31");
			g.setPrice(200);
			g.setPaymode("微信支付");
			goumailist.add(g);
		}
		init();

	}

	public void init() {
		goumaijilu_back = findViewById(R.id.goumaijilu_back);
		goumai_list = (ListView) findViewById(R.id.goumai_list);

		goumaijilu_back.setOnClickListener(this);
		GoumailistAdapte mAdapte = new GoumailistAdapte(this);
		goumai_list.setAdapter(mAdapte);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goumaijilu_back:
			finish();
			break;

		}

	}

	/*** 列表适配器 **/
	public class GoumailistAdapte extends BaseAdapter {

		private LayoutInflater mInflater;

		public GoumailistAdapte(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return goumailist.size();
		}

		@Override
		public Object getItem(int position) {
			return goumailist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		public class ViewHolder {
			public TextView goumai_time, goumai_where, goumai_price,
					goumai_paymode;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new row inflates the layout once and caches its four TextViews in a tag; recycled
			// rows reuse the cached holder instead of calling findViewById again.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.goumaiadapt_item, null);
				holder = new ViewHolder();
				holder.goumai_time = (TextView) convertView.findViewById(R.id.goumai_time);
				holder.goumai_where = (TextView) convertView.findViewById(R.id.goumai_where);
				holder.goumai_price = (TextView) convertView.findViewById(R.id.goumai_price);
				holder.goumai_paymode = (TextView) convertView.findViewById(R.id.goumai_paymode);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.goumai_time.setText(goumailist.get(position).getTime());
			// The 'where' field shows the package name set through setTaocannam.
			holder.goumai_where.setText(goumailist.get(position).getTaocannam());
			// String concatenation adds the cents, so a price of 200 displays as 200.00.
			holder.goumai_price.setText(goumailist.get(position).getPrice()+ ".00");
			holder.goumai_paymode.setText(goumailist.get(position).getPaymode());

			return convertView;
		}
	}
}
