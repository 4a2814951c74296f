/*
 * Shows, edits and uploads the delivery lines set up for one supplier, keyed by the integer stored
 * under "id_s" in shared data. On create it fetches the lines with a GET, parses each into a
 * xianlucount and turns its comma-separated province indexes into names from the provinces array.
 * The user can delete rows in edit mode or from the swipe menu, and can open AddorfySupplyxianlu
 * from the footer to add a line, which comes back through onActivityResult. The footer OK button
 * posts the whole xianlu_List as JSON, records whether any line exists under "issetline", and
 * closes the screen on success.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.Toast.showToast;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.list.xianlucount;
import com.v1.goodstowhich.sqlite.MyApplication;
import com.v1.goodstowhich.swipemenulistview.SwipeMenu;
import com.v1.goodstowhich.swipemenulistview.SwipeMenuCreator;
import com.v1.goodstowhich.swipemenulistview.SwipeMenuItem;
import com.v1.goodstowhich.swipemenulistview.SwipeMenuListView;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the line list as shared state; the adapter, the upload and the add screen all read the
 * same xianlu_List instance.
 */
public class SupplyXIanlu extends Activity implements View.OnClickListener {
	private RelativeLayout back;
	private SwipeMenuListView mlistview;
	private xianluAdapter adapter;
	public static final int GET_XIAN_LU_DATA = 0;
	/**
	 * Passed to other screens through a Bundle cast to Serializable, which works because it is an
	 * ArrayList.
	 */
	public List<xianlucount> xianlu_List = new ArrayList<xianlucount>();
	private View footview;
	private CheckBox add;
	public static int ADD_DATA = 90;
	public static int FY_DATA = 80;
	private RelativeLayout getmore;
	private RequestQueue mRequestQueue;
	private RelativeLayout ok;
	private ProgressDialog pDialog1, pDialog2;
	/**
	 * Province indexes picked on the add screen; onActivityResult appends to it and it is handed
	 * back to each later add or edit screen.
	 */
	private List<Integer> prov_Choose = new ArrayList<Integer>();
	/**
	 * Edit mode, set by the add checkbox and read in getView to show or hide each row's delete
	 * icon.
	 */
	private Boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.supply_xianlu);
		// Must run before getSupplydata, because the request needs mRequestQueue and its callback
		// updates adapter.
		initaldata();
		getSupplydata();
		onitems();
	}

	@Override
	protected void onResume() {    
	    super.onResume();
	    MobclickAgent.onPageStart("SupplyXIanlu"); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}


	@Override    
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("SupplyXIanlu"); 
	    MobclickAgent.onPause(this);
	}


	private void onitems() {
		mlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Indexes follow the order the creator adds items: 0 is the grey item, 1 the red
				// delete item.
				switch (index) {
				case 0:
					mlistview.smoothOpenMenu(position);
					break;
				case 1:
					// Removing by position works because getItemId returns the list position.
					xianlu_List.remove(position);
					adapter.notifyDataSetChanged();
					break;
				}

			}
		});
		// set creator
		mlistview.setMenuCreator(creator);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mlistview.getCount();
			}
		});

	}

	private void initaldata() {
		
		mRequestQueue = Volley.newRequestQueue(this);
		add = (CheckBox) findViewById(R.id.iv_xianlu_add);
		mlistview = (SwipeMenuListView) findViewById(R.id.list_xianlu);
		footview = LayoutInflater.from(this).inflate(
				R.layout.supplyxianllu_weibu, null);
		// Added before setAdapter, which older ListView versions require for footer views.
		mlistview.addFooterView(footview);
		adapter = new xianluAdapter();
		mlistview.setAdapter(adapter);
		ok = (RelativeLayout) footview.findViewById(R.id.rt_xianlu_ok);
		ok.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.iv_xianlu_back);
		back.setOnClickListener(this);
		getmore = (RelativeLayout) footview
				.findViewById(R.id.rt_supply_list_item_to);
		getmore.setOnClickListener(this);
		add.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only redraws the rows; the delete icons appear or vanish in getView according to
				// flag.
				if (isChecked) {
					flag = true;
					adapter.notifyDataSetChanged();
					add.setText("完成");
				} else {
					flag = false;
					adapter.notifyDataSetChanged();
					add.setText("编辑");
				}
			}
		});

	}

	/**
	 * Opens the editor for one row with a request code chosen by the caller; onActivityResult acts
	 * only on AddorfySupplyxianlu.TAG_RESULT.
	 */
	private void modifiedData(int postion, int modifiedData) {
		Intent intent = new Intent(SupplyXIanlu.this, AddorfySupplyxianlu.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position", postion);
		bundle.putString("linenamestr", xianlu_List.get(postion).getLinename());
		bundle.putSerializable("xianlu_List", (Serializable) xianlu_List);
		bundle.putSerializable("prov_Choose", (Serializable) prov_Choose);
		intent.putExtras(bundle);
		startActivityForResult(intent, modifiedData);
	}

	private class xianluAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return xianlu_List.size();
		}

		@Override
		public Object getItem(int position) {
			return xianlu_List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewhodler = null;
			// Reuses recycled row views and their ViewHolder, so only the first bind of a view
			// pays for the lookups.
			if (convertView == null) {

				convertView = LayoutInflater.from(SupplyXIanlu.this).inflate(
						R.layout.supplyxianlu_lsit_item, null);
				viewhodler = new ViewHolder();
				viewhodler.tvxianluhao = (TextView) convertView
						.findViewById(R.id.supply_list_item_xianlu);
				viewhodler.tvxianluname = (TextView) convertView
						.findViewById(R.id.supply_list_item_name);
				viewhodler.ivdelete = (ImageView) convertView
						.findViewById(R.id.supply_list_item_delete);
				viewhodler.toOther = (RelativeLayout) convertView
						.findViewById(R.id.rt_supply_list_item_to);
				convertView.setTag(viewhodler);
			} else {
				viewhodler = (ViewHolder) convertView.getTag();
			}
			// Each row shows only the province names built in getSupplydata, for example "福建    北京
			// ".
			viewhodler.tvxianluname.setText(xianlu_List.get(position)
					.getProvinces_Name());
			if (flag) {
				viewhodler.ivdelete.setVisibility(View.VISIBLE);
			} else {
				viewhodler.ivdelete.setVisibility(View.GONE);
			}
			// The listener is set again on every bind so it captures this row's current position,
			// not the one the recycled view had before.
			viewhodler.ivdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					xianlu_List.remove(position);
					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}

	private class ViewHolder {
		private TextView tvxianluhao;
		private TextView tvxianluname;
		private ImageView ivdelete;
		private RelativeLayout toOther;
	}

	public static final String TAG_KEY = "key";

	/**
	 * The Handler is created on the main thread, so although the message is sent from a new
	 * thread, handleMessage runs on the UI thread.
	 */
	private void shuaxinUI(final int what) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = what;
				handler.sendMessage(message);

			}
		}).start();
	}

	/**
	 * Scales by screen density, so on a density of 2.0, dp2px(90) returns 180.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Builds the same two 90dp items for every row, and their order sets the index seen in
	 * onMenuItemClick.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem openItem = new SwipeMenuItem(
					getApplicationContext());
			openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
					0xCE)));
			openItem.setWidth(dp2px(90));
			openItem.setIcon(R.drawable.youjian);
			menu.addMenuItem(openItem);

			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
			deleteItem.setWidth(dp2px(90));
			deleteItem.setIcon(R.drawable.deltubiao);
			menu.addMenuItem(deleteItem);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			// Attaches a new adapter, making the list view redraw all rows from xianlu_List.
			case GET_XIAN_LU_DATA: {
				adapter = new xianluAdapter();
				mlistview.setAdapter(adapter);
			}
				break;
				
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_xianlu_back:
			finish();
			break;
		case R.id.rt_xianlu_ok:// 完成按钮
			fySupplydata();
			break;
		case R.id.rt_supply_list_item_to:// 添加线路按钮
			Intent intent = new Intent(SupplyXIanlu.this,
					AddorfySupplyxianlu.class);
			Bundle bundle = new Bundle();
			// The new line's number is one past the current count, so with 3 lines the add screen
			// receives 4.
			bundle.putInt("linename", xianlu_List.size() + 1);
			bundle.putSerializable("xianlu_List", (Serializable) xianlu_List);
			bundle.putSerializable("prov_Choose", (Serializable) prov_Choose);
			intent.putExtras(bundle);
			startActivityForResult(intent, AddorfySupplyxianlu.TAG_RESULT);
			break;

		default:
			break;
		}
	}

	private void fySupplydata() {
		// Not cancelable by an outside touch; it is dismissed only in the response callback.
		pDialog2 = new ProgressDialog(this, R.style.load_data);
		pDialog2.setCanceledOnTouchOutside(false);
		pDialog2.getWindow().setGravity(Gravity.CENTER);
		LayoutInflater inflaterDl = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view1 = inflaterDl.inflate(R.layout.progressbar, null);
		TextView tv = (TextView) view1.findViewById(R.id.tv_progressbar);
		tv.setText("正在提交数据...");
		pDialog2.show();
		// The custom view is set after show() so that the dialog's own layout, built when it is
		// first shown, does not replace it.
		pDialog2.setContentView(view1);
		HandleApi ha = new HandleApi(mRequestQueue, new HandleJson() {

			@Override
			public void Handle(JSONObject json) {
				if (json != null) {
					Log.d("Response", json.toString());
					try {
						int error = json.getInt("errcode");
						if (error == 0) {
							showToast.RegstAndRetrieveToast(getApplicationContext(), "提交成功");
							// "issetline" is 1 when at least one line was submitted and 0 for an
							// empty list.
							if (xianlu_List.size()>0) {
								Sharedata.putShareint(MyApplication.getApp(), "issetline", 1);
							} else {
								Sharedata.putShareint(MyApplication.getApp(), "issetline", 0);
							}
							pDialog2.dismiss();
							finish();
						} else {
							pDialog2.dismiss();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						pDialog2.dismiss();
					}
				} else {

					showToast.RegstAndRetrieveToast(getApplicationContext(), "上传失败");
					pDialog2.dismiss();
				}

			}
		});
		// Payload shape is {"data":[{linename, firstweight, secondweight, fastday, slowday,
		// provinces}, ...]}; an empty list sends {"data":[]}.
		JSONObject jo = new JSONObject();
		JSONArray ja = new JSONArray();

		try {
			for (int i = 0; i < xianlu_List.size(); i++) {
				JSONObject jo1 = new JSONObject();
				// If one put fails, the partly filled object is still appended to the array below.
				try {
					jo1.put("linename", xianlu_List.get(i).getLinename());
					jo1.put("firstweight", xianlu_List.get(i)
							.getFirstweight());
					jo1.put("secondweight", xianlu_List.get(i)
							.getSecondweight());
					jo1.put("fastday", xianlu_List.get(i).getFastday());
					jo1.put("slowday", xianlu_List.get(i).getSlowday());
					// Sent back as the same comma-separated index string the server returned, not
					// as names.
					jo1.put("provinces", xianlu_List.get(i).getProvinces_id());
					Log.e("省份id", xianlu_List.get(i).getProvinces_id());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				ja.put(jo1);

			}
			jo.put("data", ja);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The form carries the supplier id as text and the whole line set as one JSON string under
		// "json".
		Map<String, String> Params = new HashMap<String, String>();
		Params.put("kdserverid", Sharedata.getShareint(
				getApplicationContext(), "id_s")
				+ "");
		Params.put("json", jo.toString());
		ha.PostJosn(Request.Method.POST, HttpUtil.fysupplyluxian, Params);

	}

	/**
	 * Position matters: the server's province ids are indexes into this array, so its order must
	 * not change.
	 */
	String[] provinces = new String[] { "福建", "上海", "北京", "广东", "天津",
			"重庆", "浙江", "江苏", "海南", "山东", "河南", "河北", "辽宁", "四川", "湖北",
			"湖南", "安徽", "陕西", "广西", "江西", "吉林", "山西", "云南", "贵州", "甘肃",
			"宁夏", "青海", "西藏", "新疆", "内蒙古", "黑龙江" };

	private void getSupplydata() {
		pDialog1 = new ProgressDialog(this, R.style.load_data);
		pDialog1.setCanceledOnTouchOutside(false);
		pDialog1.getWindow().setGravity(Gravity.CENTER);
		LayoutInflater inflaterDl = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflaterDl.inflate(R.layout.progressbar, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_progressbar);
		tv.setText("正在获取数据...");
		pDialog1.show();
		pDialog1.setContentView(view);
		HandleApi ha = new HandleApi(mRequestQueue, new HandleJson() {

			@Override
			public void Handle(JSONObject json) {
				// Dismissed before any parsing, so the dialog closes whatever the response holds.
				pDialog1.dismiss();
				if (json != null) {
					try {
						int error = json.getInt("errcode");
						if (error == 0) {
							// Server data replaces the local list, not merges with it.
							xianlu_List.clear();
							JSONArray form = json.getJSONArray("data");
							// With no lines returned, the stored "issetline" is reset to 0.
							if (form != null && form.length() > 0) {
								for (int i = 0; i < form.length(); i++) {

									JSONObject price = (JSONObject) form
											.opt(i);
									xianlucount xianlu = new xianlucount();
									xianlu.setLinename(price
											.getString("linename"));
									xianlu.setFirstweight(price
											.getDouble("firstweight"));
									xianlu.setSecondweight(price
											.getDouble("secondweight"));
									xianlu.setFastday(price.getInt("fastday"));
									xianlu.setSlowday(price.getInt("slowday"));
									xianlu.setProvinces_id(price
											.getString("provinces"));
									Log.e("获取省份编号" + i,
											price.getString("provinces"));
									// comma-separated province indexes into the provinces array
									String[] prov_Name = xianlu
											.getProvinces_id().split(",");
									String provinces_Name = "";
									for (int j = 0; j < prov_Name.length; j++) {
										// Example: provinces "0,2" gives "福建    北京    ", each name
										// followed by four spaces.
										provinces_Name += provinces[Integer
												.valueOf(prov_Name[j])] + "    ";
									}
									xianlu.setProvinces_Name(provinces_Name);
									xianlu_List.add(xianlu);

								}
								adapter.notifyDataSetChanged();
								// Returns early once the list is filled so the empty-data branch
								// below is skipped.
								return;
							} else {
								Sharedata.putShareint(MyApplication.getApp(),
										"issetline", 0);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The supplier id goes in the query string, for example "?kdserverid=12".
		String arg = "?kdserverid=" + Sharedata.getShareint(getApplicationContext(), "id_s");
		ha.GetJSon(HttpUtil.getsupplyluxian,arg);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data, such as a cancel that sets none, leave the list unchanged.
		if (data != null) {
			if (requestCode == AddorfySupplyxianlu.TAG_RESULT ) {

				xianlucount xianlu = (xianlucount) data.getSerializableExtra("xianlu");
				xianlu_List.add(xianlu);
				// Appends rather than replaces, so the provinces chosen across several adds build
				// up in one list.
				prov_Choose.addAll((List<Integer>) data.getSerializableExtra("prov_Choose"));
				adapter.notifyDataSetChanged();

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops any pending list refresh so the handler does not rebuild the adapter after the
		// activity has stopped.
		handler.removeMessages(GET_XIAN_LU_DATA);
	}

}
