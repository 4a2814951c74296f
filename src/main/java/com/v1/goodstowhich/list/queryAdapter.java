/*
 * Shows tracking results as rows of date, time, description and an icon, reusing each row's view
 * holder from its tag. Only the first row's icon depends on index, which is fixed at construction;
 * every later row gets the same icon.
 */
package com.v1.goodstowhich.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.v1.goodstowhich.R;

import java.util.List;

public class queryAdapter extends BaseAdapter {

	private int index;
	private Context mContext;
	private List<QueryResult> result;
	public queryAdapter(Context mContext,List<QueryResult> result,int index) {
		super();
		this.index = index;
		this.mContext = mContext;
		this.result = result;
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the QueryResult.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewhodler = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.query_result_items, null);
			viewhodler = new ViewHolder();
			viewhodler.datetext = (TextView) convertView.findViewById(R.id.tv_query_date);
			viewhodler.timetext = (TextView) convertView.findViewById(R.id.tv_query_time);
			viewhodler.contentext = (TextView) convertView.findViewById(R.id.tv_query_content);
			viewhodler.image = (ImageView) convertView.findViewById(R.id.iv_query_itmes);
			convertView.setTag(viewhodler);
		} else {
			viewhodler = (ViewHolder) convertView.getTag();
		}
		// The trimmed time string is split: characters 0 to 9 become the date, 11 to the end
		// become the time, and character 10 is skipped. A 19-character string gives 10 and 8
		// characters; anything shorter than 11 makes substring throw.
		int length = result.get(position).getTime().trim().length();
		viewhodler.datetext.setText(result.get(position).getTime().trim().substring(0, 10));
		viewhodler.timetext.setText(result.get(position).getTime().trim().substring(11, length));
		viewhodler.contentext.setText(result.get(position).getContext().trim());
		
		
		if(position==0){
			
			// Index 3 and index 2 each pick their own first-row icon; any other value uses the
			// icon of the later rows.
			if(index==3){
				viewhodler.image.setImageResource(R.drawable.jiaoshoutubiao);
			}else if(index==2){
				viewhodler.image.setImageResource(R.drawable.shang_dingbu);
			}else{
				viewhodler.image.setImageResource(R.drawable.shang_jingguo);
			}
			
		}else{
			viewhodler.image.setImageResource(R.drawable.shang_jingguo);
		}
		
		

		return convertView;
	}

	private class ViewHolder {
		private TextView datetext, timetext, contentext;
		private ImageView image;
	}

	
	//查询结果适配器
}
