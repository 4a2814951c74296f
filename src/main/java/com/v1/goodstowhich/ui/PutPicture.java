/*
 * Shows a small grid of photo slots, fills them from the camera or the gallery, and lets the user
 * view or delete them. onCreate fills the slot list on a worker thread, and the main-thread
 * handler then attaches the adapter. The list mlist drives the grid: a tap records the slot index
 * in post, the popup starts a camera or gallery request, and onActivityResult writes the saved
 * image path into that slot. The camera result goes through the crop screen first, and comes back
 * under the gallery request code. The camera output file is kept across activity recreation
 * through the saved-instance bundle.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.v1.goodstowhich.R;
import com.v1.goodstowhich.list.pictures;
import com.v1.goodstowhich.popuswindow.SelectPicPopupWindow;
import com.v1.goodstowhich.util.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PutPicture extends Activity implements View.OnClickListener{

	private RelativeLayout btnok;// 完成
	private RelativeLayout back;
	/**
	 * Passed as the picturekey extra to PhotoViewer when a tapped slot that is not the add cell
	 * has no picture.
	 */
	public static final String INITAL_PIC="gonzuoxiang";
	private GridView mGridview;// 加载图片
	private CheckBox bianji;// 编辑
	/**
	 * Each entry is one grid cell, and an entry whose picture id is null is an empty slot. The
	 * last entry is always drawn as the add cell.
	 */
	private List<pictures> mlist = new ArrayList<pictures>();// 实例类
	private pictureAdapter adapter;// 适配器
	/**
	 * Output file handed to the camera, which crop and onActivityResult read once the camera
	 * returns.
	 */
	File file;// 照片文件
	/**
	 * Index of the last tapped cell, and so the slot that onActivityResult fills with the returned
	 * image path.
	 */
	int post = 0; // 记录位置

	private static final int REQUEST_CODE_CAMERA = 0;// 拍照返回
	private static final int REQUEST_CODE_GALLERY = 1;// 相册返回
	/**
	 * Edit mode, set by the checkbox; getView shows delete icons only while it is true.
	 */
	private boolean flag = false;
	private SelectPicPopupWindow menuWindow;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the GridView, which the worker thread in setData must not do.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The adapter is only created here, after the worker has added the initial entries.
			adapter = new pictureAdapter();
			mGridview.setAdapter(adapter);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.put_picture);
		initaldata();
		setData();
		// 相机写入的照片文件，拍照时界面被重建后取回
		file = PhotoUtils.captureFile(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with PhotoUtils.captureFile in onCreate, so that a camera result can still find
		// its output file after the activity is recreated.
		PhotoUtils.keepCaptureFile(outState, file);
	}

	private void initaldata() {

		btnok = (RelativeLayout) findViewById(R.id.btn_put_picture_yes);
		btnok.setOnClickListener(this);

		back = (RelativeLayout) findViewById(R.id.iv_put_picture_back);
		back.setOnClickListener(this);

		mGridview = (GridView) findViewById(R.id.gv_put_picture);

		bianji = (CheckBox) findViewById(R.id.cb_put_picture_ok);
		bianji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Both branches refresh the grid so that getView can show or hide each delete icon
				// for the new mode.
				if (isChecked) {
					flag = true;
					adapter.notifyDataSetChanged();
				} else {
					flag = false;
					adapter.notifyDataSetChanged();
				}
			}
		});
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				// Stored before branching, because onActivityResult later writes into
				// mlist.get(post).
				post = position;
				// A tap on the last cell opens the camera/gallery popup only while it is still
				// empty. Once filled, it opens the viewer like any other photo.
				if (mlist.size() - 1 == position) {
					if(mlist.get(position).getPicturesId()==null){
						getAlert(view);
					}else if(mlist.get(position).getPicturesId()!=null){
						qurypicture(position);
					}
					
				} else {
                   // 查看图片 
					if(mlist.get(position).getPicturesId()!=null){
						qurypicture(position);
					}else{
						// An empty cell other than the add cell opens the viewer with the
						// INITAL_PIC key instead of a stored path.
						Intent intent = new Intent(PutPicture.this,
								PhotoViewer.class);
						Bundle bundle = new Bundle();
						bundle.putString("picturekey",INITAL_PIC);
						intent.putExtras(bundle);
						startActivity(intent);
					}
		
				}

			}
		});
	}
     /*
      * 查看图片
      */
	private void qurypicture(int position) {
		// Passes the slot's picture id, which is the path returned by
		// PhotoUtils.SvaeBitampGetString in onActivityResult.
		Intent intent = new Intent(PutPicture.this,
				PhotoViewer.class);
		Bundle bundle = new Bundle();
		bundle.putString("picturekey",mlist.get(position).getPicturesId());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private void setData() {
		// Adds the two starting entries, index 0 and the add cell at index 1, then signals
		// mhandler to bind the adapter.
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < 2; i++) {
					pictures pic = new pictures();
					mlist.add(pic);
				}
				Message message = new Message();
				mhandler.sendMessage(message);
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_put_picture_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 照相 适配器
	 */

	private class pictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Holder pattern: the two image views are found once per inflated row and reused
			// through the view tag.
			ViewHolder viewhodler;
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(PutPicture.this).inflate(
						R.layout.put_picture_item, null);
				viewhodler = new ViewHolder();
				viewhodler.ivpicture = (ImageView) view
						.findViewById(R.id.iv_put_picture_item);
				viewhodler.ivdel = (ImageView) view
						.findViewById(R.id.iv_put_picture_del);
				view.setTag(viewhodler);
			} else {
				viewhodler = (ViewHolder) view.getTag();
			}

			// The listener is replaced on every bind, so it always uses the position this view is
			// currently showing.
			viewhodler.ivdel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Slot 3 is the fourth and last slot, and no empty add cell follows it.
					// Clearing its id in place turns it back into the add cell and keeps the grid
					// at four cells.
					if (position == 3){
						mlist.get(position).setPicturesId(null);
					} else {
						// Removing a slot can leave a filled slot last; an empty entry is then
						// appended to restore the add cell. Example: [empty, A, B, C] with A
						// deleted becomes [empty, B, C], then [empty, B, C, empty].
						mlist.remove(position);
						if(mlist.get(mlist.size()-1).getPicturesId()!=null){
							pictures pic = new pictures();
							mlist.add(pic);
						}			 			
					}
					adapter.notifyDataSetChanged();
				}
			});
			// Placeholder drawables are set first so that a reused view never keeps an old bitmap.
			if (mlist.size() - 1 == position) {
				viewhodler.ivpicture.setImageResource(R.drawable.addtubiao);
			} else {
				viewhodler.ivpicture.setImageResource(R.drawable.gongzuozhao);
			}

			// A stored picture replaces the placeholder, decoded by PhotoUtils at 160 by 240.
			if (mlist.get(position).getPicturesId() != null) {
				Bitmap bm = PhotoUtils.decodeImage(mlist.get(position)
						.getPicturesId(), 160, 240);
				viewhodler.ivpicture.setImageBitmap(bm);
			}

			// The delete icon needs both edit mode and a stored picture, so empty slots and the
			// add cell never show it.
			if (flag) {
				if (mlist.get(position).getPicturesId() != null) {

					viewhodler.ivdel.setVisibility(View.VISIBLE);
				} else {
					viewhodler.ivdel.setVisibility(View.GONE);
				}
			} else {
				viewhodler.ivdel.setVisibility(View.GONE);
			}
			return view;
		}

	}

	private class ViewHolder {
		private ImageView ivpicture, ivdel;
	}

	/**
	 * Anchors the choice popup at the bottom centre of the window, using the tapped cell only for
	 * its window token.
	 */
	private void getAlert(View view) {

		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		// 显示窗口,设置layout在PopupWindow中显示的位置
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup is dismissed before the chosen request starts, whichever button was
			// pressed.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:// 拍照
				captureImageByCamera();
				break;
			case R.id.btn_pick_photo:// 本地照片
				doPickPhotoFromGallery();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * If no app handles the pick intent, the exception is swallowed and the tap has no effect.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent,
					REQUEST_CODE_GALLERY);
		} catch (final ActivityNotFoundException e) {

		}
	}

	/**
	 * Asks for any image, with crop extras for a square 80 by 80 result returned in the intent.
	 * onActivityResult decodes the result at 80 by 80 either way.
	 */
	public static Intent getPhotoPickIntent() {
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
	 * The crop result uses REQUEST_CODE_GALLERY so that the gallery branch of onActivityResult
	 * stores it. If launching crop fails, that same branch is called directly with the photo's
	 * file Uri.
	 */
	protected void doCropPhoto(File f) {
		try {
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent,
					REQUEST_CODE_GALLERY);
		} catch (Exception e) {
			// 没有裁剪界面时直接用拍下的照片
			onActivityResult(REQUEST_CODE_GALLERY, RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		}
	}

	public static Intent getCropImageIntent(Uri photoUri) {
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
	 * 拍照获取图片
	 * 
	 */
	private void captureImageByCamera() {
		// Writes the photo to a new file under a demo folder on external storage. The timestamp in
		// the name keeps each shot from overwriting an earlier one.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String fileName = "img_" + System.currentTimeMillis() + ".jpg";
		File cache_img_dir = new File(Environment.getExternalStorageDirectory(),
				"demo");
		if (!cache_img_dir.exists()) {
			cache_img_dir.mkdirs();
		}
		try {
			file = new File(cache_img_dir, fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			Uri uri = Uri.fromFile(file);
			// With EXTRA_OUTPUT the camera writes the full image to this file, which the camera
			// branch of onActivityResult then hands to crop.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the slot at post stays as it was.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:

				doCropPhoto(file);

				break;

			case REQUEST_CODE_GALLERY:
				if (data == null) {
					break;
				}
				// 相册多只返回图片地址
				Bitmap photo = PhotoUtils.decodePicked(this, data, 80, 80);
				// Nothing is stored unless decoding and saving both succeed, and a null from
				// either leaves the list unchanged.
				String path = photo == null ? null : PhotoUtils.SvaeBitampGetString(photo);
				if (path == null) {
					break;
				}

				mlist.get(post).setPicturesId(path);
				// A new add cell is appended only while post is below 3. Filling slots 1, 2 and 3
				// in turn therefore caps the grid at four cells, the last of them a photo.
				if (post < 3) {
					pictures pic = new pictures();
					mlist.add(pic);
				}
				adapter.notifyDataSetChanged();
				break;
			}
			break;
		}
	}

}
