/*
 * Shows a list of orders and opens a detail screen matching each order's state. onCreate takes the
 * serialized order list from the arguments under "list". onCreateView attaches RunRankAdapter and
 * a click listener only when that list is non-empty. A tap parses the state as an integer. For
 * states 3 to 6, an order with one item opens its detail activity at item 0, and one with several
 * opens a dialog listing the items, where a tap passes the chosen index. States 9 to 14 open the
 * failure detail without an index. onResume and onPause bracket the page for MobclickAgent.
 */
package com.v1.goodstowhich.main.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.list.OrderManager;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends Fragment{
	
	/**
	 * Starts empty. It is replaced when arguments are present, and can then be null if "list" is
	 * absent, which the check in onCreateView handles.
	 */
	private ArrayList<OrderManager> order_All_List = new ArrayList<OrderManager>();
	
	private LinearLayout ll_order_manager;
	private ListView orderListView;
	private View view_Items;
	private final static int REQUESTCODE = 1;//请求码
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Unchecked cast; the sender must have stored an ArrayList of OrderManager under
			// "list".
			order_All_List = (ArrayList<OrderManager>) bundle.getSerializable("list");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.ordermanager, null);
		
		orderListView = (ListView) view.findViewById(R.id.listview_order);
		ll_order_manager = (LinearLayout) view.findViewById(R.id.ll_order_manager);
		
		// With a null or empty list, ll_order_manager keeps its layout visibility and the ListView
		// gets neither an adapter nor a click listener.
		if (order_All_List != null && order_All_List.size() > 0) {
			ll_order_manager.setVisibility(View.GONE);
			RunRankAdapter rAdapter = new RunRankAdapter(getActivity(), order_All_List);
			orderListView.setAdapter(rAdapter);
			orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
						long arg3) {
					// Copied into a final local so the dialog's nested click listeners can still
					// reach this order.
					final int position = arg2;
					// The state string must parse as an integer, or Integer.valueOf throws
					// NumberFormatException. Unlisted values, such as 7, fall to default and do
					// nothing.
					switch (Integer.valueOf(order_All_List.get(position).getState())) {
					
					case 3://三:待付款
						// getList() must not be null here, since size() is called on it directly.
						List<OrderManager.OrderItems> order_list3 = order_All_List.get(position).getList();
						int size3 = order_list3.size();
						// An order with no items opens nothing.
						if (size3 > 0) {
							if (size3 == 1) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("ordermanager", order_All_List.get(position));
								// "position" is the index into the order's item list; with a
								// single item it is always 0.
								bundle.putInt("position", 0);
								Intent intent = new Intent(getActivity(), Order_Details_Activity3.class);
								intent.putExtra("bundle", bundle);
								getActivity().startActivity(intent);
							} else {
								// The dialog's content is a ListView built here. It uses this
								// fragment's items_Adapter, whose price includes the assurance
								// charge.
								ListView listView = new ListView(getActivity());
								listView.setDividerHeight(10);
								items_Adapter iAdapter = new items_Adapter(order_list3);
								listView.setAdapter(iAdapter);
								AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
								alertDialog.show();
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
								alertDialog.getWindow().addContentView(listView, params);
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										Bundle bundle = new Bundle();
										bundle.putSerializable("ordermanager", order_All_List.get(position));
										// arg2 here is the index tapped in the dialog list, which
										// matches the index in getList(), so the detail screen
										// opens on that item.
										bundle.putInt("position", arg2);
										Intent intent = new Intent(getActivity(), Order_Details_Activity3.class);
										intent.putExtra("bundle", bundle);
										getActivity().startActivity(intent);
									}
								});
							}
						}
						break;
					// Same flow as state 3, routed to Order_Details_Activity4.
					case 4://四：待签收
						List<OrderManager.OrderItems> order_list4 = order_All_List.get(position).getList();
						int size4 = order_list4.size();
						if (size4 > 0) {
							if (size4 == 1) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("ordermanager", order_All_List.get(position));
								bundle.putInt("position", 0);
								Intent intent = new Intent(getActivity(), Order_Details_Activity4.class);
								intent.putExtra("bundle", bundle);
								getActivity().startActivity(intent);
							} else {
								ListView listView = new ListView(getActivity());
								listView.setDividerHeight(10);
								items_Adapter iAdapter = new items_Adapter(order_list4);
								listView.setAdapter(iAdapter);
								AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
								alertDialog.show();
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
								alertDialog.getWindow().addContentView(listView, params);
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										Bundle bundle = new Bundle();
										bundle.putSerializable("ordermanager", order_All_List.get(position));
										bundle.putInt("position", arg2);
										Intent intent = new Intent(getActivity(), Order_Details_Activity4.class);
										intent.putExtra("bundle", bundle);
										getActivity().startActivity(intent);
									}
								});
							}
						}
						break;
					// Same flow as state 3, routed to Order_Details_Activity5.
					case 5:
						List<OrderManager.OrderItems> order_list5 = order_All_List.get(position).getList();
						int size5 = order_list5.size();
						if (size5 > 0) {
							if (size5 == 1) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("ordermanager", order_All_List.get(position));
								bundle.putInt("position", 0);
								Intent intent = new Intent(getActivity(), Order_Details_Activity5.class);
								intent.putExtra("bundle", bundle);
								getActivity().startActivity(intent);
							} else {
								ListView listView = new ListView(getActivity());
								listView.setDividerHeight(10);
								items_Adapter iAdapter = new items_Adapter(order_list5);
								listView.setAdapter(iAdapter);
								AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
								alertDialog.show();
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
								alertDialog.getWindow().addContentView(listView, params);
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										Bundle bundle = new Bundle();
										bundle.putSerializable("ordermanager", order_All_List.get(position));
										bundle.putInt("position", arg2);
										Intent intent = new Intent(getActivity(), Order_Details_Activity5.class);
										intent.putExtra("bundle", bundle);
										getActivity().startActivity(intent);
									}
								});
							}
						}
						break;
					case 6: //与状态5共用同一详情页
						List<OrderManager.OrderItems> order_list6 = order_All_List.get(position).getList();
						int size6 = order_list6.size();
						if (size6 > 0) {
							if (size6 == 1) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("ordermanager", order_All_List.get(position));
								bundle.putInt("position", 0);
								Intent intent = new Intent(getActivity(), Order_Details_Activity5.class);
								intent.putExtra("bundle", bundle);
								getActivity().startActivity(intent);
							} else {
								ListView listView = new ListView(getActivity());
								listView.setDividerHeight(10);
								items_Adapter iAdapter = new items_Adapter(order_list6);
								listView.setAdapter(iAdapter);
								AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
								alertDialog.show();
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
								alertDialog.getWindow().addContentView(listView, params);
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										Bundle bundle = new Bundle();
										bundle.putSerializable("ordermanager", order_All_List.get(position));
										bundle.putInt("position", arg2);
										Intent intent = new Intent(getActivity(), Order_Details_Activity5.class);
										intent.putExtra("bundle", bundle);
										getActivity().startActivity(intent);
									}
								});
							}
						}
						break;
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14: //这些状态统一跳转到失败详情页
						// No "position" extra is sent for these states. arg2 is the same index as
						// position.
						Bundle bundle = new Bundle();
						bundle.putSerializable("ordermanager", order_All_List.get(arg2));
						Intent intent = new Intent(getActivity(), Order_Details_Activity_Fail.class);
						intent.putExtra("bundle", bundle);
						getActivity().startActivity(intent);
						break;
					default:
						break;
					}
				}
			});

		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause for the session to pair
		// up.
		MobclickAgent.onPageStart("OrderFragment");
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderFragment");
	}

	public class ViewHolder2_1{
		private TextView tv1;
		private TextView tv2;
	}
	
	/**
	 * Differs from the adapter's nested items_Adapter in its layout and in the price it shows. For
	 * example, an express price of 12.5 plus an assurance charge of 2.0 shows as "￥14.5".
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
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.order_all_items3_2,null);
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
			// Both values are added as doubles before being joined to the string, so the total
			// prints through Double.toString.
			double price_orders = list.get(position).get_kuaidiprice() + list.get(position).getAssurancer();
			
			view2_1.tv1.setText("到"+prov_orders+"("+_product_orders+")约"+weight_orders+"Kg");
			view2_1.tv2.setText("￥"+price_orders);
			
			return convertView;
		}
		
	}
}
