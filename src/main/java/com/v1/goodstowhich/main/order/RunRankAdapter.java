/*
 * Fills a ListView with order rows, picking one of five row layouts from each order's state string
 * and binding the order's fields, avatar and action buttons into it. getItemViewType maps the
 * state to a type number, and getView inflates or reuses a row through a per-type holder kept in
 * the view tag, then binds data for that same type. Avatars load through one Volley ImageLoader
 * backed by the in-memory BitmapCache, and the same request queue carries the remind and delete
 * POSTs. Delete clicks remove the row from the shared list right after sending the request, then
 * redraw the list.
 */
package com.v1.goodstowhich.main.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.image.CircleImageView;
import com.v1.goodstowhich.list.OrderManager;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RunRankAdapter extends BaseAdapter {
	/**
	 * Holds the caller's ArrayList by reference, not a copy, so getCount, getItem and every bind
	 * read it live, and the delete handlers in getView shrink the caller's list too.
	 */
	private ArrayList<OrderManager> order_All_List;
	private Context mContext;
	LayoutInflater inflater;
	/**
	 * Created once in the constructor and shared by the image loader, remind and deleteOrder, so
	 * all of this adapter's network work runs on one queue.
	 */
	private RequestQueue mRequestQueue; // Volley请求队列
	private ImageLoader imageLoader;
	/**
	 * getViewTypeCount returns this value, and ListView uses each type number as an index into its
	 * recycle bins, so every TYPE_ value must be distinct and lie in 0..4; the five types use
	 * exactly 0, 1, 2, 3 and 4.
	 */
	final int VIEW_TYPE = 5;
	final int TYPE_3 = 0;
	final int TYPE_4 = 1;
	final int TYPE_5 = 3;
	final int TYPE_6 = 4;
	final int TYPE_FAIL = 2;

	public RunRankAdapter(Context mContext,
			ArrayList<OrderManager> order_All_List) {
		super();
		this.order_All_List = order_All_List;
		this.mContext = mContext;
		mRequestQueue = Volley.newRequestQueue(mContext);
		// The bitmap cache belongs to this adapter instance, so cached avatars are shared across
		// rows but dropped with the adapter.
		imageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
	}

	@Override
	public int getCount() {
		return order_All_List.size();
	}

	@Override
	public Object getItem(int arg0) {
		return order_All_List.get(arg0); // 返回选项
	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the row position, so it changes for later rows whenever an order is
		// removed.
		return arg0; // 返回选项id
	}

	@Override
	public int getItemViewType(int position) {
		// States are compared as exact strings, re-reading getState for each test; for example "5"
		// gives TYPE_5 (3), "12" gives TYPE_FAIL (2), and "7" falls through to the last return.
		if (order_All_List.get(position).getState().equals("3")) {
			return TYPE_3;
		} else if (order_All_List.get(position).getState().equals("4")) {
			return TYPE_4;
		} else if (order_All_List.get(position).getState().equals("5")) {
			return TYPE_5;
		} else if (order_All_List.get(position).getState().equals("6")) {
			return TYPE_6;
		} else if (order_All_List.get(position).getState().equals("9")
				|| order_All_List.get(position).getState().equals("10")
				|| order_All_List.get(position).getState().equals("11")
				|| order_All_List.get(position).getState().equals("12")
				|| order_All_List.get(position).getState().equals("13")
				|| order_All_List.get(position).getState().equals("14")) {
			return TYPE_FAIL;
		}
		// Any other state gets the state "4" row, which has no action, and no status label.
		return TYPE_4;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// Computed once and used by both the inflate-or-reuse switch and the bind switch, so the
		// holder that gets filled is the same one the bind step reads; the other four holders stay
		// null.
		final int viewType = getItemViewType(position);
		ViewHolder3 holder3 = null;
		ViewHolder4 holder4 = null;
		ViewHolder5 holder5 = null;
		ViewHolder6 holder6 = null;
		ViewHolder_Fail holder_fail = null;
		// ListView only hands back a recycled row of the same view type, which is why the else
		// branch can cast the tag straight to that type's holder.
		if (converView == null) {
			inflater = LayoutInflater.from(mContext);
			switch (viewType) {
			case TYPE_3:
				converView = inflater.inflate(R.layout.order_all_items3, parent,
						false);
				holder3 = new ViewHolder3();
				holder3.tv_order_num3 = (TextView) converView
						.findViewById(R.id.tv_order_number);
				holder3.tv_order_time3 = (TextView) converView
						.findViewById(R.id.tv_order_time);
				holder3.img_order_Icon3 = (CircleImageView) converView
						.findViewById(R.id.img_order_Icon);
				holder3.tv_order_tixing3 = (TextView) converView
						.findViewById(R.id.tv_order_tixing);
				holder3.tv_items_items3 = (TextView) converView
						.findViewById(R.id.tv_items_items);
				holder3.tv_order_state3 = (TextView) converView
						.findViewById(R.id.tv_order_state);
				holder3.tv_name3 = (TextView) converView
						.findViewById(R.id.tv_name3);
				holder3.ll_all_item3 = (LinearLayout) converView
						.findViewById(R.id.ll_all_item3);
				// Storing the holder in the tag lets later reuse of this row skip every
				// findViewById lookup.
				converView.setTag(holder3);
				break;
			case TYPE_4:
				converView = inflater.inflate(R.layout.order_all_items4, parent,
						false);
				holder4 = new ViewHolder4();
				holder4.tv_order_num4 = (TextView) converView
						.findViewById(R.id.tv_order_number);
				holder4.tv_order_time4 = (TextView) converView
						.findViewById(R.id.tv_order_time);
				holder4.img_order_Icon4 = (CircleImageView) converView
						.findViewById(R.id.img_order_Icon);
				holder4.tv_name4 = (TextView) converView
						.findViewById(R.id.tv_name4);
				holder4.tv_order_state4 = (TextView) converView
						.findViewById(R.id.tv_order_state);
				holder4.tv_items_items4 = (TextView) converView
						.findViewById(R.id.tv_items_items);
				holder4.tv_order_allnum4 = (TextView) converView
						.findViewById(R.id.tv_order_allnum);
				holder4.tv_order_allmoney4 = (TextView) converView
						.findViewById(R.id.tv_order_allmoney);
				converView.setTag(holder4);
				break;
			case TYPE_5:
				converView = inflater.inflate(R.layout.order_all_success1,
						parent, false);
				holder5 = new ViewHolder5();
				holder5.tv_order_num5 = (TextView) converView
						.findViewById(R.id.tv_order_number);
				holder5.tv_order_time5 = (TextView) converView
						.findViewById(R.id.tv_order_time);
				holder5.img_order_Icon5 = (CircleImageView) converView
						.findViewById(R.id.img_order_Icon);
				holder5.tv_order_tixing5 = (TextView) converView
						.findViewById(R.id.tv_order_tixing);
				holder5.tv_order_state5 = (TextView) converView
						.findViewById(R.id.tv_order_state);
				holder5.img_order_call5 = (ImageView) converView
						.findViewById(R.id.img_order_phone);
				holder5.tv_order_comment5 = (TextView) converView
						.findViewById(R.id.tv_order_comment);
				converView.setTag(holder5);
				break;
			case TYPE_6:
				converView = inflater.inflate(R.layout.order_all_success2,
						parent, false);
				holder6 = new ViewHolder6();
				holder6.tv_order_num6 = (TextView) converView
						.findViewById(R.id.tv_order_number);
				holder6.tv_order_time6 = (TextView) converView
						.findViewById(R.id.tv_order_time);
				holder6.img_order_Icon6 = (CircleImageView) converView
						.findViewById(R.id.img_order_Icon);
				holder6.tv_order_tixing6 = (TextView) converView
						.findViewById(R.id.tv_order_tixing);
				holder6.tv_order_state6 = (TextView) converView
						.findViewById(R.id.tv_order_state);
				holder6.tv_order_comment6 = (TextView) converView
						.findViewById(R.id.tv_order_comment);
				holder6.rattingBar_order6 = (RatingBar) converView
						.findViewById(R.id.ratingbar_order);
				converView.setTag(holder6);
				break;
			case TYPE_FAIL:
				converView = inflater.inflate(R.layout.order_all_fail, parent,
						false);
				holder_fail = new ViewHolder_Fail();
				holder_fail.tv_order_num_fail = (TextView) converView
						.findViewById(R.id.tv_order_number);
				holder_fail.tv_order_time_fail = (TextView) converView
						.findViewById(R.id.tv_order_time);
				holder_fail.img_order_Icon_fail = (CircleImageView) converView
						.findViewById(R.id.img_order_Icon);
				holder_fail.tv_order_tixing_fail = (TextView) converView
						.findViewById(R.id.tv_order_tixing);
				holder_fail.tv_order_state_fail = (TextView) converView
						.findViewById(R.id.tv_order_state);
				holder_fail.tv_order_name_fail = (TextView) converView
						.findViewById(R.id.tv_order_name);
				holder_fail.tv_order_comment_fail = (TextView) converView
						.findViewById(R.id.tv_order_comment);
				converView.setTag(holder_fail);
				break;
			default:
				break;
			}
		} else {
			switch (viewType) {
			case TYPE_3:
				holder3 = (ViewHolder3) converView.getTag();
				break;
			case TYPE_4:
				holder4 = (ViewHolder4) converView.getTag();
				break;
			case TYPE_5:
				holder5 = (ViewHolder5) converView.getTag();
				break;
			case TYPE_6:
				holder6 = (ViewHolder6) converView.getTag();
				break;
			case TYPE_FAIL:
				holder_fail = (ViewHolder_Fail) converView.getTag();
				break;
			default:
				break;
			}
		}
		// A fresh image request is issued on every bind, so a recycled row's avatar is replaced by
		// the current order's image rather than keeping the old one.
		ImageLoader.ImageListener listener = null;
		switch (viewType) {
		case TYPE_3:
			String img_Url3 = order_All_List.get(position).getHeadimgurl();
			// newstest serves as both the placeholder while the request runs and the image shown
			// if it fails.
			listener = ImageLoader.getImageListener(holder3.img_order_Icon3,
					R.drawable.newstest, R.drawable.newstest);
			imageLoader.get(img_Url3, listener);
			holder3.tv_name3.setText(order_All_List.get(position).getUsername());
			holder3.tv_order_num3
					.setText(order_All_List.get(position).getOrderid());
			holder3.tv_order_time3.setText(order_All_List.get(position)
					.getFinishdatetime());
			// Summary line: destination province, product in parentheses, approximate weight in
			// Kg, pickup time, then city, district and address joined with no separator; for
			// example prov "P", product "X", weight "2" starts the text as 到P(X)约2Kg.
			String items3 = "到"
					+ order_All_List.get(position).getProv()
					+ "("
					+ order_All_List.get(position).getProduct()
					+ ")"
					+ "约"
					+ order_All_List.get(position).getWeight()
					+ "Kg"
					+ "取件时间："
					+ order_All_List.get(position).getGetdatetime()
					+ "地址："
					+ order_All_List.get(position).getCcity()
					+ order_All_List.get(position).getCdist()
					+ order_All_List.get(position).getCaddress();
			holder3.tv_items_items3.setText(items3);

			// Read at bind time and captured as final, so the remind click sends the id this row
			// showed when it was last bound.
			final String orderid = order_All_List.get(position).getOrderid();
			holder3.tv_order_tixing3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 提醒操作
					remind(orderid);
				}
			});
			// Fixed label (awaiting payment); this row type offers the remind action instead of
			// delete.
			holder3.tv_order_state3.setText("待付款");
			break;
		case TYPE_4:
			String img_Url4 = order_All_List.get(position).getHeadimgurl();
			listener = ImageLoader.getImageListener(holder4.img_order_Icon4,
					R.drawable.newstest, R.drawable.newstest);
			imageLoader.get(img_Url4, listener);
			holder4.tv_name4.setText(order_All_List.get(position).getUsername());
			holder4.tv_order_num4
					.setText(order_All_List.get(position).getOrderid());
			holder4.tv_order_time4.setText(order_All_List.get(position)
					.getFinishdatetime());
			String items4 = "到"
					+ order_All_List.get(position).getProv()
					+ "("
					+ order_All_List.get(position).getProduct()
					+ ")"
					+ "约"
					+ order_All_List.get(position).getWeight()
					+ "Kg"
					+ "取件时间："
					+ order_All_List.get(position).getGetdatetime()
					+ "地址："
					+ order_All_List.get(position).getCcity()
					+ order_All_List.get(position).getCdist()
					+ order_All_List.get(position).getCaddress();
			holder4.tv_items_items4.setText(items4);

			// The count and total are written only when the order has sub-items, and are blank
			// otherwise.
			if (order_All_List.get(position).getList() != null
					&& order_All_List.get(position).getList().size() > 0) {
				holder4.tv_order_allnum4.setText("共"
						+ order_All_List.get(position).getList().size() + "单");
				// Sums courier price and insurance over every sub-item; for example prices 12.0
				// and 8.5 with insurance 1.0 and 0.0 give 20.5 + 1.0, shown as 实付:21.5元.
				double money = 0;
				double monerbaoxian = 0;
				for (int i = 0; i < order_All_List.get(position).getList()
						.size(); i++) {
					money += order_All_List.get(position).getList().get(i)
							.get_kuaidiprice();
					monerbaoxian += order_All_List.get(position).getList()
							.get(i).getAssurancer();

				}
				holder4.tv_order_allmoney4.setText("实付:" + (money + monerbaoxian)
						+ "元");
			} else {
				holder4.tv_order_allnum4.setText("");
				holder4.tv_order_allmoney4.setText("");
			}
			// Since unknown states also land on TYPE_4, the 待签收 label appears only when the state
			// is exactly "4".
			holder4.tv_order_state4.setText(order_All_List.get(position)
					.getState().equals("4") ? "待签收" : "");
			break;
		case TYPE_5:
			String img_Url5 = order_All_List.get(position).getHeadimgurl();
			listener = ImageLoader.getImageListener(holder5.img_order_Icon5,
					R.drawable.newstest, R.drawable.newstest);
			imageLoader.get(img_Url5, listener);
			// Position is captured at bind time; the click sends the delete request, which
			// finishes asynchronously, removes the row locally without waiting for the reply, and
			// notifyDataSetChanged rebinds the remaining rows with their new positions.
			holder5.tv_order_tixing5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteOrder(order_All_List.get(position).getOrderid());
					order_All_List.remove(position);
					notifyDataSetChanged();
				}
			});
			holder5.tv_order_num5
					.setText(order_All_List.get(position).getOrderid());
			holder5.tv_order_time5.setText(order_All_List.get(position)
					.getFinishdatetime());
			// Fixed label (awaiting review); unlike TYPE_3, the summary text goes into the comment
			// view, and this row's action button deletes rather than reminds.
			holder5.tv_order_state5.setText("待评价");
			String items5 = "到"
					+ order_All_List.get(position).getProv()
					+ "("
					+ order_All_List.get(position).getProduct()
					+ ")"
					+ "约"
					+ order_All_List.get(position).getWeight()
					+ "Kg"
					+ "取件时间："
					+ order_All_List.get(position).getGetdatetime()
					+ "地址："
					+ order_All_List.get(position).getCcity()
					+ order_All_List.get(position).getCdist()
					+ order_All_List.get(position).getCaddress();
			holder5.tv_order_comment5.setText(items5);
			break;
		case TYPE_6:
			String img_Url6 = order_All_List.get(position).getHeadimgurl();
			listener = ImageLoader.getImageListener(holder6.img_order_Icon6,
					R.drawable.newstest, R.drawable.newstest);
			imageLoader.get(img_Url6, listener);
			holder6.tv_order_tixing6.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteOrder(order_All_List.get(position).getOrderid());
					order_All_List.remove(position);
					notifyDataSetChanged();
				}
			});
			holder6.tv_order_num6
					.setText(order_All_List.get(position).getOrderid());
			holder6.tv_order_time6.setText(order_All_List.get(position)
					.getFinishdatetime());
			holder6.tv_order_state6.setText("已评价");
			// Rating and comment both come from the order's appraisal object, so a TYPE_6 order
			// must carry one for this bind to succeed.
			holder6.rattingBar_order6.setRating(order_All_List.get(position)
					.getAppraise_Items().getSocre());
			// Appending "" turns the remark into a String for setText.
			String items6 = order_All_List.get(position).getAppraise_Items()
					.getRemark()
					+ "";
			holder6.tv_order_comment6.setText(items6);
			break;
		case TYPE_FAIL:
			String img_Url_false = order_All_List.get(position).getHeadimgurl();
			listener = ImageLoader.getImageListener(
					holder_fail.img_order_Icon_fail, R.drawable.newstest,
					R.drawable.newstest);
			imageLoader.get(img_Url_false, listener);
			holder_fail.tv_order_num_fail.setText(order_All_List.get(position)
					.getOrderid());
			holder_fail.tv_order_time_fail.setText(order_All_List.get(position)
					.getFinishdatetime());
			holder_fail.tv_order_name_fail.setText(order_All_List
					.get(position).getUsername());
			String items_FAil = "到"
					+ order_All_List.get(position).getProv()
					+ "("
					+ order_All_List.get(position).getProduct()
					+ ")"
					+ "约"
					+ order_All_List.get(position).getWeight()
					+ "Kg"
					+ "取件时间："
					+ order_All_List.get(position).getGetdatetime()
					+ "地址："
					+ order_All_List.get(position).getCcity()
					+ order_All_List.get(position).getCdist()
					+ order_All_List.get(position).getCaddress();
			holder_fail.tv_order_comment_fail.setText(items_FAil);
			// The action button text is set here in code, and its click runs the same
			// send-then-remove sequence as the TYPE_5 and TYPE_6 rows.
			holder_fail.tv_order_tixing_fail.setText("删除");
			holder_fail.tv_order_tixing_fail
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 删除订单操作
							deleteOrder(order_All_List.get(position).getOrderid());
							order_All_List.remove(position);
							notifyDataSetChanged();
						}
					});
			// Fixed label (transaction failed), shown for every state from 9 to 14.
			holder_fail.tv_order_state_fail.setText("交易失败");
			break;
		}
		return converView;
	}

	// 添加缓存
	public class BitmapCache implements ImageLoader.ImageCache {

		/**
		 * Keys are whatever strings Volley's ImageLoader passes to getBitmap and putBitmap; values
		 * are decoded avatars.
		 */
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// The budget is 10 MiB in bytes, 10485760, because sizeOf below reports each entry's
			// size in bytes; once the total goes over, least-recently-used bitmaps are evicted.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Bytes per row times rows; for example a 100x100 ARGB_8888 bitmap has
					// 400-byte rows, so it counts as 40000 and about 262 such avatars fit.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}

			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}

	}

	/**
	 * Views of the state "3" row; ll_all_item3 is looked up but not bound.
	 */
	public class ViewHolder3 {
		private TextView tv_order_num3, tv_order_time3, tv_order_tixing3,
				tv_items_items3, tv_order_state3, tv_name3;
		private CircleImageView img_order_Icon3;
		private LinearLayout ll_all_item3;
	}

	public class ViewHolder_Fail {
		private TextView tv_order_num_fail, tv_order_time_fail,
				tv_order_name_fail, tv_order_tixing_fail, tv_order_state_fail,
				tv_order_comment_fail;
		private CircleImageView img_order_Icon_fail;
	}

	/**
	 * Row holder for items_Adapter, with one summary text and one price text.
	 */
	public class ViewHolder2_1 {
		private TextView tv1, tv2;
	}

	public class ViewHolder4 {
		private TextView tv_order_num4, tv_order_time4, tv_name4,
				tv_items_items4, tv_order_state4, tv_order_allnum4,
				tv_order_allmoney4;
		private CircleImageView img_order_Icon4;
	}

	public class ViewHolder5 {
		private TextView tv_order_num5, tv_order_time5, tv_order_tixing5,
				tv_order_state5;
		private TextView tv_order_comment5;
		private CircleImageView img_order_Icon5;

		/**
		 * Looked up when the row is inflated but never bound in getView.
		 */
		private ImageView img_order_call5;
	}

	public class ViewHolder6 {
		private TextView tv_order_num6, tv_order_time6, tv_order_tixing6,
				tv_order_state6;
		private TextView tv_order_comment6;
		private CircleImageView img_order_Icon6;

		private RatingBar rattingBar_order6;
	}

	/**
	 * Lists the sub-items of one order, one row each showing destination, product, weight and
	 * courier price.
	 */
	public class items_Adapter extends BaseAdapter {

		private List<OrderManager.OrderItems> list = null;

		public items_Adapter(List<OrderManager.OrderItems> list) {
			super();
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
			ViewHolder2_1 holder_1;
			if (convertView == null) {
				// Inflated with a null parent, so the row's root layout parameters are not taken
				// from the ListView.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.order_all_items3_1, null);
				holder_1 = new ViewHolder2_1();
				holder_1.tv1 = (TextView) convertView
						.findViewById(R.id.tv_order_1);
				holder_1.tv2 = (TextView) convertView
						.findViewById(R.id.tv_order_2);
				convertView.setTag(holder_1);
			} else {
				holder_1 = (ViewHolder2_1) convertView.getTag();
			}
			String prov = list.get(position).get_prov();
			String product = list.get(position).get_product();
			String weight = list.get(position).get_weight();
			double kuaidi = list.get(position).get_kuaidiprice();
			holder_1.tv1.setText("到" + prov + "(" + product + ")" + "约"
					+ weight + "Kg");
			// Price is a double appended directly, so 12.5 shows as ￥12.5 and 12 shows as ￥12.0.
			holder_1.tv2.setText("￥" + kuaidi);
			return convertView;
		}
	}

	/**
	 * Sends the order id to HttpUtil.remindpay as a POST and reports the outcome in a long toast;
	 * a null response and a nonzero errcode both show the retry message.
	 */
	private void remind(final String orderid) {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
					Log.e("response", response.toString());

					// optInt returns 0 when errcode is absent or not a number, so such a response
					// is treated as success.
					if (response.optInt("errcode") == 0) {
						Toast.makeText(mContext, "成功提醒！", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mContext, "提醒失败，请再次提醒！",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mContext, "提醒失败，请再次提醒！", Toast.LENGTH_LONG).show();
				}

			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderid", orderid);
		handleApi.PostJosn(Request.Method.POST, HttpUtil.remindpay, map);
	}
	/**
	 * Sets the ListView's height to the sum of all row heights plus the dividers between them, so
	 * the list can show every row without scrolling inside itself.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			// Each row is built with a null convertView, so every item is inflated and bound from
			// scratch; the cost grows with the item count.
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
			// natural height regardless of the list width.
			listItem.measure(0, 0);// 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There are count minus one dividers between rows; for example 3 rows of 100 px with a 2
		// px divider give 300 + 2 * 2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Posts the order id to HttpUtil.deleteorder; on errcode 0 it only logs the id, and nothing
	 * else is done for any other reply, because the caller has already removed the row.
	 */
	private void deleteOrder(final String orderid) {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
					if (response.optInt("errcode") == 0) {
						Log.e("删除成功", orderid);
					}
				}

			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderid", orderid);
		handleApi.PostJosn(Request.Method.POST, HttpUtil.deleteorder, map);
	}

}
