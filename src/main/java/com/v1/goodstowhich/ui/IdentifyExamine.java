/*
 * Runs a real-name verification screen: it fills a form from stored preferences, lets the user
 * attach two ID photos by camera or gallery, checks the input and posts everything as one
 * multipart request. onCreate binds the views in initaldata, then showdata adjusts the form by the
 * stored audit state, and the text fields are filled again from preferences. Photo picking is
 * driven by the camera field: a frame click sets it to 1 or 2, the popup choice starts an activity
 * with a matching request code, and onActivityResult stores the decoded image and its path in
 * imgfile1 or imgfile2. The file field is shared by capture, result handling and instance-state
 * saving. On submit, Volldata fills ic and fySupplydata uploads it; a success response sets the
 * stored audit state to 2.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.Putimage.MultiPartStack;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.Toast.showToast;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.imageloade.AsyncImageLoader;
import com.v1.goodstowhich.imageloade.AsyncImageLoader.ImageDownloadCallBack;
import com.v1.goodstowhich.list.IdentityCheck;
import com.v1.goodstowhich.main.GetPath;
import com.v1.goodstowhich.model.IdentityID;
import com.v1.goodstowhich.popuswindow.SelectPicPopupWindow;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;
import com.v1.goodstowhich.util.PhotoUtils;
import com.xiao.city_choose.BaseActivity;
import com.xiao.city_choose.OnWheelChangedListener;
import com.xiao.city_choose.PopupWindowCityChoose;
import com.xiao.city_choose.WheelView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 *
 */
