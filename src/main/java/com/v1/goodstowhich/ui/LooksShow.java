/*
 * Lets the user fill up to three picture slots in a grid and upload them. Tapping an empty slot
 * stores its index in post and opens a popup offering the camera or the gallery. A camera shot
 * goes to a crop screen. The crop or gallery result is decoded, saved through PhotoUtils, and its
 * path is stored in the slot at post. While fewer than three slots exist, a new empty slot is then
 * appended. Tapping a filled slot opens PhotoViewer with its path, edit mode shows delete icons on
 * filled slots, and the confirm button posts all three files together with the provider id.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.v1.goodstowhich.Putimage.MultiPartStack;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.list.pictures;
import com.v1.goodstowhich.popuswindow.SelectPicPopupWindow;
import com.v1.goodstowhich.util.HandleApi;
import com.v1.goodstowhich.util.HandleJson;
import com.v1.goodstowhich.util.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LooksShow extends Activity implements OnClickListener {
	
	public static final String INITPIC1 = "modon"; 
	
	private CheckBox bianji;
	private GridView mGridview;
	private List<pictures> mlist=new ArrayList<>();
	private RelativeLayout btnok,back;
	private pictureAdapter adapter;
	private RequestQueue mRequestQueue;
	int post=0;// index of the grid slot being filled
	private boolean flag = false; // true while in edit mode
	private RelativeLayout progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.looksshow);
		initaldata();
		// The grid starts with a single empty slot, which getView draws as the add tile.
		pictures pic = new pictures();
		mlist.add(pic);
		adapter=new pictureAdapter();
		mGridview.setAdapter(adapter);
		// The file the camera writes to, when this screen was recreated while the camera was open.
		file = PhotoUtils.captureFile(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera's target file across recreation; onCreate reads it back through
		// PhotoUtils.captureFile.
		PhotoUtils.keepCaptureFile(outState, file);
	}
	private void initaldata(){
		// The queue is built once here and later handed to HandleApi for the upload.
		mRequestQueue = Volley.newRequestQueue(getApplicationContext(),new MultiPartStack());
		btnok=(RelativeLayout) findViewById(R.id.btn_put_pingzheng_yes);
		btnok.setOnClickListener(this);
		back=(RelativeLayout) findViewById(R.id.iv_put_pingzheng_back);
        back.setOnClickListener(this);
        mGridview=(GridView) findViewById(R.id.gv_put_pingzheng);
        bianji=(CheckBox) findViewById(R.id.cb_put_pingzheng_ok);
        progress=(RelativeLayout) findViewById(R.id.pro_putpingzheng);
        bianji.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Toggling only changes flag and redraws the grid; getView decides for each slot
				// whether its delete icon shows.
				if (isChecked) {
					flag = true;
					adapter.notifyDataSetChanged();
					bianji.setText("完成");

				} else {
					flag = false;

					adapter.notifyDataSetChanged();
					bianji.setText("编辑");
				}
				
			}
		});
        mGridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(LooksShow.this, position+"", Toast.LENGTH_LONG).show();
				// A filled slot is opened for viewing. An empty one first records its index in
				// post, because onActivityResult writes the chosen picture into mlist at that
				// index.
				if (mlist.get(position).getPicturesId()!=null) {
					qurypicture(position);
				}else{
					post=position;
				  getAlert(view);}
			}
		});
	}
	/**
	 * Passes the slot's stored file path to PhotoViewer under picturekey.
	 */
	private void qurypicture(int position){
		 Intent intent=new Intent(LooksShow.this,PhotoViewer.class);
		 Bundle bundle=new Bundle();
		 bundle.putString("picturekey", mlist.get(position).getPicturesId());
		 intent.putExtras(bundle);
		 startActivity(intent);
	}
	/**
	 * Works like the position form, but takes the picturekey value directly.
	 */
	private void qurypicture(String data){
		 Intent intent=new Intent(LooksShow.this,PhotoViewer.class);
		 Bundle bundle=new Bundle();
		 bundle.putString("picturekey", data);
		 intent.putExtras(bundle);
		 startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_put_pingzheng_back:
			finish();
			break;
		case R.id.btn_put_pingzheng_yes:
			// Empty slots are only ever appended at the end, so a filled third slot means all
			// three hold paths. Example: [A, B, empty] shows the select-pictures toast, while [A,
			// B, C] uploads.
			if (mlist.size()>2 && mlist.get(2).getPicturesId()!=null) {
			// Each stored path becomes a File under an indexed form key, file[0] to file[2].
			Map<String, File> map = new HashMap<String, File>();
			map.put("file[0]", new File(mlist.get(0).getPicturesId()
					.toString()));
			map.put("file[1]", new File(mlist.get(1).getPicturesId()
					.toString()));
			map.put("file[2]", new File(mlist.get(2).getPicturesId()
					.toString()));
			HandleApi handApi=new HandleApi(mRequestQueue, new HandleJson(){
				@Override
				public void Handle(JSONObject response) {
					super.Handle(response);
					Log.e("上传图片的返回信息", response.toString());
					if (response != null) {
						// optInt returns 0 when errcode is absent, so a reply without that field
						// also shows the success toast.
						if (response.optInt("errcode")==0) {
							Toast.makeText(LooksShow.this, "上传图片成功", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(LooksShow.this, "上传图片失败", Toast.LENGTH_LONG).show();
						}						
					}
				}
			});
			Map<String,String> map_proid=new HashMap<>();
			// The provider id saved under providerid goes along as a plain form field next to the
			// files.
			map_proid.put("providerid", Sharedata.getSharedata(this,"providerid"));
			handApi.postimageJson(Request.Method.POST,HttpUtil.looksShow,map,map_proid);
			}else{
	            Toast.makeText(getApplicationContext(), "请选择图片", Toast.LENGTH_SHORT).show();
	        }
			break;

		default:
			break;
		}
	}

	private SelectPicPopupWindow menuWindow;

	private void getAlert(View view) {
		// A new popup is built on each tap, and itemsOnClick handles its two buttons.
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_GALLERY = 1;
    
	private OnClickListener itemsOnClick = new OnClickListener() {  
		
        public void onClick(View v) {  
            // The popup is dismissed before either picture source is launched.
            menuWindow.dismiss();  
            switch (v.getId()) {  
            case R.id.btn_take_photo:  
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
    
    protected void doPickPhotoFromGallery() {
    	// When no app can handle the pick intent, the exception is swallowed and nothing happens.
    	try {
	      // Launch picker to choose photo
	      final Intent intent = getPhotoPickIntent();
	      startActivityForResult(intent, REQUEST_CODE_GALLERY);
    	} catch (final ActivityNotFoundException e) {
	      
    	}
    }
    public static Intent getPhotoPickIntent() {
    	// Asks for a square 200 by 200 crop, and for the resulting bitmap to come back inside the
    	// reply intent.
    	final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
    	intent.setType("image/*");
    	intent.putExtra("crop", "true");
    	intent.putExtra("aspectX", 1);
    	intent.putExtra("aspectY", 1);
    	intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
    	intent.putExtra("return-data", true);
    	return intent;
    }
    
    protected void doCropPhoto(File f) {
        try {
            final Intent intent = getCropImageIntent(Uri.fromFile(f));
            // The crop uses the gallery request code, so its reply takes the same branch of
            // onActivityResult as a gallery pick.
            startActivityForResult(intent, REQUEST_CODE_GALLERY);
        } catch (final Exception e) {
            // No crop screen on this device: the photo is taken uncropped.
            onActivityResult(REQUEST_CODE_GALLERY, RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        }
    }
    public static Intent getCropImageIntent(Uri photoUri) {
    	// Sends the photo's Uri as data to the crop action, with the same square 200 by 200
    	// request the picker uses.
    	final Intent intent = new Intent("com.android.camera.action.CROP");
    	intent.setDataAndType(photoUri, "image/*");
    	intent.putExtra("crop", "true");
    	intent.putExtra("aspectX", 1);
    	intent.putExtra("aspectY", 1);
    	intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
    	intent.putExtra("return-data", true); 
    	return intent;
     }
    /**
     * The camera's target file, set in captureImageByCamera and read again when the camera
     * replies.
     */
    File file;
    private void captureImageByCamera() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The timestamp gives each capture its own file name inside the demo folder on external
        // storage.
        final String fileName = "img_" + System.currentTimeMillis() + ".jpg";
        final File dir = new File(Environment.getExternalStorageDirectory(), "demo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            file = new File(dir, fileName);
            if (!file.exists())
                file.createNewFile();
            Log.e("路径", fileName.toString());
            Uri output = Uri.fromFile(file);
            // With EXTRA_OUTPUT set, the camera writes its full image to this file instead of
            // returning it in the reply.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // The camera is started even if preparing the file threw; in that case no output Uri is
        // attached.
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
     }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed replies are ignored, so the slot at post stays empty.
		if (resultCode != RESULT_OK)
		    return;
		switch (requestCode) {
		    // 照相回调
		    case REQUEST_CODE_CAMERA:
		        // A camera shot is not stored directly. It goes to the crop screen, whose reply
		        // comes back here as a gallery result.
		        doCropPhoto(file);
		        return;
		    // 裁剪回调
		    case REQUEST_CODE_GALLERY:
		    	pictures pic;
		    	if (data == null) {
		    		return;
		    	}
		    	// Both the picker and the crop intent ask for "return-data", so the cropped
		    	// 200x200 bitmap comes back in the "data" extra; most pickers hand back only the
		    	// picture's address, which is read instead.
		    	Bitmap photo = PhotoUtils.decodePicked(this, data, 200, 200);
		    	String path = photo == null ? null : PhotoUtils.SvaeBitampGetString(photo);
		    	if (path == null) {
		    		return;
		    	}
		    	// Example: [empty] with post 0 becomes [A], and size 1 is below 3, so [A, empty]
		    	// follows. [A, B, empty] with post 2 becomes [A, B, C] and gets no new slot, which
		    	// caps the grid at three.
		    	mlist.get(post).setPicturesId(path);
		    	if (mlist.size()<3) {
		    		 pic=new pictures();
					 mlist.add(pic);
				};
		    	adapter.notifyDataSetChanged();
		}
	}
    
    private class pictureAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mlist.size();
		}
		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder viewhodler;
			if (convertView == null) {
				// New cells are inflated from put_picture_item. Recycled cells reuse the holder
				// kept in their tag.
				view = LayoutInflater.from(LooksShow.this).inflate(R.layout.put_picture_item, null);
				viewhodler = new ViewHolder();
				viewhodler.ivpicture = (ImageView)view.findViewById(R.id.iv_put_picture_item);
				viewhodler.ivdel = (ImageView) view
						.findViewById(R.id.iv_put_picture_del);
				view.setTag(viewhodler);
			} else {
				view = convertView;
				viewhodler = (ViewHolder) view.getTag();
			}
			// The listener is set on every bind, not only on inflation, because a recycled cell
			// may now stand for another position.
			viewhodler.ivdel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only a filled slot is removed; then a trailing empty slot is ensured.
					// Example: [A, B, C] minus index 1 gives [A, C], whose last slot is filled, so
					// an empty one is added. [A, B, empty] minus index 0 gives [B, empty], and
					// nothing is added.
					if (mlist.get(position).getPicturesId()!=null) {
						mlist.remove(position);
					}
					// Adds an empty slot when none is left, so the grid always offers an add tile.
					if(mlist.size()==0 || mlist.get(mlist.size()-1).getPicturesId()!=null){
						pictures pic = new pictures();
						mlist.add(pic);
					}
					adapter.notifyDataSetChanged();
					
				}
			});
			
			if (mlist.get(position).getPicturesId()!=null) {
				// Each bind decodes the file again, bounded to 480 by 800. If decoding returns
				// null, the image view keeps whatever it showed before.
				Bitmap bm=PhotoUtils.decodeImage(mlist.get(position).getPicturesId(), 480,
						800);
				if (bm!=null) {
					viewhodler.ivpicture.setImageBitmap(bm);
				}
			}else{
				viewhodler.ivpicture.setBackgroundResource(R.color.white);
				viewhodler.ivpicture.setImageResource(R.drawable.addtubiao);
			}
			// Delete icons appear only in edit mode and only on filled slots, so the trailing add
			// tile cannot be removed.
			if (flag == true) {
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
    /**
     * Caches a cell's two image views in the view's tag, so a recycled cell skips findViewById.
     */
    private class ViewHolder {
		private ImageView ivpicture;
		private ImageView ivdel;
	}
}
