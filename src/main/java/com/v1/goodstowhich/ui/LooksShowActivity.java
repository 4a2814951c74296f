/*
 * Lets the user fill three photo slots from the camera or the gallery, shows them, and uploads
 * them with the stored provider id. On creation it fetches the provider's current photos and loads
 * them into the three image views through a Volley ImageLoader backed by an in-memory LRU cache.
 * Each slot's popup listener turns take-photo or pick-photo into slot-specific request codes.
 * onActivityResult decodes the result, writes it as a JPEG on external storage and records that
 * path in Sharedata under imgshow1 to imgshow3. Save uploads the non-empty paths, and the field
 * file carries the camera target from takePhoto to onActivityResult and across recreation.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.Putimage.MultiPartStack;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.main.GetPath;
import com.v1.goodstowhich.popuswindow.SelectPicPopupWindow;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;
import com.v1.goodstowhich.util.PhotoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LooksShowActivity extends Activity implements OnClickListener{

	/**
	 * Codes 0 to 2 are camera captures for slots 1 to 3 and codes 3 to 5 are gallery picks for the
	 * same slots; onActivityResult maps each back to its slot this way.
	 */
	private static final int REQUEST_CODE_CAMERA = 0;
	private static final int REQUEST_CODE_CAMERA1 = 1;
	private static final int REQUEST_CODE_CAMERA2 = 2;
	private static final int REQUEST_CODE_GALLERY = 3;
	private static final int REQUEST_CODE_GALLERY1 = 4;
	private static final int REQUEST_CODE_GALLERY2 = 5;
	private static final int REQUEST_CODE_PHOTORESOULT = 6;
	private static final int REQUEST_CODE_PHOTORESOULT1 = 7;
	private static final int REQUEST_CODE_PHOTORESOULT2 = 8;
	private static final int REQUEST_CODE_PHOTORESOULT3 = 9;
	private static final int REQUEST_CODE_PHOTORESOULT4 = 10;
	private static final int REQUEST_CODE_PHOTORESOULT5 = 11;
	/**
	 * Uri form of file, handed to the camera as EXTRA_OUTPUT.
	 */
	private Uri output = null;
	/**
	 * Camera target that the camera cases of onActivityResult decode, so it must be set by
	 * takePhoto or restored in onCreate before a capture result arrives.
	 */
	private File file;

	private View view;
	private RelativeLayout rel_save_photo;
	private RelativeLayout rel_finish_show;

	private ImageView img_show1, img_show2, img_show3;

	private CheckBox check_show;

	private ImageView img_del_show1, img_del_show2, img_del_show3;

	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field because getAlert anchors every popup to this root view.
		view = View.inflate(this, R.layout.looksshowactivity, null);
		setContentView(view);
		// Must run before getPhoto, whose callback uses mRequestQueue and the three image views
		// set up here.
		initId();

		getPhoto();
		// The file the camera writes to, when this screen was recreated while the camera was open.
		file = PhotoUtils.captureFile(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending capture file so that onCreate can restore it after the screen is
		// recreated while the camera is open.
		PhotoUtils.keepCaptureFile(outState, file);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LooksShowActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("LooksShowActivity"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	private void initId() {
		// One queue with MultiPartStack serves the photo fetch, the image loads and the multipart
		// upload.
		mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new MultiPartStack());
		
		rel_save_photo = (RelativeLayout) findViewById(R.id.rel_save_photo);
		rel_save_photo.setOnClickListener(this);

		rel_finish_show = (RelativeLayout) findViewById(R.id.rel_finish_show);
		rel_finish_show.setOnClickListener(this);

		check_show = (CheckBox) findViewById(R.id.check_show);
		// Edit mode: checking shows the three delete icons and relabels the box "完成"; unchecking
		// hides them and restores "编辑".
		check_show
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							check_show.setText("完成");// 可见
							img_del_show1.setVisibility(View.VISIBLE);
							img_del_show2.setVisibility(View.VISIBLE);
							img_del_show3.setVisibility(View.VISIBLE);
						} else {
							// 不选中
							check_show.setText("编辑");
							img_del_show1.setVisibility(View.GONE);// 不可见
							img_del_show2.setVisibility(View.GONE);
							img_del_show3.setVisibility(View.GONE);
						}
					}
				});

		img_show1 = (ImageView) findViewById(R.id.img_show1);
		img_show2 = (ImageView) findViewById(R.id.img_show2);
		img_show3 = (ImageView) findViewById(R.id.img_show3);
		img_show1.setOnClickListener(this);
		img_show2.setOnClickListener(this);
		img_show3.setOnClickListener(this);
		img_del_show1 = (ImageView) findViewById(R.id.img_del_show1);
		img_del_show2 = (ImageView) findViewById(R.id.img_del_show2);
		img_del_show3 = (ImageView) findViewById(R.id.img_del_show3);
		img_del_show1.setOnClickListener(this);
		img_del_show2.setOnClickListener(this);
		img_del_show3.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_finish_show:
			finish();
			break;
		case R.id.img_show1:
			getAlert(view, itemsOnClick1);
			break;
		case R.id.img_del_show1:
			// Storing an empty string marks the slot as empty, which the save branch and putPhoto
			// both skip.
			img_show1.setImageBitmap(null);
			Sharedata.putSharedata(this, "imgshow1", "");
			break;
		case R.id.img_show2:
			getAlert(view, itemsOnClick2);
			break;
		case R.id.img_del_show2:
			img_show2.setImageBitmap(null);
			Sharedata.putSharedata(this, "imgshow2", "");
			break;
		case R.id.img_show3:
			getAlert(view, itemsOnClick3);
			break;
		case R.id.img_del_show3:
			img_show3.setImageBitmap(null);
			Sharedata.putSharedata(this, "imgshow3", "");
			break;
		case R.id.rel_save_photo:
			// A slot counts as filled only when its key is neither null nor empty.
			String imgone = Sharedata.getSharedata(this, "imgshow1");
			String imgtwo = Sharedata.getSharedata(this, "imgshow2");
			String imgthree = Sharedata.getSharedata(this, "imgshow3");
			
			ArrayList<String> file_list = new ArrayList<String>();
				if (imgone != null &&!imgone.equals("")) {
					file_list.add(imgone);
				}
				
				if(imgtwo != null && !imgtwo.equals("")){
					file_list.add(imgtwo);
				}
				
				if(imgthree != null && !imgthree.equals("")){
					file_list.add(imgthree);
				}
				
				// The list only decides whether anything is filled, because putPhoto reads the
				// three keys again itself; for example, with only imgshow2 set the size is 1 and
				// the upload sends file[1].
				if (file_list != null && file_list.size() > 0) {
					putPhoto(file_list);
				} else {
					Toast.makeText(getApplicationContext(), "请选择图片", Toast.LENGTH_SHORT).show();
				}
			break;
		}
	}
	// ---------------------------拍照
	private SelectPicPopupWindow menuWindow;

	// -为弹出窗口实现监听类
	private OnClickListener itemsOnClick1 = new OnClickListener() {
		public void onClick(View v) {
			// Closes the popup before starting the camera or picker, whichever button was pressed.
			menuWindow.dismiss();

			switch (v.getId()) {

			case R.id.btn_take_photo:
				takePhoto(REQUEST_CODE_CAMERA);
				break;
			case R.id.btn_pick_photo:
				choosePic(REQUEST_CODE_GALLERY);
				break;
			default:
				break;
			}
		}
	};

	private OnClickListener itemsOnClick2 = new OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();

			switch (v.getId()) {

			case R.id.btn_take_photo:
				takePhoto(REQUEST_CODE_CAMERA1);
				break;
			case R.id.btn_pick_photo:
				choosePic(REQUEST_CODE_GALLERY1);
				break;
			default:
				break;
			}
		}
	};

	private OnClickListener itemsOnClick3 = new OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();

			switch (v.getId()) {

			case R.id.btn_take_photo:
				takePhoto(REQUEST_CODE_CAMERA2);
				break;
			case R.id.btn_pick_photo:
				choosePic(REQUEST_CODE_GALLERY2);
				break;
			default:
				break;
			}
		}
	};

	private void getAlert(View view, OnClickListener click) {

		// A fresh popup per tap; the listeners dismiss whatever menuWindow holds, which is always
		// the most recently shown one.
		menuWindow = new SelectPicPopupWindow(this, click);
		// 显示窗口
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置布局显示位置
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks and captures fall through with no change to the slot.
		if (resultCode == RESULT_OK) {
			Bitmap bmp = null;
			String img = null;

			// In every case the slot's view and key change together, and only when decoding and
			// saving both succeed.
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				Log.e("REQUEST_CODE_CAMERA", "REQUEST_CODE_CAMERA");
				// Decodes the file that takePhoto named through PhotoUtils.decodeImage with 160
				// and 240.
				bmp = PhotoUtils.decodeImage(file.toString(), 160, 240);
				// The assignment inside the condition runs SaveBitampGetString only after a
				// non-null decode and keeps its path for the key.
				if (bmp != null && (img = SaveBitampGetString(bmp)) != null) {
					img_show1.setImageBitmap(bmp);
					Sharedata.putSharedata(this, "imgshow1", img);
				}
				break;

			case REQUEST_CODE_CAMERA1:
				Log.e("REQUEST_CODE_CAMERA1", "REQUEST_CODE_CAMERA1");
				bmp = PhotoUtils.decodeImage(file.toString(), 160, 240);
				if (bmp != null && (img = SaveBitampGetString(bmp)) != null) {
					img_show2.setImageBitmap(bmp);
					Sharedata.putSharedata(this, "imgshow2", img);
				}
				break;

			case REQUEST_CODE_CAMERA2:
				Log.e("REQUEST_CODE_CAMERA2", "REQUEST_CODE_CAMERA2");
				bmp = PhotoUtils.decodeImage(file.toString(), 160, 240);
				if (bmp != null && (img = SaveBitampGetString(bmp)) != null) {
					img_show3.setImageBitmap(bmp);
					Sharedata.putSharedata(this, "imgshow3", img);
				}
				break;

			case REQUEST_CODE_GALLERY:
				// Gallery picks arrive as a content Uri in data, which GetPath turns into a file
				// path before decoding.
				bmp = PhotoUtils.decodeImage(
						GetPath.getPath(this, data.getData()), 160, 240);
				if (bmp != null && (img = SaveBitampGetString(bmp)) != null) {
					img_show1.setImageBitmap(bmp);
					Sharedata.putSharedata(this, "imgshow1", img);
				}
				break;
			case REQUEST_CODE_GALLERY1:
				bmp = PhotoUtils.decodeImage(
						GetPath.getPath(this, data.getData()), 160, 240);
				if (bmp != null && (img = SaveBitampGetString(bmp)) != null) {
					img_show2.setImageBitmap(bmp);
					Sharedata.putSharedata(this, "imgshow2", img);
				}
				break;
			case REQUEST_CODE_GALLERY2:
				bmp = PhotoUtils.decodeImage(
						GetPath.getPath(this, data.getData()), 160, 240);
				if (bmp != null && (img = SaveBitampGetString(bmp)) != null) {
					img_show3.setImageBitmap(bmp);
					Sharedata.putSharedata(this, "imgshow3", img);
				}
				break;
			}
		}
	}

	/**
	 * Names the capture img_ plus the current millisecond time in a demo folder on external
	 * storage and creates it empty first. If that throws, the trace is printed and the camera
	 * still starts without EXTRA_OUTPUT.
	 */
	private void takePhoto(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 下面这句指定调用相机拍照后的照片存储的路径
		String filename = "img_" + System.currentTimeMillis() + ".jpg";
		File dir = new File(Environment.getExternalStorageDirectory(), "demo");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			// 这里放自己图片的地址
			file = new File(dir, filename);
			if (!file.exists()) {
				file.createNewFile();
			}
			Log.e("路径", file.toString());
			output = Uri.fromFile(file);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output);
		} catch (Exception e) {
			e.printStackTrace();
		}
		startActivityForResult(intent, requestCode);
	}

	// 裁剪图片方法实现
	protected void doCropPhoto(File f, int requestCode) {
		try {
			// 启动gallery去剪辑这个照片
			final Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(f), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {

		}
	}

	/**
	 * Plain ACTION_GET_CONTENT picker for any image type, used by choosePic below KitKat; when no
	 * activity handles it, nothing happens.
	 */
	protected void doPickPhotoFromGallery(int requestCode) {
		try {
			// Launch picker to choose photo
			final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			intent.putExtra("return-data", true);
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {

		}
	}

	/**
	 * Builds, without starting, a GET_CONTENT intent carrying the same 1:1, 200 by 200 crop extras
	 * as doCropPhoto.
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * 保存创建好的图片 首先传入路径创建文件，再创建输出流；写入失败时返回false
	 */
	public static boolean saveBitmapToFile(String filename, Bitmap bitmap) {
		// Starts false so that the method reports failure unless compress succeeds.
		boolean saved = false;
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(new File(filename)));
			// Quality 100 JPEG; the result of compress becomes the return value, and any exception
			// while opening or writing turns it false.
			saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			saved = false;
			e.printStackTrace();
		}
		return saved;
	}

	public static String SaveBitampGetString(Bitmap bm) {
		// The yyyyMMddHHmmssSSS pattern gives a 17-digit name down to milliseconds, written
		// straight into the external storage root.
		String filename = Environment.getExternalStorageDirectory() + "/"
				+ new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
				+ ".jpg";
		// null when the file could not be written, so no slot keeps a path to a missing file
		if (!LooksShowActivity.saveBitmapToFile(filename, bm)) {
			return null;
		}
		return filename;
	}

	// 上传照片
	private void putPhoto(ArrayList<String> file_list) {
		// Stays null and nothing is sent when the list is empty, although onClick only calls with
		// at least one path.
		Map<String, File> map = null;
		if (file_list.size() > 0) {
			// Each slot's photo goes under its own index, so the server knows which one changed.
			map = new HashMap<String, File>();
			String[] slots = { "imgshow1", "imgshow2", "imgshow3" };
			for (int i = 0; i < slots.length; i++) {
				String img = Sharedata.getSharedata(this, slots[i]);
				if (img != null && !img.equals("")) {
					// The index follows slot position rather than count, so slots 1 and 3 filled
					// give file[0] and file[2].
					map.put("file[" + i + "]", new File(img));
				}
			}

			HandleApi handApi = new HandleApi(mRequestQueue,
					new HandleJson() {
						// 回调函数实现数据处理
						@Override
						public void Handle(JSONObject response) {
							super.Handle(response);
							if (response != null) {
								// errcode 0 is success: the three keys are cleared so the same
								// photos are not sent again, then the screen closes. A non-zero
								// code only shows the failure toast, and a null response does
								// nothing.
								if (response.optInt("errcode") == 0) {
									Toast.makeText(LooksShowActivity.this,"上传图片成功",Toast.LENGTH_LONG).show();
									//清空sharedata
									Sharedata.putSharedata(LooksShowActivity.this, "imgshow1", "");
									Sharedata.putSharedata(LooksShowActivity.this, "imgshow2", "");
									Sharedata.putSharedata(LooksShowActivity.this, "imgshow3", "");
									//跳转finish
									LooksShowActivity.this.finish();
								} else {
									Toast.makeText(LooksShowActivity.this,"上传图片失败",Toast.LENGTH_LONG).show();
								}
							}
						}
					});

			// The provider id goes as an ordinary form field beside the files in the same POST.
			Map<String, String> map_proid = new HashMap<String, String>();
			map_proid.put("providerid",
					Sharedata.getSharedata(LooksShowActivity.this, "providerid"));

			handApi.postimageJson(Request.Method.POST, HttpUtil.looksShow, map, map_proid);// 上传图片接口并提交表单
		}
	}

	public void choosePic(int request) {
		// From KitKat on, ACTION_OPEN_DOCUMENT limited to image/jpeg is used, with crop extras of
		// 1 to 1.5 and 150 by 225; older versions fall back to doPickPhotoFromGallery, which
		// accepts any image type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/jpeg");
			intent.putExtra("crop", "true");
			// 设置宽高比例
			intent.putExtra("aspectX", 1);
			// aspectY goes in as the double 1.5, while aspectX is the int 1.
			intent.putExtra("aspectY", 1.5);
			// 设置裁剪图片宽高
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 225);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, request);
		} else {
			doPickPhotoFromGallery(request);

		}
	}

	private void getPhoto() {
		// 回调函数实现数据处理
		HandleApi handleApi = new HandleApi(mRequestQueue,
				new HandleJson() {

					@Override
					public void Handle(JSONObject response) {
						super.Handle(response);
						// Only a non-null response with errcode 0 updates the views; otherwise the
						// slots keep their layout images.
						if (response != null
								&& response
										.optInt("errcode") == 0) {
							JSONObject json = response
									.optJSONObject("data");
							// optString yields an empty string when a key is absent, and that
							// value is passed straight to the loader.
							String photo1 = json.optString("photo1"); // 图片地址
							String photo2 = json.optString("photo2"); // 图片地址
							String photo3 = json.optString("photo3"); // 图片地址

							Log.e("photo1", photo1);
							Log.e("photo2", photo2);
							Log.e("photo3", photo3);

							// A new loader and cache are built per response, so cached bitmaps do
							// not outlive this callback's loader.
							ImageLoader imageLoader = new ImageLoader(
									mRequestQueue, new BitmapCache());
							// headicon shows while loading and again if the load fails.
							ImageListener listenerone = ImageLoader
									.getImageListener(img_show1,
											R.drawable.headicon,
											R.drawable.headicon);
							imageLoader.get(photo1, listenerone);

							ImageListener listenertwo = ImageLoader
									.getImageListener(img_show2,
											R.drawable.headicon,
											R.drawable.headicon);
							imageLoader.get(photo2, listenertwo);

							ImageListener listenerthree = ImageLoader
									.getImageListener(img_show3,
											R.drawable.headicon,
											R.drawable.headicon);
							imageLoader.get(photo3, listenerthree);
						}
					}

				});

		// Query string appended to the getworkphoto URL, carrying the provider id from Sharedata.
		String getallurl = "?providerid=" + Sharedata.getSharedata(this, "providerid");
		handleApi.GetJSon(HttpUtil.getworkphoto, getallurl);

	}
	
	//  Volley图片缓存类
			public class BitmapCache implements ImageCache {  
			    private LruCache<String, Bitmap> mCache;  
			  
			    public BitmapCache() {  
			        // A 10 MiB budget measured in bytes by sizeOf; a 160 by 240 ARGB_8888 bitmap
			        // has 640 row bytes, so 640 times 240 is 153,600 bytes and about 68 such
			        // bitmaps fit before the least recently used is evicted.
			        int maxSize = 10 * 1024 * 1024;  
			        mCache = new LruCache<String, Bitmap>(maxSize) {  
			            @Override  
			            protected int sizeOf(String key, Bitmap bitmap) {  
			                return bitmap.getRowBytes() * bitmap.getHeight();  
			            }  
			        };  
			    }  
			  
			    @Override  
			    public Bitmap getBitmap(String url) {  
			        // A miss returns null, which makes Volley fetch the URL and then store the
			        // result through putBitmap.
			        return mCache.get(url);  
			    }  
			  
			    @Override  
			    public void putBitmap(String url, Bitmap bitmap) {  
			        mCache.put(url, bitmap);  
			    }  
			} 
}
