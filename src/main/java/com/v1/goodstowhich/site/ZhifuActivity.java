/*
 * Shows the checkout screen for a package, where part or all of the price can be paid from the
 * account balance. On open it reads the package name, price and id from the launching intent. It
 * then asks the server for an order number and the available balance, and that balance decides
 * whether the single-row adapter offers a deduction toggle. The toggle flag `yes_no` is shared
 * between the adapter row and the pay button, and it picks the payment path. If the balance covers
 * the price, a mode-0 balance-only purchase is posted; if it covers only part, WeChat Pay runs for
 * the remainder plus a mode-1 post of the balance share; with no deduction, a mode-1 post with
 * zero balance goes out and WeChat Pay runs for the full price. Every post and WeChat trade number
 * is built from the `out_trade_no` returned by that first request.
 */
package com.v1.goodstowhich.site;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.activity.HomeActivity;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sourceforge.simcpux.WxPayUtile;

import org.json.JSONObject;

public class ZhifuActivity extends Activity implements OnClickListener
{

	private View zhifu_back;
	private View lijizhifu_btn;
	private TextView shangpinname;
	private TextView jiage;
	private String nameString;
	private double jiagetext;
	private String taocanid;
	private RequestQueue mRequestQueue;
	/**
	 * Server order number; `genOutTradNo` and both posts build on it, so it is null until the
	 * order response arrives.
	 */
	private String out_trade_no;
	private double enablenum;// 总的充值金额
	/**
	 * Price left after subtracting the balance; zero or negative means the balance alone covers
	 * the package.
	 */
	double payprice;
	/**
	 * Whether balance deduction is selected; it starts true, is flipped by the adapter row, and is
	 * forced false when the balance is zero.
	 */
	private boolean yes_no = true;
	private ListView yuedklist;
	/**
	 * Set false when the server reports a zero balance, which locks the toggle off.
	 */
	private boolean enough = true;
	private YuedkAdapte mAdapte = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// `requestWindowFeature` must come before `setContentView`, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getintentinfo();
		setContentView(R.layout.zhifu);
		init();

	}

	/**
	 * Reads the extras straight from `getExtras`, so the launching intent must carry extras.
	 */
	private void getintentinfo()
	{
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		nameString = bundle.getString("shangpinname");
		jiagetext = bundle.getDouble("jiage");
		taocanid = bundle.getString("id");
	}

	private void init()
	{
		yuedklist = ((ListView) findViewById(R.id.zhifu_yuedk));
		// The queue is created before the order request below, which sends through it.
		mRequestQueue = Volley.newRequestQueue(this);
		getchongzhidanhaoInfo();
		zhifu_back = findViewById(R.id.zhifu_back);
		shangpinname = ((TextView) findViewById(R.id.zhifu_shangpinname));
		lijizhifu_btn = findViewById(R.id.zhifu_lijizhifu_btn);
		jiage = ((TextView) findViewById(R.id.zhifu_jiage));
		zhifu_back.setOnClickListener(this);
		lijizhifu_btn.setOnClickListener(this);
		shangpinname.setText(nameString);
		// Appending a zero pads one-decimal doubles to two places, e.g. 12.5 shows as 12.50.
		jiage.setText(jiagetext + "0");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.zhifu_back:
			Animation loadAnimation = AnimationUtils.loadAnimation(this,
					R.anim.zoomin);
			loadAnimation.setAnimationListener(new AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					finish();
				}
			});
			v.startAnimation(loadAnimation);

			break;
		case R.id.zhifu_lijizhifu_btn:

			if (yes_no)
			{
				// E.g. price 30 and balance 12.5 give 17.5, so `dialog2` asks for 17.5; with a
				// balance of 40 the result is -10, so `dialog1` is shown instead.
				payprice = jiagetext - enablenum;
				// Rounded half-up to cents for display only; the test below uses the unrounded
				// value.
				final double paymoneny = new BigDecimal(payprice).setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue();

				if (payprice <= 0)
				{
					dialog1(jiagetext);
				} else
				{
					dialog2(paymoneny);
				}

			} else
			{
				// Without deduction, the server is first told mode 1 with a zero balance share.
				// WeChat Pay is then started for the full price in fen, e.g. 12.5 becomes 1250.
				pays1(1, 0.00);
				// 转换为分
				int paymoneny = (int) Math.round(jiagetext * 100);
				WxPayUtile.getInstance(ZhifuActivity.this, paymoneny + "",
						HttpUtil.weixinitf, nameString, genOutTradNo()).doPay();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Confirms a purchase paid wholly from balance. The parameter is the full price, and it is
	 * sent as the balance share with mode 0.
	 */
	protected void dialog1(final double payprice)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("您将用余额抵扣购买 " + nameString + "\n" + "扣除余额:"
				+ jiagetext + "元");
		builder.setTitle("支付提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				pays(0, payprice);

			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	protected void dialog2(final double payprice)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("套餐费-余额抵扣=" + payprice + "元");
		builder.setTitle("支付提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Converts the remainder to fen, e.g. 17.5 becomes 1750.
				int paymoneny = (int) Math.round(payprice * 100);
				WxPayUtile.getInstance(ZhifuActivity.this, paymoneny + "",
						HttpUtil.weixinitf, nameString, genOutTradNo()).doPay();
				// After WeChat Pay starts, posts the whole balance as the deducted share with mode
				// 1.
				pays1(1, enablenum);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	/**
	 * Builds a trade number by appending the current epoch milliseconds to the server order
	 * number, so calls made in different milliseconds get different numbers.
	 */
	private String genOutTradNo()
	{
		Date date = new Date();
		long time = date.getTime();
		String key = out_trade_no + time;
		return key;
	}

	/**
	 * Fetches the order number and balance for the provider stored in shared data. On success it
	 * installs the deduction row; on an error code or a null response it shows a toast and closes
	 * the screen.
	 */
	private void getchongzhidanhaoInfo()
	{
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson()
		{
			@Override
			public void Handle(JSONObject response)
			{
				super.Handle(response);
				if (response != null)
				{
					int errcode = response.optInt("errcode");
					if (errcode == 0)
					{
						out_trade_no = response.optString("out_trade_no");
						enablenum = response.optDouble("enablenum");

						// A zero balance disables deduction: the row then draws the off icon and
						// forces `yes_no` false.
						if (enablenum == 0)
						{
							enough = false;
						}
						// 判断余额
						mAdapte = new YuedkAdapte(ZhifuActivity.this);
						yuedklist.setAdapter(mAdapte);

						if (enablenum == 0)
						{
							yuedklist.setVisibility(View.INVISIBLE);// 余额
						}

					} else
					{
						// No payment can proceed without an order number, so the screen closes.
						Toast.makeText(ZhifuActivity.this, "获取订单失败，请重新购买",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} else
				{
					Toast.makeText(ZhifuActivity.this, "网络异常，请检查你的网络后再试",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});

		String param = "?providerid="
				+ Sharedata.getSharedata(this, "providerid");
		handleApi.GetJSon(HttpUtil.danhaoinfo, param);
	}

	/**
	 * The callback returns false for every message, so each message goes on to
	 * `Handler.handleMessage`.
	 */
	public static Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Posts a purchase with the given mode and balance share. On success it opens the home screen
	 * and reports the deducted amount.
	 */
	private void pays(final int paymode, final double blanceprice)
	{
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson()
		{
			@Override
			public void Handle(final JSONObject response)
			{
				super.Handle(response);
				if (response != null)
				{
					int errcode = response.optInt("errcode");
					if (errcode == 0)
					{
						int storekuaidicount = response
								.optInt("storekuaidicount");// 支付成功之后获取快递点次数
						Intent chargeIntent = new Intent(ZhifuActivity.this,
								HomeActivity.class);
						chargeIntent.putExtra("content", "支付完成");
						// The toast uses the application context because this activity has just
						// been finished.
						startActivity(chargeIntent);
						finish();
						Toast.makeText(getApplication(),
								"成功购买：" + nameString + ",扣除余额：" + blanceprice + "元",
								Toast.LENGTH_SHORT).show();
					} else
					{
						Toast.makeText(ZhifuActivity.this, "购买失败，请重新购买",
								Toast.LENGTH_SHORT).show();
					}
				} else
				{
					Toast.makeText(ZhifuActivity.this, "网络异常，请检查你的网络后再试",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		Map<String, String> payMap = new HashMap<String, String>();
		payMap.put("providerid",
				Sharedata.getSharedata(this, "providerid"));
		payMap.put("out_trade_no", out_trade_no);
		payMap.put("paymode", paymode + "");
		payMap.put("blanceprice", blanceprice + "");
		payMap.put("storelevelid", taocanid);
		handleApi.PostJosn(1, HttpUtil.zhifuapi, payMap);

	}

	/**
	 * Posts the same fields as `pays`, but reacts only to failures; a success response does
	 * nothing.
	 */
	private void pays1(final int paymode, final double blanceprice)
	{
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson()
		{
			@Override
			public void Handle(final JSONObject response)
			{
				super.Handle(response);
				if (response != null)
				{
					int errcode = response.optInt("errcode");
					if (errcode == 0)
					{

					} else
					{
						Toast.makeText(ZhifuActivity.this, "购买失败，请重新购买",
								Toast.LENGTH_SHORT).show();
					}
				} else
				{
					Toast.makeText(ZhifuActivity.this, "网络异常，请检查你的网络后再试",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		Map<String, String> payMap = new HashMap<String, String>();
		payMap.put("providerid",
				Sharedata.getSharedata(this, "providerid"));
		payMap.put("out_trade_no", out_trade_no);
		payMap.put("paymode", paymode + "");
		payMap.put("blanceprice", blanceprice + "");
		payMap.put("storelevelid", taocanid);
		handleApi.PostJosn(1, HttpUtil.zhifuapi, payMap);

	}

	/**
	 * Single-row list that shows the deductible amount and toggles `yes_no` when tapped.
	 */
	public class YuedkAdapte extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public YuedkAdapte(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return 1;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.zhifu_yedk, null);
				holder = new ViewHolder();
				holder.yes_no_btn = (ImageView) convertView
						.findViewById(R.id.yes_no_btn);

				holder.zhifu_yedikou = (TextView) convertView
						.findViewById(R.id.zhifu_yedikou);

				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Shows the amount to be deducted, the smaller of price and balance, e.g. price 30
			// with balance 40 shows 30.
			if (jiagetext - enablenum <= 0)
			{

				holder.zhifu_yedikou.setText("" + jiagetext);

			} else
			{
				holder.zhifu_yedikou.setText("" + enablenum);
			}
			// This check runs on every redraw, so a zero balance keeps `yes_no` false.
			if (!enough)
			{
				holder.yes_no_btn.setBackgroundResource(R.drawable.no);
				yes_no = false;
			}
			final ViewHolder clickHolder = holder;
			convertView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Taps are ignored while the balance is zero; otherwise they flip the icon and
					// `yes_no`, which the pay button reads later.
					if (enough)
					{
						if (!yes_no)
						{
							clickHolder.yes_no_btn
									.setBackgroundResource(R.drawable.ok);
							yes_no = true;

						} else
						{
							clickHolder.yes_no_btn
							.setBackgroundResource(R.drawable.no);
							yes_no = false;
						}

						// Rebinds the row through `getView` so the text and icon are redrawn.
						notifyDataSetChanged();
					}

				}

			});
			return convertView;
		}

		public class ViewHolder
		{

			public TextView zhifu_yedikou;
			public ImageView yes_no_btn;

		}
	}

}
