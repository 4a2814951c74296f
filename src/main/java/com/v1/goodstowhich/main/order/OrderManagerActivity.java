/*
 * Shows a supplier's orders in a tabbed pager: a row of tab text views across the top and a
 * ViewPager below, with one OrderFragment per tab. onCreate shows a loading dialog and sizes each
 * tab to a fifth of the screen width, then initView builds the tabs from Constants.getList() and
 * requests all orders for the stored providerid. The response callback parses each JSON order into
 * order_All_List, and initFragment then splits that list by state into per-tab argument bundles
 * and installs the pager adapter. A tab click moves the pager, and a page change calls selectTab
 * to scroll to and highlight the matching tab, so columnSelectIndex, the tab views and the pager
 * stay in step.
 */
package com.v1.goodstowhich.main.order;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.list.OrderManager;
import com.v1.goodstowhich.list.OrderManager.Appraise_Items;
import com.v1.goodstowhich.list.OrderManager.OrderItems;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the tab strip, the pager and the parsed orders as shared fields; fragments are created
 * only after the network response arrives, so the pager has no adapter until then.
 */
public class OrderManagerActivity extends FragmentActivity {

	// 水平滚动条
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	// 文字内容滚动条
	private LinearLayout mRadioGroup_content;
	// 右侧布局
	private LinearLayout ll_more_columns;
	// 退出按钮
	private RelativeLayout rl_finish_order;
	// 栏目
	private RelativeLayout rl_column;
	/**
	 * Page index matches each tab's view id and child index, since all three come from the same
	 * loop counter.
	 */
	private ViewPager mViewPager;
	// 列
	private ArrayList<OrderClassify> columns_List = new ArrayList<OrderClassify>();
	// 当前选择列数
	private int columnSelectIndex = 0;

	// 左边阴影效果
	public ImageView shade_left;
	// 右边阴影效果
	public ImageView shade_right;
	// 屏幕宽度
	private int mScreenWidth = 0;
	// 每个item宽度
	private int mItemWidth = 0;
	/**
	 * Filled by initFragment with one fragment per tab, in tab order, and handed to the pager
	 * adapter.
	 */
	private ArrayList<Fragment> fragments_List = new ArrayList<Fragment>();

