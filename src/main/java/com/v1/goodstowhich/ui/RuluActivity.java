/*
 * Collects a list of entries, each with a tracking number, price, insurance fields and up to two
 * picture paths, shows them in a swipeable list, and posts them all with their pictures as one
 * multipart request for a single order. Entries live in the static result list, which this screen
 * reads, removes from and clears. Its footer total is recomputed from each entry's getCount().
 * Adding or editing an entry opens ruluxinxi with request code TAG_DATA_NUM, and the list and
 * total are refreshed when it returns. Leaving with unsaved entries asks for confirmation and
 * clears the list. A successful submit sends a "rulu" broadcast carrying the number extra and
 * closes.
 */
package com.v1.goodstowhich.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.Putimage.MultiPartStack;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.Toast.showToast;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.list.FirstPageData;
import com.v1.goodstowhich.list.rulu;
import com.v1.goodstowhich.sqlite.MyApplication;
import com.v1.goodstowhich.swipemenulistview.SwipeMenu;
import com.v1.goodstowhich.swipemenulistview.SwipeMenuCreator;
import com.v1.goodstowhich.swipemenulistview.SwipeMenuItem;
import com.v1.goodstowhich.swipemenulistview.SwipeMenuListView;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuluActivity extends Activity implements OnClickListener {

	/**
	 * Built only when the handler message is handled, after onCreate has started the posting
	 * thread.
	 */
	private ruluAdapter adapter;
	private CheckBox ruluadd;
	private RelativeLayout getmore;
	private SwipeMenuListView mlistview;
	private View footview;
	private RelativeLayout ok;
	/**
	 * True while the add checkbox is checked; getView shows each row's delete icon only then.
	 */
	private boolean flag = false;
	/**
	 * The order passed in the "data" intent extra; its order id is sent with the submission and
	 * forwarded when adding an entry.
	 */
	private FirstPageData data = null;
	private ProgressDialog pDialog;
	/**
	 * Static, so it belongs to the class rather than to one activity instance and is reachable
	 * from other classes by name. It is emptied on confirmed exit and on successful submission.
	 */
	public static List<rulu> result = new ArrayList<rulu>();
	private RequestQueue mRequestQueue;
	private RelativeLayout back;
	private TextView count;
	private Dialog dialog;
	private Button btn_cancel;
	private Button btn_confirm;
	private TextView text_dialog;
	/**
	 * Request code for both ruluxinxi launches; onActivityResult matches it through the literal
	 * 567.
	 */
	public static int TAG_DATA_NUM = 567;
	/**
	 * Passed as "index" together with "position" when an existing row is tapped, as opposed to
	 * TAG_DTAT_KEY_ADD, which goes with the order id and current entry count from the footer.
	 */
	public static int TAG_DTAT_KEY_FY = 33;
	public static int TAG_DTAT_KEY_ADD = 44;
	/**
	 * Always two decimal places and at least one integer digit, so 7 shows as "7.00" and 0.5 as
	 * "0.50".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	/**
	 * Taken from the "number" intent extra, default 0, and echoed back in every "rulu" broadcast.
	 */
	private int number = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A new adapter is installed instead of notifying, because this is the first time one
			// exists.
			adapter = new ruluAdapter();

			mlistview.setAdapter(adapter);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rulu);

		data = (FirstPageData) getIntent().getSerializableExtra("data");
		number = getIntent().getIntExtra("number", 0);

		initaldata();
		setData();
		onitems();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the total matches the shared list after other
		// screens change it.
		double allmoney = 0;
		if (result != null && result.size() > 0) {
			for (int i = 0; i < result.size(); i++) {
				allmoney += result.get(i).getCount();
			}
			count.setText("总计：" + df.format(allmoney) + "元");
		} else {
			count.setText("总计：00.00元");
		}
	}

	private void initaldata() {
		// MultiPartStack lets this queue carry the file uploads built in fyruludataAndpicture.
		mRequestQueue = Volley.newRequestQueue(getApplicationContext(),
				new MultiPartStack());
		mlistview = (SwipeMenuListView) findViewById(R.id.list_rulu);
		ruluadd = (CheckBox) findViewById(R.id.iv_rulu_add);
		footview = LayoutInflater.from(RuluActivity.this).inflate(
				R.layout.rulu_list_weibu, null);
		// The footer holds the add row, the submit row and the total, so it must be attached
		// before the list gets an adapter.
		mlistview.addFooterView(footview);
		getmore = (RelativeLayout) footview
				.findViewById(R.id.tv_rulu_list_item_xianlu);
		getmore.setOnClickListener(this);
		ok = (RelativeLayout) footview.findViewById(R.id.rt_rulu_list_weibu_ok);
		ok.setOnClickListener(this);
		count = (TextView) footview.findViewById(R.id.tv_rulu_list_weibu_count);
		back = (RelativeLayout) findViewById(R.id.iv_rulu_back);
		back.setOnClickListener(this);
		// Only toggles flag and redraws; rows read flag in getView to show or hide their delete
		// icon.
		ruluadd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					flag = true;
					adapter.notifyDataSetChanged();
				} else {
					flag = false;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void setData() {
		// The thread does nothing but post one empty message, which defers adapter creation to a
		// later pass of the main loop.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
			}
		}).start();

	}

	private void onitems() {
		mlistview
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Index follows the order items are added in creator: 0 is the grey item,
						// 1 the red delete item.
						switch (index) {
						case 0:
							// 查邮
							mlistview.smoothOpenMenu(position);

							break;
						case 1:
							// Removes by list position; the footer row gets no swipe menu content
							// from result, so positions here index result directly.
							RuluActivity.result.remove(position);
							adapter.notifyDataSetChanged();
							// Same summation as onResume, so the footer total drops right after a
							// delete.
							double allmoney = 0;
							if (result != null && result.size() > 0) {
								for (int i = 0; i < result.size(); i++) {
									allmoney += result.get(i).getCount();
								}
								count.setText("总计：" + df.format(allmoney) + "元");
							} else {
								count.setText("总计：00.00元");
							}
							break;
						}
					}
				});
		mlistview.setMenuCreator(creator);
		mlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int count = mlistview.getCount();
			}
		});

	}

	/**
	 * Each row gets two 90dp items; their add order fixes the indices handled in onMenuItemClick.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {

			SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
			openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
					0xCE)));
			openItem.setWidth(dp2px(90));
			openItem.setIcon(R.drawable.youjian);
			menu.addMenuItem(openItem);

			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
			deleteItem
					.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
			deleteItem.setWidth(dp2px(90));
			deleteItem.setIcon(R.drawable.deltubiao);
			menu.addMenuItem(deleteItem);
		}
	};

	/**
	 * Converts with the screen density and truncates. For example, 90dp at density 2.0 gives
	 * 180px, and at 1.5 gives 135px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	public class ruluAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts only entries; the footer is added by the ListView itself, so
			// mlistview.getCount() is one higher.
			return result.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the entry; callers must look up result
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewhodler;

			// Rows are inflated once and reused; the holder kept in the view's tag avoids repeated
			// findViewById on recycled rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(RuluActivity.this).inflate(
						R.layout.rulu_list_item, null);
				viewhodler = new ViewHolder();
				viewhodler.ivdelete = (ImageView) convertView
						.findViewById(R.id.iv_rulu_list_item_delete);
				viewhodler.toOther = (RelativeLayout) convertView
						.findViewById(R.id.rt_rulu_list_item_to);
				viewhodler.tvxianluhao = (TextView) convertView
						.findViewById(R.id.tv_rulu_list_item_xianlu);
				viewhodler.tvxianluhao_hao = (TextView) convertView
						.findViewById(R.id.tv_rulu_list_item_xianlu_hao);
				viewhodler.tvcount = (TextView) convertView
						.findViewById(R.id.tv_rulu_list_item_count);
				convertView.setTag(viewhodler);

			} else {
				viewhodler = (ViewHolder) convertView.getTag();
			}
			// With insurance (1) the price shown is kuaidiprice plus assurancer, e.g. 12.5 and 3
			// show ￥15.50. Without it (0) only kuaidiprice is shown, and any other value leaves
			// the text as it was.
			if (result.get(position).getRequestassurance() == 1) {
				viewhodler.tvcount.setText("￥"
						+ df.format(result.get(position).getKuaidiprice()
								+ result.get(position).getAssurancer()));
			}
			if (result.get(position).getRequestassurance() == 0) {
				viewhodler.tvcount.setText("￥"
						+ df.format(result.get(position).getKuaidiprice()));
			}
			viewhodler.tvxianluhao.setText("快递单号:");
			viewhodler.tvxianluhao_hao.setText(result.get(position).getSn());

			if (flag) {
				viewhodler.ivdelete.setVisibility(View.VISIBLE);
			} else {
				viewhodler.ivdelete.setVisibility(View.GONE);
			}
			// The listener captures this row's final position, so it is reset on every bind to
			// match reused views.
			viewhodler.ivdelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mlistview.smoothOpenMenu(position);
				}
			});
			viewhodler.toOther.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Overwrites the wuliu_sn preference with an empty string before opening the
					// detail screen for this row.
					Sharedata.putSharedata(MyApplication.getApp(), "wuliu_sn",
							"");
					Intent intent = new Intent(RuluActivity.this,
							ruluxinxi.class);
					Bundle bundle = new Bundle();
					bundle.putInt("index", TAG_DTAT_KEY_FY);
					bundle.putInt("position", position);
					intent.putExtras(bundle);
					startActivityForResult(intent, TAG_DATA_NUM);
				}
			});

			return convertView;
		}

		private class ViewHolder {
			private ImageView ivdelete;
			private RelativeLayout toOther;
			private TextView tvxianluhao;
			private TextView tvxianluhao_hao;
			private TextView tvcount;
		}
	}

	/**
	 * Scratch sum shared by onActivityResult and showExitGameAlert; each resets it to 0 before
	 * adding up result.
	 */
	double countmoney = 0;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_rulu_back:
			// With entries present, leaving needs confirmation. The dialog's two buttons use this
			// same listener, so their clicks come back to the confirm and cancel cases below.
			if (result != null && result.size() > 0) {
				View view = View.inflate(this,
						R.layout.alert_dialog_myaccount, null);
				btn_cancel = (Button) view
						.findViewById(R.id.button_dialog_cancel);
				btn_confirm = (Button) view
						.findViewById(R.id.button_dialog_confirm);
				text_dialog = (TextView) view
						.findViewById(R.id.text_dialog_text);
				text_dialog.setText("主人，离开本页面将清除录入的信息");
				btn_confirm.setOnClickListener(this);
				btn_cancel.setOnClickListener(this);
				android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
						this, R.style.myaccount);
				dialog = builder.setView(view).create();
				dialog.show();
			} else {
				finish();
			}
			break;
		case R.id.button_dialog_confirm:
			// Clearing before finishing keeps the discarded entries out of the static list for the
			// next time this screen opens.
			result.clear();
			dialog.dismiss();
			finish();
			break;
		case R.id.button_dialog_cancel:
			dialog.dismiss();
			break;
		case R.id.tv_rulu_list_item_xianlu:
			Intent intent = new Intent(this, ruluxinxi.class);
			Bundle bundle = new Bundle();
			bundle.putInt("index", TAG_DTAT_KEY_ADD);
			bundle.putString("orderid", data.getOrderid());
			intent.putExtra("data", data);
			if (result != null) {
				// Tells the detail screen how many entries already exist; a null list counts as 0.
				bundle.putInt("wuliuhaonum", result.size());
			} else {
				bundle.putInt("wuliuhaonum", 0);
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, TAG_DATA_NUM);
			break;
		case R.id.rt_rulu_list_weibu_ok:
			// An empty list is refused with a toast instead of submitting nothing.
			if (result != null && result.size() > 0) {
				showExitGameAlert();
			} else {
				Toast.makeText(RuluActivity.this, "请先添加单号！", Toast.LENGTH_LONG)
						.show();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without an Intent is ignored entirely, including the refresh.
		if (data != null) {
			switch (requestCode) {
			case 567:
				Bundle extras = data.getExtras();
				// Redraws from the shared list and recomputes the total, whatever the detail
				// screen changed in it.
				adapter.notifyDataSetChanged();
				countmoney = 0;
				for (int i = 0; i < result.size(); i++) {
					countmoney += result.get(i).getCount();
				}
				count.setText("总计：" + df.format(countmoney) + "元");
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showExitGameAlert() {
		// The total shown in the prompt is summed fresh here, not read from the footer text.
		countmoney = 0;
		for (int i = 0; i < result.size(); i++) {
			countmoney += result.get(i).getCount();
		}
		final AlertDialog dlg = new AlertDialog.Builder(RuluActivity.this)
				.create();
		// Shown before the content is replaced, because AlertDialog installs its own layout when
		// first shown and would overwrite a view set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.altert_2, null);
		final TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_price.setText("揽收入录金额" + df.format(countmoney) + "元,确定提交？");

		window.setContentView(view);
		window.setGravity(Gravity.CENTER);
		// Fills the whole screen; the custom layout supplies its own centered box.
		window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.MATCH_PARENT);
		RelativeLayout ok = (RelativeLayout) window
				.findViewById(R.id.rt_alert_1_yes);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				// The confirm dialog is closed before the upload starts, so only the progress
				// dialog stays visible.
				fyruludataAndpicture();
			}
		});

		RelativeLayout conback = (RelativeLayout) window
				.findViewById(R.id.rt_alert_1_no);
		conback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.cancel();
			}
		});
	}

	// 提交录入数据
	private void fyruludataAndpicture() {

		// Neither back nor outside touches can close the progress dialog; only the response
		// callback dismisses it.
		pDialog = new ProgressDialog(RuluActivity.this, R.style.load_data);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.getWindow().setGravity(Gravity.CENTER);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.progressbar, null);
		TextView tv_pro = (TextView) view.findViewById(R.id.tv_progressbar);
		tv_pro.setText("正在提交...");

		pDialog.setCancelable(false);
		pDialog.show();
		// Content is set after show() for the same reason as in showExitGameAlert.
		pDialog.setContentView(view);

		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				// Dismissed first, so every branch below, including a JSONException, leaves no
				// spinner behind.
				pDialog.dismiss();
				if (json != null) {
					try {
						// getInt throws if errcode is missing, which lands in the catch and shows
						// nothing to the user.
						int errcode = json.getInt("errcode");
						if (errcode == 0) {
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), "录入订单提交成功！");
							// On success the entries are cleared, the broadcast goes out with
							// number, and the screen closes.
							RuluActivity.result.clear();
							Intent intent = new Intent("rulu");
							intent.putExtra("number", number);
							sendBroadcast(intent);
							finish();
						} else if (errcode == 40111) {
							final View view = View.inflate(RuluActivity.this,
									R.layout.alert_dialog_finish, null);
							Button btn_confirm = (Button) view
									.findViewById(R.id.button_dialog_confirm);
							TextView text_dialog = (TextView) view
									.findViewById(R.id.text_dialog_text);
							text_dialog.setText("主人，单号重复啦"
									+ json.optString("logisticsnumlist"));
							android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
									RuluActivity.this, R.style.myaccount);
							final Dialog dialog = builder.setView(view)
									.create();
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							btn_confirm.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						} else if (errcode == 2) {
							// Under errcode 2, state 3 is handled the same as success. Any other
							// state shows a dialog whose button broadcasts and finishes without
							// clearing result.
							if (json.optInt("state") == 3) {
								showToast.RegstAndRetrieveToast(
										getApplicationContext(), "录入订单提交成功！");
								Intent intent = new Intent("rulu");
								intent.putExtra("number", number);
								sendBroadcast(intent);
								RuluActivity.result.clear();
								finish();
							} else {
								final View view = View.inflate(
										RuluActivity.this,
										R.layout.alert_dialog_finish, null);
								Button btn_confirm = (Button) view
										.findViewById(R.id.button_dialog_confirm);
								TextView text_dialog = (TextView) view
										.findViewById(R.id.text_dialog_text);
								text_dialog.setText("主人，订单已被撤销啦");
								android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
										RuluActivity.this, R.style.myaccount);
								final Dialog dialog = builder.setView(view)
										.create();
								dialog.setCancelable(false);
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
								btn_confirm
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														"rulu");
												intent.putExtra("number",
														number);
												sendBroadcast(intent);
												finish();
											}
										});
							}

						} else {
							// Any other code keeps the entries and shows the server's errmsg after
							// the failure text.
							showToast.RegstAndRetrieveToast(
									getApplicationContext(),
									"录入订单提交失败，请重新录入！"
											+ json.optString("errmsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					showToast.RegstAndRetrieveToast(getApplicationContext(),
							"网络异常，请检查你的网络后再试");
				}
			}
		});

		// Maps multipart field names to picture files, filled in the loop below alongside the JSON
		// entries.
		Map<String, File> files = new HashMap<String, File>();
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray jsonAray = new JSONArray();

			// Runs across all entries, so file names continue from the previous entry. Entry 0
			// with both pictures uses file[0] and file[1], and an entry 1 with only picture1 uses
			// file[2].
			int picindex = 0;
			for (int i = 0; i < result.size(); i++) {
				JSONObject jsonObjects = new JSONObject();
				try {
					jsonObjects.put("sn", result.get(i).getSn());
					jsonObjects.put("prov", result.get(i).getProv());
					jsonObjects.put("city", result.get(i).getCity());
					jsonObjects.put("dist", result.get(i).getDist());
					jsonObjects.put("product", result.get(i).getPingming());
					jsonObjects.put("packer", result.get(i).getPacker());
					jsonObjects.put("kuaidiprice", result.get(i).getKuaidiprice());
					jsonObjects.put("weight", result.get(i).getWeight());
					jsonObjects.put("declaredvalue", result.get(i).getJiazhi());
					jsonObjects.put("requestassurance", result.get(i).getRequestassurance());
					jsonObjects.put("assurancetype", result.get(i).getAssurancetype());
					jsonObjects.put("assurancer", result.get(i).getAssurancer());
					// A path is used only if it is non-null and non-empty; the File is created
					// from the path without checking that it exists.
					if (result.get(i).getPicture1() != null && !result.get(i).getPicture1().equals("")) {
						files.put("file[" + picindex++ + "]",
								new File(result.get(i).getPicture1()));
						jsonObjects.put("piccount", 1);
						Log.i("ruluxinxin", "file[" + (picindex - 1) + "]"
								+ result.get(i).getPicture1());
					}
					if (result.get(i).getPicture2() != null && !result.get(i).getPicture2().equals("")) {
						files.put("file[" + picindex++ + "]",
								new File(result.get(i).getPicture2()));
						// piccount ends as the highest picture slot filled, not the number of
						// files. An entry with only picture2 gets piccount 2 and one file.
						jsonObjects.put("piccount", 2);
						Log.i("ruluxinxin", "file[" + (picindex - 1) + "]"
								+ result.get(i).getPicture2());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonAray.put(jsonObjects);
			}
			jsonObject.put("data", jsonAray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Map<String, String> Params = new HashMap<String, String>();
		Params.put("orderid", data.getOrderid());
		// The entries travel as one JSON string field next to orderid, while the pictures go as
		// separate multipart files.
		Params.put("json", jsonObject.toString());
		handleApi.postimageJson(Request.Method.POST, HttpUtil.ruludata, files, Params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Mirrors the back-row case in onClick, so the hardware key and the on-screen back
			// behave alike.
			if (result != null && result.size() > 0) {
				View view = View.inflate(this,
						R.layout.alert_dialog_myaccount, null);
				btn_cancel = (Button) view
						.findViewById(R.id.button_dialog_cancel);
				btn_confirm = (Button) view
						.findViewById(R.id.button_dialog_confirm);
				text_dialog = (TextView) view
						.findViewById(R.id.text_dialog_text);
				text_dialog.setText("主人，离开本页面将清除录入的信息");
				btn_confirm.setOnClickListener(this);
				btn_cancel.setOnClickListener(this);
				android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
						this, R.style.myaccount);
				dialog = builder.setView(view).create();
				dialog.show();
			} else {
				finish();
			}
			// Consumed in both branches, so the default back handling never closes the activity on
			// its own.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
