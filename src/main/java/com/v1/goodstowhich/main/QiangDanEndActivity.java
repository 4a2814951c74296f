/*
 * Shows the closing screen after an order is grabbed or accepted, with the user's avatar and
 * comment from stored shared data. Its buttons call the recipient, return to the previous screen,
 * or go on to entering details. The qd extra picks one of two layouts, and both are searched for
 * the same six view ids.
 */
package com.v1.goodstowhich.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.image.CircleImageView;
import com.v1.goodstowhich.imageloade.AsyncImageLoader;
import com.v1.goodstowhich.ui.ruluxinxi;

@SuppressLint("NewApi") public class QiangDanEndActivity extends Activity implements View.OnClickListener{
	
	private CircleImageView img_Icon;//用户头像
	private TextView tv_home_comment;//用户评语
	private ImageView dial_shoujian;//拨打收件人电话
	private ImageView img_finish;//退出界面
	private Button btn_go_qiangdan;//去抢单
	private Button btn_go_shoujian;//去收件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The qd extra is required, and a missing extras Bundle or key makes this throw; "0" picks
		// the grab layout and any other value the accept layout, so each layout needs every id
		// looked up below or setOnClickListener fails on null.
		String qd = getIntent().getExtras().get("qd").toString();//qd==0为抢单界面
		if(qd.equals("0")){//抢单界面
			setContentView(R.layout.home_page_qiangdan_end);
		}else{//接单界面
			setContentView(R.layout.home_page_jiedan_end);
		}
		img_Icon = (CircleImageView) findViewById(R.id.img_Icon);
		tv_home_comment = (TextView) findViewById(R.id.tv_home_comment);
		dial_shoujian = (ImageView) findViewById(R.id.dial_shoujian);
		img_finish = (ImageView) findViewById(R.id.img_finish);
		btn_go_qiangdan = (Button) findViewById(R.id.go_qiangdan);
		btn_go_shoujian = (Button) findViewById(R.id.go_shoujian);
		
		AsyncImageLoader mImageLoader = new AsyncImageLoader(this);
		// loadImage may return a bitmap at once, which is set below; otherwise the callback
		// applies a later bitmap only while the view's tag still equals the stored avatar URL.
		Bitmap bitmap = mImageLoader.loadImage(img_Icon, Sharedata.getSharedata(this, "headimgurl_c"), new AsyncImageLoader.ImageDownloadCallBack(){
			@Override
                public void onImageDownloaded(ImageView imageView,Bitmap bitmap){
				   if(imageView.getTag() != null
							&& imageView.getTag().equals(Sharedata.getSharedata(QiangDanEndActivity.this, "headimgurl_c"))){
						imageView.setImageBitmap(bitmap);
					}
				}
		}); 
		if(bitmap != null){
			img_Icon.setImageBitmap(bitmap);
		}
		
		tv_home_comment.setText(Sharedata.getSharedata(this, "tTS_text"));//设置评语
		
		dial_shoujian.setOnClickListener(this);
		img_finish.setOnClickListener(this);
		btn_go_qiangdan.setOnClickListener(this);
		btn_go_shoujian.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_finish:
			finish();
			break;
		case R.id.dial_shoujian:
			// ACTION_CALL places the call directly, not through the dialer screen, and needs the
			// CALL_PHONE permission; the number comes from shared data under phone_c.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+Sharedata.getSharedata(this, "phone_c")));//拨号
			startActivity(intent);
			break;
		case R.id.go_qiangdan:
			finish();//回到Main界面抢单
			break;
		case R.id.go_shoujian:
			// Opens the entry screen on top without finishing, so going back returns here.
			Intent intent_Rulu = new Intent(this, ruluxinxi.class);//录入信息
            startActivity(intent_Rulu);
			break;
		default:
		    break;		
		}	
	}
}
