/*
 * Shows a list of order records in a ListView using two row layouts. getItemViewType picks the
 * layout from each record's state, and getViewTypeCount tells the ListView how many kinds of
 * recycled rows to keep apart. getView builds or reuses a row holder, then fills it with a head
 * image from AsyncImageLoader, the order id, the finish time and a nested ListView of the order's
 * items, driven by the inner items_Adapter. The image view's tag holds the row's URL, so a late
 * download only lands on the row that asked for it.
 */
package com.v1.goodstowhich.main.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.goodstowhich.R;
import com.v1.goodstowhich.image.CircleImageView;
import com.v1.goodstowhich.imageloade.AsyncImageLoader;
import com.v1.goodstowhich.list.OrderManager;

import java.util.ArrayList;
import java.util.List;

public class OrderAllAdapter2 extends BaseAdapter{

	/**
	 * Assigned in getView only when a new row has to be inflated.
	 */
	LayoutInflater inflater;
	private Context mContext;
	/**
	 * The constructor stores the caller's list reference, so later changes to that list appear
	 * after notifyDataSetChanged.
	 */
	private ArrayList<OrderManager> order_All_List;
	/**
	 * Must equal the number of distinct values getItemViewType returns (0 and 1), because the
	 * ListView sizes its recycle pools from it.
	 */
	private static final int TYPE_COUNT = 2;
	private static final int TYPE_COMSUM = 0;
	private static final int TYPE_CHARGE = 1;
	/**
	 * One loader per adapter, shared by every row this adapter binds.
	 */
	private AsyncImageLoader imageLoader = null;

	public OrderAllAdapter2(Context context, ArrayList<OrderManager> order_All_List){
		mContext = context;
		this.order_All_List = order_All_List;
		imageLoader = new AsyncImageLoader(mContext);
	} 
	
	@Override
	public int getCount() {
		return order_All_List.size();
	}

