/*
 * Builds the station screen and, on each resume, asks siteinfo for the station's figures using the
 * stored providerid. It copies the reply into one SiteInforData and writes the figures into the
 * screen's text views. The four entries open their activities, and the top-up and parcel entries
 * pass figures from the last successful reply as extras. Before any reply has arrived, they pass
 * whatever a fresh SiteInforData holds.
 */
package com.v1.goodstowhich.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.site.CollectionManageActivity;
import com.v1.goodstowhich.site.RecommentActivity;
import com.v1.goodstowhich.site.ServiceChargeActivity;
import com.v1.goodstowhich.site.ServicePointActivity;
import com.v1.goodstowhich.site.SiteInforData;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import org.json.JSONObject;

/**
 * The station tab: the station's figures (courier number, items it may still store, balance,
 * parcels by state) and its entries: service points, top-up, parcels, referral.
 */
public class SiteFragment extends Fragment implements View.OnClickListener {
	private View view;
	private RequestQueue mRequestQueue;
	private SiteInforData site = new SiteInforData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.site_s, container, false);
		// One queue per created view, used by every getSiteInfo call.
		mRequestQueue = Volley.newRequestQueue(getActivity());
		view.findViewById(R.id.service_point_all).setOnClickListener(this);
		view.findViewById(R.id.service_charge_all).setOnClickListener(this);
		view.findViewById(R.id.collection_manage_all).setOnClickListener(this);
		view.findViewById(R.id.recommend_site).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching here rather than in onCreateView refreshes the figures each time the user comes
		// back from one of the entries.
		getSiteInfo();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.service_point_all:
			startActivity(new Intent(getActivity(), ServicePointActivity.class));
			break;
		case R.id.service_charge_all:
			intent = new Intent(getActivity(), ServiceChargeActivity.class);
			// The extras carry the figures as strings, just as they were read with optString.
			intent.putExtra("kecun", site.getStorekuaidicount());
			startActivity(intent);
			break;
		case R.id.collection_manage_all:
			intent = new Intent(getActivity(), CollectionManageActivity.class);
			intent.putExtra("weiqu", site.getNoreceivecount());
			intent.putExtra("yiqu", site.getReceivecount());
			intent.putExtra("wenti", site.getExceptioncount());
			intent.putExtra("yitui", site.getReturncount());
			startActivity(intent);
			break;
		case R.id.recommend_site:
			startActivity(new Intent(getActivity(), RecommentActivity.class));
			break;
		}
	}

	private void getSiteInfo() {
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject response) {
				// The reply can arrive after the fragment has left its activity; the toast and
				// Sharedata calls below would then get a null context.
				if (getActivity() == null) {
					return;
				}
				// A null reply is treated as a network failure and reported with a short toast.
				if (response == null) {
					Toast.makeText(getActivity(), "网络异常，请检查你的网络后再试", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				JSONObject data = response.optJSONObject("data");
				// A nonzero errcode or a missing data object leaves both the saved figures and the
				// screen unchanged, with no message.
				if (response.optInt("errcode") != 0 || data == null) {
					return;
				}
				// optString never throws, so a missing key gives an empty figure inside its label
				// rather than an error.
				site.setKuaidiid(data.optString("kuaidiid"));
				site.setEnablenum(data.optString("enablenum"));
				site.setStorekuaidicount(data.optString("storekuaidicount"));
				site.setNoreceivecount(data.optString("noreceivecount"));
				site.setReceivecount(data.optString("receivecount"));
				site.setExceptioncount(data.optString("exceptioncount"));
				site.setReturncount(data.optString("returncount"));
				show(R.id.couriernum, site.getKuaidiid());
				show(R.id.service_charge_text1, "可存件：" + site.getStorekuaidicount() + "件");
				show(R.id.service_charge_text2, "余额：" + site.getEnablenum() + "元");
				show(R.id.collection_manage_text1, "未取 " + site.getNoreceivecount());
				show(R.id.collection_manage_text2, "已取 " + site.getReceivecount());
				show(R.id.collection_manage_text3, "问题 " + site.getExceptioncount());
				show(R.id.collection_manage_text4, "已退 " + site.getReturncount());
			}
		});
		// The query is siteinfo followed by the providerid from Sharedata, appended as it is
		// stored.
		handleApi.GetJSon(HttpUtil.siteinfo,
				"?providerid=" + Sharedata.getSharedata(getActivity(), "providerid"));
	}

	/**
	 * Looks the id up in the view inflated in onCreateView, so each id used must be a TextView in
	 * site_s.
	 */
	private void show(int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}
}
