/*
 * Shows invite progress in a WebView whose address is HttpUtil.invite_progress plus the stored
 * providerid and the current time in seconds, keeping followed links inside the same view. The
 * back layout closes the screen. getAction requests HttpUtil.action for the same provider and,
 * when the response holds any entries, loads the first entry's url into the WebView.
 * ProgressAdapter with its ViewHold renders rows of fixed text from progress_item.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.list.Action;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgressInviteActivity extends Activity {
    private RequestQueue mRequestQueue;
    private ListView mlListView;
    private RelativeLayout rl_my_invite;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_invite);
        mRequestQueue = Volley.newRequestQueue(this);

        mlListView = (ListView) findViewById(R.id.lv_progress_invite);
        rl_my_invite = (RelativeLayout)findViewById(R.id.rl_my_invite);
        webView = (WebView)findViewById(R.id.web_new_action);
        webView.getSettings().setJavaScriptEnabled(true);

        // Converts milliseconds to whole seconds, e.g. 5,250 ms becomes 5; the value is appended
        // as the timestamp parameter.
        int time = (int) ((new Date()).getTime() / 1000);
        webView.loadUrl(HttpUtil.invite_progress+"?providerid="+Sharedata.getSharedata(ProgressInviteActivity.this,"providerid")+"&timestamp="+time);
        // Loading each clicked url in this view and returning true keeps navigation inside the
        // WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        rl_my_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getAction() {
        HandleApi handleApi = new HandleApi(mRequestQueue,
                new HandleJson() {
                    @Override
                    public void Handle(JSONObject response) {

                        super.Handle(response);
                        if (response != null) {
                            Log.e("获取活动信息", response.toString());
                            // optInt returns 0 when errcode is absent, so a response without it is
                            // treated as success.
                            if(response.optInt("errcode") == 0){
                                JSONArray jsonArray = response.optJSONArray("data");
                                // A missing or empty data array leaves the current page loaded.
                                if(jsonArray != null && jsonArray.length() > 0){
                                    List<Action> list = new ArrayList<Action>();
                                    for(int i = 0; i < jsonArray.length(); i++){
                                        Action action = new Action();
                                        action.setTitle(jsonArray.optJSONObject(i).optString("title"));
                                        action.setUrl(jsonArray.optJSONObject(i).optString("url"));
                                        list.add(action);
                                    }


                                    webView.getSettings().setJavaScriptEnabled(true);
                                    // Only the first entry's url is shown; the length check above
                                    // ensures index 0 exists.
                                    webView.loadUrl(list.get(0).getUrl());
                                    webView.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            view.loadUrl(url);
                                            return true;
                                        }
                                    });

                                }
                            }
                        }
                    }
                });
        // Only the query string is built here; GetJSon receives it together with the
        // HttpUtil.action base.
        String url = "?providerid="+Sharedata.getSharedata(this, "providerid");
        handleApi.GetJSon(HttpUtil.action, url);
    }

    class ProgressAdapter extends BaseAdapter{
        private List<String> list;
        private Context mContext;

        public ProgressAdapter(List<String> list, Context mContext) {
            this.list = list;
            this.mContext = mContext;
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

        /**
         * Reuses convertView and its tagged ViewHold when the list recycles a row, and inflates
         * and tags a new one only when none is given.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.progress_item, null);
                viewHold = new ViewHold();
                viewHold.tv1 = (TextView) convertView.findViewById(R.id.tv1);
                viewHold.tv2 = (TextView) convertView.findViewById(R.id.tv2);
                viewHold.tv3 = (TextView) convertView.findViewById(R.id.tv3);
                viewHold.tv4 = (TextView) convertView.findViewById(R.id.tv4);
                viewHold.tv5 = (TextView) convertView.findViewById(R.id.tv5);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold)convertView.getTag();
            }

            // The first column is the fixed name plus the position, e.g. row 2 shows "小颜2"; the
            // other columns are the same on every row.
            viewHold.tv1.setText("小颜"+position);
            viewHold.tv2.setText("√");
            viewHold.tv3.setText("10元");
            viewHold.tv4.setText("×");
            viewHold.tv5.setText("20元");

            return convertView;
        }
    }

    class ViewHold{
        private TextView tv1, tv2, tv3, tv4, tv5;
    }
}
