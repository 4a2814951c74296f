/*
 * Home screen for a service provider: lists nearby orders and the provider's own orders, and
 * reacts to pushed order events. onCreateView builds the views, creates the two sound players and
 * loads nearby orders through refreshData into secPageList. It also hooks getData into
 * AppointmentMessage and registers a receiver for the "chedan", "rulu" and "xiaxian" broadcasts.
 * Every network call goes through HandleApi on the one Volley queue, and its callback updates the
 * Sharedata store and the two ListViews. A real-time order offer is shown by DingDan_Comment in
 * popWindow_qd with a 60-second countdown on timer. Grabbing, closing or running out of time all
 * end in yes_Or_No_Accept.
 */
package com.v1.goodstowhich.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.Toast.showToast;
import com.v1.goodstowhich.activity.HomeActivity;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.image.CircleImageView;
import com.v1.goodstowhich.list.Action;
import com.v1.goodstowhich.list.DingDanDetails;
import com.v1.goodstowhich.list.FirstPageAdapter;
import com.v1.goodstowhich.list.FirstPageData;
import com.v1.goodstowhich.list.SecondPageAdapter;
import com.v1.goodstowhich.model.AppointmentMessage;
import com.v1.goodstowhich.sqlite.CommentDB;
import com.v1.goodstowhich.sqlite.MyApplication;
import com.v1.goodstowhich.ui.IdentifyExamine;
import com.v1.goodstowhich.ui.LoginActivity;
import com.v1.goodstowhich.ui.NewActionActivity;
import com.v1.goodstowhich.ui.SupplyMangerActivity;
import com.v1.goodstowhich.util.BadgeView;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every clickable view and dispatches on the view id. onCheckedChanged handles
 * the on/off service switch.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public HomePageFragment(){}
	
	private ImageLoader imageLoader;
	private RequestQueue mRequestQueue;
	private View view;
	private Button  button_identity;
	private CheckBox homeCheck;
	private LinearLayout ll_set,ll_home_gone,ll_prize_action1;
	private ImageView img_set,img_refresh,iv_new_action;
	private TextView tv_home_all,tv_home_yuyue,tv_identity;
	private RelativeLayout rl_identity;
	private ListView mListView_All,mListView_YuYue;
	private CircleImageView imagehide;
	private PopupWindow popWindow_set;
	/**
	 * Set to the newest instance in onCreateView, so other classes that read it reach whichever
	 * fragment was created last.
	 */
	public static  HomePageFragment tance;
	/**
	 * Tracks whether the settings panel ll_set is open. The tap that closes the panel is also the
	 * one that submits the service hours.
	 */
	private boolean isSetShow=false;
	/**
	 * Runs the one-second countdown ticks for a real-time offer. task holds the current countdown
	 * so that a new offer, a grab or a close can cancel it.
	 */
	private Timer timer = new Timer();
	private TimerTask task = null;
	private ImageView img_qd,img_jd,img_close,img_close_jd;
	private View popView_qd;
	private PopupWindow popWindow_qd;
	private TextView tv1,tv2,tv3_1,tv3_2,tv3_3,tv3_4,tv4;
	private TextView tv1_jd,tv2_jd;
	private SecondPageAdapter secPageAdapter=null;
	private FirstPageAdapter firstPageAdapter = null;
	/**
	 * Backs mListView_All and is filled by getOrder. handlerD rewrites each entry's accept time
	 * every second while timerD runs.
	 */
	private List<FirstPageData> firstPageList = new ArrayList<FirstPageData>();
	/**
	 * Backs mListView_YuYue and is filled by refreshData. The adapter is rebuilt after each
	 * refresh, not notified.
	 */
	private List<FirstPageData> secPageList = new ArrayList<FirstPageData>();
	private boolean isCheck =true;
	/**
	 * One holder reused for every order-detail reply, so fields from an earlier order stay until
	 * the next reply overwrites them.
	 */
	DingDanDetails details = new DingDanDetails();
	AppointmentMessage appointmentMessage = new AppointmentMessage();
	private String message;
	public void setMessage(String m){
		this.message=m;
	}
	
	/**
	 * Order matters here: initaldata must run after inflate, because it looks views up in view,
	 * and before refreshData, whose callback and refresh animation use those views. The receiver
	 * registered here is unregistered in onDestroy.
	 */
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
	// 为fragment加载xml布局文件    
		view = inflater.inflate(R.layout.home_page, container, false); 
		tance=this;
		initaldata();
		player_shishi = MediaPlayer.create(getActivity(), R.raw.shishi);
		player_yuyue = MediaPlayer.create(getActivity(), R.raw.yuyue);
		// Provider id and the coordinates stored under "lon2" and "lat2" are read as strings and
		// passed unchanged into the query string.
		refreshData(Sharedata.getSharedata(MyApplication.getApp(), "providerid"), Sharedata.getSharedata(MyApplication.getApp(), "lon2"), Sharedata.getSharedata(MyApplication.getApp(), "lat2"));
		// Registers getData as the callback on this fragment's AppointmentMessage, so payloads
		// handed to it end up in parseData.
		appointmentMessage.setData(getData);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("chedan");
		intentFilter.addAction("rulu");
		intentFilter.addAction("xiaxian");
		getActivity().registerReceiver(receiver, intentFilter);
		
		return view;
	    }
	 /**
	  * Size of the nearby-order list at the last monitorDate reply. Starting at 0 means the first
	  * non-empty reply always plays the sound.
	  */
	 int unsolvednum = 0;
	 Timer timer2 = null;
	
	/**
	 * Reads a pushed payload shaped as {"custom_content": {"method", "orderid", "IsDirect"}}.
	 * "pushorder" plays the sound that matches the order type. "relogin" clears the stored
	 * provider id and forces the user back to login.
	 */
	AppointmentMessage.GetData getData = new AppointmentMessage.GetData() {
		
		@Override
		public void parseData(String data) {
			if(data!=null&&!data.equals("")){
				try {
					JSONObject json = new JSONObject(data);
					String action = json.optJSONObject("custom_content").optString("method").toString();
					String orderid = json.optJSONObject("custom_content").optString("orderid").toString();
					// optInt returns 0 when IsDirect is absent, so a pushorder without it is
					// handled as a real-time order.
					int IsDirect = json.optJSONObject("custom_content").optInt("IsDirect");
					
					if(action!=null&&action.equals("pushorder")){
						if(IsDirect==0){//实时订单
							try {
								// The sound plays only when neither player is busy, so the two
								// never overlap; a push that arrives during playback stays silent.
								// stop() followed by prepare() puts a MediaPlayer that has already
								// played back into a startable state, which lets the same player
								// replay.
								if(player_shishi!=null&&!player_shishi.isPlaying()&&!player_yuyue.isPlaying()){
									player_shishi.stop();
									player_shishi.prepare();
									player_shishi.start();
								}
								
							} catch (IllegalStateException e1) {
								e1.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}else if(IsDirect==1){//预约订单
							try {

								if(IsDirect==1&&player_yuyue!=null&&!player_yuyue.isPlaying()&&!player_shishi.isPlaying()){
									player_yuyue.stop();
									player_yuyue.prepare();
									player_yuyue.start();
								}
								
							} catch (IllegalStateException e1) {
								e1.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}else if(action!=null&&action.equals("relogin")){
						// The provider id is cleared before the dialog appears, so any request
						// this fragment sends afterwards carries an empty provider id.
						Sharedata.putSharedata(MyApplication.getApp(), "providerid", "");
						AlertDialog.Builder builder_relog = new AlertDialog.Builder(getActivity(), R.style.myaccount);
						View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_finish, null);
						TextView tv_finish = (TextView) view.findViewById(R.id.button_dialog_confirm);
						tv_finish.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								// CLEAR_TOP together with SINGLE_TOP brings an existing
								// LoginActivity to the front and removes the activities above it.
								// NEW_TASK lets the start work from this callback's context.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);							
							}
						});
						builder_relog.setView(view);
						Dialog dialoglogin = builder_relog.create();
						dialoglogin.setCanceledOnTouchOutside(false);
						// Neither back nor an outside touch closes the dialog, so the confirm
						// button is the only way out.
						dialoglogin.setCancelable(false);
						dialoglogin.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};
	
	/**
	 * Views are inflated and texts set only while popWindow_qd is null. Callers null it after each
	 * dismiss so that the next offer is inflated with fresh values. If it were still non-null, the
	 * old texts would be shown again. A distance of 1.28 is shown as "距您1.28公里".
	 */
	private void showPopupWindow_qd(View parent,double distance,String bidprice,String prov,String city,String dist,String product,String weight,String caddress) {
		if (popWindow_qd == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()  
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			popView_qd = layoutInflater.inflate(R.layout.home_page_qiangdan, null);  
			popWindow_qd = new PopupWindow(popView_qd,  
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			tv1 = (TextView) popView_qd.findViewById(R.id.tv1);
			tv2 = (TextView) popView_qd.findViewById(R.id.tv2);
			tv3_1 = (TextView) popView_qd.findViewById(R.id.tv3_1);
			tv3_2 = (TextView) popView_qd.findViewById(R.id.tv3_2);
			tv3_3 = (TextView) popView_qd.findViewById(R.id.tv3_3);
			tv3_4 = (TextView) popView_qd.findViewById(R.id.tv3_4);
			tv4 = (TextView) popView_qd.findViewById(R.id.tv4);
			img_close = (ImageView) popView_qd.findViewById(R.id.img_close);
			img_qd = (ImageView) popView_qd.findViewById(R.id.img_qiangdan);
			tv1.setText("距您"+distance+"公里");
			tv2.setText("出价"+bidprice+"元");
			tv3_1.setText("目的地:"+prov+"  "+city+"  "+dist);
			tv3_2.setText("品    名:"+product);
			tv3_3.setText("重    量:"+weight+"Kg");
			tv3_4.setText("地    址:"+caddress);
			img_close.setOnClickListener(this);
			img_qd.setOnClickListener(this);
		}
		// Focusable with a null background and outside touches allowed; the interceptor returns
		// false, so touches reach the popup's own views normally.
		popWindow_qd.setFocusable(true);
        popWindow_qd.setOutsideTouchable(true);
        popWindow_qd.setBackgroundDrawable(null);

	    popWindow_qd.showAtLocation(parent, Gravity.CENTER, 0, 0);
	    popWindow_qd.setOnDismissListener(new PopupWindow.OnDismissListener() {
		    public void onDismiss() {			
			}	
		});
		
	    popWindow_qd.setTouchInterceptor(new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View arg0, MotionEvent arg1) {
		    return false;
		}
		});
	}
	/**
	 * Receives countdown ticks from the timer thread on the main thread, because views may only be
	 * changed there. tv4 shows the seconds left. The tick with value 0 declines the offer
	 * automatically (handletType "0"), using the order id cached by DingDan_Comment.
	 */
	Handler handler_qd = new Handler(){
	    public void handleMessage(android.os.Message msg) {
	    	tv4.setText(msg.what+"");
	    	switch (msg.what) {
				case 0:	
					String orderid = Sharedata.getSharedata(getActivity(), "orderid");
					String providerid = Sharedata.getSharedata(getActivity(), "providerid");
					String handletType = "0";
					popWindow_qd.dismiss();
					popWindow_qd=null;
					// Stops further ticks. Without this the counter would go below 0 and keep
					// sending messages after the popup is gone.
					task.cancel();
					yes_Or_No_Accept(orderid, providerid, handletType); 
					break;
	
				default:
					break;
			}
	    }
	};	    	
	/**
	 * Creates the image loader and the one Volley queue that every request here shares, then binds
	 * views and listeners. The identity banner starts visible only when the cached auditingstate
	 * is 0. The avatar is loaded only when a non-empty headimgurl is stored.
	 */
	private void initaldata(){
		imageLoader = new ImageLoader(getActivity());
		mRequestQueue=Volley.newRequestQueue(getActivity());
		img_refresh = (ImageView) view.findViewById(R.id.img_refresh);
		img_refresh.setOnClickListener(this);
		button_identity = (Button) view.findViewById(R.id.button_identity);
		button_identity.setOnClickListener(this);
		rl_identity = (RelativeLayout) view.findViewById(R.id.rl_identity);
		if(Sharedata.getShareint(getActivity(), "auditingstate")==0){
			rl_identity.setVisibility(View.VISIBLE);
		}else{
			rl_identity.setVisibility(View.GONE);
		}
		tv_identity = (TextView) view.findViewById(R.id.tv_identity);
		ll_set = (LinearLayout) view.findViewById(R.id.ll_set);
		imagehide=(CircleImageView)view.findViewById(R.id.iv_hide_dsy);

		String icon_Url = Sharedata.getSharedata(getActivity(), "headimgurl");
		if(icon_Url!=null&&!icon_Url.equals("")){
			
			imageLoader.DisplayImage(icon_Url, imagehide, false);
		}
		imagehide.setOnClickListener(this);
		homeCheck=(CheckBox)view.findViewById(R.id.cb_homepage_checkbox);
		homeCheck.setOnCheckedChangeListener(this);
		img_set = (ImageView) view.findViewById(R.id.img_set);
		img_set.setOnClickListener(this);

		btn_b1 = (Button) view.findViewById(R.id.btn_b1);
		btn_b2 = (Button) view.findViewById(R.id.btn_b2);
		btn_c1 = (Button) view.findViewById(R.id.btn_c1);
		btn_c2 = (Button) view.findViewById(R.id.btn_c2);	
		btn_b1.setOnClickListener(this);
		btn_b2.setOnClickListener(this);
		btn_c1.setOnClickListener(this);
		btn_c2.setOnClickListener(this);
		ll_prize_action1 = (LinearLayout) view.findViewById(R.id.ll_prize_action1);
		iv_new_action = (ImageView) view.findViewById(R.id.iv_new_action);
		// The new-activity marker always starts visible. Tapping ll_prize_action1 hides it and
		// opens NewActionActivity.
		iv_new_action.setVisibility(View.VISIBLE);
		ll_prize_action1.setOnClickListener(this);
		ll_home_gone = (LinearLayout) view.findViewById(R.id.ll_home_gone);
		ll_home_gone.setOnClickListener(this);
		mListView_All = (ListView) view.findViewById(R.id.list_home_page_all);
		firstPageAdapter = new FirstPageAdapter(firstPageList, getActivity(), mRequestQueue);
		mListView_All.setAdapter(firstPageAdapter);
		
		
		mListView_YuYue = (ListView) view.findViewById(R.id.list_home_page_yuyue);
		secPageAdapter = new SecondPageAdapter(secPageList, getActivity(), mRequestQueue);
		mListView_YuYue.setAdapter(secPageAdapter);
		tv_home_all = (TextView) view.findViewById(R.id.home_all);
		tv_home_yuyue = (TextView) view.findViewById(R.id.home_yuyue);
		tv_home_all.setOnClickListener(this);
		tv_home_yuyue.setOnClickListener(this);
		
		// badge1 is created here without text or style, so bageViewnum later takes its update
		// branch and only sets text and shows it.
		badge1 = new BadgeView(getActivity(), tv_home_yuyue);
		
	}
	private Dialog dialog;
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		switch (v.getId()) {
		// The appointment tab shows the nearby list and reloads it through refreshData. The all
		// tab below shows the provider's own orders and reloads them with state 2 through
		// getOrder.
		case R.id.home_yuyue:
			mListView_All.setVisibility(View.GONE);
    		mListView_YuYue.setVisibility(View.VISIBLE);
    		tv_home_yuyue.setBackground(getResources().getDrawable(R.drawable.corners_bg_yuyue2));
    		tv_home_yuyue.setTextColor(getResources().getColor(R.color.green));
    		tv_home_all.setBackground(getResources().getDrawable(R.drawable.corners_bg_all2));
    		tv_home_all.setTextColor(getResources().getColor(R.color.white));
    		refreshData(Sharedata.getSharedata(MyApplication.getApp(), "providerid"), Sharedata.getSharedata(MyApplication.getApp(), "lon2"), Sharedata.getSharedata(MyApplication.getApp(), "lat2"));
			break;
		case R.id.home_all:
	    	mListView_All.setVisibility(View.VISIBLE);
    		mListView_YuYue.setVisibility(View.GONE);
    		tv_home_all.setBackground(getResources().getDrawable(R.drawable.corners_bg_all1));
    		tv_home_all.setTextColor(getResources().getColor(R.color.green));
    		tv_home_yuyue.setBackground(getResources().getDrawable(R.drawable.corners_bg_yuyue1));
    		tv_home_yuyue.setTextColor(getResources().getColor(R.color.white));
			getOrder(2);
			break;
			
		case R.id.iv_hide_dsy:
			String icon_Url = Sharedata.getSharedata(getActivity(), "headimgurl");
			if(icon_Url!=null&&!icon_Url.equals("")){
				imageLoader.DisplayImage(icon_Url, imagehide, false);
			}
			// getSupplydata refreshes the cached profile asynchronously, so the avatar shown just
			// above still uses the previously cached URL. HomeActivity.tance is the static
			// activity reference used to toggle the drawer.
			getSupplydata();
			HomeActivity.tance.CloseOrOpenDrawer();
			break;
		case R.id.img_refresh:	
			mListView_All.setVisibility(View.GONE);
    		mListView_YuYue.setVisibility(View.VISIBLE);
    		tv_home_yuyue.setBackground(getResources().getDrawable(R.drawable.corners_bg_yuyue2));
    		tv_home_yuyue.setTextColor(getResources().getColor(R.color.green));
    		tv_home_all.setBackground(getResources().getDrawable(R.drawable.corners_bg_all2));
    		tv_home_all.setTextColor(getResources().getColor(R.color.white));
    		// isTip makes the next empty refresh show the "no nearby orders" toast once;
    		// refreshData then resets it.
    		isTip=true;
			refreshData(Sharedata.getSharedata(MyApplication.getApp(), "providerid"), Sharedata.getSharedata(MyApplication.getApp(), "lon2"), Sharedata.getSharedata(MyApplication.getApp(), "lat2"));
			break;
		case R.id.ll_prize_action1:
			iv_new_action.setVisibility(View.GONE);
			Intent intent = new Intent(getActivity(),NewActionActivity.class);
			startActivity(intent);
			break;
		case R.id.img_set:
			// The first tap opens the panel. The second tap closes it and posts the chosen service
			// hours.
			if(!isSetShow){
				ll_set.setVisibility(View.VISIBLE);
				isSetShow=true;
			}else{	
				ll_set.setVisibility(View.GONE);
				isSetShow=false;
				HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
					@Override
					public void Handle(JSONObject json) {
						super.Handle(json);
						if(json!=null){
							json.optInt("errcode");
						}
					};
				});
				Map<String, String> map = new HashMap<String, String>();
				map.put("providerid", Sharedata.getSharedata(getActivity(), "providerid"));
				// Hours are sent as minutes since midnight; the values just read from Sharedata
				// are replaced by the picker fields. For example, 08:30 to 18:00 becomes 510 and
				// 1080. getSetTime fills the same picker fields from the server.
				time_Start = Sharedata.getShareint(MyApplication.getApp(), "serverstarttime");
				time_End = Sharedata.getShareint(MyApplication.getApp(), "serverendtime");
				time_Start=hourInt1*60+minuteInt1;
				time_End=hourInt2*60+minuteInt2;				
				map.put("serverstarttime",time_Start+"");
				map.put("serverendtime",time_End+"");
				// Only a strictly later end time is posted. An equal or earlier end, such as 18:00
				// to 08:00 (1080 and 480), shows a toast and sends nothing.
				if(time_End>time_Start){
					handleApi.PostJosn(Request.Method.POST, HttpUtil.server_Set, map);
				}else{
					Toast.makeText(getActivity(), "开始时间不能小于结束时间", Toast.LENGTH_LONG).show();
				}
				
				
				
			}
			break;
		case R.id.button_identity:
			// Approved (1) with no service line set (0) opens SupplyMangerActivity. Every other
			// combination opens IdentifyExamine.
			if(Sharedata.getShareint(MyApplication.getApp(), "auditingstate") ==1&&Sharedata.getShareint(MyApplication.getApp(), "issetline")==0){
				Intent intent2 = new Intent(getActivity(),SupplyMangerActivity.class);
				startActivity(intent2);
			}else{
				Intent intent1 = new Intent(getActivity(),IdentifyExamine.class);
				startActivity(intent1);
			}
			
			break;
		// Grab sends handletType "1". The countdown is cancelled and the popup nulled first, so no
		// later tick can send a second, declining decision for the same order.
		case R.id.img_qiangdan:
			String orderid = Sharedata.getSharedata(getActivity(), "orderid");
			String providerid = Sharedata.getSharedata(getActivity(), "providerid");
			String handletType = "1";	
			task.cancel();
			popWindow_qd.dismiss();
			popWindow_qd=null;
			yes_Or_No_Accept(orderid, providerid, handletType);
			break;
		case R.id.img_close:	
			// The grab button is disabled on close. Because popWindow_qd is nulled, the next offer
			// inflates a fresh grab button anyway.
			img_qd.setEnabled(false);
			orderid = Sharedata.getSharedata(getActivity(), "orderid");
			providerid = Sharedata.getSharedata(getActivity(), "providerid");
			handletType = "0";		
			task.cancel();
			popWindow_qd.dismiss();
			popWindow_qd=null;
			yes_Or_No_Accept(orderid, providerid, handletType); 
			break;
			
		case R.id.btn_a1:
			btn_a1.setTextColor(getResources().getColor(R.color.white));
			btn_a2.setTextColor(getResources().getColor(R.color.black));
			btn_a1.setBackgroundResource(R.drawable.corners_bg_set_a1);
			btn_a2.setBackgroundResource(R.drawable.corners_bg_set_a2);
			break;
		case R.id.btn_a2: 
			btn_a1.setTextColor(getResources().getColor(R.color.black));
			btn_a2.setTextColor(getResources().getColor(R.color.white));
			btn_a1.setBackgroundResource(R.drawable.corners_bg_set_a2);
			btn_a2.setBackgroundResource(R.drawable.corners_bg_set_a1);
			break;
		// Sort by creation time (orderBy false); btn_b2 below sorts by accepttimeafter (orderBy
		// true). Both reload through getOrder(2), which sorts with the current orderBy.
		case R.id.btn_b1:
			btn_b1.setTextColor(getResources().getColor(R.color.white));
			btn_b2.setTextColor(getResources().getColor(R.color.black));
			btn_b1.setBackgroundResource(R.drawable.corners_bg_set_b1);
			btn_b2.setBackgroundResource(R.drawable.corners_bg_set_b2);
			orderBy=false;
			getOrder(2);
			break;
		case R.id.btn_b2: 
			btn_b1.setTextColor(getResources().getColor(R.color.black));
			btn_b2.setTextColor(getResources().getColor(R.color.white));
			btn_b1.setBackgroundResource(R.drawable.corners_bg_set_b2);
			btn_b2.setBackgroundResource(R.drawable.corners_bg_set_b1);
			orderBy=true;
			getOrder(2);
			break;
		case R.id.btn_c1:
			
			// The picker opens at 00:00 in 24-hour mode. The choice is kept in hourInt1/minuteInt1
			// and shown zero-padded, so 8:05 reads "08:05". Nothing is sent until the settings
			// panel is closed.
			TimePickerDialog timePickerDialog1 = new TimePickerDialog(getActivity(),
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							hourInt1 = hourOfDay;
							minuteInt1 = minute;
							String hour =hourOfDay < 10 ? ("0" + (hourOfDay)) : (hourOfDay)+"";
							String min =minute < 10 ? ("0" + minute) : minute+"";
							btn_c1.setText(hour + ":" + min);
						}
					}, 0, 0, true);
			timePickerDialog1.setTitle("服务时间设置");
			timePickerDialog1.show();
			break;
		case R.id.btn_c2: 
			TimePickerDialog timePickerDialog2 = new TimePickerDialog(getActivity(),
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							hourInt2 = hourOfDay;
							minuteInt2 = minute;
							String hour =hourOfDay < 10 ? ("0" + (hourOfDay)) : (hourOfDay)+"";
							String min =minute < 10 ? ("0" + minute) : minute+"";
							btn_c2.setText(hour + ":" + min);
						}
					}, 0, 0, true);
			timePickerDialog2.setTitle("服务时间设置");
			timePickerDialog2.show();
			break;
		}
		
	}
	
	/**
	 * Formats epoch milliseconds with the given pattern in the default time zone; adding 0 leaves
	 * the value as it is.
	 */
	public static String getFormatedDateTime(String pattern, long dateTime){   
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);

        return sDateFormat.format(new Date(dateTime+ 0));   
    }
	/**
	 * The checked state flips at once, but the switch background changes only when the server
	 * accepts the new state (see setServerState). isCheck keeps the latest requested value.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		isCheck=isChecked;
		if(isChecked){
			setServerState(Sharedata.getSharedata(getActivity(), "providerid"), 1);
		}else{
			setServerState(Sharedata.getSharedata(getActivity(), "providerid"), 0);
		}
	}
	/**
	 * Fetches the provider profile and copies it into Sharedata. Identity and station fields are
	 * read only when auditingstate is not 0. getString and getInt throw on a missing key; the
	 * catch then shows a toast, and keys written before the failure stay stored.
	 */
	private void getSupplydata(){
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				
				if(json!=null){
					try {
						int errCode = json.getInt("errcode");
						if(errCode==0){
							JSONObject jsonobject=new JSONObject(json.getString("data"));
							Sharedata.putSharedata(getActivity(), "headimgurl", jsonobject.getString("headimgurl"));
							Sharedata.putSharedata(getActivity(), "phone", jsonobject.getString("phone"));
							Sharedata.putSharedata(getActivity(), "username", jsonobject.getString("username"));
							// The credit score is stored as the text of a double, for example
							// "4.5".
							Sharedata.putSharedata(getActivity(), "creditscore", jsonobject.getDouble("creditscore")+"");
							Sharedata.putShareint(getActivity(), "auditingstate", jsonobject.getInt("auditingstate"));
							if(jsonobject.getInt("auditingstate") !=0){
								Sharedata.putSharedata(getActivity(), "IDCard", jsonobject.getString("IDCard"));
								Sharedata.putSharedata(getActivity(), "IDCardimgurl", jsonobject.getString("IDCardimgurl"));
								Sharedata.putSharedata(getActivity(), "IDCardimgurl2", jsonobject.getString("IDCardimgurl2"));
								Sharedata.putSharedata(getActivity(), "kuaidicode", jsonobject.getString("kuaidicode"));
								Sharedata.putSharedata(getActivity(), "kuaidiname", jsonobject.getString("kuaidiname"));
								Sharedata.putSharedata(getActivity(), "sn", jsonobject.getString("sn"));
								Sharedata.putSharedata(getActivity(), "worksn", jsonobject.getString("worksn"));
								Sharedata.putSharedata(getActivity(), "stationname", jsonobject.getString("stationname"));
								Sharedata.putSharedata(getActivity(), "stationphone", jsonobject.getString("stationphone"));
								Sharedata.putSharedata(getActivity(), "stationarea", jsonobject.getString("stationarea"));
								Sharedata.putSharedata(getActivity(), "stationaddress", jsonobject.getString("stationaddress"));
								Sharedata.putShareint(getActivity(), "serverstate", jsonobject.getInt("serverstate"));
								Sharedata.putShareint(getActivity(), "Haveticket", jsonobject.getInt("Haveticket"));
								Sharedata.putShareint(getActivity(), "Haveassurance", jsonobject.getInt("Haveassurance"));
								double assuranceratio = jsonobject.getDouble("assuranceratio");
								double minassurancer = jsonobject.getDouble("minassurancer");
								Sharedata.putSharedata(getActivity(), "assuranceratio", assuranceratio+"");
								Sharedata.putSharedata(getActivity(), "minassurancer", minassurancer+"");
							}
						}else{
							Toast.makeText(getActivity(), json.toString()+"", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(getActivity(), "异常抛出", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}else{
					Toast.makeText(getActivity(), "网络异常，请检查你的网络后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		String arg = "?providerid="+Sharedata.getSharedata(getActivity(), "providerid");
		handleApi.GetJSon(HttpUtil.supplyperson, arg);
	}
	/**
	 * Posts the current coordinates for this provider. The reply is only checked for errcode, and
	 * the raw JSON is toasted when that key is missing.
	 */
	private void PutlaitAndlong(double laitude,double longitude){
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				if(json!=null){
					try {
						json.getInt("errcode");
					} catch (JSONException e) {
						e.printStackTrace();
						showToast.RegstAndRetrieveToast(getActivity(), json.toString());
					}
				}
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("providerid", Sharedata.getSharedata(getActivity(), "providerid"));
		map.put("curlongitude", longitude+"");
		map.put("curlatitude", laitude+"");
		handleApi.PostJosn(Request.Method.POST, HttpUtil.putlaitandlong, map);
	}
	
	/**
	 * Fetches one order's details and acts only on errcode 0 with state 0. A real-time order
	 * (IsDirect "0") becomes the offer popup with a countdown, but only when no offer popup is
	 * open. An appointment order is read into details and a FirstPageData entry is built with
	 * derived times.
	 */
	public void DingDan_Comment(String orderid){		
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			
			@Override
			public void Handle(JSONObject json) {
				
				if(json!=null){			
					int i = json.optInt("errcode");
					if(i==0&&json.optInt("state")==0){
						details.setIsDirect(json.optJSONObject("data").optString("IsDirect"));
						if(details.getIsDirect().equals("0")){//实时订单
							if(popWindow_qd==null){
								double distance = json.optJSONObject("data").optInt("distance");
								// distance arrives in metres. Below 100 it is shown as 0.1 km;
								// otherwise it becomes km with two decimals. For example, 1234
								// gives (1234+50)/1000 = 1.284, then ×100 = 128.4, rounded to 128,
								// then /100 = 1.28.
								if(distance<100){						
									distance = 0.1;
								}else{
									distance = Math.round((distance+50)/1000*100)/100.0; //转换为 以公里为单位的数据		
								}
								details.setDistance(distance);
								details.setProv(json.optJSONObject("data").optString("prov"));
								details.setCity(json.optJSONObject("data").optString("city"));
								details.setDist(json.optJSONObject("data").optString("dist"));
								details.setProduct(json.optJSONObject("data").optString("product"));
								details.setWeight(json.optJSONObject("data").optString("weight"));
								details.setBidprice(json.optJSONObject("data").optString("bidprice"));
								details.setCaddress(json.optJSONObject("data").optString("caddress"));
								details.setHeadimgurl_c(json.optJSONObject("data").optString("headimgurl"));
								details.setPhone(json.optJSONObject("data").optString("phone"));
								details.setCreatedatetime(json.optJSONObject("data").optString("CreateDateTime"));			
								
								
								// Builds a one-line spoken-style summary of the offer and caches
								// it under "tTS_text", together with the fields yes_Or_No_Accept
								// reads back when the grab succeeds.
								String tTS_text = "实时订单,"+"距离"+details.getDistance()+"公里,"+"到"+details.getProv()
										+details.getCity()+details.getDist()+details.getProduct()+",重量约"+details.getWeight()+"公斤,出价"+details.getBidprice()+
										"元,"+"地址:"+details.getCaddress();							
								Sharedata.putSharedata(getActivity(), "tTS_text", tTS_text);
								Sharedata.putSharedata(getActivity(), "headimgurl_c", details.getHeadimgurl_c());
								Sharedata.putSharedata(getActivity(), "phone_c", details.getPhone());									
								Sharedata.putSharedata(getActivity(), "prov", details.getProv());
								Sharedata.putSharedata(getActivity(), "city", details.getCity());
								Sharedata.putSharedata(getActivity(), "dist", details.getDist());
								Sharedata.putSharedata(getActivity(), "product", details.getProduct());
								Sharedata.putSharedata(getActivity(), "weight", details.getWeight());
								Sharedata.putSharedata(getActivity(), "bidprice", details.getBidprice());
								Sharedata.putSharedata(getActivity(), "createdatetime", details.getCreatedatetime());
								// The popup buttons and handler_qd read this id back, so a newer
								// offer overwrites which order the decision applies to.
								Sharedata.putSharedata(getActivity(), "orderid", orderid);
								showPopupWindow_qd(view,details.getDistance(),details.getBidprice(),details.getProv(),details.getCity(),details.getDist(),details.getProduct(),details.getWeight(),details.getCaddress());
								// Any earlier countdown is cancelled so that only one runs. The
								// new task fires at once and then every 1000 ms, sending 60, 59
								// and so on down to 0.
								if(timer!=null){
									if(task!=null){
										task.cancel();
									}
									// 60秒倒计时，归零时自动放弃该订单
									task = new TimerTask() {
										int i=60;
										public void run() {
											Message message = new Message();      
											message.what = (i--);     
											handler_qd.sendMessage(message);  
										}
									};
									timer.schedule(task, 0, 1000);
								}
									
								}
							}else{
								
								// For appointment orders the raw integer distance is kept, with no
								// km conversion.
								details.setDistance(json.optJSONObject("data").optInt("distance"));
								details.setProv(json.optJSONObject("data").optString("prov"));
								details.setCity(json.optJSONObject("data").optString("city"));
								details.setDist(json.optJSONObject("data").optString("dist"));
								details.setProduct(json.optJSONObject("data").optString("product"));
								details.setWeight(json.optJSONObject("data").optString("weight"));
								details.setBidprice(json.optJSONObject("data").optString("bidprice"));
								details.setCaddress(json.optJSONObject("data").optString("caddress"));
								details.setHeadimgurl_c(json.optJSONObject("data").optString("headimgurl"));
								details.setPhone(json.optJSONObject("data").optString("phone"));
								details.setCreatedatetime(json.optJSONObject("data").optString("CreateDateTime"));
								details.setDate(json.optJSONObject("data").optString("date"));
								details.setTime(json.optJSONObject("data").optString("time"));
								// Turns the pickup date into a relative-day label; see
								// compare_date with one argument.
								String _date= compare_date(details.getDate());
								String s = "预约订单,"
										+"到"+details.getProv()+details.getCity()+details.getDist()+details.getProduct()+",重量约"+details.getWeight()+"公斤,取件时间:"
										+_date+details.getTime()+",地址:"+details.getCaddress();
								FirstPageData yuyueData = new FirstPageData();
								yuyueData.setId(R.drawable.yuyue_small);
								yuyueData.setState(0);
								yuyueData.setImg_Url(details.getHeadimgurl_c());
								yuyueData.setOrderid(orderid);
								yuyueData.setPhone(details.getPhone());
								yuyueData.setProv(details.getProv());
								yuyueData.setCity(details.getCity());
								yuyueData.setDist(details.getDist());
								yuyueData.setProduct(details.getProduct());
								yuyueData.setWeight(details.getWeight());
								yuyueData.setBidprice(details.getBidprice());
								yuyueData.setFlag("0");
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								String nowtime_str = details.getCreatedatetime();
								yuyueData.setNowtime_yuyue(nowtime_str);
								long nowtime = 0;
								try {
									
									// The creation time plus 600000 ms (10 minutes) becomes
									// nowtime, so 10:00:00 becomes 10:10:00. If parsing fails, the
									// raw creation string is kept.
									nowtime = (sdf.parse(nowtime_str)).getTime();									
									nowtime_str = sdf.format(new Date(nowtime+600000));
								} catch (ParseException e) {
									e.printStackTrace();
								}															
								yuyueData.setNowtime(nowtime_str);
								
								// Expects time as HH:mm, so "09:30" becomes "<date> 09:30:00",
								// matching the yyyy-MM-dd HH:mm:ss format used elsewhere.
								yuyueData.setAftertime(details.getDate()+" "+details.getTime()+":"+"00");
							
							}
					}
	
						}	
					}
				
					
				});

		handleApi.GetJSon(HttpUtil.orderid_Comment,"?orderid="+orderid+"&providerid="+Sharedata.getSharedata(MyApplication.getApp(), "providerid"));
				
		}	

	/**
	 * Pending offer ids. Each decision reply drops the head, and the new head, if any, is fetched
	 * through DingDan_Comment.
	 */
	private List<String> orderid_List = new ArrayList<String>();

	private String orderid_qd;

	/**
	 * Posts orderid, providerid and handletype ("1" grab, "0" give up). State 0 with a grab shows
	 * a success overlay and builds an entry with a 30-minute window. State 1 with a grab shows the
	 * "already taken" overlay. Any other state shows the "cancelled" overlay whatever the
	 * handletype. Each overlay closes after one second.
	 */
	public void yes_Or_No_Accept(final String orderid,String providerid,final String handletType){ 
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson(){
			@Override
			public void Handle(JSONObject json) {
				super.Handle(json);
				// The head is removed before json is checked, so a failed request still uses up
				// one queued id.
				if(!orderid_List.isEmpty()){
					orderid_List.remove(0);
				}
				if(json!=null){
					int i = json.optInt("errcode");
					if(i==0){	
						if(json.optInt("state")==0){							
							if(handletType.equals("1")){
								img_qd.setEnabled(true);
								LayoutInflater layoutInflater_CD = (LayoutInflater) getActivity()  
						                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
								View popView_CD = layoutInflater_CD.inflate(R.layout.home_page_qiangdan_over, null); 
								TextView textView = (TextView) popView_CD.findViewById(R.id.tv_result);
								textView.setText("抢单成功");
								final PopupWindow popupWindow_CD = new PopupWindow(popView_CD,  
										ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
								popupWindow_CD.setOutsideTouchable(true);
								popupWindow_CD.setBackgroundDrawable(new BitmapDrawable());
								popupWindow_CD.showAtLocation(view,Gravity.CENTER , 0, 0);
								// Created inside the callback, so the Handler uses the main
								// looper. Its one-second delayed runnable can dismiss the overlay.
								Handler handler_Close = new Handler();
								handler_Close.postDelayed(new Runnable() {
									@Override
									public void run() {
										popupWindow_CD.dismiss();
									}
								}, 1000);
								
								FirstPageData firstPageData = new FirstPageData();
								firstPageData.setId(R.drawable.shishi);
								firstPageData.setState(1);
								firstPageData.setImg_Url(Sharedata.getSharedata(getActivity(), "headimgurl_c"));
								firstPageData.setOrderid(orderid);
								firstPageData.setPhone(Sharedata.getSharedata(getActivity(), "phone_c"));
								firstPageData.setProv(Sharedata.getSharedata(getActivity(), "prov"));
								firstPageData.setCity(Sharedata.getSharedata(getActivity(), "city"));
								firstPageData.setDist(Sharedata.getSharedata(getActivity(), "dist"));
								firstPageData.setProduct(Sharedata.getSharedata(getActivity(), "product"));
								firstPageData.setWeight(Sharedata.getSharedata(getActivity(), "weight"));
								firstPageData.setBidprice(Sharedata.getSharedata(getActivity(), "bidprice"));
								firstPageData.setFlag("1");
								String aftertime_str = "";
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								String nowtime_str = Sharedata.getSharedata(getActivity(), "createdatetime");
								long nowtime = 0;
								try {
									
									nowtime = (sdf.parse(nowtime_str)).getTime();
									// 1800000 ms is 30 minutes, so creation at 10:00:00 gives an
									// after time of 10:30:00. If parsing fails, the after time
									// stays empty.
									aftertime_str = sdf.format(new Date(nowtime+1800000));
									
								} catch (ParseException e) {
									e.printStackTrace();
								}															
								firstPageData.setNowtime(nowtime_str);
								firstPageData.setAftertime(aftertime_str);
								
							}							
							if(orderid_List.size()>0){
								DingDan_Comment(orderid_List.get(0));
							}
						}else if(json.optInt("state")==1){
							if(handletType.equals("1")){
								img_qd.setEnabled(true);
								orderid_qd=orderid;
								
								LayoutInflater layoutInflater_CD = (LayoutInflater) getActivity()  
						                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
								View popView_CD = layoutInflater_CD.inflate(R.layout.home_page_qiangdan_over, null);
								TextView textView = (TextView) popView_CD.findViewById(R.id.tv_result);
								textView.setText("订单已被抢");
								
								final PopupWindow popupWindow_CD = new PopupWindow(popView_CD,  
										ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
								popupWindow_CD.setOutsideTouchable(true);
								popupWindow_CD.setBackgroundDrawable(new BitmapDrawable());
								popupWindow_CD.showAtLocation(view,Gravity.CENTER , 0, 0);
								Handler handler_Close = new Handler();
								handler_Close.postDelayed(new Runnable() {
									@Override
									public void run() {
										popupWindow_CD.dismiss();
									}
								}, 1000);
								
								
							}
							if(orderid_List.size()>0){
								DingDan_Comment(orderid_List.get(0));
							}
							
						}else{
							LayoutInflater layoutInflater_CD = (LayoutInflater) getActivity()  
					                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
							View popView_CD = layoutInflater_CD.inflate(R.layout.home_page_qiangdan_over, null);
							TextView textView = (TextView) popView_CD.findViewById(R.id.tv_result);
							textView.setText("订单已取消");
							
							final PopupWindow popupWindow_CD = new PopupWindow(popView_CD,  
									ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
							popupWindow_CD.setOutsideTouchable(true);
							popupWindow_CD.setBackgroundDrawable(new BitmapDrawable());
							popupWindow_CD.showAtLocation(view,Gravity.CENTER , 0, 0);
							Handler handler_Close = new Handler();
							handler_Close.postDelayed(new Runnable() {
								@Override
								public void run() {
									popupWindow_CD.dismiss();
								}
							}, 1000);
							if(orderid_List.size()>0){
								DingDan_Comment(orderid_List.get(0));
							}
						}
						
						
					}
					
				
				}
				if(orderid_List.size()>0){
					DingDan_Comment(orderid_List.get(0));
				}
			}
		});
		Map<String, String> map = new HashMap<String, String>();
			map.put("orderid", orderid);
			map.put("providerid", providerid);
			map.put("handletype", handletType);
		handleApi.PostJosn(Request.Method.POST, HttpUtil.yesOrno_Accept, map);
		
					
	}
	
	/**
	 * Reloads the avatar on every start, so a URL refreshed by getSupplydata since the last start
	 * is shown.
	 */
	@Override
	public void onStart() {
		String icon_Url = Sharedata.getSharedata(getActivity(), "headimgurl");
		if(icon_Url!=null&&!icon_Url.equals("")){
			imageLoader.DisplayImage(icon_Url, imagehide, false);
		}
		super.onStart();
	}
	
	/**
	 * Page tracking through MobclickAgent is paired: onPageEnd here and onPageStart in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomePageFragment");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(Sharedata.getShareint(MyApplication.getApp(), "serverstate")==1){
			homeCheck.setBackground(getResources().getDrawable(R.drawable.on));
		}else{
			homeCheck.setBackground(getResources().getDrawable(R.drawable.off));
		}
		MobclickAgent.onPageStart("HomePageFragment");
		
		getSetTime();
		// The previous task is cancelled before the new one is scheduled, so repeated resumes
		// still give one tick per second rather than several.
		if(timerD!=null){
			if(timerTaskD!=null)
				timerTaskD.cancel();
			timerTaskD = new TimerTask() {
			    public void run() {  
					Message message = new Message(); 
					message.what = 1;
					handlerD.sendMessage(message);
				}
			};
			timerD.schedule(timerTaskD, 0, 1000);
			
		}
		switch (Sharedata.getShareint(MyApplication.getApp(), "auditingstate")) {
		case 0://未审核
			rl_identity.setVisibility(View.VISIBLE);
			tv_identity.setText("只有通过身份审核才能接单~");
			button_identity.setText("身份审核");
			break;
		case 1://已通过
			rl_identity.setVisibility(View.GONE);
			if(Sharedata.getShareint(MyApplication.getApp(), "issetline")==0){
				rl_identity.setVisibility(View.VISIBLE);
				button_identity.setText("线路设置");
				tv_identity.setText("请先添加服务线路才能抢单哦~");
			}
			break;
		case 2://审核中
			rl_identity.setVisibility(View.VISIBLE);
			tv_identity.setText("正在审核中，请耐心等待~");
			button_identity.setText("身份审核");
			break;
		case 3://审核失败
			rl_identity.setVisibility(View.VISIBLE);
			button_identity.setText("身份审核");
			break;

		default:
			rl_identity.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * On each tick, every firstPageList entry's accept time is set to the current second plus one,
	 * and the adapter is notified. The format-then-parse step drops milliseconds: 10:00:00.750
	 * becomes 10:00:00, and adding 1000 gives "10:00:01".
	 */
	private Handler handlerD = new Handler(){
		long nowtime = 0;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				if(firstPageList!=null&&firstPageList.size()>0){
				for (int i = 0; i < firstPageList.size(); i++) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						nowtime = (sdf.parse(sdf.format(new Date()))).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}															
					String nowtime_str = sdf.format(new Date(nowtime+1000));
					
					firstPageList.get(i).setAccepttime(nowtime_str);	
					
				}
				firstPageAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	/**
	 * Reloads secPageList from CommentDB rows selected with "0" and stamps each row's appointment
	 * time with the current second plus one. Because the field is given a new list, adapters built
	 * earlier keep the old list.
	 */
	private Handler handlerY = new Handler(){
		long nowtime = 0;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
					secPageList=CommentDB.getInstance().select_Yuyue("0");
					if(secPageList!=null&&secPageList.size()>0){
					for (int i = 0; i < secPageList.size(); i++) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {
							nowtime = (sdf.parse(sdf.format(new Date()))).getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}															
						String nowtime_str = sdf.format(new Date(nowtime+1000));
						
						secPageList.get(i).setNowtime_yuyue(nowtime_str);	
						
					}
				}
			}
		}
	};
	/**
	 * Service hours as minutes since midnight, e.g. 480 for 08:00.
	 */
	int time_Start=0;
	int time_End=0;
	/**
	 * Posts the requested online state. Only an errcode 0 reply stores it under "serverstate" and
	 * swaps the switch image, so a failed request leaves both unchanged.
	 */
	private void setServerState(String providerid,final int serverstate){
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				super.Handle(json);
				if(json!=null){
					int errCode = json.optInt("errcode");
					if(errCode==0){
						Sharedata.putShareint(MyApplication.getApp(), "serverstate", serverstate);
						if(serverstate == 1){
							homeCheck.setBackground(getResources().getDrawable(R.drawable.on));
						}else{
							homeCheck.setBackground(getResources().getDrawable(R.drawable.off));
						}
					}
				}
			};
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("providerid", providerid);
		map.put("serverstate",serverstate+"");
		handleApi.PostJosn(Request.Method.POST, HttpUtil.getserverstate, map);
	}
	/**
	 * Loads the service hours and splits the minutes into hours and minutes, so 510 gives 8 and
	 * 30, shown as "08:30". They are cached in Sharedata and in the picker fields, so closing the
	 * panel resends them unless the user changes them. Without data, the defaults of 8:00 and
	 * 18:00 stay.
	 */
	private void getSetTime(){
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				super.Handle(json);
				if(json!=null){
					int errCode = json.optInt("errcode");
					if(errCode==0){
						JSONObject jsonObject = json.optJSONObject("data");
						if(jsonObject!=null){
							time_Start = jsonObject.optInt("serverstarttime");
							Sharedata.putShareint(MyApplication.getApp(), "serverstarttime", time_Start);
							int min1 =time_Start%60;
							int hour1=time_Start/60;
							hourInt1=hour1;
							minuteInt1=min1;
							String min_str1 =min1 < 10 ? ("0" + min1) : min1+"";
							String hour_str1 =hour1 < 10 ? ("0" + hour1) : hour1+"";
							Sharedata.putSharedata(MyApplication.getApp(), "time_Start_home", hour_str1+":"+min_str1);
							time_End = jsonObject.optInt("serverendtime");
							Sharedata.putShareint(MyApplication.getApp(), "serverendtime", time_End);
							int min2 =time_End%60;
							int hour2=time_End/60;
							hourInt2=hour2;
							minuteInt2=min2;
							String min_str2 =min2 < 10 ? ("0" + min2) : min2+"";
							String hour_str2 =hour2 < 10 ? ("0" + hour2) : hour2+"";
							Sharedata.putSharedata(MyApplication.getApp(), "time_End_home", hour_str2+":"+min_str2);
							btn_c1.setText(Sharedata.getSharedata(MyApplication.getApp(), "time_Start_home"));
							btn_c2.setText(Sharedata.getSharedata(MyApplication.getApp(), "time_End_home"));
						}
						
					}
				}
			};
		});
		String param = "?providerid="+Sharedata.getSharedata(getActivity(), "providerid");
		handleApi.GetJSon(HttpUtil.getsettingtime, param);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		 // Drops queued Volley requests tagged with this fragment, then unregisters the receiver
		 // registered in onCreateView while getActivity() is still available.
		 mRequestQueue.cancelAll(this);
		getActivity().unregisterReceiver(receiver);
	}
	
	/**
	 * Compares a yyyy-MM-dd date with tomorrow, computed as today plus one day: later than
	 * tomorrow gives "后天", earlier (today or any past day) gives "今天", equal gives "明天". If DATE1
	 * cannot be parsed, the exception is caught and null is returned.
	 */
	public static String compare_date(String DATE1) { 

	       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
	       String DATE2 = sdf.format(new java.util.Date());  
	       Calendar cal = Calendar.getInstance();  
		   try {
			cal.setTime(sdf.parse(DATE2));
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		    cal.add(Calendar.DAY_OF_YEAR, 1); 
		     
		    DATE2=sdf.format(cal.getTime());
		    String tim = null;
	       try {  
	           Date dt1 = sdf.parse(DATE1);  	            
	           Date dt2 = sdf.parse(DATE2);  	            
	           if (dt1.getTime() > dt2.getTime()) {  	               
	               tim = "后天";
	           } else if (dt1.getTime() < dt2.getTime()) {  	               
	               tim = "今天";
	           } else { 	               
	               tim="明天";
	           } 	        
	       } catch (Exception exception) {  	        
	    	   exception.printStackTrace();  	        
	   }  	
	   return tim;  
	   
	}
	private BadgeView badge1;
	private Button btn_a1;
	private Button btn_a2;
	private Button btn_c1;
	private Button btn_c2;
	private Button btn_b1;
	private Button btn_b2;
	/**
	 * Default service hours of 08:00 to 18:00, used until getSetTime or a picker replaces them.
	 */
	private int hourInt1 = 8;

	private int minuteInt1 = 0;

	private int hourInt2 = 18;

	private int minuteInt2 = 0;

	 /**
	  * If badge1 is null, creates a red top-right badge with white 12-size text and toggles it
	  * into view. Otherwise it only updates the count and shows it.
	  */
	 private void bageViewnum(int count)
	 {
	       	if (badge1==null)
	        {
	           	badge1 = new BadgeView(getActivity(), tv_home_yuyue);
	        	badge1.setText(count+"");
	        	badge1.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);//设置提醒的位置
	        	badge1.setTextColor(Color.WHITE);//设置字的颜色
	        	badge1.setBadgeBackgroundColor(Color.RED);//设置背景颜色
	        	badge1.setTextSize(12);
	        	badge1.setBadgeMargin(0,0);
	        	badge1.toggle();
	       	}else
	        {
	       		badge1.setText(count+"");
	       		badge1.show();
	       	}  
	}
	
	 /**
	  * "chedan" and "rulu" both remove the list entry at index "number" and refresh the list. The
	  * range check skips indexes outside the list, and a missing extra defaults to 0, which
	  * removes the first entry. "xiaxian" shows a dialog that can't be dismissed; its confirm
	  * button clears the provider id and opens login.
	  */
	 BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("chedan")){
					
					int number = intent.getIntExtra("number", 0);
					if(number>=0&&number<firstPageList.size()){
						firstPageList.remove(number);
						firstPageAdapter.notifyDataSetChanged();
					}
				}else if(intent.getAction().equals("rulu")){
					int number = intent.getIntExtra("number", 0);
					if(number>=0&&number<firstPageList.size()){
						firstPageList.remove(number);
						firstPageAdapter.notifyDataSetChanged();
					}
				}else if(intent.getAction().equals("xiaxian")){
					AlertDialog.Builder builder_relog = new AlertDialog.Builder(getActivity(), R.style.myaccount);
					View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_finish, null);
					TextView tv_finish = (TextView) view
							.findViewById(R.id.button_dialog_confirm);
					tv_finish.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Sharedata.putSharedata(MyApplication.getApp(), "providerid", "");
							Intent intent = new Intent(getActivity(),LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);							
						}
					});
					builder_relog.setView(view);
					Dialog dialoglogin = builder_relog.create();
					dialoglogin.setCanceledOnTouchOutside(false);
					dialoglogin.setCancelable(false);
					dialoglogin.show();
				}
		
	}
	};
	/**
	 * Fetches activity entries and shows the new-activity marker on errcode 0. When the list is
	 * non-empty, it opens a non-cancellable dialog with a JavaScript-enabled WebView on the first
	 * entry's url. The dialog is shown before setContentView because an AlertDialog builds its
	 * window on show. The close icon dismisses it and sets MyApplication.isAction.
	 */
	private void getAction(){
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				super.Handle(json);
				if(json!=null){
					int errCode = json.optInt("errcode");
					if(errCode==0){
						iv_new_action.setVisibility(View.VISIBLE);
						JSONArray jsonArray = json.optJSONArray("data");
						if(jsonArray!=null&&jsonArray.length()>0){
							List<Action> list = new ArrayList<Action>();
							String[] actionStr = new String[jsonArray.length()];
							for (int i = 0; i < jsonArray.length(); i++) {
								Action action = new Action();
								action.setTitle(jsonArray.optJSONObject(i).optString("title"));
								actionStr[i]=jsonArray.optJSONObject(i).optString("title");
								action.setUrl(jsonArray.optJSONObject(i).optString("url"));
								list.add(action);
							}
							dialog = new AlertDialog.Builder(getActivity()).create();						
							dialog.show();
							LayoutInflater layoutInflater= (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
							View view= layoutInflater.inflate(R.layout.home_action, null);
							WebView web =(WebView) view.findViewById(R.id.web_home_action);
							web.getSettings().setJavaScriptEnabled(true);
							web.loadUrl(list.get(0).getUrl());
							dialog.setContentView(view);
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							ImageView imgView = (ImageView) view.findViewById(R.id.iv_home_action);
							imgView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									MyApplication.isAction = true;
								}
							});
						}
					}
				}
			};
		});
		String param = "?providerid="+Sharedata.getSharedata(getActivity(), "providerid");
		handleApi.GetJSon(HttpUtil.newaction, param);
	}
	/**
	 * Bubble sort into ascending time order: by creation time when orderBy is false, otherwise by
	 * accepttimeafter. Only a strictly earlier right-hand neighbour is swapped, so equal or
	 * unparseable times keep their order. For example, creation times 10:05, 10:01, 10:03 end as
	 * 10:01, 10:03, 10:05.
	 */
	private void sort(List<FirstPageData> list){
		FirstPageData mData=new FirstPageData();
		for(int j=list.size()-1;j>0;j--){
			for(int i=0;i<j;i++){
				if(!orderBy){
					if(compare_date(list.get(i+1).getNowtime(),list.get(i).getNowtime())==-1){
						mData=list.get(i);
						list.set(i, list.get(i+1));
						list.set(i+1, mData);
					}
				}else{
					if(compare_date(list.get(i+1).getAccepttimeafter(),list.get(i).getAccepttimeafter())==-1){
						mData=list.get(i);
						list.set(i, list.get(i+1));
						list.set(i+1, mData);
					}
				}
			
			}
		}
	}
	
	/**
	 * Returns 1, -1 or 0 for later, earlier or equal yyyy-MM-dd HH:mm:ss times. A parse failure
	 * returns 0, so sort treats the pair as equal.
	 */
	private int compare_date(String DATE1, String DATE2) { 
		int rut =0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	       try {  
	           Date dt1 = df.parse(DATE1);  	            
	           Date dt2 = df.parse(DATE2);  	            
	           if (dt1.getTime() > dt2.getTime()) {  	               
	               rut = 1;
	           } else if (dt1.getTime() < dt2.getTime()) {  
	        	   rut = -1;  	               

	           } else { 	               
	        	   rut=0;  	               
	           } 	        
	       } catch (Exception exception) {  	        
	    	   exception.printStackTrace();  	        
	   }  	
	   return rut;  
	   
	} 
	private boolean orderBy=false;
	/**
	 * Loads the provider's own orders with the given state and lastdatetime=0. Appointment orders
	 * (IsDirect 1) take their after time from getdatetime. Real-time orders get acceptdatetime
	 * plus 30 minutes as accepttimeafter. The list is then sorted and a new adapter is attached.
	 */
	private void getOrder(int state){
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				// Cleared before the reply is checked, so a null reply empties the list, shows the
				// network toast and still attaches an empty adapter.
				firstPageList.clear();
				if(json!=null){
					int errCode = json.optInt("errcode");
					if(errCode==0){
						JSONArray jsonArray = json.optJSONArray("data");
						if(jsonArray!=null&&jsonArray.length()>0){
							for (int i = 0; i < jsonArray.length(); i++) {
								FirstPageData data = new FirstPageData();
								int IsDirect = jsonArray.optJSONObject(i).optInt("IsDirect");
								
								data.setImg_Url("");
								data.setOrderid(jsonArray.optJSONObject(i).optString("orderid"));
								data.setPhone(jsonArray.optJSONObject(i).optString("phone"));
								data.setProv(jsonArray.optJSONObject(i).optString("prov"));
								data.setCity(jsonArray.optJSONObject(i).optString("city"));
								data.setDist(jsonArray.optJSONObject(i).optString("dist"));
								data.setDestaddress(jsonArray.optJSONObject(i).optString("destaddress"));
								String content1 = data.getProv()+data.getCity()+data.getDist()+data.getDestaddress();
								data.setContent1(content1);
								data.setProduct(jsonArray.optJSONObject(i).optString("product"));
								data.setWeight(jsonArray.optJSONObject(i).optString("weight"));
								// Sender address parts are joined with no separators, e.g. prov +
								// city + dist + caddress.
								String content2 = jsonArray.optJSONObject(i).optString("cprov")+jsonArray.optJSONObject(i).optString("ccity")
										+jsonArray.optJSONObject(i).optString("cdist")+jsonArray.optJSONObject(i).optString("caddress");
								data.setContent2(content2);
								data.setBidprice(jsonArray.optJSONObject(i).optString("bidprice"));
								data.setNowtime(jsonArray.optJSONObject(i).optString("CreateDateTime"));
								String aftertime_str ="";
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								String nowtime_str = jsonArray.optJSONObject(i).optString("acceptdatetime");
								long nowtime = 0;
								try {
									
									nowtime = (sdf.parse(nowtime_str)).getTime();
									aftertime_str = sdf.format(new Date(nowtime+1800000));
									
								} catch (ParseException e) {
									e.printStackTrace();
								}															
								if(IsDirect==1){
									
									data.setNowtime_yuyue("");
									data.setAftertime(jsonArray.optJSONObject(i).optString("getdatetime"));
									data.setAccepttimeafter(jsonArray.optJSONObject(i).optString("getdatetime"));
									data.setId(R.drawable.yuyue_small);
									data.setState(1);
								}else{
									data.setAccepttimeafter(aftertime_str);
									data.setAftertime("");
									data.setId(R.drawable.shishi);
									data.setState(0);

								}

								firstPageList.add(data);
							}							
						}						
					}
				}else{
					Toast.makeText(getActivity(), "网络异常，请检查你的网络后再试", Toast.LENGTH_SHORT).show();
				}
				sort(firstPageList);
				firstPageAdapter = new FirstPageAdapter(firstPageList, getActivity(), mRequestQueue);
				mListView_All.setAdapter(firstPageAdapter);
			};
		});
		String Param="?providerid="+Sharedata.getSharedata(MyApplication.getApp(), "providerid")+"&state="+state+"&lastdatetime=0";
		handleApi.GetJSon(HttpUtil.order_All, Param);
	}
	/**
	 * Posts order and provider with devicetype "3" and the current time in whole seconds; integer
	 * division drops the milliseconds.
	 */
	private void setPushInfo(String orderid){
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				super.Handle(json);
				if(json!=null){
					json.optInt("errcode");
				}
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderid",orderid);
		map.put("providerid", Sharedata.getSharedata(MyApplication.getApp(), "providerid"));
		map.put("devicetype", "3");
		map.put("endtimestamp", (int)(new Date().getTime()/1000)+"");
		handleApi.PostJosn(Request.Method.POST, HttpUtil.setpushinfo, map);
	}
	
	MediaPlayer player_shishi = null;
	MediaPlayer player_yuyue = null;
	private boolean isTip=false;
	private boolean isShow_Price=false;
	/**
	 * Uses the same endpoint as refreshData but only counts the returned orders, and plays the
	 * real-time sound when the count rises. With counts 2 then 3, it plays and stores 3. A drop to
	 * 1 stores 1, so a later rise to 2 plays again. An empty or missing array leaves unsolvednum
	 * unchanged.
	 */
	private void monitorDate(String providerid,String curlongitude,String curlatitude){
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				super.Handle(json);
				
				if(json!=null){
					int errCode = json.optInt("errcode");
					if(errCode==0){	
						JSONArray jsonArray = json.optJSONArray("data");
						if(jsonArray!=null&&jsonArray.length()>0){						
							
							int count = jsonArray.length();
							if(count>unsolvednum){
								unsolvednum=count;
								if(player_shishi==null){
									player_shishi= MediaPlayer.create(getActivity(), R.raw.shishi);
								}
								player_shishi.start();
								
							}else {
								unsolvednum=count;
							}
						}	
						
					}
				}
				
			};
		});
		String param = "?providerid="+providerid+"&curlongitude="+curlongitude+"&curlatitude="+curlatitude;
		handleApi.GetJSon(HttpUtil.refreshdata, param);
	}

	/**
	 * When run, polls monitorDate with the stored provider id and coordinates. It reads Sharedata
	 * through MyApplication, so it does not depend on the fragment being attached.
	 */
	TimerTask task2 = new TimerTask() {
		@Override
		public void run() {
			monitorDate(Sharedata.getSharedata(MyApplication.getApp(), "providerid"), Sharedata.getSharedata(MyApplication.getApp(), "lon2"), Sharedata.getSharedata(MyApplication.getApp(), "lat2"));
		}
	};
	
	private TimerTask timerTaskD;
	private Timer timerD=new Timer();
	
	private TimerTask timerTaskY;
	private Timer timerY=new Timer();
	/**
	 * Loads nearby orders and the provider's audit state. Both auditingstate and issetline are
	 * cached before the banner is updated, and the banner reads issetline back from the cache.
	 * Each order becomes an appointment entry (IsDirect 1, with getdatetime as after time) or a
	 * real-time entry. An empty list toasts only when isTip was set.
	 */
	private void refreshData(String providerid,String curlongitude,String curlatitude){
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				super.Handle(json);
				// Cleared before the reply is checked, so any failed refresh shows an empty nearby
				// list when the new adapter is attached.
				secPageList.clear();
				if(json!=null){
					int errCode = json.optInt("errcode");
					if(errCode==0){
						
						int auditingstate = json.optInt("auditingstate");
						Sharedata.putShareint(MyApplication.getApp(), "auditingstate", auditingstate);
						int issetline = json.optInt("issetline");
						Sharedata.putShareint(MyApplication.getApp(), "issetline", issetline);
						
						switch (auditingstate) {
						case 0://未审核
							rl_identity.setVisibility(View.VISIBLE);
							tv_identity.setText("只有通过身份审核才能接单~");
							button_identity.setText("身份审核");
							break;
						case 1://已通过
							rl_identity.setVisibility(View.GONE);
							if(Sharedata.getShareint(MyApplication.getApp(), "issetline")==0){
								rl_identity.setVisibility(View.VISIBLE);
								button_identity.setText("线路设置");
								tv_identity.setText("请先添加服务线路才能抢单哦~");
							}
							break;
						case 2://审核中
							rl_identity.setVisibility(View.VISIBLE);
							tv_identity.setText("正在审核中，请耐心等待~");
							button_identity.setText("身份审核");
							break;
						case 3://审核失败
							rl_identity.setVisibility(View.VISIBLE);
							tv_identity.setText("审核失败"+json.optString("auditingfailcause"));
							button_identity.setText("身份审核");
							break;

						default:
							rl_identity.setVisibility(View.GONE);
							break;
						}
						
						JSONArray jsonArray = json.optJSONArray("data");
						if(jsonArray!=null&&jsonArray.length()>0){
							for (int i = 0; i < jsonArray.length(); i++) {
								FirstPageData data = new FirstPageData();
								int IsDirect = jsonArray.optJSONObject(i).optInt("IsDirect");
								
								data.setImg_Url("");
								data.setOrderid(jsonArray.optJSONObject(i).optString("orderid"));
								data.setPhone(jsonArray.optJSONObject(i).optString("phone"));
								data.setDistance(jsonArray.optJSONObject(i).optString("distance"));
								data.setProv(jsonArray.optJSONObject(i).optString("prov"));
								data.setCity(jsonArray.optJSONObject(i).optString("city"));
								data.setDist(jsonArray.optJSONObject(i).optString("dist"));
								data.setDestaddress(jsonArray.optJSONObject(i).optString("destaddress"));
								String content1 = data.getProv()+data.getCity()+data.getDist()+data.getDestaddress();
								data.setContent1(content1);
								data.setProduct(jsonArray.optJSONObject(i).optString("product"));
								data.setWeight(jsonArray.optJSONObject(i).optString("weight"));
								data.setBidprice(jsonArray.optJSONObject(i).optString("bidprice"));
								String content2 = jsonArray.optJSONObject(i).optString("cprov")+jsonArray.optJSONObject(i).optString("ccity")
										+jsonArray.optJSONObject(i).optString("cdist")+jsonArray.optJSONObject(i).optString("caddress");
								data.setContent2(content2);
								data.setNowtime(jsonArray.optJSONObject(i).optString("CreateDateTime"));
														
								if(IsDirect==1){
									data.setNowtime_yuyue("");
									data.setAftertime(jsonArray.optJSONObject(i).optString("getdatetime"));
									data.setId(R.drawable.yuyue_small);
									data.setState(1);
								}else{
									data.setAftertime("");
									data.setId(R.drawable.shishi);
									data.setState(0);
										
								}
								secPageList.add(data);
							}		
							
						}else{
							if(isTip){
								isTip=false;
								Toast.makeText(getActivity(), "附近订单暂被抢完", Toast.LENGTH_LONG).show();
							}
						}
						
					}else{
						// Reached on a non-zero errcode; a null reply shows no toast here, but the
						// list is still emptied.
						Toast.makeText(getActivity(), "网络异常，请检查你的网络后再试", Toast.LENGTH_SHORT).show();
					}
				}
				secPageAdapter = new SecondPageAdapter(secPageList, getActivity(), mRequestQueue);
				mListView_YuYue.setAdapter(secPageAdapter);
			};
		});
		String param = "?providerid="+providerid+"&curlongitude="+curlongitude+"&curlatitude="+curlatitude;
		handleApi.GetJSon(HttpUtil.refreshdata, param);
		// The spin animation starts as soon as the request is queued and does not wait for the
		// reply.
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.getdata);
    	img_refresh.startAnimation(animation);
	}
	}
