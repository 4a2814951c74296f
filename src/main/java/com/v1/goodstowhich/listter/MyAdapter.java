/*
 * Fills list rows from a list of Content objects, reusing the list_item view: each row sets the
 * name text and shows the letter header only on the first row of a run of equal letters. The list
 * is used in the order given, so it must already be grouped by letter, as sorting with
 * PinyinComparator does.
 */
package com.v1.goodstowhich.listter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.v1.goodstowhich.R;

import java.util.List;

/**
 * The rows of ListerActivity: each company's name, under its letter where a group begins.
 */
public class MyAdapter extends BaseAdapter {
	private final Context context;
	private final List<Content> list;

	public MyAdapter(Context context, List<Content> list) {
		this.context = context;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
		}
		TextView alpha = (TextView) convertView.findViewById(R.id.alpha);
		String letter = list.get(position).getLetter();
		// Position 0 always gets a header; a later row gets one only when its letter differs from
		// the row before, e.g. A, A, B puts headers on rows 0 and 2.
		if (position == 0 || !list.get(position - 1).getLetter().equals(letter)) {
			alpha.setVisibility(View.VISIBLE);
			alpha.setText(letter);
		} else {
			// GONE rather than INVISIBLE, so a recycled view that once showed a header takes no
			// space here.
			alpha.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
		return convertView;
	}
}
