/*
 * Shows a list of action entries fetched from the server and opens the detail screen for the
 * tapped entry. onCreate wires the views and binds an ActionAdapter to the activity's list before
 * calling getAction. getAction sends the stored provider id through HandleApi. Its JSON handler
 * appends one ActionEntity per element of the "data" array to that same list, refreshes the
 * adapter and installs the item click listener that starts NewActionContentActivity.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.list.ActionEntity;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewActionActivity extends Activity {

	private RequestQueue mRequestQueue;
	private RelativeLayout rl_finish_new_action;
	private WebView webView;
	private ListView listView;
	/**
	 * The adapter keeps this same list reference, so entries appended here appear after
	 * notifyDataSetChanged without handing the adapter a new list.
	 */
	List<ActionEntity> list = new ArrayList<ActionEntity>();
	ActionAdapter adapter = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.new_action);
		mRequestQueue = Volley.newRequestQueue(NewActionActivity.this);
		rl_finish_new_action = (RelativeLayout) findViewById(R.id.rl_finish_new_action);
		listView = (ListView) findViewById(R.id.listview_action);
		webView = (WebView) findViewById(R.id.web_new_action);
		rl_finish_new_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter must exist before getAction runs, because the response handler calls
		// adapter.notifyDataSetChanged on it.
		adapter = new ActionAdapter(NewActionActivity.this, list, mRequestQueue);
		listView.setAdapter(adapter);
		getAction();
	}

	private void getAction() {
		HandleApi handle = new HandleApi(mRequestQueue, new HandleJson() {

			@Override
			public void Handle(JSONObject jsobj) {
				super.Handle(jsobj);
				// optInt yields 0 when "errcode" is absent, so a reply without that key is handled
				// like a success; a null reply or any nonzero code leaves the list unchanged.
				if (jsobj == null
						|| jsobj.optInt("errcode") != 0) {
					return;
				}
				JSONArray jsArray = jsobj.optJSONArray("data");
				if (jsArray == null || jsArray.length() <= 0) {
					return;
				}
				// Each array element becomes one entry built from its "title", "datetime" and "id"
				// fields, so a "data" array of three objects adds three rows to whatever the list
				// already holds.
				for(int i=0;i<jsArray.length();i++){
					ActionEntity actionEntity=new ActionEntity();
					actionEntity.setTitle(jsArray.optJSONObject(i).optString("title"));
					actionEntity.setTime(jsArray.optJSONObject(i).optString("datetime"));
					actionEntity.setId(jsArray.optJSONObject(i).optInt("id"));
					list.add(actionEntity);
				}
				adapter.notifyDataSetChanged();
				// Clicks are only handled once a non-empty reply has arrived. The position is used
				// directly as a list index, which works because this list view has no header rows
				// before the entries.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent=new Intent(NewActionActivity.this,NewActionContentActivity.class);
						intent.putExtra("title", list.get(arg2).getTitle());
						intent.putExtra("id", list.get(arg2).getId());
						startActivity(intent);
					}
				});
			}

			

		});
		// The query string carries only the provider id; a stored value of 12 gives
		// "?providerid=12".
		StringBuilder builder = new StringBuilder();
		builder.append("?");

		builder.append("providerid=");
		builder.append(Sharedata.getSharedata(NewActionActivity.this,
				"providerid"));

		handle.GetJSon(HttpUtil.action, builder.toString());
	}

	/**
	 * Serves rows straight from the list passed in, so its row count always tracks the activity's
	 * list.
	 */
	public class ActionAdapter extends BaseAdapter {
		private List<ActionEntity> list;
		private Context mContext;
		private RequestQueue mRequestQueue;

		public ActionAdapter(Context mContext, List<ActionEntity> list,
				RequestQueue mRequestQueue) {
			this.mContext = mContext;
			this.list = list;
			this.mRequestQueue = mRequestQueue;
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
			// The row position doubles as the item id.
			return position;
		}

		/**
		 * Reuses a recycled row when one is offered and takes its cached child views from the tag,
		 * so findViewById only runs when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.action_item, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.tv_title_action);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.tv_time_action);
				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.img_action);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.title.setText(list.get(position).getTitle());
			viewHolder.time.setText(list.get(position).getTime());
			return convertView;
		}

	}

	/**
	 * Holds the child views of one row so getView can fill a recycled row without looking them up
	 * again.
	 */
	class ViewHolder {

		private ImageView img;
		private TextView title;
		private TextView time;
	}
}
