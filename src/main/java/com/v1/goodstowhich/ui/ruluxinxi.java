/*
 * Edits one shipment entry (waybill number, destination, product category, packaging, weight,
 * freight and optional insurance) and writes it into RuluActivity.result, either appended or
 * replacing the item at position. onCreate binds views and listeners in initaldata, loads province
 * data, fills the fields from the intent in getbundledata, and then reads the insurance settings
 * from shared data. Text watchers and radio listeners keep KUAIDI_MONEY, BAO_FEI and the total
 * label in step as the user types. The save button runs volldata and then conbackdata, which
 * stores the entry and finishes with result TAG_DATA_NUM. The scanner and the voucher upload
 * screen report back through onActivityResult.
 */
package com.v1.goodstowhich.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.Toast.showToast;
import com.v1.goodstowhich.list.FirstPageData;
import com.v1.goodstowhich.list.rulu;
import com.v1.goodstowhich.sqlite.MyApplication;
import com.xiao.city_choose.ArrayWheelAdapter;
import com.xiao.city_choose.BaseActivity;
import com.xiao.city_choose.OnWheelChangedListener;
import com.xiao.city_choose.SelectPicPopupWindowCiyt1;
import com.xiao.city_choose.WheelView;
import com.xiao.city_choose.basejiexidata;
import com.xiaob.zxing.camera.MipcaActivityCapture;

import java.text.DecimalFormat;

