package com.v1.goodstowhich.ui;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.v1.goodstowhich.R;
import com.v1.goodstowhich.main.GetPath;
import com.v1.goodstowhich.popuswindow.SelectPicPopupWindow;
import com.v1.goodstowhich.util.PhotoUtils;

/**
 * 上传凭证: the waybill photo (picture1) and, for an insured parcel, the goods photo (picture2),
 * each taken with the camera or picked from the gallery; save hands both paths back.
 */
public class TakePhotoActivity extends Activity implements OnClickListener {
	private ImageView img_pic1, img_pic2;
	/**
	 * An empty string means no picture, and show skips it. getString with a default never returns
	 * null here, so show can call equals directly.
	 */
	private String picture1 = "";
	private String picture2 = "";
	private boolean baoxian = false;
	private int camera = 1; // the frame being filled: 1 or 2
	private SelectPicPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.put_pingzheng);
		img_pic1 = (ImageView) findViewById(R.id.img_pic1);
		img_pic2 = (ImageView) findViewById(R.id.img_pic2);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			baoxian = bundle.getBoolean("baoxian", false);
			picture1 = bundle.getString("picture1", "");
			picture2 = bundle.getString("picture2", "");
		}
		show(img_pic1, picture1);
		show(img_pic2, picture2);
		// The goods photo section appears only for an insured parcel.
		findViewById(R.id.ll_shiwu).setVisibility(baoxian ? View.VISIBLE : View.GONE);
		img_pic1.setOnClickListener(this);
		img_pic2.setOnClickListener(this);
		findViewById(R.id.rl_finish_takephoto).setOnClickListener(this);
		findViewById(R.id.rl_takephoto_save).setOnClickListener(this);
	}

	private void show(ImageView view, String path) {
		if (!path.equals("")) {
			view.setImageBitmap(PhotoUtils.decodeImage(path, 480, 800));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_pic1:
		case R.id.img_pic2:
			// This is set before the popup opens because onActivityResult reads it to decide which
			// frame the result fills.
			camera = v.getId() == R.id.img_pic1 ? 1 : 2;
			menuWindow = new SelectPicPopupWindow(this, this);
			menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_take_photo:
			menuWindow.dismiss();
			// Request code 1 marks the camera and 2 the gallery in onActivityResult.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
			break;
		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, 2);
			break;
		case R.id.btn_cancel:
			menuWindow.dismiss();
			break;
		case R.id.rl_finish_takephoto:
			finish();
			break;
		case R.id.rl_takephoto_save:
			Intent data = new Intent();
			data.putExtra("picture1", picture1);
			// Without insurance the result carries no picture2 extra at all.
			if (baoxian) {
				data.putExtra("picture2", picture2);
			}
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result leaves both pictures as they were.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String path = null;
		if (requestCode == 1 && data.getExtras() != null) {
			// the camera hands back its picture in "data"; it is kept as a file for the upload
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			if (bitmap != null) {
				// The name holds the frame number and the current time, so each shot gets its own
				// cache file, for example pingzheng2_ followed by the millis and .jpg.
				path = new File(getCacheDir(), "pingzheng" + camera + "_"
						+ System.currentTimeMillis() + ".jpg").getAbsolutePath();
				PhotoUtils.saveBitmapToFile(path, bitmap);
			}
		} else if (requestCode == 2 && data.getData() != null) {
			path = GetPath.getPath(this, data.getData());
		}
		// A null path leaves the frame's current picture in place.
		if (path == null) {
			return;
		}
		// Any frame value other than 1 fills the second picture.
		if (camera == 1) {
			picture1 = path;
			show(img_pic1, path);
		} else {
			picture2 = path;
			show(img_pic2, path);
		}
	}
}