public class IdentifyExamine extends BaseActivity implements
		OnCheckedChangeListener, OnClickListener, OnWheelChangedListener {

	private RelativeLayout rtPicture, btnYes, rtback;
	/**
	 * Set to the most recently created instance in onCreate, so other code can reach this screen
	 * statically; it is never cleared here.
	 */
	public static IdentifyExamine tance;
	private SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框
	private PopupWindowCityChoose menu_City;
	/**
	 * Progress dialog shown while an upload runs; a new one is built for each submit and dismissed
	 * in the response callback.
	 */
	private ProgressDialog pDialog;

	private Button btn_confirm;
	/**
	 * Confirmation dialog, assigned only when an upload reports errcode 0; its confirm button
	 * dismisses it and closes the screen.
	 */
	private Dialog dialog;
	/**
	 * Layout of the confirmation dialog, inflated once in initaldata with no parent and reused as
	 * the dialog content on each success.
	 */
	private View view;
	private TextView text_dialog;
	private LinearLayout ll_dialog;

	/**
	 * Volley queue built on MultiPartStack so that file parts can be posted; the upload methods
	 * hand it to HandleApi and onStop cancels through it.
	 */
	private RequestQueue mRequestQueue;
	private ImageView ivxian;
	private ImageView picture;
	private TextView tvtishi; // 身份证照片
	private TextView tvIdentys; // 实名认证
	private TextView tvshow; // 正在审核
	private TextView tv_identy_save;
	private TextView tv_address;
	private TextView tv_brand_name;
	private EditText edit_address;
	private EditText et_identy_address;

	private EditText et_identy_phone;
	private EditText et_identy_addressNum;
	private EditText et_identy_server_num;
	private EditText et_identy_name;
	private EditText et_identy_ID;
	private LinearLayout lin_all_info;
	private ImageView img_pic1;
	private ImageView img_pic2;
	/**
	 * Local file paths of the two ID photos (frame 1 and frame 2); null or empty means no photo
	 * yet, and Volldata refuses to submit in that case.
	 */
	private String imgfile1;
	private String imgfile2;
	private CheckBox check; // 多选框
	/**
	 * Last photo file touched: the camera target, a gallery pick, or a cached copy written by
	 * showdata. onActivityResult decodes from it, and it is saved across recreation.
	 */
	private File file = null;
	private RelativeLayout rel_city_choose;
	private RelativeLayout rel_person_info;
	private RelativeLayout rel_supply_info;
	private RelativeLayout rel_identify_one;
	private RelativeLayout rel_identity;
	private LinearLayout lin_supply_info;
	private LinearLayout lin_person_info;
	/**
	 * Toggle flags for the two collapsible sections; true means the section is currently hidden.
	 * Both start false, so the first click hides the section.
	 */
	private boolean isVisible1 = false;
	private boolean isVisible2 = false;
	// 加载图片
	private AsyncImageLoader imageLoader;

	/*** 请求识别码 */
	private static final int REQUEST_CODE_CAMERA1 = 11;
	/**
	 * Gallery codes 33 and 44 pair with frames 1 and 2, as camera codes 11 and 22 do;
	 * onActivityResult picks the target frame by these values.
	 */
	private static final int REQUEST_CODE_GALLERY1 = 33;
	private static final int REQUEST_CODE_CAMERA2 = 22;
	private static final int REQUEST_CODE_GALLERY2 = 44;
	private int camera = 0; // 0-为点了拍照按钮,1-为第一个框拍照按钮，2-为第二个框按钮
	/**
	 * Holds the validated form values; Volldata fills it only when every check passes, and the
	 * upload reads from it.
	 */
	IdentityCheck ic = new IdentityCheck();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.identy_is);
		Log.i("test", "onCreate-IdentifyExamine");
		// Exposes this instance through the static field before any other setup.
		tance = this;
		// initaldata must run before showdata, since showdata writes into the views that
		// initaldata looks up.
		initaldata();
		showdata();
		// These calls run after showdata, so they override the fields it filled from the same
		// preference keys; tv_address and edit_address are left as showdata set them.
		tv_brand_name.setText(Sharedata.getSharedata(this, "compName"));
		et_identy_address.setText(Sharedata.getSharedata(this, "stationname"));
		et_identy_phone.setText(Sharedata.getSharedata(this, "stationphone"));
		et_identy_addressNum.setText(Sharedata.getSharedata(this, "sn"));
		et_identy_server_num.setText(Sharedata.getSharedata(this, "worksn"));
		et_identy_name.setText(Sharedata.getSharedata(this, "username"));
		et_identy_ID.setText(Sharedata.getSharedata(this, "IDCard"));
		// The file the camera writes to, when this screen was recreated while the camera was open.
		file = PhotoUtils.captureFile(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target file in the saved state, so that a camera result arriving after
		// recreation can still find the photo.
		PhotoUtils.keepCaptureFile(outState, file);
	}

	/**
	 * Looks up every view and attaches this activity as the click listener. The finish dialog view
	 * is inflated here detached from the layout, and its confirm button also routes to onClick.
	 */
	private void initaldata() {
		view = View.inflate(IdentifyExamine.this, R.layout.alert_dialog_finish,
				null);
		btn_confirm = (Button) view.findViewById(R.id.button_dialog_confirm);
		btn_confirm.setOnClickListener(this);

		text_dialog = (TextView) view.findViewById(R.id.text_dialog_text);
		text_dialog
				.setText("主人，您的审核信息已上传成功，请耐心等待。");
		// MultiPartStack lets this queue send the multipart image uploads built in fySupplydata.
		mRequestQueue = Volley.newRequestQueue(this, new MultiPartStack());
		check = (CheckBox) findViewById(R.id.cb_identy_checkbox);
		rtPicture = (RelativeLayout) findViewById(R.id.rt_picture);
		btnYes = (RelativeLayout) findViewById(R.id.btn_identy_yes);
		tvIdentys = (TextView) findViewById(R.id.tv_identy_shenfenzhenghao);

		check.setOnCheckedChangeListener(this);

		picture = (ImageView) findViewById(R.id.iv_identy_picture);
		img_pic1 = (ImageView) findViewById(R.id.img_pic1);
		img_pic2 = (ImageView) findViewById(R.id.img_pic2);
		img_pic1.setOnClickListener(this);
		img_pic2.setOnClickListener(this);

		tvtishi = (TextView) findViewById(R.id.tv_identy_tishi);
		rtback = (RelativeLayout) findViewById(R.id.iv_identy_back);
		ivxian = (ImageView) findViewById(R.id.iv_identy_xian); // 横线

		rtback.setOnClickListener(this);
		picture.setOnClickListener(this);
		btnYes.setOnClickListener(this);
		tvshow = (TextView) findViewById(R.id.tv_show_identy);
		// 图片
		imageLoader = new AsyncImageLoader(getApplicationContext());

		lin_supply_info = (LinearLayout) findViewById(R.id.lin_supply_info);
		lin_person_info = (LinearLayout) findViewById(R.id.lin_person_info);
		lin_all_info = (LinearLayout) findViewById(R.id.lin_all_info);
		rel_supply_info = (RelativeLayout) findViewById(R.id.rel_supply_info);
		rel_person_info = (RelativeLayout) findViewById(R.id.rel_person_info);
		rel_identify_one = (RelativeLayout) findViewById(R.id.rel_identify_one);
		rel_city_choose = (RelativeLayout) findViewById(R.id.rel_city_choose);
		rel_identity = (RelativeLayout) findViewById(R.id.rel_identity);

		tv_brand_name = (TextView) findViewById(R.id.tv_brand_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		et_identy_address = (EditText) findViewById(R.id.et_identy_address);

		et_identy_phone = (EditText) findViewById(R.id.et_identy_phone);
		edit_address = (EditText) findViewById(R.id.edit_address);
		et_identy_addressNum = (EditText) findViewById(R.id.et_identy_addressNum);
		et_identy_server_num = (EditText) findViewById(R.id.et_identy_server_num);
		et_identy_name = (EditText) findViewById(R.id.et_identy_name);
		et_identy_ID = (EditText) findViewById(R.id.et_identy_ID);
		tv_identy_save = (TextView) findViewById(R.id.tv_identy_save);

		lin_all_info.setOnClickListener(this);
		lin_supply_info.setOnClickListener(this);
		lin_person_info.setOnClickListener(this);
		rel_supply_info.setOnClickListener(this);
		rel_person_info.setOnClickListener(this);
		rel_city_choose.setOnClickListener(this);
		rel_identify_one.setOnClickListener(this);
		rel_identify_one.setOnClickListener(this);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("test", "onRestart-IdentifyExamine");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("test", "onStart-IdentifyExamine");
	}

	// 判断是否填写完整
	private Boolean Volldata() {
		// Checks run in a fixed order and stop at the first failure, each showing one toast and
		// returning false. The brand code and name come from preferences (set by the brand chooser
		// or by showdata), not from the form. The outlet number sn is not checked and may be
		// empty.
		String kuaidicode = Sharedata.getSharedata(this, "comptype"); // 快递品牌编码
		String kuaidiname = Sharedata.getSharedata(this, "compName");// 快递品牌名称
		// 取出输入框中的内容
		String stationname = et_identy_address.getText().toString().trim();// 网点名称
		String stationphone = et_identy_phone.getText().toString().trim();// 网点电话
		String sn = et_identy_addressNum.getText().toString().trim();// 网点编号
		String worksn = et_identy_server_num.getText().toString().trim();// 派件单号
		String username = et_identy_name.getText().toString().trim();// 真实姓名
		String IDCard = et_identy_ID.getText().toString().trim();// 身份证号

		if (kuaidiname == null || kuaidiname.equals("")) {
			showToast.loginToast(getApplicationContext(), "品牌名称不能为空");
			return false;
		} else if (kuaidicode == null || kuaidicode.equals("")) {
			showToast.loginToast(getApplicationContext(), "品牌编码不能为空");
			return false;
		} else if (stationname.equals("")) {
			showToast.loginToast(getApplicationContext(), "网点名称不能为空");
			return false;
		} else if (stationphone.equals("")) {
			showToast.loginToast(getApplicationContext(), "网点电话不能为空");
			return false;
		} else if (worksn.equals("")) {
			showToast.loginToast(getApplicationContext(), "派件单号不能为空");
			return false;
		} else if (username.equals("")) {
			showToast.loginToast(getApplicationContext(), "真实姓名不能为空");
			return false;
		} else if (IDCard.equals("")) {
			showToast.loginToast(getApplicationContext(), "身份证号不能为空");
			return false;
		} else if (IDCard.length() < 18) {
			showToast.loginToast(getApplicationContext(), "请输入不小于18位的身份证号");
			return false;
		}
		// 验证身份证号是否是有效的。
		else if (IdentityID.getValidateCode(IdentityID
				.SmallChanceCapital(IDCard)) == false) {
			showToast.loginToast(getApplicationContext(), "请输入有效身份证");
			return false;
		} else if (imgfile1 == null || imgfile1.equals("")) {
			showToast.loginToast(getApplicationContext(), "请上传手持身份证自拍照");
			return false;
		} else if (imgfile2 == null || imgfile2.equals("")) {
			showToast.loginToast(getApplicationContext(), "请上传身份证正面照");
			return false;
		} else {
			ic.setKuaidicode(kuaidicode);
			ic.setKuaidiname(kuaidiname);
			ic.setStationname(stationname);
			ic.setStationphone(stationphone);
			ic.setSn(sn);
			ic.setWorksn(worksn);
			ic.setUsername(username);
			ic.setIDCard(IDCard);
			return true;
		}
	}

	/**
	 * Adjusts the form by the stored auditingstate: 1 (approved, per the toast) refills the form
	 * and cached photos, 2 (under review) hides the form and the submit button, and 3 (failed)
	 * refills the form for resubmission. Any other value leaves the form as laid out.
	 */
	private void showdata() {
		// 已审核
		if (Sharedata.getShareint(getApplicationContext(), "auditingstate") == 1) {
			// Starting with empty paths means a photo counts as present only if its bitmap is
			// cached to a local file below.
			imgfile1 = "";
			imgfile2 = "";
			Toast.makeText(this, "已审核", Toast.LENGTH_LONG).show();
			// Copies the approved brand code and name into comptype and compName, the keys
			// Volldata reads; the failed-state branch does not do this copy.
			Sharedata.putSharedata(this, "comptype",
					Sharedata.getSharedata(this, "kuaidicode"));
			Sharedata.putSharedata(this, "compName",
					Sharedata.getSharedata(this, "kuaidiname"));

			tv_brand_name.setText(Sharedata.getSharedata(this, "compName"));
			et_identy_address
					.setText(Sharedata.getSharedata(this, "stationname"));
			et_identy_phone
					.setText(Sharedata.getSharedata(this, "stationphone"));
			tv_address.setText(Sharedata.getSharedata(this, "stationarea"));
			edit_address
					.setText(Sharedata.getSharedata(this, "stationaddress"));
			et_identy_addressNum.setText(Sharedata.getSharedata(this, "sn"));
			et_identy_server_num.setText(Sharedata.getSharedata(this, "worksn"));
			et_identy_name.setText(Sharedata.getSharedata(this, "username"));
			et_identy_ID.setText(Sharedata.getSharedata(this, "IDCard"));
			String IDcardimg_url = Sharedata
					.getSharedata(this, "IDCardimgurl"); // 第一张图片
			String IDcardimg_url2 = Sharedata.getSharedata(this,
					"IDCardimgurl2"); // 第二张图片

			if (IDcardimg_url != null && !IDcardimg_url.equals("")) {
				// When loadImage returns a bitmap at once, it is saved to files/demo/idcard1.jpg
				// and that path becomes imgfile1. If it returns null, the callback only sets the
				// image view later, imgfile1 stays empty, and Volldata will ask for the photo.
				Bitmap bitmap = imageLoader.loadImage(img_pic1, IDcardimg_url,
						new ImageDownloadCallBack() {
							@Override
							public void onImageDownloaded(ImageView imageView,
									Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
							}
						});
				if (bitmap != null) {
					String fileName = "idcard1.jpg";
					File dir = new File(getFilesDir(), "demo");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// This overwrites the shared file field; when both images load, it ends up
					// pointing at idcard2.jpg.
					file = new File(dir, fileName); // 照片完整路径..
					PhotoUtils.saveBitmapToFile(file.getAbsolutePath(), bitmap);
					imgfile1 = file.getAbsolutePath();
					img_pic1.setImageBitmap(bitmap);
				}
			}
			if (IDcardimg_url2 != null && !IDcardimg_url2.equals("")) {
				Bitmap bitmap = imageLoader.loadImage(img_pic2, IDcardimg_url2,
						new ImageDownloadCallBack() {
							@Override
							public void onImageDownloaded(ImageView imageView,
									Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
							}
						});
				if (bitmap != null) {
					String fileName = "idcard2.jpg";
					File dir = new File(getFilesDir(), "demo");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					file = new File(dir, fileName); // 照片完整路径..
					PhotoUtils.saveBitmapToFile(file.getAbsolutePath(), bitmap);
					imgfile2 = file.getAbsolutePath();
					img_pic2.setImageBitmap(bitmap);
				}
			}
			// Changes the submit label to mark an edit of approved data.
			tv_identy_save.setText("确认修改");
		} else if (Sharedata.getShareint(getApplicationContext(),
				"auditingstate") == 2) {
			// 正在审核
			lin_all_info.setVisibility(View.GONE);
			btnYes.setVisibility(View.GONE);
			tvshow.setText("正在审核，请耐心等待");
			tvshow.setVisibility(View.VISIBLE);
		} else if (Sharedata.getShareint(getApplicationContext(),
				"auditingstate") == 3) {
			// 审核失败
			imgfile1 = "";
			imgfile2 = "";
			Toast.makeText(this, "审核失败", 10).show();
			tv_identy_save.setText("重新提交");
			tv_brand_name.setText(Sharedata.getSharedata(this, "compName"));
			et_identy_address
					.setText(Sharedata.getSharedata(this, "stationname"));
			et_identy_phone
					.setText(Sharedata.getSharedata(this, "stationphone"));
			tv_address.setText(Sharedata.getSharedata(this, "stationarea"));
			edit_address
					.setText(Sharedata.getSharedata(this, "stationaddress"));
			et_identy_addressNum.setText(Sharedata.getSharedata(this, "sn"));
			et_identy_server_num.setText(Sharedata.getSharedata(this, "worksn"));
			et_identy_name.setText(Sharedata.getSharedata(this, "username"));
			et_identy_ID.setText(Sharedata.getSharedata(this, "IDCard"));
			String IDcardimg_url = Sharedata
					.getSharedata(this, "IDCardimgurl"); // 第一张图片
			String IDcardimg_url2 = Sharedata.getSharedata(this,
					"IDCardimgurl2"); // 第二张图片

			if (IDcardimg_url != null && !IDcardimg_url.equals("")) {
				Bitmap bitmap = imageLoader.loadImage(img_pic1, IDcardimg_url,
						new ImageDownloadCallBack() {
							@Override
							public void onImageDownloaded(ImageView imageView,
									Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
							}
						});
				if (bitmap != null) {
					String fileName = "idcard1.jpg";
					File dir = new File(getFilesDir(), "demo");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					file = new File(dir, fileName); // 照片完整路径..
					PhotoUtils.saveBitmapToFile(file.getAbsolutePath(), bitmap);
					imgfile1 = file.getAbsolutePath();
					img_pic1.setImageBitmap(bitmap);
				}
			}
			if (IDcardimg_url2 != null && !IDcardimg_url2.equals("")) {
				Bitmap bitmap = imageLoader.loadImage(img_pic2, IDcardimg_url2,
						new ImageDownloadCallBack() {
							@Override
							public void onImageDownloaded(ImageView imageView,
									Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
							}
						});
				if (bitmap != null) {
					String fileName = "idcard2.jpg";
					File dir = new File(getFilesDir(), "demo");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					file = new File(dir, fileName); // 照片完整路径..
					PhotoUtils.saveBitmapToFile(file.getAbsolutePath(), bitmap);
					imgfile2 = file.getAbsolutePath();
					img_pic2.setImageBitmap(bitmap);
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkbox only shows or hides the picture row, hint text and divider; it has no part
		// in validation.
		if (isChecked) {
			tvIdentys.setTextColor(getResources().getColor(R.color.main_background));
			rtPicture.setVisibility(View.VISIBLE);
			tvtishi.setVisibility(View.VISIBLE);
			ivxian.setVisibility(View.VISIBLE);
		} else {
			tvIdentys.setTextColor(getResources().getColor(R.color.homepage_text_no));
			rtPicture.setVisibility(View.GONE);
			tvtishi.setVisibility(View.GONE);
			ivxian.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every clickable view registered in initaldata routes here by id.
		switch (v.getId()) {
			case R.id.button_dialog_confirm: // 确认审核提交
				// dialog is non-null here, because the button lives in the view that only the
				// success path shows as a dialog.
				dialog.dismiss();
				finish();
				break;

			case R.id.rel_identity:
				hintKbOne(); // 隐藏软键盘
				break;

			case R.id.iv_identy_back:
				finish();
				break;

			case R.id.rel_supply_info: // 供应商信息
				// Worked toggle: isVisible1 starts false, so the first click hides the section and
				// sets true, and the second click shows it again.
				if (!isVisible1) {
					lin_supply_info.setVisibility(View.GONE);
					isVisible1 = true;
				} else {
					lin_supply_info.setVisibility(View.VISIBLE);
					isVisible1 = false;
				}
				break;

			case R.id.rel_city_choose: // 品牌选择
				Intent intent = new Intent(this, CommonExpressActivity.class);
				// Request code 54 marks the brand chooser; onActivityResult reads comType and
				// comName from its result.
				startActivityForResult(intent, 54);
				break;

			case R.id.rel_identify_one: // 点击头部
				getAlert_City(v);
				break;

			case R.id.rel_person_info: // 个人信息
				if (!isVisible2) {
					lin_person_info.setVisibility(View.GONE);
					isVisible2 = true;
				} else {
					lin_person_info.setVisibility(View.VISIBLE);
					isVisible2 = false;
				}
				break;

			case R.id.img_pic1: // 第一个图片框
				// The frame number must be set before the popup opens, since the capture and
				// gallery methods choose their request code from it.
				camera = 1;
				getAlert(v);
				break;

			case R.id.img_pic2: // 第二个图片框
				camera = 2;
				getAlert(v);
				break;

			case R.id.iv_identy_picture: // 提示图片
				// camera is not set here, so it keeps its last value; while it is still 0, neither
				// capture nor gallery starts an activity.
				getAlert(v);
				break;

			case R.id.btn_identy_yes: // 确认提交
				// Upload starts only when every check passes; on failure Volldata has already
				// shown its toast.
				boolean flag = Volldata();
				if (flag == true) {
					fySupplydata(ic);
				}
				break;
		}
	}

	// 隐藏软件盘
	private void hintKbOne() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the decor view's token, which covers whichever field
		// holds focus.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	// 调用照相机.
	private void captureImageByCamera() {
		// 检查是否有存储卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent inten = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The frame number is appended after the timestamp: for a millisecond count of 1234
			// and frame 2 the name is img_12342.jpg.
			String fileName = "img_" + System.currentTimeMillis() + camera
					+ ".jpg";
			File dir = new File(Environment.getExternalStorageDirectory(),
					"demo");
			if (!dir.exists()) {
				dir.mkdirs(); // 目录不存在的情况下，创建目录。
			}
			try {
				file = new File(dir, fileName); // 照片完整路径..
				Log.e("相片路径", file.getAbsolutePath().toString());
				if (!file.exists()) {
					file.createNewFile(); // 创建新文件:
				}
				// The file URI is passed as EXTRA_OUTPUT, so the camera writes the full image to
				// this file and onActivityResult decodes it from the file field.
				Uri u = Uri.fromFile(file);
				inten.putExtra(MediaStore.EXTRA_OUTPUT, u);
				Sharedata.putSharedata(getApplicationContext(), "output",
						u.toString());
			} catch (Exception e) {
				e.printStackTrace();

			}
			// With camera at 0 no activity is started, though the target file has already been
			// created.
			if (camera == 1) {
				startActivityForResult(inten, REQUEST_CODE_CAMERA1);
			} else if (camera == 2) {
				startActivityForResult(inten, REQUEST_CODE_CAMERA2);
			}

		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 从相册中获取图片。
	private void chooseFromGallery() {
		// Opens any image-typed content and returns its URI; the request code tells
		// onActivityResult which frame to fill.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

		intent.setType("image/*");
		if (camera == 1) {
			startActivityForResult(intent, REQUEST_CODE_GALLERY1);
		} else if (camera == 2) {
			startActivityForResult(intent, REQUEST_CODE_GALLERY2);
		}

	}

	public void choosePic() {
		// On KITKAT and above this opens the document picker with crop extras; below that it falls
		// back to chooseFromGallery.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			// 可选图像类型
			intent.setType("image/jpeg");
			intent.putExtra("crop", "true");
			// 裁剪框比例
			intent.putExtra("aspectX", 1);
			// The crop ratio is 1:1.5, matching the output size of 150 by 225, since 150 × 1.5 =
			// 225.
			intent.putExtra("aspectY", 1.5);
			// 输出图片大小
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 225);
			intent.putExtra("return-data", true);
			if (camera == 1) {
				startActivityForResult(intent, REQUEST_CODE_GALLERY1);
			} else if (camera == 2) {
				startActivityForResult(intent, REQUEST_CODE_GALLERY2);
			}

		} else {
			chooseFromGallery();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 is started nowhere in this screen; the camera comes back with CAMERA1 or
		// CAMERA2. The frame number would be read from a "no" extra on the result.
		if (requestCode == 1) {
			int can = data.getIntExtra("no", 0);
			if (can == 1) {
				switch (resultCode) {
					case RESULT_OK: {
						String fileName = "img_" + System.currentTimeMillis()
								+ camera + ".jpg";
						File dir = new File(Environment
								.getExternalStorageDirectory(), "demo");
						if (!dir.exists()) {
							dir.mkdirs(); // 目录不存在的情况下，创建目录。
						}
						try {
							file = new File(dir, fileName); // 照片完整路径..
							Log.e("相片路径", file.getAbsolutePath().toString());
							if (!file.exists()) {
								file.createNewFile(); // 创建新文件:
							}
							Uri u = Uri.fromFile(file);
							Sharedata.putSharedata(getApplicationContext(),
									"output", u.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (resultCode == Activity.RESULT_CANCELED) {
							return;
						}

						Bitmap bm = PhotoUtils.decodeImage(file.toString(), 480, 800);
						imgfile1 = file.toString();
						img_pic1.setImageBitmap(bm);
						break;
					}
				}
			}
			if (can == 2) {
				switch (resultCode) {
					case RESULT_OK: {
						String fileName = "img_" + System.currentTimeMillis()
								+ camera + ".jpg";
						File dir = new File(Environment
								.getExternalStorageDirectory(), "demo");
						if (!dir.exists()) {
							dir.mkdirs(); // 目录不存在的情况下，创建目录。
						}
						try {
							file = new File(dir, fileName); // 照片完整路径..
							Log.e("相片路径", file.getAbsolutePath().toString());
							if (!file.exists()) {
								file.createNewFile(); // 创建新文件:
							}
							Uri u = Uri.fromFile(file);
							Sharedata.putSharedata(getApplicationContext(),
									"output", u.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (resultCode == Activity.RESULT_CANCELED) {
							return;
						}

						Bitmap bm = PhotoUtils.decodeImage(file.toString(), 480, 800);
						imgfile2 = file.toString();
						img_pic2.setImageBitmap(bm);
						break;
					}
				}
			}
		}
		// Fallback path read from the "file" preference; it is used only when the camera result
		// arrives with the file field null.
		String path = null;
		if (Sharedata.getSharedata(getApplicationContext(), "file") != null
				&& !Sharedata.getSharedata(getApplicationContext(), "file")
				.equals("")) {
			path = Sharedata.getSharedata(getApplicationContext(), "file");
		}

		System.out.println("++++++++++++++" + path);
		// For a camera result the photo is already in the file given as EXTRA_OUTPUT, so it is
		// decoded from there at 480 by 800 and the path is stored for upload.
		if (requestCode == REQUEST_CODE_CAMERA1) {
			if (resultCode == Activity.RESULT_CANCELED) {
				return;
			}
			Bitmap bm = null;
			// Only the decode falls back to the stored path; the path kept in imgfile1 still comes
			// from the file field.
			if (file == null) {
				bm = PhotoUtils.decodeImage(path, 480, 800);
			} else {
				bm = PhotoUtils.decodeImage(file.toString(), 480, 800);
			}

			imgfile1 = file.toString();
			img_pic1.setImageBitmap(bm);
		} else if (requestCode == REQUEST_CODE_CAMERA2) {
			if (resultCode == Activity.RESULT_CANCELED) {
				return;
			}
			Bitmap bm = null;
			if (file == null) {
				bm = PhotoUtils.decodeImage(path, 480, 800);
			} else {
				bm = PhotoUtils.decodeImage(file.toString(), 480, 800);
			}
			imgfile2 = file.toString();
			img_pic2.setImageBitmap(bm);
		} else if (requestCode == REQUEST_CODE_GALLERY1) {
			if (resultCode == Activity.RESULT_CANCELED) {
				return;
			}
			// Gallery results carry a content URI, which GetPath turns into a file path; the
			// smaller 160 by 240 decode is only for display, and the full path is kept for upload.
			Uri mImageCaptureUri = data.getData();
			path = GetPath.getPath(this, mImageCaptureUri);
			file = new File(path);
			Bitmap bm = PhotoUtils.decodeImage(file.getAbsolutePath(), 160, 240);
			imgfile1 = file.getAbsolutePath();
			img_pic1.setImageBitmap(bm);
		} else if (requestCode == REQUEST_CODE_GALLERY2) {
			if (resultCode == Activity.RESULT_CANCELED) {
				return;
			}
			Uri mImageCaptureUri = data.getData();
			path = GetPath.getPath(this, mImageCaptureUri);
			file = new File(path);
			Bitmap bm = PhotoUtils.decodeImage(file.getAbsolutePath(), 160, 240);
			imgfile2 = file.getAbsolutePath();
			img_pic2.setImageBitmap(bm);
		}else if (requestCode == 54) {
			if (resultCode == Activity.RESULT_CANCELED) {
				return;
			}
			if (data != null) {
				String comType = data.getStringExtra("comType").toString();
				String comName = data.getStringExtra("comName").toString();
				Sharedata.putSharedata(this, "comptype", comType);
				Sharedata.putSharedata(this, "compName", comName);
				tv_brand_name.setText(data.getStringExtra("comName").toString());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {
		// The popup is closed before acting; the choice then uses the frame number stored earlier
		// in camera. The gallery option calls chooseFromGallery, not choosePic.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_take_photo:
					// 拍照
					captureImageByCamera();
					break;
				case R.id.btn_pick_photo:
					// 从相册中选择
					chooseFromGallery();
					break;
			}
		}
	};
	// 修改城市的监听类
	private OnClickListener itemsOnClick_city = new OnClickListener() {
		public void onClick(View v) {
			menu_City.dismiss();
			switch (v.getId()) {
				case R.id.btn_city_popupwind_back:
					// 返回
					menu_City.dismiss();
					break;
				case R.id.btn_btn_city_popupwind_ok:
					// 确定
					tv_address.setText(mCurrentProviceName + "-" + mCurrentCityName
							+ "-" + mCurrentDistrictName);
					break;
			}
		}
	};

	// 显示选择照片 或 相机 图片
	private void getAlert(View v) {
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	// 显示城市选择窗口
	private void getAlert_City(View v) {
		// 实例化PopupWindowCityChoose
		menu_City = new PopupWindowCityChoose(this, itemsOnClick_city);
		// 显示窗口
		menu_City.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	// 上传实名认证
	private void fySupplydata(final IdentityCheck ic) {
		// The progress dialog cannot be cancelled by touch or back, so it stays up until the
		// response callback dismisses it.
		pDialog = new ProgressDialog(this, R.style.load_data);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(false);

		pDialog.getWindow().setGravity(Gravity.CENTER);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.progressbar, null);

		TextView tvprogressbar = (TextView) view.findViewById(R.id.tv_progressbar);
		tvprogressbar.setText("正在提交...");

		// The custom progress layout is set after show().
		pDialog.show();
		pDialog.setContentView(view);

		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				// The submitted values are written to preferences and put back into the fields
				// before the response is examined, so they are kept even when the server reports
				// an error.
				Sharedata.putSharedata(IdentifyExamine.this, "compName", ic.getKuaidiname());
				Sharedata.putSharedata(IdentifyExamine.this, "stationname", ic.getStationname());
				Sharedata.putSharedata(IdentifyExamine.this, "stationphone", ic.getStationphone());
				Sharedata.putSharedata(IdentifyExamine.this, "sn", ic.getSn());
				Sharedata.putSharedata(IdentifyExamine.this, "worksn", ic.getWorksn());
				Sharedata.putSharedata(IdentifyExamine.this, "username", ic.getUsername());
				Sharedata.putSharedata(IdentifyExamine.this, "IDCard", ic.getIDCard());

				tv_brand_name.setText(Sharedata.getSharedata(IdentifyExamine.this, "compName"));
				et_identy_address.setText(Sharedata.getSharedata(IdentifyExamine.this, "stationname"));
				et_identy_phone.setText(Sharedata.getSharedata(IdentifyExamine.this, "stationphone"));
				et_identy_addressNum.setText(Sharedata.getSharedata(IdentifyExamine.this, "sn"));
				et_identy_server_num.setText(Sharedata.getSharedata(IdentifyExamine.this, "worksn"));
				et_identy_name.setText(Sharedata.getSharedata(IdentifyExamine.this, "username"));
				et_identy_ID.setText(Sharedata.getSharedata(IdentifyExamine.this, "IDCard"));
				pDialog.dismiss();
				// A null response shows an upload-failed toast. Any non-zero errcode shows the
				// ID-already-used message, and a response without a readable errcode shows the raw
				// JSON.
				if (json != null) {
					try {
						int errcode = json.getInt("errcode");
						if (errcode == 0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(IdentifyExamine.this,
									R.style.myaccount);
							dialog = builder.setView(IdentifyExamine.this.view).create();
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							// State 2 makes the next opening of this screen show the under-review
							// view from showdata.
							Sharedata.putShareint(getApplicationContext(),
									"auditingstate", 2);
						} else {
							showToast.RegstAndRetrieveToast(getApplicationContext(),
									"此身份证号码已被使用");
						}

					} catch (JSONException e) {
						e.printStackTrace();
						showToast.RegstAndRetrieveToast(getApplicationContext(),
								json.toString());

					}

				} else {
					showToast.RegstAndRetrieveToast(getApplicationContext(), "上传失败");
				}
			}
		});

		// The provider id, name and ID number go as separate form fields; the remaining station
		// and brand fields are packed into one JSON string under "json".
		Map<String, String> Params = new HashMap<String, String>();
		Params.put("providerid", Sharedata.getSharedata(getApplicationContext(),
				"providerid"));
		Params.put("username", ic.getUsername());
		Params.put("IDCard", ic.getIDCard());
		JSONObject obj = new JSONObject();
		try {
			obj.put("kuaidicode", ic.getKuaidicode());
			obj.put("kuaidiname", ic.getKuaidiname());
			obj.put("stationname", ic.getStationname());
			obj.put("stationphone", ic.getStationphone());
			obj.put("sn", ic.getSn());
			obj.put("worksn", ic.getWorksn());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Params.put("json", obj.toString());

		Map<String, File> files = new HashMap<String, File>();

		// Each stored photo path goes through SaveBitmaptoFileAndGetFile with 400 and 800 before
		// it is attached as file[0] (frame 1) or file[1] (frame 2).
		files.put("file[0]", PhotoUtils.SaveBitmaptoFileAndGetFile(imgfile1,
				400, 800));
		files.put("file[1]", PhotoUtils.SaveBitmaptoFileAndGetFile(imgfile2,
				400, 800));

		// Posts through the multipart queue built in initaldata.
		handleApi.postimageJson(Request.Method.POST, HttpUtil.personshenhe, files, Params);

	}


	// 上传实名2
	private void fySupplydata2(final IdentityCheck ic) {
		// Builds the same fields and files as fySupplydata, but sends them through
		// addPutUploadFileRequest and dismisses the progress dialog inside each result branch.
		pDialog = new ProgressDialog(this, R.style.load_data);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(false);

		pDialog.getWindow().setGravity(Gravity.CENTER);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.progressbar, null);

		TextView tvprogressbar = (TextView) view.findViewById(R.id.tv_progressbar);
		tvprogressbar.setText("正在提交...");

		pDialog.show();
		pDialog.setContentView(view);

		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject json) {
				Sharedata.putSharedata(IdentifyExamine.this, "compName", ic.getKuaidiname());
				Sharedata.putSharedata(IdentifyExamine.this, "stationname", ic.getStationname());
				Sharedata.putSharedata(IdentifyExamine.this, "stationphone", ic.getStationphone());
				Sharedata.putSharedata(IdentifyExamine.this, "sn", ic.getSn());
				Sharedata.putSharedata(IdentifyExamine.this, "worksn", ic.getWorksn());
				Sharedata.putSharedata(IdentifyExamine.this, "username", ic.getUsername());
				Sharedata.putSharedata(IdentifyExamine.this, "IDCard", ic.getIDCard());

				tv_brand_name.setText(Sharedata.getSharedata(IdentifyExamine.this, "compName"));
				et_identy_address.setText(Sharedata.getSharedata(IdentifyExamine.this, "stationname"));
				et_identy_phone.setText(Sharedata.getSharedata(IdentifyExamine.this, "stationphone"));
				et_identy_addressNum.setText(Sharedata.getSharedata(IdentifyExamine.this, "sn"));
				et_identy_server_num.setText(Sharedata.getSharedata(IdentifyExamine.this, "worksn"));
				et_identy_name.setText(Sharedata.getSharedata(IdentifyExamine.this, "username"));
				et_identy_ID.setText(Sharedata.getSharedata(IdentifyExamine.this, "IDCard"));
				// The progress dialog is dismissed in both the response and the null branch, so it
				// never stays open after the callback.
				if (json != null) {
					pDialog.dismiss();
					try {
						int errcode = json.getInt("errcode");
						if (errcode == 0) {
							pDialog.dismiss();
							AlertDialog.Builder builder = new AlertDialog.Builder(IdentifyExamine.this,
									R.style.myaccount);
							dialog = builder.setView(IdentifyExamine.this.view).create();
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							Sharedata.putShareint(getApplicationContext(),
									"auditingstate", 2);
						} else {
							showToast.RegstAndRetrieveToast(getApplicationContext(),
									"此身份证号码已被使用");
						}

					} catch (JSONException e) {
						e.printStackTrace();
						showToast.RegstAndRetrieveToast(getApplicationContext(),
								json.toString());

					}

				} else {
					showToast.RegstAndRetrieveToast(getApplicationContext(), "上传失败");
					pDialog.dismiss();
				}
			}
		});

		Map<String, String> Params = new HashMap<String, String>();
		Params.put("providerid", Sharedata.getSharedata(getApplicationContext(),
				"providerid"));
		Params.put("username", ic.getUsername());
		Params.put("IDCard", ic.getIDCard());
		JSONObject obj = new JSONObject();
		try {
			obj.put("kuaidicode", ic.getKuaidicode());
			obj.put("kuaidiname", ic.getKuaidiname());
			obj.put("stationname", ic.getStationname());
			obj.put("stationphone", ic.getStationphone());
			obj.put("sn", ic.getSn());
			obj.put("worksn", ic.getWorksn());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Params.put("json", obj.toString());

		Map<String, File> files = new HashMap<String, File>();

		files.put("file[0]", PhotoUtils.SaveBitmaptoFileAndGetFile(imgfile1,
				400, 800));
		files.put("file[1]", PhotoUtils.SaveBitmaptoFileAndGetFile(imgfile2,
				400, 800));

		handleApi.addPutUploadFileRequest(HttpUtil.personshenhe, files, Params);

	}



	/**
	 * Required by OnWheelChangedListener; wheel changes cause no action on this screen.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("test", "onResume-IdentifyExamine");
		// Page tracking is started here and ended in onPause under the same page name, so the two
		// calls must stay paired.
		MobclickAgent.onPageStart("IdentifyExamine");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// The analytics calls come before super.onPause(), mirroring onResume, where they follow
		// super.
		Log.i("test", "onPause-IdentifyExamine");
		MobclickAgent.onPageEnd("IdentifyExamine");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("test", "onStop-IdentifyExamine");
		// Cancels queued Volley requests whose tag equals this activity when the screen stops;
		// requests with any other tag are not touched.
		mRequestQueue.cancelAll(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("test", "onDestroy-IdentifyExamine");
	}
}
