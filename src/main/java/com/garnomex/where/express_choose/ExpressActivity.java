/*
 * Shows a scrollable list of express companies, loaded from the bundled express.json asset and
 * grouped under header codes, and returns the one the user taps to the calling activity. onCreate
 * loads the list, wires the letter sidebar, adds a floating overlay view to the window and
 * installs the adapter. The adapter's constructor fills the shared alphaIndexer and sections that
 * the sidebar listener reads. Touching a letter jumps the list to that group's first row and
 * flashes the code in the overlay, which a delayed Runnable hides again. The overlay is added in
 * onCreate and removed in onDestroy.
 */
package com.garnomex.where.express_choose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnomex.where.express_choose.MyLetterListView.OnTouchingLetterChangedListener;
import com.v1.goodstowhich.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpressActivity extends Activity
{

	private ListView mCityLit;
	
	private WindowManager windowManager;

	private TextView overlay;

	private OverlayThread overlayThread;
	private Handler handler;
	
	/**
	 * Maps each group code to the list index of the row where that group starts; each ListAdapter
	 * constructor rebuilds it.
	 */
	private HashMap<String, Integer> alphaIndexer;
	
	/**
	 * Same length as the list, but only the index where a group starts holds its code and the rest
	 * stay null, so read it only at indices taken from alphaIndexer.
	 */
	private String[] sections;
	
	
	private BaseAdapter adapter;
	
	private MyLetterListView letterListView;

	public static final String Tag_key_comName="comName";
	public static final String Tag_key_comtype="comType";
	
	private ArrayList<ExpressModel> express_List;
	/**
	 * 数据库
	 */
	@SuppressWarnings("unused")
	private SQLiteDatabase database;
	private RelativeLayout iv_history_back;// 返回

	/**
	 * Result code passed to setResult when a company is picked; the name and sn travel in the
	 * returned Intent.
	 */
	public static final int TAG_GETCOMPYTE=54;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listled);
		
		iv_history_back=(RelativeLayout) findViewById(R.id.iv_history_back);
		iv_history_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		mCityLit = (ListView) findViewById(R.id.list);
		
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
        
        express_List = getDataFromAssets();
        
        
        
        letterListView
        .setOnTouchingLetterChangedListener(new LetterListViewListener());
        // The ListAdapter constructor, reached through setAdapter below, replaces this map again,
        // so the adapter's version is the one the sidebar uses.
        alphaIndexer=new HashMap<String, Integer>();
		handler=new Handler();
		overlayThread=new OverlayThread();
		// Must run before any letter touch, since the sidebar listener and OverlayThread use
		// overlay without a null check.
		initOverlay();
		
		setAdapter(express_List);
		mCityLit.setOnItemClickListener(new ExpressListOnItemClick());
		
	}
	
	private void setAdapter(List<ExpressModel> list) {
		if (list!=null) {
			adapter = new ListAdapter(this, list);
			mCityLit.setAdapter(adapter);
		}
	}

	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(ExpressActivity.this).inflate(
				R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		LayoutParams lp = new LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Added to the window rather than the layout, so it floats above the list; it stays
		// attached until onDestroy removes it.
		windowManager.addView(overlay, lp);
	}
	
	// 从Assets中读取
			private ArrayList<ExpressModel> getDataFromAssets() {
				// This list is returned even when the asset can't be read or parsed, so the caller
				// gets an empty list rather than null.
				ArrayList<ExpressModel> mode_List=new ArrayList<ExpressModel>();
				StringBuilder builder = new StringBuilder();
				try {
					InputStreamReader inputReader = new InputStreamReader(getAssets()
							.open("express.json"),"UTF-8");
					BufferedReader bufReader = new BufferedReader(inputReader);
					String line = "";
					while ((line = bufReader.readLine()) != null) {
						builder.append(line);
					}
					
					bufReader.close();
					inputReader.close();
					
					// Each element is read as an object with a "code" string and parallel "com"
					// (names) and "sn" arrays.
					JSONArray allArray=new JSONArray(builder.toString());
					
					if (allArray!=null&&allArray.length()>0) {
						for (int i = 0; i < allArray.length(); i++) {
							JSONObject json=allArray.optJSONObject(i);
							JSONArray jsonArray_com=json.optJSONArray("com");
							JSONArray jsonArray_sn=json.optJSONArray("sn");
							String code=json.optString("code");
							// Flattens one group into one model per company, all sharing the
							// group's code as sort key; code "A" with com ["x", "y"] yields two
							// rows under "A".
							for (int j = 0; j < jsonArray_com.length(); j++) {
								ExpressModel model=new ExpressModel();
								model.setExpressNameSort(code);
								model.setExpressName(jsonArray_com.optString(j));
								// Where sn has no entry at index j, optString gives an empty
								// string.
								model.setExpressSn(jsonArray_sn.optString(j));
								mode_List.add(model);
							}
						}
						
						
						return mode_List;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return mode_List;
			}
	
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ExpressModel> list;

		public ListAdapter(Context context, List<ExpressModel> list) {

			this.inflater = LayoutInflater.from(context);
			this.list = list;

			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			// A group starts wherever the code differs from the row before, so groups are expected
			// to be contiguous; a code that reappears later has its index overwritten by the later
			// start. Codes A, A, B give alphaIndexer {A=0, B=2} and sections [A, null, B].
			for (int i = 0; i < list.size(); i++) {
				// 当前分组字母
				String currentStr = list.get(i).getExpressNameSort();
				// 上一个分组字母，如果不存在为" "
				String previewStr = (i - 1) >= 0 ? list.get(i - 1)
						.getExpressNameSort() : " ";
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).getExpressNameSort();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list.get(position).getExpressName());
			// 当前分组字母
			String currentStr = list.get(position).getExpressNameSort();
			// 上一个分组字母，如果不存在为" "
			String previewStr;
			if (position - 1 >= 0) {
				previewStr=list.get(position - 1).getExpressNameSort();
			}else {
				previewStr=" ";
			}
			// Same test as the constructor, so headers appear exactly on the rows alphaIndexer
			// points to; row 0 is compared with " " and gets one unless its code is a single
			// space.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}

	}
	
	
	
	private class LetterListViewListener implements
			OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no matching group code are ignored: no scroll and no overlay.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				mCityLit.setSelection(position);
				// position comes from alphaIndexer, so sections holds a non-null code at this
				// index.
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Cancelling the pending hide first restarts the 1.5-second timer on every new
				// letter, so the overlay stays up while the finger moves.
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy(); // Always call the superclass
		// Detaches the overlay added in initOverlay, which would otherwise remain attached to the
		// window manager after the activity is gone.
		windowManager.removeView(overlay);
	}

	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}
	
	class ExpressListOnItemClick implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			ExpressModel modle=(ExpressModel) mCityLit.getAdapter().getItem(pos);
			Intent it=new Intent();
			it.putExtra(Tag_key_comName, modle.getExpressName());
			it.putExtra(Tag_key_comtype, modle.getExpressSn());
			// The company name goes back under comName and its sn value under comType before the
			// activity closes.
			setResult(TAG_GETCOMPYTE, it);
			finish();
		}
		
	}
		
}
