/*
 * Uses a plain list as its whole content, then requests getlastinfo with the parcel id and
 * isall=1. Each element of the reply's data array becomes one row, with its time and context on
 * two lines. The adapter wraps the events list itself, so rows appear only once
 * notifyDataSetChanged runs.
 */
package com.v1.goodstowhich.main.order;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The whole tracking of one parcel, opened from an order's detail screen with the parcel's id in
 * the extra "id": every event that getlastinfo holds for it (isall=1), one row each.
 */
public class WuLiuResultActivity extends Activity {
	private final List<String> events = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("物流详情");
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, events);
		list.setAdapter(adapter);
		setContentView(list);
		HandleApi api = new HandleApi(Volley.newRequestQueue(this), new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				super.Handle(json);
				JSONArray data = json == null ? null : json.optJSONArray("data");
				// A null reply, a nonzero errcode and a missing data array all show the same toast
				// and leave the list empty.
				if (json == null || json.optInt("errcode") != 0 || data == null) {
					Toast.makeText(WuLiuResultActivity.this, "亲，暂无物流信息", Toast.LENGTH_SHORT).show();
					return;
				}
				// An empty array adds no rows and shows no toast.
				for (int i = 0; i < data.length(); i++) {
					events.add(data.optJSONObject(i).optString("time") + "\n"
							+ data.optJSONObject(i).optString("context"));
				}
				adapter.notifyDataSetChanged();
			}
		});
		api.GetJSon(HttpUtil.getlastinfo, "?id=" + getIntent().getStringExtra("id") + "&isall=1");
	}
}
