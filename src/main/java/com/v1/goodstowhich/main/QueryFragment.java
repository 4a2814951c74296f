/*
 * Lets the user look up a shipment: they type or scan a tracking number, optionally pick a
 * carrier, and the fragment opens QueryResultActivity with both values in a Bundle. onCreateView
 * inflates query_s and wires the click handlers; onClick starts the scanner, carrier picker or
 * history screen for a result, or runs a typed query. onActivityResult either launches a query
 * straight from a scanned code or stores the picked carrier in comptye for the next typed query.
 */
package com.v1.goodstowhich.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnomex.where.express_choose.ExpressActivity;
import com.umeng.analytics.MobclickAgent;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.showToast;
import com.v1.goodstowhich.activity.QueryResultActivity;
import com.v1.goodstowhich.ui.HistoryActivity;
import com.xiaob.zxing.camera.MipcaActivityCapture;

public class QueryFragment extends Fragment implements View.OnClickListener {

	private View view;
	private EditText et_querys_dan;
	private View iv_btn_querys_toselect;
	private TextView et_querys_select;
	private View btnQuerys;
	private View btnQuerysSet;
	private RelativeLayout carme;
	private RelativeLayout relative_query;

	public static final int TAG_QUERYS_SELECT = 88, TAG_QUERYS_CAMERA = 0x63;
	/**
	 * Bundle keys under which the tracking number and the carrier code are passed to
	 * QueryResultActivity, both for typed and for scanned queries.
	 */
	public static final String TAG_KEY_DAN = "et_querys_dan";
	public static final String TAG_KEY_COMPYTE = "et_querys_select";

	/**
	 * Carrier code returned by the picker; it stays null until a pick comes back, so a typed query
	 * made before any pick sends a null carrier.
	 */
	private String comptye = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.query_s, container, false);

		initaldata();

		return view;

	}

	/**
	 * Hides the soft keyboard when the background is tapped.
	 */
	public void hintKbOne() {
		// Uses the decor view's window token, so the keyboard is hidden whichever field in the
		// window has focus.
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	/**
	 * Must run after view is inflated, because every lookup goes through view; the background
	 * layout is also registered so that a tap outside the fields hides the keyboard.
	 */
	private void initaldata() {

		et_querys_dan = (EditText) view.findViewById(R.id.et_querys_dan);
		carme = (RelativeLayout) view.findViewById(R.id.iv_btn_querys_carme);
		iv_btn_querys_toselect = view
				.findViewById(R.id.iv_btn_querys_toselect);
		et_querys_select = (TextView) view.findViewById(R.id.et_querys_select);
		btnQuerys = view.findViewById(R.id.btn_query_s);
		btnQuerysSet = view.findViewById(R.id.btn_query_s_set);

		relative_query = (RelativeLayout) view.findViewById(R.id.relative_query);
		relative_query.setOnClickListener(this);

		iv_btn_querys_toselect.setOnClickListener(this);
		btnQuerys.setOnClickListener(this);
		btnQuerysSet.setOnClickListener(this);
		carme.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_query:
			hintKbOne();
			break;
		case R.id.iv_btn_querys_carme:

			// Request code 3333 ties the scanner's reply to the branch in onActivityResult that
			// starts a query at once.
			startActivityForResult(new Intent(getActivity(),
					MipcaActivityCapture.class), 3333);
			break;
		case R.id.iv_btn_querys_toselect:

			// Request code 54 makes the picker's reply fill comptye and the carrier label rather
			// than start a query.
			startActivityForResult(new Intent(getActivity(),
					ExpressActivity.class), 54);

			break;

		case R.id.btn_query_s:

			// The query only starts when valldata passes; the number is trimmed again here, so
			// surrounding spaces never reach the result screen.
			if (valldata()) {
				Intent intent = new Intent(getActivity(),
						QueryResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(TAG_KEY_DAN, et_querys_dan.getText()
						.toString().trim());
				bundle.putString(TAG_KEY_COMPYTE, comptye);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			break;
		case R.id.btn_query_s_set:

			// onActivityResult has branches for 3333 and 54 only, so a reply for this request code
			// changes nothing here.
			startActivityForResult(new Intent(getActivity(),
					HistoryActivity.class), TAG_QUERYS_SELECT);

			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent skips both branches; the branch chosen depends only on requestCode.
		if (data != null) {

			// A scanned code goes straight to the result screen with the carrier set to null,
			// whatever carrier was picked earlier.
			if (requestCode == 3333) {
				Intent intent = new Intent(getActivity(),
						QueryResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(TAG_KEY_DAN, data.getStringExtra("code"));
				bundle.putString(TAG_KEY_COMPYTE, null);
				intent.putExtras(bundle);

				startActivity(intent);
			}
			if (requestCode == 54) {
				// Only stores the choice and shows its name; the query waits for the user to press
				// the query button.
				comptye = data.getStringExtra("comType");
				et_querys_select.setText(data.getStringExtra("comName"));

			}

		}

	}

	private Boolean valldata() {

		Boolean flag = true;
		// Whitespace-only input counts as empty, because the text is trimmed before the
		// comparison.
		if (et_querys_dan.getText().toString().trim().equals("")) {
			flag = false;
			showToast.loginToast(getActivity(), "物流单号不能为空");

		}
		return flag;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onPageEnd are paired under the same page name, so the time between
		// resume and pause is logged for that page.
		MobclickAgent.onPageStart("HomePageFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomePageFragment");
	}

}
