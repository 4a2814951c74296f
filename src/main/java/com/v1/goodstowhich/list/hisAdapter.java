/*
 * Binds history records into rows that show a serial text, a company name and a company image,
 * reusing each row's view holder from its tag. When present, the image string is decoded through
 * PhotoUtils; a null one shows the launcher icon instead.
 */
package com.v1.goodstowhich.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.v1.goodstowhich.R;
import com.v1.goodstowhich.util.PhotoUtils;

import java.util.List;

public class hisAdapter extends BaseAdapter{
    private List<HistoricalRecords> history;
	private Context mContext;

	public hisAdapter(Context mContext, List<HistoricalRecords> history) {
		super();
		this.mContext = mContext;
		this.history = history;
	}

	@Override
	public int getCount() {
		return history.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the record; callers wanting the record read it from history.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_items, null);
			viewhodler = new ViewHolder();
			viewhodler.Sn = (TextView) convertView.findViewById(R.id.history_sn);
			viewhodler.ComName = (TextView) convertView.findViewById(R.id.history_comname);
			viewhodler.his_img = (ImageView) convertView.findViewById(R.id.history_img);
			convertView.setTag(viewhodler);
		} else {
			viewhodler = (ViewHolder) convertView.getTag();
		}
		viewhodler.Sn.setText(history.get(position).getSn());
		viewhodler.ComName.setText(history.get(position).getComName());
		String image = history.get(position).getComimage();
		// Only a null string takes the icon branch; an empty or undecodable string still goes
		// through decoding.
		if (image != null) {
			Bitmap bm = PhotoUtils.decodeImage(history.get(position).getComimage(), 40, 40);
			// If decoding returns null, the ImageView keeps whatever image the recycled row showed
			// before.
			if (bm != null) {
				viewhodler.his_img.setImageBitmap(bm);
			}
		} else {
			viewhodler.his_img.setImageResource(R.drawable.ic_launcher);
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView Sn,ComName;
		private ImageView his_img;
	}
}
