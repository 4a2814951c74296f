/*
 * Lets the user view their stored profile (name, masked ID card, phone, avatar) and replace the
 * avatar with a camera shot or gallery picture. Setup runs in order: initaldata binds views and
 * builds the request queue, then showinitaldata fills them from Sharedata. Tapping the avatar row
 * opens a popup, and its buttons start the camera or the gallery picker. Results meet in
 * onActivityResult, where the camera path goes through a crop step first. The chosen bitmap is
 * shown and then uploaded by fypersonhide, which saves the returned headimgurl on success.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.Putimage.MultiPartStack;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.Toast.showToast;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.image.CircleImageView;
import com.v1.goodstowhich.imageloade.AsyncImageLoader;
import com.v1.goodstowhich.imageloade.AsyncImageLoader.ImageDownloadCallBack;
import com.v1.goodstowhich.popuswindow.SelectPicPopupWindow;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;
import com.v1.goodstowhich.util.PhotoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Persondata extends Activity implements OnClickListener {
	/**
	 * Rows used as tap targets in onClick; datahide opens the avatar menu, and dataphone and
	 * datapasssword open other screens.
	 */
	private View datahide, dataname, dataphone, datapasssword, dataidentify;
	private CircleImageView imagehide;
	private RequestQueue mRequestQueue;
	private RelativeLayout back, progress;
	private AsyncImageLoader imageLoader;
	private TextView personName, personPhone, idetyCard;
	/**
	 * Photo file handed to the camera app; it is set before the camera launches and read again in
	 * onActivityResult, so it must still point at that photo when the result arrives.
	 */
	private File file;
	private SelectPicPopupWindow menuWindow;

	// 拍照
	private static final int REQUEST_CODE_CAMERA = 0;
	// 从相册选择照片
	private static final int REQUEST_CODE_GALLERY = 1;

	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory()
			+ "sdcard0/DCIM/Camera");

	/**
	 * Closes the popup before starting the camera or the picker, so it is not left open over the
	 * returning screen.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				captureImageByCamera();
				break;
			case R.id.btn_pick_photo:
				doPickPhotoFromGallery();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_data);

		initaldata();
		showinitaldata();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the phone again on every resume so a number changed on the binding screen shows on
		// return; unlike showinitaldata, it does not check for a null or empty value.
		personPhone.setText(Sharedata.getSharedata(getApplicationContext(),
				"phone"));
	}

	private void initaldata() {
		// The queue is built on MultiPartStack, and fypersonhide sends its file upload through it.
		mRequestQueue = Volley.newRequestQueue(this, new MultiPartStack());
		imageLoader = new AsyncImageLoader(getApplicationContext());
		datahide = (View) findViewById(R.id.rt_person_data_hide);
		dataname = (View) findViewById(R.id.rt_person_data_name);
		dataphone = (View) findViewById(R.id.rt_person_data_phone);
		dataidentify = (View) findViewById(R.id.rt_person_data_shenfen);

		datapasssword = (View) findViewById(R.id.rt_person_data_xiugai);
		back = (RelativeLayout) findViewById(R.id.iv_person_data_back);
		back.setOnClickListener(this);

		datahide.setOnClickListener(this);
		dataphone.setOnClickListener(this);
		dataidentify.setOnClickListener(this);
		datapasssword.setOnClickListener(this);

		imagehide = (CircleImageView) findViewById(R.id.iv_person_imagehide);
		progress = (RelativeLayout) findViewById(R.id.pro_person_data);

		personName = (TextView) findViewById(R.id.tv_person_data_name);
		personPhone = (TextView) findViewById(R.id.tv_person_data_phone);
		idetyCard = (TextView) findViewById(R.id.tv_person_data_card);
	}

	private void showinitaldata() {
		// Each stored value is shown only when it is non-null and non-empty; otherwise the
		// layout's default text stays.
		if (Sharedata.getSharedata(getApplicationContext(), "username") != null
				&& !Sharedata
						.getSharedata(getApplicationContext(), "username")
						.equals("")) {
			personName.setText(Sharedata.getSharedata(
					getApplicationContext(), "username"));
		}
		if (Sharedata.getSharedata(getApplicationContext(), "phone") != null
				&& !Sharedata.getSharedata(getApplicationContext(), "phone")
						.equals("")) {
			personPhone.setText(Sharedata.getSharedata(
					getApplicationContext(), "phone"));
		}
		if (Sharedata.getSharedata(getApplicationContext(), "IDCard") != null
				&& !Sharedata.getSharedata(getApplicationContext(), "IDCard")
						.equals("")) {
			// Keeps the first four characters and masks the rest, e.g. "ABCD1234" shows "ABCD"
			// followed by the x run; substring needs at least four characters.
			idetyCard.setText(Sharedata.getSharedata(getApplicationContext(),
					"IDCard").substring(0, 4)
					+ "xxxxxxxxxxxxxx");
		}
		if (Sharedata.getSharedata(getApplicationContext(), "headimgurl") != null
				&& !Sharedata.getSharedata(getApplicationContext(),
						"headimgurl").equals("")) {
			// When loadImage returns a bitmap directly it is set at once below; otherwise the
			// callback sets it once the download finishes.
			Bitmap bitmap = imageLoader.loadImage(
					imagehide,
					Sharedata.getSharedata(getApplicationContext(),
							"headimgurl"),new ImageDownloadCallBack() {
                        
                        @Override
                        public void onImageDownloaded(ImageView imageView,
                                Bitmap bitmap) {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
			if (bitmap != null)
				imagehide.setImageBitmap(bitmap);
		}

	}

	@Override
	public void onClick(View v) {
		// Views with no case here, such as dataidentify, do nothing when tapped.
		switch (v.getId()) {
		case R.id.iv_person_data_back:
			finish();
			break;
		case R.id.rt_person_data_hide:
			getAlert(v);
			break;
		case R.id.rt_person_data_phone:
			startActivity(new Intent(Persondata.this, BingdingMobile.class));
			break;
		case R.id.rt_person_data_xiugai:
			startActivity(new Intent(Persondata.this, ModifyPassword.class));
			break;
		}

	}

	/**
	 * Makes the photo directory, names the file by the current time and starts the camera; if no
	 * camera activity exists, the exception is swallowed and nothing happens.
	 */
	protected void doTakePhoto() {

		try {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			file = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
			final Intent intent = getTakePickIntent(file);
			startActivityForResult(intent, REQUEST_CODE_CAMERA);

		} catch (ActivityNotFoundException e) {

		}
	}

	/**
	 * 用来打开相机的Intent
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * Builds a name of the literal IMG, an underscore, the date and a colon-separated time, then
	 * ".jpg".
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date) + ".jpg";

	}

	/**
	 * 从相册选择图片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose photo
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, REQUEST_CODE_GALLERY);
		} catch (ActivityNotFoundException e) {
		}
	}

	public static Intent getPhotoPickIntent() {
		// Asks the picker to crop to a 1:1 square of 80×80 and to return the bitmap in the result
		// data; decodePicked uses the same 80×80 size.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Starts the crop with the gallery request code, so its result is decoded and uploaded like a
	 * picked image.
	 */
	protected void doCropPhoto(File f) {
		try {
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, REQUEST_CODE_GALLERY);

		} catch (Exception e) {
		}
	}

	/**
	 * Constructs an intent for image cropping. 调用图片剪辑程序
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		// Builds the same square 80×80 return-data crop as the picker, applied to the given photo
		// uri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Creates the "demo" directory and an empty "img_<millis>.jpg" file so EXTRA_OUTPUT names a
	 * real path; if creating the file throws, the camera still launches but without an output
	 * extra.
	 */
	private void captureImageByCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String fileName = "img_" + System.currentTimeMillis() + ".jpg";
		File dir = new File(Environment.getExternalStorageDirectory(), "demo");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			file = new File(dir, fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			Uri output = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		} catch (Exception e) {
			e.printStackTrace();
		}
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and the avatar stays unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case REQUEST_CODE_CAMERA:
				// Uses the file field set by captureImageByCamera or doTakePhoto as the crop
				// source.
				doCropPhoto(file);
				break;
			case REQUEST_CODE_GALLERY:
				// Carries the bitmap itself where the picker honoured "return-data"; otherwise the
				// picture is read from the uri it returned.
				Bitmap photo = PhotoUtils.decodePicked(this, data, 80, 80);
				// If no bitmap could be decoded, nothing is shown or uploaded.
				if (photo == null) {
					break;
				}
				imagehide.setImageBitmap(photo);
				// Writes the bitmap to a file through PhotoUtils and uploads that file.
				fypersonhide(PhotoUtils.SvaeBitampGetFile(photo));
				break;
			}
		}
	}

	/**
	 * 选择头像的Menu
	 */
	private void getAlert(View v) {
		// Anchors the popup to the tapped view's window, at the bottom, centred horizontally.
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void fypersonhide(File file) {
		// The progress overlay stays visible until the response callback hides it in every branch.
		progress.setVisibility(View.VISIBLE);
		HandleApi handleApi = new HandleApi(mRequestQueue, new HandleJson() {
			@Override
			public void Handle(JSONObject res) {
				if (res != null) {
					Log.d("Response", res.toString());
					progress.setVisibility(View.GONE);
					try {
						// A missing errcode or headimgurl throws JSONException and falls through
						// to a toast of the raw response.
						int errcode = res.getInt("errcode");
						if (errcode == 0) {
							// Saving the new headimgurl lets showinitaldata load the new avatar
							// the next time this screen opens.
							Sharedata.putSharedata(getApplicationContext(),
									"headimgurl", res.getString("headimgurl"));
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), "头像修改成功");
						} else {
							showToast.RegstAndRetrieveToast(
									getApplicationContext(), res.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast.RegstAndRetrieveToast(getApplicationContext(),
								res.toString());
					}
				} else {
					showToast.RegstAndRetrieveToast(getApplicationContext(),
							"上传失败");
					progress.setVisibility(View.GONE);
				}
			}
		});

		// The upload sends the providerid as a form parameter and the image under the part name
		// "file".
		Map<String, String> Params = new HashMap<String, String>();
		Params.put("providerid", Sharedata.getSharedata(
				getApplicationContext(), "providerid"));

		Map<String, File> files = new HashMap<String, File>();
		files.put("file", file);

		handleApi.postimageJson(Request.Method.POST, HttpUtil.fypersonhide, files, Params);

	}
}