public class ruluxinxi extends BaseActivity implements View.OnClickListener,
		OnWheelChangedListener {
	private RadioButton radiobutton1;
	private RadioButton radiobutton2;
	private RadioButton radiobutton3;
	private RadioButton radiobutton4;
	private RadioButton radiobutton5;
	private RadioButton radiobutton6;
	private CheckBox huobaobao;
	/**
	 * Mode taken from the intent. RuluActivity.TAG_DTAT_KEY_FY loads an existing entry, and on
	 * save TAG_DTAT_KEY_ADD appends while any other value replaces the entry at position.
	 */
	private int index;
	private RadioGroup radiogroup1;
	private RadioGroup radiogroup2;
	private LayoutInflater inflater = null;
	private ImageView ivshaomao;
	private LinearLayout yinxian;
	private LinearLayout lin_rulu_item;
	private EditText etwuliudan;
	private EditText etjiner;
	private EditText etzhongliang;
	private EditText jiazhi;
	private RelativeLayout back;
	private RelativeLayout rel_bx2, rel_bx3;
	private RelativeLayout rtmudidi;
	private RelativeLayout tijiao;

	private RelativeLayout putpingzheng;
	SelectPicPopupWindowCiyt1 mMenuView;
	PopupWindow menuWindow;
	private RelativeLayout pingming;
	private RelativeLayout baozhuang;
	private TextView tvpinming;
	private TextView tvbaozhuang;
	private TextView tvcount;
	private TextView baofei;
	private TextView tvxiangqing;
	/**
	 * One-based index into allpingmingdata, so 1 means allpingmingdata[0]. When it is 0, no
	 * category label is set.
	 */
	private int PIN_MINF = 1;
	/**
	 * One-based index into allbaozhuangdata, following the same rule as PIN_MINF.
	 */
	private int BAO_ZHUANG = 1;
	/**
	 * Current insurance fee. It is added to KUAIDI_MONEY for every total shown and saved.
	 */
	private double BAO_FEI = 0;
	/**
	 * Freight amount parsed from etjiner and rounded to cents by its text watcher.
	 */
	private double KUAIDI_MONEY = 0;
	private TextView tvmudidi;
	private double declared_value = 0;/* 声明价值 */
	String[] allpingmingdata = null;
	String[] allbaozhuangdata = null;
	/**
	 * Follows the checkbox. It selects the insured branch in validation and saving, and picks the
	 * request code for the voucher screen.
	 */
	private boolean BAO_XIAN_FLAG = false;
	/**
	 * Index of the edited entry in RuluActivity.result. It is read from the bundle only in edit
	 * mode and stays 0 otherwise.
	 */
	private int position = 0;
	public static final int TAG_PICTRUE = 12345;/* 上传凭证请求码（保险） */
	public static final int TAG_PICTRUE1 = 1234554;/* 上传凭证请求码（不保险） */
	private int BAO_XIAN_LEI_XING = 0; // 保险类型，0:平台保险，1：货保宝
	/**
	 * Voucher values returned by TakePhotoActivity. Insured entries need both picture1 and
	 * picture2, uninsured ones need only picture1.
	 */
	private String picture1 = "";
	private String picture2 = "";
	/**
	 * Static reference to the latest instance, assigned in onCreate.
	 */
	public static ruluxinxi tance = null;
	private String orderid = "";
	/**
	 * rate and bottom_price are read from shared data only when insurance option 2 is enabled.
	 * They drive the fee for insurance type 1.
	 */
	private double rate = 0;
	private double bottom_price = 0;
	/**
	 * Always formats with two decimals, so 12.5 becomes "12.50" in the total label.
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	/**
	 * Destination parts. They are set from the bundle or the city picker and saved into the entry.
	 */
	String prov = "";
	String city = "";
	String dist = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, otherwise the framework
		// rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rulu_item);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tance = this;
		// initaldata must run before getbundledata, because getbundledata writes into the bound
		// views and indexes the label arrays that initaldata loads.
		initaldata();
		initProvinceDatas();
		getbundledata();
		// A value of 1 shows insurance option 2 and loads its rate and minimum fee, 0 hides the
		// option, and any other value leaves the layout default. Double.valueOf throws if the
		// stored text is not numeric.
		int insure = Sharedata.getShareint(getApplicationContext(), "Haveassurance");
		if (insure==1) {
			radiobutton2.setVisibility(View.VISIBLE);
			String ratestr = Sharedata.getSharedata(getApplicationContext(), "assuranceratio");
			rate = Double.valueOf(ratestr.trim());

			String bottomstr = Sharedata.getSharedata(getApplicationContext(), "minassurancer");
			bottom_price = Double.valueOf(bottomstr.trim());
		}else if (insure==0) {
			radiobutton2.setVisibility(View.GONE);
			
		}
	}

	private void getbundledata() {
		Bundle bundle = this.getIntent().getExtras();
		// With no extras, every field keeps its empty default.
		if (bundle != null) {
			index = bundle.getInt("index");
			if (index == RuluActivity.TAG_DTAT_KEY_FY) {
				position = bundle.getInt("position");
				etwuliudan.setText(RuluActivity.result.get(position).getSn());
				tvmudidi.setText(RuluActivity.result.get(position).getProv()
						+ "  "
						+ RuluActivity.result.get(position).getCity()
						+ "  "
						+ RuluActivity.result.get(position).getDist());
				
				prov = RuluActivity.result.get(position).getProv();
				city = RuluActivity.result.get(position).getCity();
				dist = RuluActivity.result.get(position).getDist();
				// Stored one-based category, so a stored 3 shows allpingmingdata[2].
				PIN_MINF = RuluActivity.result.get(position).getPingming();
				Log.i("test","修改"+PIN_MINF);
				// This total covers the case without insurance; the insured branch below
				// overwrites it.
				tvcount.setText("合计：￥"+df.format(RuluActivity.result.get(position).getCount())+"元");
				if (PIN_MINF != 0) {
					tvpinming.setText(allpingmingdata[PIN_MINF - 1]);
				}
				BAO_ZHUANG = RuluActivity.result.get(position).getPacker();
				if (BAO_ZHUANG != 0) {
					tvbaozhuang.setText(allbaozhuangdata[BAO_ZHUANG - 1]);
				}
				etzhongliang.setText(RuluActivity.result.get(position)
						.getWeight() + "");
				KUAIDI_MONEY = RuluActivity.result.get(position)
						.getKuaidiprice();
				// Setting the text fires the freight watcher, which rounds KUAIDI_MONEY again and
				// refreshes the total.
				etjiner.setText(KUAIDI_MONEY + "");
				if (RuluActivity.result.get(position).getRequestassurance() == 1) {
					huobaobao.setChecked(true);
					// Type 0 checks option 1 and any other type checks option 2. The radiogroup1
					// listener sets the same BAO_XIAN_LEI_XING value as the explicit assignment.
					if (RuluActivity.result.get(position).getAssurancetype() == 0) {
						radiobutton1.setChecked(true);
						BAO_XIAN_LEI_XING = 0;
					} else {
						radiobutton2.setChecked(true);
						BAO_XIAN_LEI_XING = 1;
					}
					yinxian.setVisibility(View.VISIBLE);
					// This fires the declared-value watcher, which computes a fee from the current
					// type. The next lines then replace BAO_FEI with the stored fee, so this order
					// must stay.
					jiazhi.setText(RuluActivity.result.get(position).getJiazhi()
							+ "");
					declared_value = RuluActivity.result.get(position).getJiazhi();
					BAO_FEI = RuluActivity.result.get(position).getAssurancer();
					baofei.setText("保费：￥" + BAO_FEI);
					tvcount.setText("合计：￥"+df.format(BAO_FEI+KUAIDI_MONEY)+"元");
					picture1 = RuluActivity.result.get(position).getPicture1();
					picture2 = RuluActivity.result.get(position).getPicture2();
					BAO_XIAN_FLAG = true;
				} else {
					huobaobao.setChecked(false);
					picture1 = RuluActivity.result.get(position).getPicture1();
					yinxian.setVisibility(View.GONE);
					BAO_XIAN_FLAG = false;
				}
			} else {
				// In this branch an orderid extra is required; without it toString is called on
				// null and throws.
				orderid = bundle.getString("orderid").toString().trim();
				Log.e("ruluxinxi", orderid);
				FirstPageData data = (FirstPageData) this.getIntent()
						.getSerializableExtra("data");
				if (data != null) {
					
					prov = data.getProv();
					city = data.getCity();
					dist = data.getDist();
					tvmudidi.setText(data.getProv() + "  " + data.getCity()
							+ "  " + data.getDist());
					etzhongliang.setText(data.getWeight());
					String bidprice = data.getBidprice();
					// A null bid price leaves the freight field empty.
					if(bidprice!=null)
					{
						etjiner.setText(data.getBidprice() + "");
					}
					else{
						etjiner.setText("");
					}

					// Matches the product name against this fixed list; a match at i sets PIN_MINF
					// to i+1 and the label to allpingmingdata[i], so "数码家电" gives 3. With no match
					// PIN_MINF keeps its default of 1 and the label is untouched.
					String[] productStr = { "资料", "服饰", "数码家电", "化妆品", "母婴",
							"食品", "文体", "家居", "玩具" };
					Log.i("test", data.getProduct());
					for (int i = 0; i < productStr.length; i++) {
						if (data.getProduct().equals(productStr[i])) {
							PIN_MINF = i + 1;
							tvpinming.setText(allpingmingdata[i]);
						}
					}

				}
			}
		}

	}

	/* 保存入库信息返回 */
	private void conbackdata() {
		// Builds the entry from the fields; volldata has already rejected empty waybill, weight
		// and freight, but non-numeric text still makes parseDouble throw.
		rulu rulus = new rulu();

		rulus.setSn(etwuliudan.getText().toString().trim());
		rulus.setProv(prov);
		rulus.setCity(city);
		rulus.setDist(dist);
		rulus.setPingming(PIN_MINF);
		Log.i("test","保存"+PIN_MINF);
		rulus.setKuaidiprice(Double.parseDouble(etjiner.getText().toString()
				.trim()));
		rulus.setPacker(BAO_ZHUANG);
		rulus.setWeight(Double.parseDouble(etzhongliang.getText().toString()
				.trim()));
		if (BAO_XIAN_FLAG == true) {
			rulus.setRequestassurance(1);
			rulus.setAssurancetype(BAO_XIAN_LEI_XING);
			if (BAO_XIAN_LEI_XING == 0) { // 平台保险
				// With the custom amount option, platform insurance needs a declared value
				// strictly between 1000 and 20000, so 1000 and 20000 are both refused and nothing
				// is saved. The preset options instead use the declared_value they set, which is
				// 300, 500 or 1000.
				if (radiobutton6.isChecked()) {
					if ((Double.parseDouble(jiazhi.getText().toString().trim()) > 1000)
							&& (Double.parseDouble(jiazhi.getText().toString()
									.trim()) < 20000)) {
						declared_value = Double.parseDouble(jiazhi.getText()
								.toString().trim());
					} else {
						showToast.RegstAndRetrieveToast(this, "平台保险声明价值范围在1000至20000之间");
						return;
					}
				}
				rulus.setJiazhi(declared_value);
			} else {
				// Type 1 saves the typed declared value as it is.
				rulus.setJiazhi(Double
						.parseDouble(jiazhi.getText().toString().trim()));
			}

			rulus.setAssurancer(BAO_FEI);
			// The saved total is freight plus fee, for example 12.00 + 5.00 gives 17.00.
			rulus.setCount(KUAIDI_MONEY + BAO_FEI);
			rulus.setPicture1(picture1);
			rulus.setPicture2(picture2);
		} else {
			rulus.setRequestassurance(0);
			rulus.setPicture1(picture1);
			rulus.setCount(KUAIDI_MONEY);
		}
		if (index == RuluActivity.TAG_DTAT_KEY_ADD) {
			RuluActivity.result.add(rulus);
		} else {
			RuluActivity.result.set(position, rulus);
		}

		// Stores the last waybill number in shared data.
		Sharedata.putSharedata(MyApplication.getApp(), "wuliu_sn", etwuliudan
				.getText().toString().trim());

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		intent.putExtras(bundle);
		// The result carries index back so the caller can tell an added entry from an edited one.
		this.setResult(RuluActivity.TAG_DATA_NUM, intent);

		this.finish();

	}

	private void getAlert(View v) {
		// Opens the city picker at the bottom; its buttons are handled by itemsOnClick.
		mMenuView = new SelectPicPopupWindowCiyt1(ruluxinxi.this, itemsOnClick);
		mMenuView.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	private void initaldata() {
		tvcount = (TextView) findViewById(R.id.tv_rulu_count);
		radiobutton1 = (RadioButton) findViewById(R.id.rulu_item_radiobutton1);
		radiobutton2 = (RadioButton) findViewById(R.id.rulu_item_radiobutton2);
		radiobutton3 = (RadioButton) findViewById(R.id.rulu_item_radiobutton3);
		radiobutton4 = (RadioButton) findViewById(R.id.rulu_item_radiobutton4);
		radiobutton5 = (RadioButton) findViewById(R.id.rulu_item_radiobutton5);
		radiobutton6 = (RadioButton) findViewById(R.id.rulu_item_radiobutton6);
		radiogroup1 = (RadioGroup) findViewById(R.id.rulu_item_radiogroup1);
		radiogroup2 = (RadioGroup) findViewById(R.id.rulu_item_radiogroup2);
		tvbaozhuang = (TextView) findViewById(R.id.tv_rulu_baozhuang);
		tvpinming = (TextView) findViewById(R.id.tv_rulu_pinming);
		tvxiangqing = (TextView) findViewById(R.id.tv_rulu_item_xiangqing);
		tvxiangqing.setOnClickListener(this);
		etwuliudan = (EditText) findViewById(R.id.et_rulu_wuliudanhao);
		etjiner = (EditText) findViewById(R.id.et_rulu_jiner);
		etzhongliang = (EditText) findViewById(R.id.et_rulu_zhognliang);
		jiazhi = (EditText) findViewById(R.id.et_rulu_item_jiazhi);
		tvmudidi = (TextView) findViewById(R.id.tv_rulu_item_mudidi);
		baofei = (TextView) findViewById(R.id.tv_rulu_item_baofei);
		rtmudidi = (RelativeLayout) findViewById(R.id.rt_lulu_item_mudidi);
		putpingzheng = (RelativeLayout) findViewById(R.id.rt_lulu_item_shangchuanpingzheng);
		ivshaomao = (ImageView) findViewById(R.id.iv_rulu_item_shaomiao);
		huobaobao = (CheckBox) findViewById(R.id.ch_rulu_huobaobao);
		yinxian = (LinearLayout) findViewById(R.id.lt_rulu_yinxian);
		lin_rulu_item = (LinearLayout) findViewById(R.id.lin_rulu_item);
		lin_rulu_item.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.iv_rulu_back);
		rel_bx2 = (RelativeLayout) findViewById(R.id.rel_bx2);
		rel_bx3 = (RelativeLayout) findViewById(R.id.rel_bx3);
		tijiao = (RelativeLayout) findViewById(R.id.btn_rulu_item_baocun);
		tijiao.setOnClickListener(this);
		back.setOnClickListener(this);
		// Registers the checkbox listener before any bundle data is applied. getbundledata
		// therefore checks the box first, which selects option 1, and then restores the saved
		// insurance type.
		checkhuobao(huobaobao);
		ivshaomao.setOnClickListener(this);
		rtmudidi.setOnClickListener(this);
		/* 上传凭证 */
		putpingzheng.setOnClickListener(this);
		pingming = (RelativeLayout) findViewById(R.id.rt_rulu_pinming);
		baozhuang = (RelativeLayout) findViewById(R.id.rt_rulu_baozhuang);
		baozhuang.setOnClickListener(this);
		pingming.setOnClickListener(this);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pingming.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(baozhuang.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(rtmudidi.getWindowToken(), 0);
		// Clears the weight field when it starts with ".", so typing ".5" empties it.
		etzhongliang.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (etzhongliang.getText().toString().startsWith(".")) {
					etzhongliang.setText("");
				}
			}
		});

		etjiner.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text inside the watcher fires it again, and that pass takes the
				// empty branch and sets KUAIDI_MONEY to 0.
				if (etjiner.getText().toString().trim().length() > 0) {
					if (etjiner.getText().toString().trim().startsWith(".")) {
						etjiner.setText("");
					} else {
						try {
							KUAIDI_MONEY = Double.parseDouble(etjiner.getText()
									.toString().trim());// 四舍五入保留2位小数
							// Rounds to cents: 12.345 becomes Math.round(1234.5) = 1235, which is
							// 12.35. On a parse failure only the toast runs and KUAIDI_MONEY keeps
							// its previous value.
							KUAIDI_MONEY = (double) (Math.round(KUAIDI_MONEY * 100)) / 100;
						} catch (Exception e) {
							Toast.makeText(ruluxinxi.this, "金额格式有误",
									Toast.LENGTH_LONG).show();
						}
					}
				} else {
					KUAIDI_MONEY = 0;
				}
				tvcount.setText("合计：￥"+df.format((KUAIDI_MONEY + BAO_FEI))+"元");

			}
		});

		jiazhi.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// money stays 0 when parsing fails, so the fee falls back to the minimum.
				double money = 0;
				if (jiazhi.getText().toString().trim().length() > 0) {
					if (jiazhi.getText().toString().trim().startsWith(".")) {
						jiazhi.setText("");
					} else {
						try {
							money = Double.parseDouble(jiazhi.getText()
									.toString().trim());
						} catch (Exception e) {
							Toast.makeText(ruluxinxi.this,
									"输入金额格式有误，请重新输入", Toast.LENGTH_LONG).show();
						}
						// 区分货保宝和平台逻辑
						if (BAO_XIAN_LEI_XING == 0) { // 平台保险，按照0.3%算费用，最低5元
							// 0.3% of the declared value: 2000 gives 2000/1000*3 = 6.00, while
							// 1000 gives 3.00, which is raised to 5.
							double baofeimoney = (double) (Math
									.round(money / 1000 * 3 * 100)) / 100;
							if (baofeimoney < 5) {
								baofeimoney = 5;
							}
							baofei.setText("保费￥" + baofeimoney);
							BAO_FEI = baofeimoney;
						} else if (BAO_XIAN_LEI_XING == 1) {
							// The fee is rounded to cents. For example, a rate of 0.005 on 1234
							// gives 6.17. The minimum is bottom_price.
							double baofeimoney = (double) (Math
									.round(money * rate * 100)) / 100;
							if (baofeimoney < bottom_price) {
								baofeimoney = bottom_price;
							}
							baofei.setText("保费￥" + baofeimoney);
							BAO_FEI = baofeimoney;

						}
					}
				} else {
					// An empty declared value sets the fee to 0 without changing the fee label.
					BAO_FEI = 0;
				}
				tvcount.setText("合计￥："+df.format((BAO_FEI + KUAIDI_MONEY))+"元");
			}
		});

		/* 当焦点离开声明价值的的时候判断范围是否在1000-20000 */
		jiazhi.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Only warns, and only for platform insurance. A value of 1000 or less, or over
				// 20000, shows the toast, so 1000 warns while 20000 passes. An empty field is
				// skipped.
				if (!hasFocus) {
					if (BAO_XIAN_LEI_XING == 0) {
						String jiazhistr = jiazhi.getText().toString().trim();
						if (jiazhistr.length() > 0) {
							double jiazhimoney = Double.parseDouble(jiazhistr);
							if (!(jiazhimoney <= 1000 || jiazhimoney > 20000)) {
							} else {
								showToast.RegstAndRetrieveToast(ruluxinxi.this,
										"平台保险声明价值范围在1000至20000之间");
							}
						}
					}
				}

			}
		});

		// Label arrays for the category and packaging wheels. PIN_MINF-1 and BAO_ZHUANG-1 index
		// into them.
		allpingmingdata = basejiexidata.initbasejiexi(getApplicationContext(),
				"pinming_data.xml");
		allbaozhuangdata = basejiexidata.initbasejiexi(getApplicationContext(),
				"baozhuang_data.xml");

		// Option 1 (type 0) shows the preset group, and shows rel_bx3 only if custom option 6 is
		// checked. Option 2 (type 1) hides the preset group and always shows rel_bx3.
		radiogroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rulu_item_radiobutton1:
							rel_bx2.setVisibility(View.VISIBLE);
							rel_bx3.setVisibility(View.GONE);
							radiogroup2.setVisibility(View.VISIBLE);
							if (radiobutton6.isChecked()) {
								rel_bx3.setVisibility(View.VISIBLE);
							}
							BAO_XIAN_LEI_XING = 0;
							break;
						case R.id.rulu_item_radiobutton2:
							rel_bx2.setVisibility(View.VISIBLE);
							rel_bx3.setVisibility(View.VISIBLE);
							radiogroup2.setVisibility(View.GONE);
							BAO_XIAN_LEI_XING = 1;
							break;

						default:
							break;
						}
					}
				});
		// Each preset fixes both fee and declared value: option 3 gives 1 for 300, option 4 gives
		// 2 for 500, and option 5 gives 3 for 1000. Option 6 keeps the BAO_FEI last computed by
		// the declared-value watcher and shows rel_bx3.
		radiogroup2
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rulu_item_radiobutton3:
							rel_bx3.setVisibility(View.GONE);
							rel_bx2.setVisibility(View.VISIBLE);

							BAO_FEI = 1;
							declared_value = 300;
							baofei.setText("保费：￥" + BAO_FEI);
							tvcount.setText("合计￥："+df.format((BAO_FEI + KUAIDI_MONEY))+"元");
							break;
						case R.id.rulu_item_radiobutton4:
							rel_bx3.setVisibility(View.GONE);
							rel_bx2.setVisibility(View.VISIBLE);

							BAO_FEI = 2;
							declared_value = 500;
							baofei.setText("保费：￥" + BAO_FEI);
							tvcount.setText("合计￥："+df.format((BAO_FEI + KUAIDI_MONEY))+"元");
							break;
						case R.id.rulu_item_radiobutton5:
							rel_bx3.setVisibility(View.GONE);
							rel_bx2.setVisibility(View.VISIBLE);

							BAO_FEI = 3;
							declared_value = 1000;
							baofei.setText("保费：￥" + BAO_FEI);
							tvcount.setText("合计￥："+df.format((BAO_FEI + KUAIDI_MONEY))+"元");
							break;
						case R.id.rulu_item_radiobutton6:
							radiobutton6.setChecked(true);
							rel_bx3.setVisibility(View.VISIBLE);
							rel_bx2.setVisibility(View.VISIBLE);

							baofei.setText("保费：￥" + BAO_FEI);
							tvcount.setText("合计￥："+df.format((BAO_FEI + KUAIDI_MONEY))+"元");
							break;
						default:
							break;
						}

					}
				});
		// initaldata runs before getbundledata, so prov, city and dist are still empty here and
		// the label shows only the separators.
		tvmudidi.setText(prov + "  " + city + "  " + dist);
	}

	/**
	 * Checking the box forces option 1 and shows the insurance section, with the total including
	 * BAO_FEI. Unchecking hides it and shows freight only, but it does not reset BAO_FEI, so the
	 * earlier fee returns if the box is checked again.
	 */
	private void checkhuobao(CheckBox checkhuobao) {
		checkhuobao
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							radiobutton1.setChecked(true);
							radiobutton2.setChecked(false);
							BAO_XIAN_FLAG = true;
							rel_bx2.setVisibility(View.VISIBLE);
							rel_bx3.setVisibility(View.GONE);
							if (radiobutton6.isChecked()) {
								rel_bx3.setVisibility(View.VISIBLE);
							}
							yinxian.setVisibility(View.VISIBLE);
							tvcount.setText("合计："+"￥"+df.format((BAO_FEI + KUAIDI_MONEY))+"元");
						} else {
							rel_bx2.setVisibility(View.GONE);
							rel_bx3.setVisibility(View.VISIBLE);
							BAO_XIAN_FLAG = false;
							yinxian.setVisibility(View.GONE);
							tvcount.setText("合计："+"￥"+df.format(KUAIDI_MONEY)+"元");
						}

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_rulu_back:
			finish();
			break;
		case R.id.lin_rulu_item: {
			hintKbOne();
		}
			break;
		case R.id.iv_rulu_item_shaomiao: {
			Intent intent2 = new Intent(ruluxinxi.this,
					MipcaActivityCapture.class);
			// Request code 3333 is matched in onActivityResult to fill the waybill number from the
			// scan.
			startActivityForResult(intent2, 3333);
		}
			break;
		case R.id.rt_lulu_item_mudidi: {
			getAlert(v);
		}
			break;
		case R.id.rt_rulu_pinming:
			// Argument 0 builds the category wheel and 1 builds the packaging wheel.
			showPopwindow(getTimePick(0));
			break;
		case R.id.rt_rulu_baozhuang: {
			showPopwindow(getTimePick(1));
		}
			break;
		case R.id.tv_rulu_item_xiangqing:
			// The dialog is shown first and the inflated layout is then added as its content at
			// full size.
			View view = inflater.inflate(R.layout.xiangqing_items, null);
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			android.app.AlertDialog dialog = builder.create();
			dialog.show();
			dialog.addContentView(view, params);
			break;
		case R.id.rt_lulu_item_shangchuanpingzheng: {
			Intent take = new Intent(ruluxinxi.this, TakePhotoActivity.class);
			Bundle bundle1 = new Bundle();
			// Passes only non-empty vouchers, together with the insured flag, to the upload
			// screen.
			if (picture1 != null && !picture1.equals("")) {
				bundle1.putString("picture1", picture1);
			}
			if (picture2 != null && !picture2.equals("")) {
				bundle1.putString("picture2", picture2);
			}
			bundle1.putBoolean("baoxian", BAO_XIAN_FLAG);
			take.putExtras(bundle1);
			// The request code tells onActivityResult whether to read back two vouchers or one.
			if (BAO_XIAN_FLAG == true) {
				startActivityForResult(take, TAG_PICTRUE);
			} else {
				startActivityForResult(take, TAG_PICTRUE1);
			}
		}
			break;
		case R.id.btn_rulu_item_baocun:
			// The entry is saved only when validation passes; otherwise volldata has already shown
			// a toast.
			if (volldata()) {
				conbackdata();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Hides the keyboard from the decor view's window, but only while the input method reports
	 * itself active.
	 */
	private void hintKbOne() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * 接收扫描二维码和上传凭证返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dataint) {
		// A null result, as when the opened screen returns no data, is ignored entirely, including
		// the super call.
		if (dataint != null) {
			if (requestCode == 3333) {
				etwuliudan.setText(dataint.getStringExtra("code"));
			}
			// An insured upload replaces both vouchers; an uninsured one replaces only picture1.
			if (requestCode == TAG_PICTRUE) {
				Bundle bundle = dataint.getExtras();
				picture1 = bundle.getString("picture1");
				picture2 = bundle.getString("picture2");
			}
			if (requestCode == TAG_PICTRUE1) {
				picture1 = dataint.getExtras().getString("picture1");
			}
			super.onActivityResult(requestCode, resultCode, dataint);
		}
	}

	/**
	 * Any click dismisses the picker first. OK copies the wheel's current province, city and
	 * district from the inherited fields into prov, city and dist and updates the label.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			mMenuView.dismiss();
			switch (v.getId()) {
			case R.id.btn_city_popupwind_back:
				mMenuView.dismiss();
				break;
			case R.id.btn_btn_city_popupwind_ok:
				prov = mCurrentProviceName;
				city = mCurrentCityName;
				dist = mCurrentDistrictName;
				tvmudidi.setText(prov+"  "+city+"  "+dist);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Left empty: the activity is registered as the wheel's changing listener, but selections are
	 * read only when the set button is pressed.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

	}

	private void showPopwindow(View view) {
		// 显示窗口
		menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT); // 创建
		menuWindow.setFocusable(true); // 获取焦点
		// A focusable popup with a background drawable can be dismissed by an outside touch or the
		// back key.
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clears the reference once dismissed; a new popup is built on every open.
				menuWindow = null;
			}
		});
	}

	/**
	 * The parameter index hides the activity field of the same name, so inside this method it
	 * means wheel kind 0 or 1, not the entry mode.
	 */
	private View getTimePick(final int index) {
		View view = inflater.inflate(R.layout.timepick_string, null);
		final WheelView num = (WheelView) view
				.findViewById(R.id.timepick_string_data);

		num.addChangingListener(this);
		if (index == 0) {
			num.setViewAdapter(new ArrayWheelAdapter<String>(this,
					allpingmingdata));
		} else {
			num.setViewAdapter(new ArrayWheelAdapter<String>(this,
					allbaozhuangdata));
		}

		num.setVisibleItems(7);
		Button bt = (Button) view.findViewById(R.id.set);
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View e) {
				if (index == 0) {
					// Wheel positions start at 0 and are stored plus one, so item 2 saves 3.
					PIN_MINF = num.getCurrentItem() + 1;
					tvpinming.setText(allpingmingdata[num.getCurrentItem()]);
				} else {
					BAO_ZHUANG = num.getCurrentItem() + 1;
					tvbaozhuang.setText(allbaozhuangdata[num.getCurrentItem()]);
				}
				menuWindow.dismiss();
			}
		});

		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View e) {
				menuWindow.dismiss();
			}
		});

		return view;
	}

	/**
	 * Checks waybill, weight and freight in that order, then the vouchers. Insured entries need
	 * both vouchers, plus a declared value when option 6 or option 2 is checked; uninsured ones
	 * need picture1. Only the first failure shows a toast, and the method then returns false.
	 */
	private boolean volldata() {
		Sharedata.getSharedata(MyApplication.getApp(),
				"wuliu_sn");

		if (etwuliudan.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "物流单号不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (etzhongliang.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "重量不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (etjiner.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "金额不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			if (BAO_XIAN_FLAG == true) {
				if (picture1.equals("") || picture2.equals("")) {
					Toast.makeText(getApplicationContext(), "请上传2张凭证",
							Toast.LENGTH_SHORT).show();

				} else {
					if (radiobutton6.isChecked() || radiobutton2.isChecked()) {
						if (jiazhi.getText().toString().trim().equals("")) {
							Toast.makeText(getApplicationContext(), "声明价值不能为空",
									Toast.LENGTH_SHORT).show();
						} else {

							return true;
						}
					} else {

						return true;

					}
				}

			} else {
				if (picture1.equals("")) {
					Toast.makeText(getApplicationContext(), "上传面单凭证",
							Toast.LENGTH_SHORT).show();
				} else {
					return true;
				}
			}
		}

		return false;
	}

}
