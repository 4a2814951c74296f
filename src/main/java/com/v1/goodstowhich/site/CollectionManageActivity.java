/*
 * Shows four tabbed lists of collection records (weiqu, yiqu, wenti, yitui) and lets the user open
 * any record in DetailedpageActivity. The four counts first come from the launching Intent. init
 * then fires four requests on one shared Volley queue, for page 1 of states 0 to 3. Each response
 * handler rebuilds its tab's list, overwrites the tab's count, and installs a fresh adapter. Tab
 * clicks only restyle the headers and choose which list view is visible. Pull-to-refresh re-issues
 * all four requests, while load-more only re-notifies the adapter held in adapte1.
 */
package com.v1.goodstowhich.site;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.mlistview.OnRefreshListener;
import com.v1.goodstowhich.mlistview.RefreshListView;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click handler for the back button and the four tab headers. It is also the
 * refresh listener given to each list view, once that list's first non-empty response has arrived.
 */
public class CollectionManageActivity extends Activity implements
		OnClickListener , OnRefreshListener {
	/**
	 * Back button and the four tab header containers; init registers this activity as their click
	 * listener, and onClick tells them apart by view id.
	 */
	private View collection_back, weiqu, yiqu, wenti, yitui;
	/**
	 * Per-tab label, count and underline views; onClick recolours the labels and counts and
	 * toggles the underlines so that one tab at a time looks selected.
	 */
	private TextView weiqu_text, weiqu_num, yiqu_text, yiqu_num, wenti_text,
			wenti_num, yitui_text, yitui_num, weiqu_bottomline,
			yiqu_bottomline, wenti_bottomline, yitui_bottomline;
	private RefreshListView weiqu_listview, yiqu_listview, wenti_listview,
			yitui_listview;
	private RequestQueue mRequestQueue;
	/**
	 * Count strings read from the Intent extras. They stay on screen until a response with a
	 * non-empty data array replaces the count with the size of that array.
	 */
	private String weiqunum, yiqunum, wentinum, yituinum;
	/**
	 * Record lists for the four tabs. Each fetch handler swaps in a fresh ArrayList instead of
	 * clearing the old one, so an adapter built earlier keeps pointing at the old list.
	 */
	private ArrayList<CollectionPart> weiqulist = new ArrayList<CollectionPart>();
	private ArrayList<CollectionPart> yiqulist = new ArrayList<CollectionPart>();
	private ArrayList<CollectionPart> wentilist = new ArrayList<CollectionPart>();
	private ArrayList<CollectionPart> yituilist = new ArrayList<CollectionPart>();
	/**
	 * The CollectionAdapte most recently created by the weiqu, yiqu or yitui handlers, whichever
	 * finished last; onLoadingMore notifies only this one. The wenti handler uses a local adapter
	 * of another type and never sets this field.
	 */
	private CollectionAdapte adapte1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView. getintentinfo must run before
		// init, because init copies the count strings into the views.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getintentinfo();
		setContentView(R.layout.collection_manage);
		init();
	}

	@Override
	protected void onDestroy() {
		// Halts the queue created in init, whose requests would otherwise still feed handlers that
		// touch this activity's views.
		mRequestQueue.stop();
		super.onDestroy();
	}

	/**
	 * The launching Intent must carry an extras Bundle, since it is dereferenced directly; a
	 * missing key leaves that count null.
	 */
	private void getintentinfo() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		weiqunum = bundle.getString("weiqu");
		yiqunum = bundle.getString("yiqu");
		wentinum = bundle.getString("wenti");
		yituinum = bundle.getString("yitui");

	}

	private void init() {
		// The queue has to exist before the four fetches at the end of init, which all share it.
		mRequestQueue = Volley.newRequestQueue(this);
		collection_back = (View) findViewById(R.id.collection_back);
		weiqu = (View) findViewById(R.id.weiqu);
		yiqu = (View) findViewById(R.id.yiqu);
		wenti = (View) findViewById(R.id.wenti);
		yitui = (View) findViewById(R.id.yitui);
		weiqu_text = (TextView) findViewById(R.id.weiqu_text);
		weiqu_num = (TextView) findViewById(R.id.weiqu_num);
		yiqu_text = (TextView) findViewById(R.id.yiqu_text);
		yiqu_num = (TextView) findViewById(R.id.yiqu_num);
		wenti_text = (TextView) findViewById(R.id.wenti_text);
		wenti_num = (TextView) findViewById(R.id.wenti_num);
		yitui_text = (TextView) findViewById(R.id.yitui_text);
		yitui_num = (TextView) findViewById(R.id.yitui_num);

		weiqu_bottomline = (TextView) findViewById(R.id.weiqu_bottomline);
		yiqu_bottomline = (TextView) findViewById(R.id.yiqu_bottomline);
		wenti_bottomline = (TextView) findViewById(R.id.wenti_bottomline);
		yitui_bottomline = (TextView) findViewById(R.id.yitui_bottomline);

		weiqu_listview = (RefreshListView) findViewById(R.id.weiqu_listview);
		yiqu_listview = (RefreshListView) findViewById(R.id.yiqu_listview);
		wenti_listview = (RefreshListView) findViewById(R.id.wenti_listview);
		yitui_listview = (RefreshListView) findViewById(R.id.yitui_listview);
		// These Intent counts are provisional; each is replaced by the record count once its tab's
		// first non-empty response arrives.
		weiqu_num.setText(weiqunum);
		yiqu_num.setText(yiqunum);
		wenti_num.setText(wentinum);
		yitui_num.setText(yituinum);
		// Each call asks for page 1 of one state: 0 for weiqu, 1 for yiqu, 2 for wenti, 3 for
		// yitui. The responses can finish in any order, and that order decides which list adapte1
		// ends up holding.
		getweiquInfo(0, 1);
		getyiquInfo(1, 1);
		getwentiInfo(2, 1);
		getyituiInfo(3, 1);
		collection_back.setOnClickListener(this);
		weiqu.setOnClickListener(this);
		yiqu.setOnClickListener(this);
		wenti.setOnClickListener(this);
		yitui.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Branches on the clicked view's id: the back button, or one of the four tab headers.
		switch (v.getId()) {
		case R.id.collection_back:
			// 缩放动画
			Animation operatingAnim = AnimationUtils.loadAnimation(this,
					R.anim.zoomin);
			// Finishing in onAnimationEnd lets the zoom animation on the back button play to the
			// end before the activity closes.
			operatingAnim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					CollectionManageActivity.this.finish();
				}
			});
			v.startAnimation(operatingAnim);
			break;
		// Each tab case repeats the same styling for a different selected index. The chosen tab
		// gets a white background, a main_background label, a darkred count, a visible underline
		// and a visible list; the other three get ghostwhite, black text and INVISIBLE.
		case R.id.weiqu:
			weiqu.setBackgroundResource(R.color.white);
			yiqu.setBackgroundResource(R.color.ghostwhite);
			wenti.setBackgroundResource(R.color.ghostwhite);
			yitui.setBackgroundResource(R.color.ghostwhite);

			weiqu_text.setTextColor(getResources().getColor(
					R.color.main_background));
			weiqu_num.setTextColor(getResources().getColor(R.color.darkred));
			yiqu_text.setTextColor(getResources().getColor(R.color.black));
			yiqu_num.setTextColor(getResources().getColor(R.color.black));
			wenti_text.setTextColor(getResources().getColor(R.color.black));
			wenti_num.setTextColor(getResources().getColor(R.color.black));
			yitui_text.setTextColor(getResources().getColor(R.color.black));
			yitui_num.setTextColor(getResources().getColor(R.color.black));

			weiqu_bottomline.setVisibility(View.VISIBLE);
			yiqu_bottomline.setVisibility(View.INVISIBLE);
			wenti_bottomline.setVisibility(View.INVISIBLE);
			yitui_bottomline.setVisibility(View.INVISIBLE);

			// Only the selected tab's list is shown. The other lists keep their adapters and data,
			// and INVISIBLE keeps their layout space, unlike GONE.
			weiqu_listview.setVisibility(View.VISIBLE);
			yiqu_listview.setVisibility(View.INVISIBLE);
			wenti_listview.setVisibility(View.INVISIBLE);
			yitui_listview.setVisibility(View.INVISIBLE);

			break;

		case R.id.yiqu:
			weiqu.setBackgroundResource(R.color.ghostwhite);
			yiqu.setBackgroundResource(R.color.white);
			wenti.setBackgroundResource(R.color.ghostwhite);
			yitui.setBackgroundResource(R.color.ghostwhite);

			weiqu_text.setTextColor(getResources().getColor(R.color.black));
			weiqu_num.setTextColor(getResources().getColor(R.color.black));
			yiqu_text.setTextColor(getResources().getColor(
					R.color.main_background));
			yiqu_num.setTextColor(getResources().getColor(R.color.darkred));
			wenti_text.setTextColor(getResources().getColor(R.color.black));
			wenti_num.setTextColor(getResources().getColor(R.color.black));
			yitui_text.setTextColor(getResources().getColor(R.color.black));
			yitui_num.setTextColor(getResources().getColor(R.color.black));

			weiqu_bottomline.setVisibility(View.INVISIBLE);
			yiqu_bottomline.setVisibility(View.VISIBLE);
			wenti_bottomline.setVisibility(View.INVISIBLE);
			yitui_bottomline.setVisibility(View.INVISIBLE);

			weiqu_listview.setVisibility(View.INVISIBLE);
			yiqu_listview.setVisibility(View.VISIBLE);
			wenti_listview.setVisibility(View.INVISIBLE);
			yitui_listview.setVisibility(View.INVISIBLE);
			break;

		case R.id.wenti:
			weiqu.setBackgroundResource(R.color.ghostwhite);
			yiqu.setBackgroundResource(R.color.ghostwhite);
			wenti.setBackgroundResource(R.color.white);
			yitui.setBackgroundResource(R.color.ghostwhite);

			weiqu_text.setTextColor(getResources().getColor(R.color.black));
			weiqu_num.setTextColor(getResources().getColor(R.color.black));
			yiqu_text.setTextColor(getResources().getColor(R.color.black));
			yiqu_num.setTextColor(getResources().getColor(R.color.black));
			wenti_text.setTextColor(getResources().getColor(
					R.color.main_background));
			wenti_num.setTextColor(getResources().getColor(R.color.darkred));
			yitui_text.setTextColor(getResources().getColor(R.color.black));
			yitui_num.setTextColor(getResources().getColor(R.color.black));

			weiqu_bottomline.setVisibility(View.INVISIBLE);
			yiqu_bottomline.setVisibility(View.INVISIBLE);
			wenti_bottomline.setVisibility(View.VISIBLE);
			yitui_bottomline.setVisibility(View.INVISIBLE);

			weiqu_listview.setVisibility(View.INVISIBLE);
			yiqu_listview.setVisibility(View.INVISIBLE);
			wenti_listview.setVisibility(View.VISIBLE);
			yitui_listview.setVisibility(View.INVISIBLE);
			break;

		case R.id.yitui:
			weiqu.setBackgroundResource(R.color.ghostwhite);
			yiqu.setBackgroundResource(R.color.ghostwhite);
			wenti.setBackgroundResource(R.color.ghostwhite);
			yitui.setBackgroundResource(R.color.white);

			weiqu_text.setTextColor(getResources().getColor(R.color.black));
			weiqu_num.setTextColor(getResources().getColor(R.color.black));
			yiqu_text.setTextColor(getResources().getColor(R.color.black));
			yiqu_num.setTextColor(getResources().getColor(R.color.black));
			wenti_text.setTextColor(getResources().getColor(R.color.black));
			wenti_num.setTextColor(getResources().getColor(R.color.black));
			yitui_text.setTextColor(getResources().getColor(
					R.color.main_background));
			yitui_num.setTextColor(getResources().getColor(R.color.darkred));

			weiqu_bottomline.setVisibility(View.INVISIBLE);
			yiqu_bottomline.setVisibility(View.INVISIBLE);
			wenti_bottomline.setVisibility(View.INVISIBLE);
			yitui_bottomline.setVisibility(View.VISIBLE);

			weiqu_listview.setVisibility(View.INVISIBLE);
			yiqu_listview.setVisibility(View.INVISIBLE);
			wenti_listview.setVisibility(View.INVISIBLE);
			yitui_listview.setVisibility(View.VISIBLE);
			break;
		}

	}

	@Override
	public void onDownPullRefresh() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				SystemClock.sleep(2000);
				for (int i = 0; i < 2; i++) {

				}
				getweiquInfo(0, 1);
				getyiquInfo(1, 1);
				getwentiInfo(2, 1);
				getyituiInfo(3, 1);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				yiqu_listview.hideHeaderView();
				weiqu_listview.hideHeaderView();
				wenti_listview.hideHeaderView();
				yitui_listview.hideHeaderView();
			}
		}.execute();
	}

	@Override
	public void onLoadingMore() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// 休眠
				SystemClock.sleep(1000);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (adapte1 != null) {
					adapte1.notifyDataSetChanged();
				}
				yiqu_listview.hideFooterView();
				weiqu_listview.hideFooterView();
				wenti_listview.hideFooterView();
				yitui_listview.hideFooterView();
			}
		}.execute();
	}
	/**
	 * Binds a list of records to rows showing courier number and service station. Each row's
	 * button opens DetailedpageActivity with the record's id under the key "id". It keeps the list
	 * reference it was given, so a replaced list needs a new adapter, which is what the handlers
	 * create.
	 */
	public class CollectionAdapte extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<CollectionPart> collectionPartlist;

		public CollectionAdapte(Context context,
				ArrayList<CollectionPart> collectionPartlist) {
			this.mInflater = LayoutInflater.from(context);
			this.collectionPartlist = collectionPartlist;
		}

		@Override
		public int getCount() {
			return collectionPartlist.size();// 返回数组的长度
		}

		@Override
		public Object getItem(int position) {
			return collectionPartlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are told apart only by position, and the detail screen
			// gets the record id from the list itself.
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are inflated and looked up only for new rows; a recycled row reuses the
			// ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.collectionadapt_item, null);
				holder = new ViewHolder();
				holder.couriernum = (TextView) convertView
						.findViewById(R.id.collectionadapt_couriernum);
				holder.servicestation =(TextView) convertView
						.findViewById(R.id.collectionadapt_servicestation);
				holder.checkbtn = (Button) convertView
						.findViewById(R.id.collectionadapt_checkbtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.couriernum.setText(collectionPartlist.get(position)
					.getCouriernum());
			holder.servicestation.setText(collectionPartlist.get(position)
					.getServicestation());
			// The listener is replaced on every bind, so a recycled row opens the record at its
			// current position rather than the one it was first built for.
			holder.checkbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CollectionManageActivity.this,
							DetailedpageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", collectionPartlist.get(position).getId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView couriernum, servicestation;
			public Button checkbtn;
		}
	}
	
	/**
	 * Same recycling and detail-button flow as CollectionAdapte, but with a row layout that also
	 * shows the record's reason, which getwentiInfo fills from the "remark" field.
	 */
	public class CollectionWentiAdapte extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<CollectionPart> collectionPartlist;

		public CollectionWentiAdapte(Context context,
				ArrayList<CollectionPart> collectionPartlist) {
			this.mInflater = LayoutInflater.from(context);
			this.collectionPartlist = collectionPartlist;
		}

		@Override
		public int getCount() {
			return collectionPartlist.size();
		}

		@Override
		public Object getItem(int position) {
			return collectionPartlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The wenti row layout has its own view ids, so this holder cannot be shared with
			// CollectionAdapte rows.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.collection_item_wenti, null);
				holder = new ViewHolder();
				holder.couriernum_wenti = (TextView) convertView
						.findViewById(R.id.collectionadapt_couriernum_wenti);
				holder.servicestation_wenti =(TextView) convertView
						.findViewById(R.id.collectionadapt_servicestation_wenti);
				holder.reason_wenti =(TextView) convertView
						.findViewById(R.id.collectionadapt_reason_wenti);
				holder.checkbtn_wenti = (Button) convertView
						.findViewById(R.id.collectionadapt_checkbtn_wenti);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.couriernum_wenti.setText(collectionPartlist.get(position)
					.getCouriernum());
			holder.servicestation_wenti.setText(collectionPartlist.get(position)
					.getServicestation());
			holder.reason_wenti.setText(collectionPartlist.get(position)
					.getReason());
			holder.checkbtn_wenti.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CollectionManageActivity.this,
							DetailedpageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", collectionPartlist.get(position).getId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView couriernum_wenti, servicestation_wenti,reason_wenti;
			public Button checkbtn_wenti;
		}
	}
	/**
	 * Builds a JSON handler, then issues the request to HttpUtil.collectioninfo through the shared
	 * queue. A null response shows the network-error toast. A non-zero errcode, or a missing or
	 * empty data array, leaves the list, count and adapter as they were.
	 */
	private void getyiquInfo(int state, int page) {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
					// optInt gives 0 when "errcode" is absent, so a response without that key is
					// handled as a success.
					int status = response.optInt("errcode");
					if (status == 0) {
						JSONArray jsonArray = response.optJSONArray("data");
						// An empty page is ignored rather than clearing the tab, so the count
						// shown before, from the Intent or an earlier response, remains.
						if (jsonArray != null && jsonArray.length() > 0) {
							yiqulist = new ArrayList<CollectionPart>();
							for (int i = 0; i < jsonArray.length(); i++) {
								CollectionPart cpart = new CollectionPart();
								// Each array element maps "id", "kuaidisn" and "shopname" onto one
								// CollectionPart; the id is what the row button later passes on.
								cpart.setId(jsonArray.optJSONObject(i).optString("id"));
								cpart.setCouriernum(jsonArray.optJSONObject(i)
										.optString("kuaidisn"));
								cpart.setServicestation(jsonArray
										.optJSONObject(i).optString("shopname"));
								yiqulist.add(cpart);
							}
							// The count becomes the number of records on this page; for example, a
							// data array of 3 elements shows "3" in place of the Intent value.
							yiqu_num.setText(yiqulist.size() + "");
							yiqu_num.invalidate();
							adapte1 = new CollectionAdapte(
									CollectionManageActivity.this, yiqulist);
							yiqu_listview.setAdapter(adapte1);
							// The refresh listener is attached only here, so a list whose fetch
							// never returns data never gets pull or load-more callbacks.
							yiqu_listview.setOnRefreshListener(CollectionManageActivity.this);
						}
					}
				} else {
					Toast.makeText(CollectionManageActivity.this,
							"网络异常，请检查你的网络后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// For page 1 and state 1 this yields "?providerid=" plus the stored provider id plus
		// "&page=1&state=1", which is passed to GetJSon together with the base address.
		String param = "?providerid="
				+ Sharedata.getSharedata(this, "providerid") + "&page=" + page
				+ "&state=" + state;
		handleApi.GetJSon(HttpUtil.collectioninfo, param);
	}

	/**
	 * Same flow as getyiquInfo for state 0, filling weiqulist, weiqu_num and weiqu_listview. It
	 * also calls notifyDataSetChanged right after installing the new adapter.
	 */
	private void getweiquInfo(int state, int page) {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
					int status = response.optInt("errcode");
					if (status == 0) {
						JSONArray jsonArray = response.optJSONArray("data");
						if (jsonArray != null && jsonArray.length() > 0) {
							weiqulist = new ArrayList<CollectionPart>();
							for (int i = 0; i < jsonArray.length(); i++) {
								CollectionPart cpart = new CollectionPart();
								cpart.setId(jsonArray.optJSONObject(i).optString("id"));
								cpart.setCouriernum(jsonArray.optJSONObject(i)
										.optString("kuaidisn"));
								cpart.setServicestation(jsonArray
										.optJSONObject(i).optString("shopname"));
								weiqulist.add(cpart);
							}
							weiqu_num.setText(weiqulist.size() + "");
							weiqu_num.invalidate();
							adapte1 = new CollectionAdapte(
									CollectionManageActivity.this, weiqulist);
							weiqu_listview.setAdapter(adapte1);
							weiqu_listview.setOnRefreshListener(CollectionManageActivity.this);
							adapte1.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(CollectionManageActivity.this,
							"网络异常，请检查你的网络后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		String param = "?providerid="
				+ Sharedata.getSharedata(this, "providerid") + "&page=" + page
				+ "&state=" + state;
		handleApi.GetJSon(HttpUtil.collectioninfo, param);
	}
	/**
	 * Same flow for state 2, but it also copies "remark" into each record's reason and shows the
	 * list through CollectionWentiAdapte.
	 */
	private void getwentiInfo(int state, int page) {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
					int status = response.optInt("errcode");
					if (status == 0) {
						JSONArray jsonArray = response.optJSONArray("data");
						if (jsonArray != null && jsonArray.length() > 0) {
							wentilist = new ArrayList<CollectionPart>();
							for (int i = 0; i < jsonArray.length(); i++) {
								CollectionPart cpart = new CollectionPart();
								cpart.setId(jsonArray.optJSONObject(i).optString("id"));
								cpart.setCouriernum(jsonArray.optJSONObject(i)
										.optString("kuaidisn"));
								cpart.setServicestation(jsonArray
										.optJSONObject(i).optString("shopname"));
								cpart.setReason(jsonArray.optJSONObject(i)
										.optString("remark"));
								wentilist.add(cpart);
							}
							wenti_num.setText(wentilist.size() + "");
							wenti_num.invalidate();
							// This local adapte1 hides the field of the same name, so
							// onLoadingMore never refreshes the wenti list.
							CollectionWentiAdapte adapte1 = new CollectionWentiAdapte(CollectionManageActivity.this, wentilist);
							wenti_listview.setAdapter(adapte1);
							wenti_listview.setOnRefreshListener(CollectionManageActivity.this);
							adapte1.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(CollectionManageActivity.this,
							"网络异常，请检查你的网络后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		String param = "?providerid="
				+ Sharedata.getSharedata(this, "providerid") + "&page=" + page
				+ "&state=" + state;
		handleApi.GetJSon(HttpUtil.collectioninfo, param);
	}
	
	/**
	 * Same flow as getyiquInfo for state 3, filling yituilist, yitui_num and yitui_listview, and
	 * storing its adapter in the shared adapte1 field.
	 */
	private void getyituiInfo(int state, int page) {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				super.Handle(response);
				if (response != null) {
					int status = response.optInt("errcode");
					if (status == 0) {
						JSONArray jsonArray = response.optJSONArray("data");
						if (jsonArray != null && jsonArray.length() > 0) {
							yituilist = new ArrayList<CollectionPart>();
							for (int i = 0; i < jsonArray.length(); i++) {
								CollectionPart cpart = new CollectionPart();
								cpart.setId(jsonArray.optJSONObject(i).optString("id"));
								cpart.setCouriernum(jsonArray.optJSONObject(i)
										.optString("kuaidisn"));
								cpart.setServicestation(jsonArray
										.optJSONObject(i).optString("shopname"));
								yituilist.add(cpart);
							}
							yitui_num.setText(yituilist.size() + "");
							yitui_num.invalidate();
							// Assigning the field here means that, if this response arrives last,
							// load-more notifications reach only the yitui list.
							adapte1 = new CollectionAdapte(CollectionManageActivity.this, yituilist);
							yitui_listview.setAdapter(adapte1);
							yitui_listview.setOnRefreshListener(CollectionManageActivity.this);
							adapte1.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(CollectionManageActivity.this,
							"网络异常，请检查你的网络后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// For page 1 and state 3 the query ends in "&page=1&state=3"; the provider id is read from
		// Sharedata each time a request is built.
		String param = "?providerid="
				+ Sharedata.getSharedata(this, "providerid") + "&page=" + page
				+ "&state=" + state;
		handleApi.GetJSon(HttpUtil.collectioninfo, param);
	}
}