	@Override
	public Object getItem(int position) {
		return order_All_List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override
	public int getItemViewType(int position) {
		// State "3" maps to TYPE_COMSUM and "4", like any other state, maps to TYPE_CHARGE. The
		// string comparison means getState() must not be null.
		return order_All_List.get(position).getState().equals("3") ? TYPE_COMSUM : TYPE_CHARGE;  
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;  
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is worked out before anything else so that a recycled view's tag is cast to the
		// holder class that matches its layout.
		final int type = getItemViewType(position);
		ViewHolder3 view3 = null;
		ViewHolder4 view4 = null;
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			switch (type) {
			case TYPE_COMSUM:
				convertView = inflater.inflate(R.layout.order_all_items3, parent, false);
				view3 = new ViewHolder3();
				view3.tv_order_num3 = (TextView) convertView.findViewById(R.id.tv_order_number);//订单号
				view3.tv_order_time3 = (TextView) convertView.findViewById(R.id.tv_order_time);//交易日期
				view3.img_order_Icon3 = (CircleImageView) convertView.findViewById(R.id.img_order_Icon);//头像
				view3.listView_Order3 = (ListView) convertView.findViewById(R.id.listview_items_items);//listview
				view3.tv_order_tixing3 = (TextView) convertView.findViewById(R.id.tv_order_tixing);//提醒
				view3.tv_order_state3 = (TextView) convertView.findViewById(R.id.tv_order_state);//状态
				convertView.setTag(view3);
				break;
			case TYPE_CHARGE:
				convertView = inflater.inflate(R.layout.order_all_items4, parent, false);
				view4 = new ViewHolder4();
				view4.tv_order_num4 = (TextView) convertView.findViewById(R.id.tv_order_number);//订单号
				view4.tv_order_time4 = (TextView) convertView.findViewById(R.id.tv_order_time);//交易日期
				view4.img_order_Icon4 = (CircleImageView) convertView.findViewById(R.id.img_order_Icon);//头像
				view4.listView_Order4 = (ListView) convertView.findViewById(R.id.listview_items_items);//listview
				view4.tv_order_state4 = (TextView) convertView.findViewById(R.id.tv_order_state);//状态
				view4.tv_order_allnum4 = (TextView) convertView.findViewById(R.id.tv_order_allnum);//总件数
				view4.tv_order_allmoney4 = (TextView) convertView.findViewById(R.id.tv_order_allmoney);//总金额
				convertView.setTag(view4);
				break;			
			default:
				break;
			}
		}else {
			// These casts are sound only because the ListView hands back a convertView of the same
			// view type as this position.
			switch (type) {
			case TYPE_COMSUM:
				view3 = (ViewHolder3) convertView.getTag();
				break;
			case TYPE_CHARGE:
				view4 = (ViewHolder4) convertView.getTag();
				break;
			default:
				break;
		}
		}
		
		switch (type) {
		case TYPE_COMSUM:
			final String img_Url3 = order_All_List.get(position).getHeadimgurl();
			// The URL goes on the tag before the load starts, so the callback below can check that
			// the view still belongs to this row.
			view3.img_order_Icon3.setTag(img_Url3);
			Bitmap bitmap3 = imageLoader.loadImage(view3.img_order_Icon3, img_Url3, 
					new AsyncImageLoader.ImageDownloadCallBack() {
				@Override
				public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
					// A recycled ImageView may have been rebound to another row by the time the
					// download finishes; a tag mismatch drops the stale bitmap.
					if (imageView.getTag() != null && imageView.getTag().equals(img_Url3)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			// A non-null return from loadImage is shown at once. Otherwise the icon is left to the
			// download callback, which sets it while the view's tag is still this row's URL.
			if (bitmap3 != null) {
				view3.img_order_Icon3.setImageBitmap(bitmap3);
			}
			view3.tv_order_num3.setText(order_All_List.get(position).getOrderid());
			view3.tv_order_time3.setText(order_All_List.get(position).getFinishdatetime());
			
			// A new items_Adapter is built on every bind; a null or empty item list skips this
			// step entirely.
			if (order_All_List.get(position).getList() != null && order_All_List.get(position).getList().size() > 0) {
				items_Adapter iAdapter = new items_Adapter(order_All_List.get(position).getList());
				view3.listView_Order3.setAdapter(iAdapter);
			}
			
			view3.tv_order_tixing3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// State 3 always shows this label. The label below is state 4's; the other states that
			// share its layout show none.
			view3.tv_order_state3.setText("待付款");
			break;
		case TYPE_CHARGE:
			
			final String img_Url4 = order_All_List.get(position).getHeadimgurl();
			view4.img_order_Icon4.setTag(img_Url4);
			Bitmap bitmap4 = imageLoader.loadImage(view4.img_order_Icon4, img_Url4, 
					new AsyncImageLoader.ImageDownloadCallBack() {
				@Override
				public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
					if (imageView.getTag() != null && imageView.getTag().equals(img_Url4)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap4 != null) {
				view4.img_order_Icon4.setImageBitmap(bitmap4);
			}
			view4.tv_order_num4.setText(order_All_List.get(position).getOrderid());
			view4.tv_order_time4.setText(order_All_List.get(position).getFinishdatetime());
			
			if (order_All_List.get(position).getList() != null && order_All_List.get(position).getList().size() > 0) {
				items_Adapter iAdapter = new items_Adapter(order_All_List.get(position).getList());
				view4.listView_Order4.setAdapter(iAdapter);
			}
			
			// The empty string also clears any label left on a reused row whose state is not "4".
			view4.tv_order_state4.setText(order_All_List.get(position).getState().equals("4") ? "待签收" : "");
			break;
		default:
			break;
	}
		return convertView;
	}

	/**
	 * Caches the state-3 row's child views in the row's tag, so findViewById runs only when the
	 * row is inflated.
	 */
	public class ViewHolder3{
		private TextView tv_order_num3;
		private TextView tv_order_time3;
		private CircleImageView img_order_Icon3;
		private ListView listView_Order3;
		private TextView tv_order_tixing3;
		private TextView tv_order_state3;
	}
	
	/**
	 * Caches the child views of the layout that every state other than "3" uses.
	 */
	public class ViewHolder4{
		private TextView tv_order_num4;
		private TextView tv_order_time4;
		private CircleImageView img_order_Icon4;
		private ListView listView_Order4;
		private TextView tv_order_state4;
		private TextView tv_order_allnum4;
		private TextView tv_order_allmoney4;
	}
	
	public class ViewHolder2_1{
		private TextView tv1;
		private TextView tv2;
	}
	
	/**
	 * Lists one order's items inside a row. Each line reads "到{prov}({product})约{weight}Kg", and
	 * the price is the express price alone, e.g. 12.5 shows as "￥12.5" and 12.0 as "￥12.0",
	 * because a double is joined to a string with Double.toString.
	 */
	public class items_Adapter extends BaseAdapter{
		
		private List<OrderManager.OrderItems> list = null;
		
		public items_Adapter(List<OrderManager.OrderItems> list) {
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
			ViewHolder2_1 view2_1 = null;
			if (convertView == null) {
				// Inflated with no parent, so the layout's root layout_* attributes are not
				// applied.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.order_all_items3_1,null);
				view2_1 = new ViewHolder2_1();
				view2_1.tv1 = (TextView) convertView.findViewById(R.id.tv_order_1);
				view2_1.tv2 = (TextView) convertView.findViewById(R.id.tv_order_2);
				convertView.setTag(view2_1);
			} else {
				view2_1 = (ViewHolder2_1) convertView.getTag();
			}
			
			String prov_orders = list.get(position).get_prov();
			String _product_orders = list.get(position).get_product();
			String weight_orders = list.get(position).get_weight();
			double price_orders = list.get(position).get_kuaidiprice();
			
			view2_1.tv1.setText("到"+prov_orders+"("+_product_orders+")约"+weight_orders+"Kg");
			view2_1.tv2.setText("￥"+price_orders);
			
			return convertView;
		}
		
	}
}
