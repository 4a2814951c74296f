/*
 * Lists saved query history with a swipe menu per row, and reopens a query when a row is tapped.
 * onCreate stores the instance in the static tance field and binds the views. showAdapter then
 * posts an empty message from a worker thread, and the handler reads all records from HistoryDB
 * and either installs the adapter or shows the empty-state text. history_List is shared by the
 * item click, the delete menu and the adapter, so list positions and row positions must stay in
 * step.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.goodstowhich.R;
import com.v1.goodstowhich.activity.QueryResultActivity;
import com.v1.goodstowhich.list.HistoricalRecords;
import com.v1.goodstowhich.list.hisAdapter;
import com.v1.goodstowhich.sqlite.HistoryDB;
import com.v1.goodstowhich.swipemenulistview.SwipeMenu;
import com.v1.goodstowhich.swipemenulistview.SwipeMenuCreator;
import com.v1.goodstowhich.swipemenulistview.SwipeMenuItem;
import com.v1.goodstowhich.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends Activity {
	private SwipeMenuListView mListview;
	private hisAdapter HisAdapter;
	private List<HistoricalRecords> history_List = new ArrayList<HistoricalRecords>();
	private View back;
	private TextView showlishi;
	/**
	 * Static reference to the latest instance, reassigned on every onCreate.
	 */
	public static HistoryActivity tance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_history);
		tance = this;
		initaldata1();
		showAdapter();
		onitems();
	}

	private void initaldata1() {
		mListview = (SwipeMenuListView) findViewById(R.id.list_history);
		showlishi = (TextView) findViewById(R.id.tv_show_lishi);
		back = findViewById(R.id.iv_history_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row position. It indexes history_List directly because the
				// adapter is built from that same list.
				Intent intent = new Intent(HistoryActivity.this,
						QueryResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("et_querys_dan",
						history_List.get(arg2).getSn());
				bundle.putString("et_querys_select", history_List.get(arg2)
						.getComtype());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; the database
	 * read also happens there. It ignores the message content and reloads the whole history each
	 * time.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			history_List = HistoryDB.getInstance().select();
			// On a null or empty result no adapter is set and only the empty-state text is
			// visible.
			if (history_List != null && history_List.size() > 0) {
				HisAdapter = new hisAdapter(HistoryActivity.this,
						history_List);
				mListview.setAdapter(HisAdapter);
				showlishi.setVisibility(View.GONE);
			} else {
				showlishi.setVisibility(View.VISIBLE);
			}
		}
	};

	private void showAdapter() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				android.os.Message message = new android.os.Message();
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Builds two 90 dp items per row, added in order: index 0 with the youjian icon and index 1
	 * with the delete icon. onitems switches on exactly these indexes.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem openItem = new SwipeMenuItem(
					getApplicationContext());
			openItem.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
			openItem.setWidth(dp2px(90));
			openItem.setIcon(R.drawable.youjian);
			menu.addMenuItem(openItem);
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
			deleteItem.setWidth(dp2px(90));
			deleteItem.setIcon(R.drawable.deltubiao);
			menu.addMenuItem(deleteItem);

		}
	};

	private void onitems() {
		mListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// open
					mListview.smoothOpenMenu(position);
					break;
				case 1:
					// delete
					Boolean flag = HistoryDB.getInstance().delete(
							history_List.get(position).getSn());
					if (flag) {
						Toast.makeText(HistoryActivity.this, "移除成功",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(HistoryActivity.this, "单号不存在",
								Toast.LENGTH_LONG).show();
					}
					history_List.remove(position);
					HisAdapter.notifyDataSetChanged();
				}
			}
		});
		mListview.setMenuCreator(creator);
	}

	/**
	 * Converts dp to pixels for the current screen density. For example, 90 dp at density 2.0
	 * gives 180 px, truncated by the int cast.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
