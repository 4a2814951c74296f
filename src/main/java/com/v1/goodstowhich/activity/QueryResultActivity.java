/*
 * Looks up a shipment by the tracking number and optional company code passed in the launching
 * intent, then lists its tracking events. onCreate binds the views and hands the extras to
 * PostData, which shows a progress dialog and sends a GET through HandleApi. The callback parses
 * the reply, may record the number in HistoryDB and fills result. showAdapter then posts to
 * handler, which binds the list or shows the fallback text.
 */
package com.v1.goodstowhich.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.list.HistoricalRecords;
import com.v1.goodstowhich.list.QueryResult;
import com.v1.goodstowhich.list.queryAdapter;
import com.v1.goodstowhich.sqlite.HistoryDB;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryResultActivity extends Activity {
	// 物流公司类型 快递单号
	private TextView Comtype, CompName;
	private ListView mListView;
	private RequestQueue mRequestQueue;
	private queryAdapter mAdapter;
	private List<QueryResult> result = new ArrayList<QueryResult>();
	private RelativeLayout back, rt_query_hide;
	private int num;
	private TextView queryresult;
	private ProgressDialog pDialog;
	private String dan = "", company = "";

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_query_result);
		initaldata();

		// 获取上一个界面传的数据
		Bundle bundle = getIntent().getExtras();
		// A missing key gives null; a null company drops the comtype parameter from the URL.
		dan = bundle.getString("et_querys_dan");
		company = bundle.getString("et_querys_select");
		// This runs after initaldata because the callback writes to views and uses the request
		// queue that initaldata sets up.
		PostData(company, dan);

	}

	// 初始化
	private void initaldata() {
		// 实例化请求队列
		mRequestQueue = Volley.newRequestQueue(this);

		Comtype = (TextView) findViewById(R.id.tv_query_reslut_comId);
		CompName = (TextView) findViewById(R.id.tv_query_reslut_comName);
		mListView = (ListView) findViewById(R.id.query_result_list);
		rt_query_hide = (RelativeLayout) findViewById(R.id.rt_query_two);
		queryresult = (TextView) findViewById(R.id.tv_show_query_result);

		back = (RelativeLayout) findViewById(R.id.iv_queryresult_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				QueryResultActivity.this.finish();
			}
		});

	}

	// listview适配器绑定
	@SuppressLint("HandlerLeak")
	private void showAdapter() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message is empty; handleMessage decides only from the size of result.
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 对返回的结果进行处理
			if (result.size() > 0) {
				mAdapter = new queryAdapter(QueryResultActivity.this, result,
						num);
				mListView.setAdapter(mAdapter);
				queryresult.setVisibility(View.GONE);
				rt_query_hide.setVisibility(View.VISIBLE);
			} else {
				queryresult.setVisibility(View.VISIBLE);
				rt_query_hide.setVisibility(View.GONE);
			}
		}
	};

	// 从网络拉取数据
	private void PostData(String comtype, final String sn) {
		
		//显示进度条等待
		pDialog = new ProgressDialog(this,R.style.load_data);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.getWindow().setGravity(Gravity.CENTER);
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.progressbar, null);
		TextView tv=(TextView)view.findViewById(R.id.tv_progressbar);
		tv.setText("数据加载中...");
		pDialog.show();
		// Set after show because ProgressDialog builds its own layout when first shown, which
		// would replace a view set earlier.
		pDialog.setContentView(view);

		HandleApi ha = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				if (json != null) {
					try {
						int errcode = json.getInt("errcode");
						// errcode 0 marks success; any other code takes the same path as a null
						// reply.
						if (errcode == 0) {
							// 物流单号和公司类型
							String comtype = json.getString("comtype");
							String comname = json.getString("comname");

							// 查询历史记录中是否包含了单号
							boolean flag = HistoryDB.getInstance()
									.select_By_Sn(sn);
							// A history row is written only when select_By_Sn returns true for
							// this number.
							if (flag) {
								HistoricalRecords his = new HistoricalRecords();
								his.setComtype(comtype);
								his.setComName(comname);
								his.setSn(sn);
								HistoryDB.getInstance().insert(his);
							}

							// 显示在界面上
							Comtype.setText(sn);
							CompName.setText(comname);

							// 获取物流信息的
							num = json.getInt("status");
							JSONArray jsonObjs = json.getJSONArray("data");
							// Walks the data array backwards, so entries at indexes 0, 1, 2 are
							// added as 2, 1, 0.
							for (int i = jsonObjs.length() - 1; i >= 0; i--) {
								JSONObject data = (JSONObject) jsonObjs.opt(i);
								QueryResult qre = new QueryResult();
								qre.setTime(data.getString("time"));
								qre.setContext(data.getString("context"));

								result.add(qre);
							}
							showAdapter();
							pDialog.dismiss();

						} else {
							queryresult.setVisibility(View.VISIBLE);
							rt_query_hide.setVisibility(View.GONE);
							pDialog.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					queryresult.setVisibility(View.VISIBLE);
					rt_query_hide.setVisibility(View.GONE);
					pDialog.dismiss();
				}

			}
		});
		// For sn A1 and comtype B2 this builds ?sn=A1&comtype=B2, appending the values as given.
		String url = "?sn=" + sn;
		if (comtype != null)
			url += "&comtype=" + comtype;
		// HttpUtil.orderfrom and the query string go to HandleApi, which passes the reply to the
		// callback above.
		ha.GetJSon(HttpUtil.orderfrom, url);
	}

}
