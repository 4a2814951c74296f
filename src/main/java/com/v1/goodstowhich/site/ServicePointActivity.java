/*
 * Shows a service-point web page that depends on the device's position. onCreate enables
 * JavaScript in the WebView and starts a location client set to high accuracy, "bd09ll"
 * coordinates and a 60000 ms request interval. Each non-null fix stores the longitude and latitude
 * and reloads the page with the saved providerid and those coordinates, so the page can reload
 * about once a minute while the screen is open. onDestroy stops the client.
 */
package com.v1.goodstowhich.site;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.sqlite.MyApplication;

/**
 * @describe:网点服务界面
 */
public class ServicePointActivity extends Activity implements View.OnClickListener {

    /**
     * Last coordinates as text, overwritten by each fix just before they are put into the page
     * address.
     */
    String longitude;
    String latitude;

    private View servicepoint_back;

    private LocationClient mLocationClient;
    private MyApplication.MyLocationListener mMyLocationListener;
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "bd09ll";
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.servicepoint);
        servicepoint_back = findViewById(R.id.servicepoint_back);
        servicepoint_back.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.servicepoint_webview);
        WebSettings ws = webview.getSettings();

        ws.setJavaScriptEnabled(true);
        // Called after webview is assigned, because the location callback loads pages into it.
        InitLocation();

    }

    @Override
    protected void onDestroy() {
        // Stops the location client started in InitLocation so its periodic requests end with the
        // screen.
        mLocationClient.stop();
        super.onDestroy();
    }

    private void InitLocation() {
        this.mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);//设置定位模式
        option.setCoorType(tempcoor);//返回的定位结果是百度经纬度
        int span = 60000;
        option.setScanSpan(span);//设置发起定位请求的间隔时间为60000ms
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(final BDLocation location) {

                // A null fix is ignored and the page keeps its previous content.
                if (location != null) {

                    System.out.println("-------经度：" + location.getLatitude() + "，，，纬度==" + location.getLongitude());
                    longitude = String.valueOf(location.getLongitude());
                    latitude = String.valueOf(location.getLatitude());
                    String providerid = Sharedata.getSharedata(MyApplication.getApp(), "providerid");
                    // Example: providerid "p1" with a fix at longitude 118.1, latitude 24.4 loads
                    // serviceitf + "?providerid=p1&lng=118.1&lat=24.4".
                    webview.loadUrl(HttpUtil.serviceitf + "?providerid=" + providerid + "&lng=" + longitude + "&lat=" + latitude
                    );
                    webview.setWebViewClient(new HelloWebViewClient());
                }

            }
        });
        mLocationClient.start();
    }


    // 在当前WebView中打开链接
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true tells the WebView the URL was handled, so
            // it is not passed to another app.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered, so any click plays zoomin on it and finishes once the
        // animation ends.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }
        });
        v.startAnimation(animation);
    }
}
