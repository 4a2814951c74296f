/*
 * Shows a fixed list of courier companies and returns the one the user taps to the activity that
 * started this one. The list is built from two parallel arrays into common_express objects and
 * displayed by ExpressAdapter. A tap sends the chosen name and code back as intent extras under
 * Tag_key_comName and Tag_key_comtype, with result code TAG_GETCOMPYTE.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.goodstowhich.R;
import com.v1.goodstowhich.list.common_express;

import java.util.ArrayList;
import java.util.List;

public class CommonExpressActivity extends Activity {
	private RelativeLayout rl_finish_express;
	private ListView lv_common_express;
	private List<common_express> expressList = new ArrayList<common_express>();
	public static final String Tag_key_comName = "comName";
	public static final String Tag_key_comtype = "comType";
	/**
	 * Used as the result code in place of RESULT_OK, so the caller must check for 54. Closing
	 * through the back row sets no result, so the caller then receives RESULT_CANCELED.
	 */
	public static final int TAG_GETCOMPYTE = 54;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_express);
		rl_finish_express = (RelativeLayout) findViewById(R.id.rl_finish_express);
		lv_common_express = (ListView) findViewById(R.id.lv_common_express);
		rl_finish_express.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final String name[] = { "顺丰速运", "EMS", "申通快递", "中通快递", "圆通速递",
				"韵达快递", "百世汇通", "天天快递", "宅急送", "速尔快递", "德邦",
				"全峰快递", "快捷快递", "优速快递", "国通快递" };
		// Paired with name by index; both arrays hold 15 entries and the loop is bounded by
		// code.length. Adding to one array therefore needs a matching entry at the same position
		// in the other.
		final String code[] = {"shunfeng", "ems", "shentong", "zhongtong", "yuantong",
				"yunda", "huitong", "tiantian","zhaijisong","sure","debang","quanfeng","kuaijie","yousu","guotong"};
		for (int i = 0; i < code.length; i++) {
			common_express express = new common_express();
			express.setExpress_Name(name[i]);
			express.setExpress_Code(code[i]);
			expressList.add(express);
		}
		ExpressAdapter eAdapter = new ExpressAdapter(this, expressList);
		lv_common_express.setAdapter(eAdapter);
		lv_common_express.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position, which equals the list index because the
				// adapter shows expressList in order. Tapping row 1 returns name[1] and code[1].
				Intent it = new Intent();
				it.putExtra(Tag_key_comName, expressList.get(arg2)
						.getExpress_Name());
				it.putExtra(Tag_key_comtype, expressList.get(arg2)
						.getExpress_Code());
				setResult(TAG_GETCOMPYTE, it);
				finish();
			}
		});
	}

	public class ExpressAdapter extends BaseAdapter {
		private Context mContext;
		private List<common_express> expressList;

		public ExpressAdapter(Context mContext,
				List<common_express> expressList) {
			this.mContext = mContext;
			this.expressList = expressList;
		}

		@Override
		public int getCount() {
			return expressList.size();
		}

		@Override
		public Object getItem(int position) {
			return expressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is passed in and caches its text view in a
			// ViewHolder tag, so scrolling reuses rows without repeating findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.express_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_express_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(expressList.get(position).getExpress_Name());
			return convertView;
		}
	}

	public class ViewHolder {
		private TextView tv_name;
	}
}