	/**
	 * Every order parsed from the response, unfiltered; tab 0 gets this list itself and the other
	 * tabs get filtered copies by state.
	 */
	private ArrayList<OrderManager> order_All_List = new ArrayList<OrderManager>();
	/**
	 * Created and shown in onCreate; the response callback dismisses it as soon as any response,
	 * null or not, comes back.
	 */
	private ProgressDialog pDialog;
	private LayoutInflater inflater;
	/**
	 * Created in initView and passed to HandleApi, which sends the order request through it.
	 */
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_order);
		pDialog = new ProgressDialog(OrderManagerActivity.this,
				R.style.load_data);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.getWindow().setGravity(Gravity.CENTER);
		// 加载进度样式
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view1 = inflater.inflate(R.layout.progressbar, null);
		TextView tv_progressbar = (TextView) view1
				.findViewById(R.id.tv_progressbar);
		tv_progressbar.setText("数据加载中...");
		pDialog.show();
		// Called after show(), so the dialog's window exists when its content is replaced by the
		// inflated progress layout.
		pDialog.setContentView(view1);

		mScreenWidth = BaseTools.getWindowsWidth(this);
		// Example: on a 1080-pixel-wide screen each tab is 216 pixels wide, before its 5-pixel
		// left and right margins; integer division drops any remainder.
		mItemWidth = mScreenWidth / 5;// 一个Item宽度为屏幕的1/5
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the Umeng analytics agent; it is paired with the onPause call
		// below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Order matters: views are looked up before initTabColumn uses them, and the tabs exist before
	 * the request whose callback later builds the fragments.
	 */
	private void initView() {
		rl_finish_order = (RelativeLayout) findViewById(R.id.rl_finish_order);
		mRequestQueue = Volley.newRequestQueue(this);
		rl_finish_order.setOnClickListener(new OnClickListener()  {
			
			@Override
			public void onClick(View arg0) {
				OrderManagerActivity.this.finish();
			}
		});
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);
		// Column data must be loaded first, because initTabColumn and initFragment both read its
		// size.
		initColumnData();
		initTabColumn();
		// Asynchronous: the fragments and the pager adapter are only created inside this request's
		// callback.
		getAllOrder();
		

	}

	/**
	 * 当栏目项发生变化时候调用
	 */
	private void setChangelView() {
		// Called from the response callback once order_All_List has been filled, or left empty
		// when no orders came back.
		initFragment();
	}

	/**
	 * 初始化Column栏目数据
	 */
	private void initColumnData() {
		// Replaces the field's initial empty list; the number of tabs and the number of fragments
		// both follow this list's size.
		columns_List = Constants.getList();
	}

	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {
		// Clears earlier tab views so the strip holds exactly one view per column.
		mRadioGroup_content.removeAllViews();
		int count = columns_List.size();
		mColumnHorizontalScrollView.setParam(this, mScreenWidth,
				mRadioGroup_content, shade_left, shade_right, ll_more_columns,
				rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LayoutParams(mItemWidth,
					LayoutParams.MATCH_PARENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(this);
			columnTextView.setBackground(getResources().getDrawable(
					R.drawable.top_category_scroll_text_view_bg));
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(2, 0, 2, 0);
			columnTextView.setTextSize(14);
			columnTextView.setText(columns_List.get(i).getTitle());
			// The view id is the column index, which is also its child index in the container.
			columnTextView.setId(i);
			columnTextView.setTextColor(getResources().getColorStateList(
					R.drawable.top_category_scroll_text_color_day));
			// Only the tab at columnSelectIndex, 0 at first, starts selected, so the color state
			// list shows it highlighted.
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);

			}
			columnTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Walks every tab, deselecting all but the clicked view and moving the pager
					// to that view's child index; the pager's change listener then calls
					// selectTab.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View child = mRadioGroup_content.getChildAt(i);
						if (child != v)
							child.setSelected(false);
						else {
							child.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}

				}
			});
			// Inserting at index i keeps child order equal to column order.
			mRadioGroup_content.addView(columnTextView, i, params);

		}
	}

	/**
	 * Centres the chosen tab in the strip, then marks only that tab selected and records it in
	 * columnSelectIndex.
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// Example: with 216-pixel tabs plus 10 pixels of margin each, tab 4 sits at left 909,
			// so 909 + 108 - 540 = 477 scrolls that tab to the middle of a 1080-pixel screen.
			int scrollX = left + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);

		}
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {

		// Builds one fragment per column; the bundle key "list" carries the orders that tab shows.
		int count = columns_List.size();

		for (int i = 0; i < count; i++) {
			// Only indexes 0 to 3 receive a bundle; any further column keeps null arguments.
			Bundle data = null;
			OrderFragment orderFragment = new OrderFragment();
			// 全部订单
			if (i == 0) {
				data = new Bundle();
				data.putSerializable("list", order_All_List);
			}
			// 待成交订单
			else if (i == 1) {
				// Tab 1 keeps only orders whose state string is exactly "3", compared as text
				// rather than parsed as a number.
				List<OrderManager> order_List3 = new ArrayList<OrderManager>();
				for (int j = 0; j < order_All_List.size(); j++) {
					// 竞价中状态
					if (order_All_List.get(j).getState().equals("3")) {
						order_List3.add(order_All_List.get(j));
					}
				}
				data = new Bundle();
				data.putSerializable("list", (Serializable) order_List3);
			}
			// 配送中的订单
			else if (i == 2) {
				List<OrderManager> order_List4 = new ArrayList<OrderManager>();
				for (int j = 0; j < order_All_List.size(); j++) {
					// 已成交状态
					if (order_All_List.get(j).getState().equals("4")) {
						order_List4.add(order_All_List.get(j));
					}
				}
				data = new Bundle();
				data.putSerializable("list", (Serializable) order_List4);
			}
			//已完成的
			else if(i==3){
				List<OrderManager> order_List2 = new ArrayList<OrderManager>();
				for (int j = 0; j < order_All_List.size(); j++) {
					// Tab 3 gathers two states, "5" and "6", into one list.
					if (order_All_List.get(j).getState().equals("5")
							||order_All_List.get(j).getState().equals("6") ) {
						order_List2.add(order_All_List.get(j));
					}
				}
				data = new Bundle();
				data.putSerializable("list", (Serializable) order_List2);
				
			}
			
		
			orderFragment.setArguments(data);
			fragments_List.add(orderFragment);
		}

		// The adapter is created only after every fragment has been added to fragments_List.
		OrderFragmentPagerAdapter fragmentAdapetr = new OrderFragmentPagerAdapter(
				getSupportFragmentManager(), fragments_List);
		mViewPager.setAdapter(fragmentAdapetr);
		// Keeps the tab strip in step when the user swipes between pages.
		mViewPager.setOnPageChangeListener(pageListener);

	}

	/**
	 * ViewPager切换监听方法
	 */
	public OnPageChangeListener pageListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Syncs the pager and, through selectTab, the tab strip with the page the user landed
			// on.
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * 全部订单
	 */
	private void getAllOrder() {
		// The request is sent at the end of this method; everything inside the HandleJson callback
		// runs later, when the response arrives.
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {

			@Override
			public void Handle(JSONObject object) {
				super.Handle(object);
				// A null object is treated as a failure and shown as a toast.
				if (null != object) {
					pDialog.dismiss();
					Log.e("全部订单", object.toString());
					try {
						// optInt yields 0 when the key is absent, so a response without errcode
						// also takes the success path.
						int errcode = object.optInt("errcode");
						if (errcode == 0) {
							JSONArray jsonArray = object.optJSONArray("data");
							Log.e("全部订单数量", String.valueOf(jsonArray == null ? 0 : jsonArray.length()));
							// When data is missing or empty, no orders are added but the fragments
							// are still built, so every tab gets an empty list.
							if (null != jsonArray && jsonArray.length() > 0) {

								for (int i = 0; i < jsonArray.length(); i++) {
									// Fields are read with optString, which gives a default
									// instead of throwing, so a missing key does not stop parsing
									// of the order.
									OrderManager order = new OrderManager();
									// 订单状态
									String state = jsonArray.optJSONObject(i)
											.optString("state");
									order.setState(state);
									// 订单号
									order.setOrderid(jsonArray.optJSONObject(i)
											.optString("orderid"));
									// 是否为直接下单 值为true 否则为false
									order.setIsDirect(jsonArray
											.optJSONObject(i).optString(
													"IsDirect"));
									// 买方id
									order.setCustomerid(jsonArray
											.optJSONObject(i).optString(
													"customerid"));
									// 竞价
									order.setBidprice(jsonArray.optJSONObject(i)
											.optString("bidprice"));
									// 要到的送货省
									order.setProv(jsonArray.optJSONObject(i)
											.optString("prov"));
									// 要到的送货市
									order.setCity(jsonArray.optJSONObject(i)
											.optString("city"));
									// 要到的送货区
									order.setDist(jsonArray.optJSONObject(i)
											.optString("dist"));
									// 要到的送货具体地址
									order.setDestaddress(jsonArray
											.optJSONObject(i).optString(
													"destaddress"));
									// 出货地点
									order.setProduct(jsonArray.optJSONObject(i)
											.optString("product"));
									// 重量
									order.setWeight(jsonArray.optJSONObject(i)
											.optString("weight"));
									// 数量 下单订单数量
									order.setCount(jsonArray.optJSONObject(i)
											.optString("count"));
									// 出货时间
									order.setGetdatetime(jsonArray
											.optJSONObject(i).optString(
													"getdatetime"));
									// 取货省
									order.setCprov(jsonArray.optJSONObject(i)
											.optString("cprov"));
									// 取货市
									order.setCcity(jsonArray.optJSONObject(i)
											.optString("ccity"));
									// 取货区
									order.setCdist(jsonArray.optJSONObject(i)
											.optString("cdist"));
									// 取货地址
									order.setCaddress(jsonArray
											.optJSONObject(i).optString(
													"caddress"));
									// 成交时间
									order.setFinishdatetime(jsonArray
											.optJSONObject(i).optString(
													"FinishDateTime"));
									// 头像
									order.setHeadimgurl(jsonArray
											.optJSONObject(i).optString(
													"headimgurl"));
									// 手机
									order.setPhone(jsonArray.optJSONObject(i)
											.optString("phone"));
									// 买方姓名
									order.setUsername(jsonArray.optJSONObject(
											i).optString("username"));

									// 配送中的 // 已完成
									if (Integer.valueOf(state) == 3
											|| Integer.valueOf(state) == 4
											|| Integer.valueOf(state) == 5
											|| Integer.valueOf(state) == 6) {

										// Orders in states 3 to 6 also carry packages under
										// logisticsnumlist; each such order gets a list, which
										// stays empty if the array is absent.
										JSONArray jsoArray = jsonArray
												.optJSONObject(i).optJSONArray(
														"logisticsnumlist");
										List<OrderItems> list_OrderItems = new ArrayList<OrderItems>();
										if (null != jsoArray
												&& jsoArray.length() > 0) {
											for (int j = 0; j < jsoArray
													.length(); j++) {

												JSONObject json = jsoArray
														.optJSONObject(j);
												// Null entries in the package array are skipped, so
												// the list can be shorter than the array.
												if (null != json) {
													OrderManager.OrderItems orderItems = new OrderItems();
													// 是否赔付 0 无 1保
													orderItems.setAssurancetype(jsoArray
															.optJSONObject(j)
															.optInt(
																	"assurancetype"));

													// 包裹的编号id
													orderItems
															.setId(jsoArray
																	.optJSONObject(
																			j)
																	.optString(
																			"id"));
													// 包裹的编号
													orderItems
															.setSn(jsoArray
																	.optJSONObject(
																			j)
																	.optString(
																			"sn"));
													// 包裹的送货省
													orderItems
															.set_prov(jsoArray
																	.optJSONObject(
																			j)
																	.optString(
																			"prov"));
													// 包裹的出货地址
													orderItems
															.set_product(jsoArray
																	.optJSONObject(
																			j)
																	.optString(
																			"product"));
													// 包裹的重量
													orderItems
															.set_weight(jsoArray
																	.optJSONObject(
																			j)
																	.optString(
																			"weight"));
													// 快递费用
													orderItems
															.set_kuaidiprice(jsoArray
																	.optJSONObject(
																			j)
																	.optDouble(
																			"kuaidiprice"));
													// 每件的保费
													orderItems
															.setAssurancer(jsoArray
																	.optJSONObject(
																			j)
																	.optDouble(
																			"assurancer"));

													list_OrderItems
															.add(orderItems);
												}

											}

										}
										// Orders in other states never get a package list set.
										order.setList(list_OrderItems);

									}
									// 已完成的
									if (Integer.valueOf(state) == 6) {
										// Only state 6 reads the nested appraise object; if it is
										// absent the order keeps no appraisal.
										JSONObject json = jsonArray
												.optJSONObject(i).optJSONObject(
														"appraise");
										if (null != json) {
											Appraise_Items appraise_Items = new Appraise_Items();
											appraise_Items.setSocre(json
													.optInt("socre"));
											appraise_Items.setRemark(json
													.optString("remark"));
											order.setAppraise_Items(appraise_Items);
										}
									}
									// Orders are appended in response order, which is the order
									// every tab's list keeps.
									order_All_List.add(order);
								}
								Log.e("标记变化", "标记变化");
								pDialog.dismiss();
								// Fragments are built only after the whole array is parsed, so
								// each tab sees the complete list.
								setChangelView();
							} else {
								setChangelView();
							}

						} else {
							Toast.makeText(OrderManagerActivity.this,
									"获取所有订单信息失败", Toast.LENGTH_LONG).show();
							pDialog.dismiss();
						}

					} catch (Exception e) {
						// A parsing exception is only printed; setChangelView is then not reached,
						// so this response installs no fragments.
						e.printStackTrace();
					}
				} else {
					Toast.makeText(OrderManagerActivity.this, "获取所有订单信息失败",
							Toast.LENGTH_LONG).show();
					pDialog.dismiss();
				}

			}
		});
		// Query string built from the providerid held in shared data, with state fixed at 0;
		// HandleApi receives the base address and this suffix separately.
		String Param = "?providerid="
				+ Sharedata.getSharedata(this, "providerid") + "&state=" + 0;
		handleApi.GetJSon(HttpUtil.order_All, Param);
	}

}
