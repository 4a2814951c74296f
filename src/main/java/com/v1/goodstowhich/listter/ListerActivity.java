/*
 * Shows a pick list of companies read from a raw text resource, grouped under index letters, and
 * returns the tapped entry to the caller. onCreate splits the resource on commas, takes odd
 * positions as names and even positions as the matching type, gives each name a letter by its
 * position in the file, then sorts the list and binds it to the ListView and the SideBar. A
 * floating TextView is added to the window for the SideBar and removed again in onDestroy. Tapping
 * a row puts a name and a type token into the result Intent under the two key constants, with
 * TAG_GETCOMPYTE as result code, and closes the screen.
 */
package com.v1.goodstowhich.listter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.goodstowhich.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListerActivity extends Activity {
	private ListView mListView;
	private SideBar indexBar;
	private WindowManager mWindowManager;
	private TextView mDialogText;
	private ImageView img_finish;
	/**
	 * The whole resource split on commas, kept as a field because the item click handler reads
	 * type tokens from it after onCreate has returned.
	 */
	String[] tokens;
	/**
	 * Number of entries that get the letter A; every later letter bound in the loop is an offset
	 * from this value.
	 */
	int OneNum = 6;
	View view;
	/**
	 * Result code passed to setResult together with the two extras keyed below.
	 */
	public final static int TAG_GETCOMPYTE = 54;
	public static final String Tag_key_comName = "comName";
	public static final String Tag_key_comtype = "comType";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//隐藏键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		// The no-title feature is requested above because window features must be set before
		// setContentView, which throws otherwise.
		setContentView(R.layout.activity_listled);
		img_finish = (ImageView) findViewById(R.id.img_finish);

		img_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mListView = (ListView) findViewById(R.id.list);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		// Overlay label for the SideBar: inflated without a parent, hidden until the SideBar shows
		// it, and added straight to the WindowManager rather than to the layout.
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);

		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The flags stop the overlay from taking focus or touches, so the list and index bar
		// beneath it still get input.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);

		InputStream inputstream = getResources().openRawResource(
				R.raw.logisticscompany);
		String str = ReadTextFile.Readfile(inputstream);
		// Tokens alternate type and name: for "t0,n0,t1,n1" the loop reads n0 and n1, and
		// tokens[2k] is the type of the k-th name.
		tokens = str.trim().split(",");
		int index = 0;

		List<Content> list = new ArrayList<Content>();
		for (int i = 1; i < tokens.length; i += 2) {
			Content m;

			if (index < OneNum) {
				m = new Content("A", tokens[i]);
			} else if (index < OneNum + 4) {
				m = new Content("B", tokens[i]);
			} else if (index < OneNum + 15) {
				m = new Content("C", tokens[i]);
			} else if (index < OneNum + 25) {
				m = new Content("D", tokens[i]);
			} else if (index < OneNum + 28) {
				m = new Content("E", tokens[i]);
			} else if (index < OneNum + 38) {
				m = new Content("F", tokens[i]);
			} else if (index < OneNum + 45) {
				m = new Content("G", tokens[i]);
			} else if (index < OneNum + 61) {
				m = new Content("H", tokens[i]);
			} else if (index < OneNum + 75) {
				m = new Content("J", tokens[i]);
			} else if (index < OneNum + 82) {
				m = new Content("K", tokens[i]);
			} else if (index < OneNum + 88) {
				m = new Content("L", tokens[i]);
			} else if (index < OneNum + 93) {
				m = new Content("M", tokens[i]);
			} else if (index < OneNum + 96) {
				m = new Content("N", tokens[i]);
			} else if (index < OneNum + 97) {
				m = new Content("O", tokens[i]);
			} else if (index < OneNum + 101) {
				m = new Content("P", tokens[i]);
			} else if (index < OneNum + 105) {
				m = new Content("Q", tokens[i]);
			} else if (index  < OneNum + 110) {
				m = new Content("R", tokens[i]);
			} else if (index < OneNum + 127) {
				m = new Content("S", tokens[i]);
			} else if (index < OneNum + 129) {
				m = new Content("T", tokens[i]);
			} else if (index < OneNum + 132) {
				m = new Content("U", tokens[i]);
			} else if (index < OneNum + 137) {
				m = new Content("W", tokens[i]);
			} else if (index < OneNum + 142) {
				m = new Content("X", tokens[i]);
			} else if (index < OneNum + 157) {
				m = new Content("Y", tokens[i]);
			} else {
				m = new Content("z", tokens[i]);
			}
			index++;
			list.add(m);
		}
		// Sorted with PinyinComparator before binding; the adapter and the click handler both read
		// this sorted list.
		Collections.sort(list, new PinyinComparator());
		MyAdapter adapter = new MyAdapter(ListerActivity.this, list);
		mListView.setAdapter(adapter);
		// 设置右方触摸监听
		indexBar.setListView(mListView);

		// ListView列表项的点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Both branches send the name of the clicked row from the sorted list and the
				// token at position times two in the file; row 0 gives tokens[0], row 3 gives
				// tokens[6].
				if (arg2 == 0) {
					Intent it = new Intent();
					it.putExtra(Tag_key_comName, list.get(arg2).getName());
					it.putExtra(Tag_key_comtype, tokens[0]);
					setResult(TAG_GETCOMPYTE, it);
					finish();
				} else {
					Intent it = new Intent();
					it.putExtra(Tag_key_comName, list.get(arg2).getName());
					it.putExtra(Tag_key_comtype, tokens[arg2 * 2]);
					setResult(TAG_GETCOMPYTE, it);
					finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Views added through the WindowManager stay attached until removed, so the overlay is
		// taken down before the activity is destroyed.
		mWindowManager.removeView(mDialogText);
		super.onDestroy();
	}

}
