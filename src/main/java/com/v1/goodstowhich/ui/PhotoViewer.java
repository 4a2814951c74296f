package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.v1.goodstowhich.R;
import com.v1.goodstowhich.util.PhotoUtils;

/**
 * 查看照片: shows the picture file named by the extra "picturekey", or the sample work photo for
 * PutPicture.INITAL_PIC; a tap closes it.
 */
public class PhotoViewer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture_view);
		ImageView picture = (ImageView) findViewById(R.id.picture_imageView1);
		String key = getIntent().getStringExtra("picturekey");
		// The INITAL_PIC check comes first, so that key is never decoded as a file path. A missing
		// key leaves the view empty.
		if (PutPicture.INITAL_PIC.equals(key)) {
			picture.setImageResource(R.drawable.gongzuozhao);
		} else if (key != null) {
			// Uses the same 480 by 800 arguments as TakePhotoActivity.
			picture.setImageBitmap(PhotoUtils.decodeImage(key, 480, 800));
		}
		picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
