/*
 * Lists purchase records in a ListView from three sample entries built in onCreate rather than
 * data fetched from elsewhere. Each entry gets fixed time, count, price, payment mode and batch
 * values, with the place text suffixed by its index 0, 1 or 2. init wires the back view and binds
 * XiaofeilistAdapte, whose rows read xiaofeilist by position. The back view closes the screen at
 * once.
 */
package com.v1.goodstowhich.site;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.goodstowhich.R;

import java.util.ArrayList;

/**
 * @describe:这是消费界面
 */
public class XiaofeiActivity extends Activity implements View.OnClickListener {
    /**
     * Filled before init runs, so the adapter sees all three entries on its first layout.
     */
    private ArrayList<XiaofeiJilu> xiaofeilist = new ArrayList<XiaofeiJilu>();
    private View xiaofeijilu_back;
    private ListView xiaofei_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.xiaofeijilu);
        // Creates exactly three records; getCount returns the list size, so this bound sets the
        // row count.
        for (int i = 0; i < 3; i++) {
            XiaofeiJilu x = new XiaofeiJilu();
            x.setTime("2015.10.22 9:34");
            x.setWhere("夏商超市" + i);
            x.setNum(4);
            x.setPrice(2);
            x.setPaymode("微信支付");
            x.setBatchnum("64546841354684");
            xiaofeilist.add(x);
        }
        // Must follow setContentView because init looks views up by id.
        init();
    }

    public void init() {
        xiaofeijilu_back = findViewById(R.id.xiaofeijilu_back);
        xiaofei_list = (ListView) findViewById(R.id.xiaofei_list);
        xiaofeijilu_back.setOnClickListener(this);
        // Nothing here calls notifyDataSetChanged, so xiaofeilist has to be complete before the
        // adapter is bound.
        XiaofeiActivity.XiaofeilistAdapte mAdapte = new XiaofeiActivity.XiaofeilistAdapte(XiaofeiActivity.this);
        xiaofei_list.setAdapter(mAdapte);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.xiaofeijilu_back:
                // Closes immediately, without the zoom animation the other screens play first.
                finish();
                break;

            default:
                break;
        }
    }

    public class XiaofeilistAdapte extends BaseAdapter {
        private LayoutInflater mInflater = null;

        public XiaofeilistAdapte(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return xiaofeilist.size();
        }

        @Override
        public Object getItem(int position) {
            return xiaofeilist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; nothing in this class reads item ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            XiaofeilistAdapte.ViewHolder holder = null;
            // New rows are inflated and their six TextViews cached in a ViewHolder tag; recycled
            // rows reuse that holder and skip the lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xiaofeiadapte_item, null);
                holder = new XiaofeilistAdapte.ViewHolder();
                holder.xiaofei_time = (TextView) convertView.findViewById(R.id.xiaofei_time);
                holder.xiaofei_where = (TextView) convertView.findViewById(R.id.xiaofei_where);
                holder.xiaofei_num = (TextView) convertView.findViewById(R.id.xiaofei_num);
                holder.xiaofei_price = (TextView) convertView.findViewById(R.id.xiaofei_price);
                holder.xiaofei_paymode = (TextView) convertView.findViewById(R.id.xiaofei_paymode);
                holder.xiaofei_batchnum = (TextView) convertView.findViewById(R.id.xiaofei_batchnum);

                convertView.setTag(holder);
            } else {
                holder = (XiaofeilistAdapte.ViewHolder) convertView.getTag();
            }

            // All six fields are rewritten on every bind, so recycled rows never show old values.
            holder.xiaofei_time.setText(xiaofeilist.get(position).getTime());
            holder.xiaofei_where.setText(xiaofeilist.get(position).getWhere());
            // The count gets a "×" prefix, so the 4 set in onCreate shows as "×4".
            holder.xiaofei_num.setText("×" + xiaofeilist.get(position).getNum());
            // ".00" is appended to the price's text form, so a price that prints as "2" shows as
            // "2.00".
            holder.xiaofei_price.setText(xiaofeilist.get(position).getPrice() + ".00");
            holder.xiaofei_paymode.setText(xiaofeilist.get(position).getPaymode());
            holder.xiaofei_batchnum.setText(xiaofeilist.get(position).getBatchnum());


            return convertView;
        }

        public class ViewHolder {
            public TextView xiaofei_time;
            public TextView xiaofei_where;
            public TextView xiaofei_num;
            public TextView xiaofei_price;
            public TextView xiaofei_paymode;
            public TextView xiaofei_batchnum;


        }
    }
}
