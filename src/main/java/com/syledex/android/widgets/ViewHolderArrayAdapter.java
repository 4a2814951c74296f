/*
 * Base ArrayAdapter that stores a subclass-built holder in each row view's tag. For a new view,
 * getView inflates the layout and calls initViewHolder. For a recycled view, it reads the holder
 * back from the tag. Either way it records the position and hands the holder to fillViewHolder to
 * bind the item. Subclasses supply the holder type V and both abstract steps.
 */
package com.syledex.android.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class ViewHolderArrayAdapter<V extends ViewHolderArrayAdapter.ViewHolder, T> extends ArrayAdapter<T> {

	private int layoutId;
	
	public static class ViewHolder {
		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(final int position) {
			this.position = position;
		}
	}
	
	public ViewHolderArrayAdapter(final Context context, final int layoutId, final List<T> list) {
		super(context, layoutId, list);
		this.layoutId = layoutId;
	}
	
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View cv = convertView;
		V holder = null;
		if (cv == null) {
			cv = inflateView(position);
			holder = initViewHolder(cv);
			cv.setTag(holder);
		} else {
			@SuppressWarnings("unchecked")
			V viewHolder = (V) cv.getTag();
			holder = viewHolder;
		}
		holder.setPosition(position);
		fillViewHolder(holder, position);
		return cv;
	}
	
	protected abstract void fillViewHolder(final V vh, final int position);
	
	protected View inflateView(final int position) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout root's XML layout parameters are not applied.
		View cv = inflater.inflate(layoutId, null);
		return cv;
	}
	
	/**
	 * 
	 * @param cv View that was inflated on inflateView() step
	 */
	protected abstract V initViewHolder(final View cv);
		
}
