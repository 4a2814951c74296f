/*
 * Collects one shipping route: destination provinces tapped from a grid, first-weight and
 * continued-weight prices typed into two fields, and fastest and slowest delivery days picked on a
 * wheel popup. initaldata reads the routes and province ids already taken from the launching
 * intent, leaves those provinces out of the grid and wires the views. Each grid tap moves a
 * province out of prov_List, adds its id to prov_Choose and appends its name to the destination
 * label. The OK button runs volldata and then conbackdata, which packs the inputs into a
 * xianlucount, returns it with result code TAG_RESULT and finishes.
 */
package com.v1.goodstowhich.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;
import com.v1.datetime.widget.xbNumericWheelAdapter;
import com.v1.datetime.widget.xbWheelView;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.RegistToast;
import com.v1.goodstowhich.list.xianlucount;
import com.v1.goodstowhich.list.xianlushenfen;
import com.v1.goodstowhich.util.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加线路的回填
 */
public class AddorfySupplyxianlu extends Activity implements View.OnClickListener {
    /**
     * Clicks on the header rows rl_destination, rl_time and rl_price toggle the visibility of
     * gridview, xiandate and xianweight respectively.
     */
    private RelativeLayout xianweight, rl_destination, rl_time, xiandate, rl_price, rtzuikuai, rtzuiman;
    private EditText etshouweight, etxuweight;
    private TextView spfristdate, spslowdate;
    RelativeLayout back, itemok;
    private MyGridView gridview;
    private GridViewAdapter gAdapter;
    /**
     * A name's index in this array is the province id stored in xianlushenfen and sent back in
     * prov_Choose, so reordering the entries changes what every stored id means.
     */
    String[] provinces = {"福建", "上海", "北京", "广东", "天津", "重庆",
            "浙江", "江苏", "海南", "山东", "河南", "河北", "辽宁", "四川", "湖北",
            "湖南", "安徽", "陕西", "广西", "江西", "吉林", "山西", "云南", "贵州", "甘肃",
            "宁夏", "青海", "西藏", "新疆", "内蒙古", "黑龙江"};
    String[] citys = new String[31];
    /**
     * One flag per province slot, set to 1 or 0 by the toggle listener from chanceItem; its length
     * matches the 31 entries of provinces.
     */
    int[] integer = new int[31];
    PopupWindow menuWindow;
    /**
     * Provinces still offered in the grid; the adapter holds this same list, so removals show
     * after notifyDataSetChanged.
     */
    List<xianlushenfen> prov_List = new ArrayList<xianlushenfen>();
    /**
     * Ids picked on this screen, in tap order; conbackdata returns them both as a list and joined
     * with commas.
     */
    List<Integer> prov_Choose = new ArrayList<Integer>();
    /**
     * Ids kept out of the grid: those of earlier routes plus any passed in the prov_Choose extra.
     */
    List<Integer> id_List = new ArrayList<Integer>();
    /**
     * Index into xianlu_List of the route being edited, read from the extras by initalshowdata and
     * returned by modifieddata.
     */
    int position = 0;
    List<xianlucount> xianlu_List = null;// 线路集合
    private String citynum = "";
    private LayoutInflater inflater = null;
    /**
     * Grows by each tapped name plus four spaces; volldata rejects the route while the label
     * showing it is blank.
     */
    private String prov = "";// 已选目的地名称
    /**
     * For all three flags, false means the next header tap hides its section and true means it
     * shows it again.
     */
    private boolean isShow_des = false;
    private boolean isShow_time = false;
    private boolean isShow_price = false;
    private TextView tv_dest_name;
    /**
     * Result code conbackdata hands to setResult.
     */
    static public int TAG_RESULT = 321;
    /**
     * Fastest and slowest day counts; getTimePick keeps datekuai no greater than dateman.
     */
    private int datekuai = 1;
    private int dateman = 1;
    private int ADDORFY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.supply_xianlu_item);
        // Kept for getTimePick, which inflates the day picker layout with it.
        inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        initaldata();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page start/end calls are paired with onResume/onPause so each visit's duration is
        // recorded.
        MobclickAgent.onPageStart("AddorfySupplyxianlu");
        MobclickAgent.onResume(AddorfySupplyxianlu.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddorfySupplyxianlu");
        MobclickAgent.onPause(AddorfySupplyxianlu.this);
    }

    /**
     * Returns true when i is absent from id_List, meaning the province is still free; the Integer
     * element is unboxed, so values are compared, not references.
     */
    private boolean compare(List<Integer> id_List, int i) {
        for (int j = 0; j < id_List.size(); j++) {
            if (id_List.get(j) == i) {
                return false;
            }
        }
        return true;
    }

    private void initaldata() {
        // Each route's getProvinces_id is a comma-separated id string; for "0, 3" the trimmed
        // pieces add ids 0 and 3.
        xianlu_List = (List<xianlucount>) getIntent().getSerializableExtra(
                "xianlu_List");
        List<Integer> id_Choose = (List<Integer>) getIntent().getSerializableExtra("prov_Choose");
        if (xianlu_List != null && xianlu_List.size() > 0) {
            for (int i = 0; i < xianlu_List.size(); i++) {
                String[] id = xianlu_List.get(i).getProvinces_id().split(",");
                for (int j = 0; j < id.length; j++) {
                    id_List.add(Integer.valueOf(id[j].trim()));
                }
            }
        }
        // Duplicates between the two sources do no harm, since compare only tests presence.
        if (id_Choose != null && id_Choose.size() > 0) {
            for (int i = 0; i < id_Choose.size(); i++) {
                id_List.add(id_Choose.get(i));
            }
        }
        tv_dest_name = (TextView) findViewById(R.id.tv_dest_name);
        gridview = (MyGridView) findViewById(R.id.gv_xianlu_gridiews);
        // When id_List holds 0 and 2, every province except 福建 and 北京 gets a grid cell; with
        // nothing taken, all 31 are listed.
        if (id_List != null && id_List.size() > 0) {
            for (int i = 0; i < provinces.length; i++) {
                if (compare(id_List, i)) {
                    xianlushenfen prov = new xianlushenfen();
                    prov.setId(i);
                    prov.setTextsheng(provinces[i]);
                    prov_List.add(prov);
                }
            }
        } else {
            for (int i = 0; i < provinces.length; i++) {
                xianlushenfen prov = new xianlushenfen();
                prov.setId(i);
                prov.setTextsheng(provinces[i]);
                prov_List.add(prov);
            }
        }
        gAdapter = new GridViewAdapter(prov_List);
        gridview.setAdapter(gAdapter);
        gridview.setOnItemClickListener(new OnItemClickListener() {

            // arg2 is the cell's position in the shrinking prov_List, not the province id, so the
            // id is read from the element before it is removed. After 福建 is removed, tapping the
            // first cell picks 上海 with id 1.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                prov = prov
                        + "" + prov_List.get(arg2).getTextsheng().toString() + "    ";
                Log.e("prov", prov);
                tv_dest_name.setText(prov);
                prov_Choose.add(prov_List.get(arg2).getId());
                Log.e("选择的省份id",
                        prov_List.get(arg2).getId() + "");
                // Removing the tapped province and refreshing means it cannot be chosen twice.
                prov_List.remove(arg2);
                gAdapter.notifyDataSetChanged();
            }
        });
        xianweight = (RelativeLayout) findViewById(R.id.rt_xianlu_shouzhong);
        rl_destination = (RelativeLayout) findViewById(R.id.rl_destination);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        rl_destination.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_price.setOnClickListener(this);
        xiandate = (RelativeLayout) findViewById(R.id.rt_xianlu_time);

        etshouweight = (EditText) findViewById(R.id.et_xianlu_shouzhong);
        etxuweight = (EditText) findViewById(R.id.et_xianlu_xuzhong);
        spfristdate = (TextView) findViewById(R.id.spiner_zuikuai);
        spfristdate.setOnClickListener(this);
        spslowdate = (TextView) findViewById(R.id.spiner_zuiman);
        spslowdate.setOnClickListener(this);
        back = (RelativeLayout) findViewById(R.id.iv_addxianlu_back);
        itemok = (RelativeLayout) findViewById(R.id.btn_supply_xianlu_item_ok);
        itemok.setOnClickListener(this);
        back.setOnClickListener(this);
        rtzuikuai = (RelativeLayout) findViewById(R.id.rt_spiner_zuikuai);
        rtzuikuai.setOnClickListener(this);
        rtzuiman = (RelativeLayout) findViewById(R.id.rt_spiner_zuiman);
        rtzuiman.setOnClickListener(this);
    }

    /**
     * Fills the fields from the route at the "position" extra; Bundle.getInt gives 0 when that key
     * is absent, and xianlu_List must hold that index.
     */
    private void initalshowdata() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            position = bundle.getInt("position");
            etshouweight.setText(xianlu_List.get(position).getFirstweight() + "");
            etxuweight.setText(xianlu_List.get(position).getSecondweight() + "");
            spfristdate.setText(xianlu_List.get(position).getFastday() + "天");
            spslowdate.setText(xianlu_List.get(position).getSlowday() + "天");
            datekuai = xianlu_List.get(position).getFastday();
            dateman = xianlu_List.get(position).getSlowday();
        }
    }

    /**
     * Records 1 or 0 in integer[position] as the toggle flips, recolors the label to match, clears
     * citynum and refreshes the grid.
     */
    private void chanceItem(ToggleButton goggle, final TextView textview,
                            final int position, boolean[] check) {
        goggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    integer[position] = 1;
                    textview.setTextColor(getResources().getColor(
                            R.color.homepage_text_yes));
                } else {
                    integer[position] = 0;
                    textview.setTextColor(getResources().getColor(
                            R.color.homepage_text_no));
                }
                citynum = "";
                gAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * After each edit, non-blank text not starting with "." is parsed and echoed to text as a
     * double, so "5" shows "5.0"; ".5" or blank text empties the field.
     */
    public void getEditextdata(final EditText editext, final TextView text) {
        editext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editext.getText().toString().trim().length() > 0
                        && !editext.getText().toString().trim().startsWith(".")) {
                    text.setText((Double.parseDouble(editext.getText()
                            .toString().trim()) + ""));
                } else {
                    editext.setText("");
                }

            }
        });
    }

    /**
     * 编辑完的数据添加到资源中
     */
    private void conbackdata() {
        // The caller receives the raw prov_Choose list next to the assembled route under "xianlu".
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("prov_Choose", (Serializable) prov_Choose);
        xianlucount xianlu = new xianlucount();
        // volldata has already rejected blank weights and text that is not a number.
        xianlu.setFirstweight(Double.parseDouble(etshouweight.getText()
                .toString().trim()));
        xianlu.setSecondweight(Double.parseDouble(etxuweight.getText()
                .toString().trim()));
        // The line name is "线路" plus the int extra "linename", which Bundle.getInt reads as 0 when
        // it is absent.
        xianlu.setLinename("线路" + getIntent().getExtras().getInt("linename"));
        xianlu.setFastday(datekuai);
        xianlu.setSlowday(dateman);
        // Joins the ids with commas and no trailing comma: [1, 7, 12] becomes "1,7,12", and an
        // empty list leaves "".
        int size = prov_Choose.size();
        String choose_ProvId = "";
        for (int j = 0; j < size; j++) {
            if (j != size - 1) {
                choose_ProvId = choose_ProvId + prov_Choose.get(j)
                        + ",";
            } else {
                choose_ProvId = choose_ProvId
                        + prov_Choose.get(j);
            }
        }
        Log.e("选择的省份id", choose_ProvId);
        xianlu.setProvinces_id(choose_ProvId);
        // The stored name is the label text itself, with the four-space gaps between provinces.
        xianlu.setProvinces_Name(tv_dest_name.getText().toString());
        bundle.putSerializable("xianlu", xianlu);
        it.putExtras(bundle);
        setResult(TAG_RESULT, it);
        finish();
    }
    /**
     * 修改操作
     */
    private void modifieddata() {
        // Builds the same route as conbackdata, but takes the name from the string extra
        // "linenamestr", adds the edited position and returns with RESULT_CANCELED instead of
        // TAG_RESULT.
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("prov_Choose", (Serializable) prov_Choose);
        xianlucount xianlu = new xianlucount();
        xianlu.setFirstweight(Double.parseDouble(etshouweight.getText()
                .toString().trim()));
        xianlu.setSecondweight(Double.parseDouble(etxuweight.getText()
                .toString().trim()));
        xianlu.setFastday(datekuai);
        xianlu.setSlowday(dateman);
        xianlu.setLinename(getIntent().getExtras().getString("linenamestr"));
        int size = prov_Choose.size();
        String choose_ProvId = "";
        for (int j = 0; j < size; j++) {
            if (j != size - 1) {
                choose_ProvId = choose_ProvId + prov_Choose.get(j)
                        + ",";
            } else {
                choose_ProvId = choose_ProvId
                        + prov_Choose.get(j);
            }
        }
        Log.e("选择的省份id", choose_ProvId);
        xianlu.setProvinces_id(choose_ProvId);
        xianlu.setProvinces_Name(tv_dest_name.getText().toString());
        bundle.putSerializable("xianlu", xianlu);
        bundle.putInt("position", position);
        it.putExtras(bundle);
        setResult(RESULT_CANCELED, it);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED and no data
            // Intent.
            case R.id.iv_addxianlu_back:
                finish();
                break;
            case R.id.rl_destination:// 目的地选择
                if (isShow_des) {
                    gridview.setVisibility(View.VISIBLE);
                    isShow_des = false;
                } else {
                    gridview.setVisibility(View.GONE);
                    isShow_des = true;
                }
                break;
            case R.id.rl_time:
                if (isShow_time) {
                    xiandate.setVisibility(View.VISIBLE);
                    isShow_time = false;
                } else {
                    xiandate.setVisibility(View.GONE);
                    isShow_time = true;
                }
                break;
            // Both day rows open the same picker; the TextView passed in decides which bound the
            // confirm button edits.
            case R.id.rt_spiner_zuikuai:
                showPopwindow(getTimePick(spfristdate));
                break;
            case R.id.rt_spiner_zuiman:
                showPopwindow(getTimePick(spslowdate));
                break;
            case R.id.rl_price:
                if (isShow_price) {
                    xianweight.setVisibility(View.VISIBLE);
                    isShow_price = false;
                } else {
                    xianweight.setVisibility(View.GONE);
                    isShow_price = true;
                }
                break;
            // conbackdata runs only after volldata has accepted both weights and the destination.
            case R.id.btn_supply_xianlu_item_ok:
                if (volldata()) {
                    conbackdata();
                }
                break;
            default:
                break;
        }
    }

    private void showPopwindow(View view) {
        // A new popup is built on each call; the dismiss listener clears menuWindow afterwards.
        menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        // Focusable together with a non-null background lets a touch outside or the back key close
        // the popup.
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        menuWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                menuWindow = null;
            }
        });
    }

    /**
     * Wheel of 0 to 7 labelled "天" that wraps around; the selected index is used directly as the
     * day count.
     */
    private View getTimePick(final TextView text) {
        View view = inflater.inflate(R.layout.timepick_num, null);
        final xbWheelView num = (xbWheelView) view
                .findViewById(R.id.timepick_numdate);
        num.setAdapter(new xbNumericWheelAdapter(0, 7));
        num.setLabel("天");
        num.setCyclic(true);
        num.setCurrentItem(8);
        Button bt = (Button) view.findViewById(R.id.set);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reference comparison picks the slowest-day case. Choosing a slowest value below
                // datekuai drags the fastest down with it: with 3 and 5, picking slowest 2 sets
                // both to 2.
                if (text == spslowdate) {
                    if (num.getCurrentItem() < datekuai) {
                        datekuai = num.getCurrentItem();
                        spfristdate.setText(num.getCurrentItem() + "天");
                    }
                    dateman = num.getCurrentItem();
                    spslowdate.setText(num.getCurrentItem() + "天");
                } else {
                    // Symmetric case: with 3 and 5, picking fastest 6 raises the slowest to 6 as
                    // well, so fastest never exceeds slowest.
                    if (num.getCurrentItem() > dateman) {
                        dateman = num.getCurrentItem();
                        spslowdate.setText(num.getCurrentItem() + "天");
                    }
                    datekuai = num.getCurrentItem();
                    spfristdate.setText(num.getCurrentItem() + "天");
                }
                menuWindow.dismiss();
            }
        });
        Button cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup and leaves both day counts and labels unchanged.
                menuWindow.dismiss();
            }
        });
        return view;
    }

    /**
     * Checks the first weight, then the continued weight, then the destination, and toasts only
     * for the first empty one; then both weights must be numbers.
     */
    private boolean volldata() {
        // Stays false on every toast path, so only fully valid input reaches conbackdata.
        boolean staus = false;
        if (etshouweight.getText().toString().trim().equals("")) {
            RegistToast.myToast(getApplicationContext(), "首重不能为空");
        } else if (etxuweight.getText().toString().trim().equals("")) {
            RegistToast.myToast(getApplicationContext(), "续重不能为空");
        } else if (tv_dest_name.getText().toString().trim().equals("")) {
            RegistToast.myToast(getApplicationContext(), "线路不能为空");
        } else {
            // Text such as "1.2.3" or "abc" fails to parse here and gets the format toast instead
            // of a result.
            try {
                Double.parseDouble(etshouweight.getText().toString().trim());
                Double.parseDouble(etxuweight.getText().toString().trim());
                staus = true;
            } catch (NumberFormatException e) {
                RegistToast.myToast(getApplicationContext(), "输入格式不正确，请重新输入");
            }
        }
        return staus;
    }

    /**
     * Caches the TextView on each recycled cell so findViewById runs only when a cell is first
     * inflated.
     */
    private class Hoder {
        private TextView shenfen;
    }

    /**
     * Holds prov_List by reference, so the click listener's removals appear once
     * notifyDataSetChanged runs.
     */
    private class GridViewAdapter extends BaseAdapter {
        List<xianlushenfen> grresult;

        public GridViewAdapter(List<xianlushenfen> grresult) {
            this.grresult = grresult;
        }

        @Override
        public int getCount() {
            return grresult.size();
        }

        @Override
        public Object getItem(int arg0) {

            return arg0;
        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            Hoder viewhodler;
            // A null arg1 means no recycled cell is available, so one is inflated and its holder
            // attached as the tag; otherwise the holder comes back from the tag.
            if (arg1 == null) {
                arg1 = LayoutInflater.from(AddorfySupplyxianlu.this).inflate(
                        R.layout.supply_xianlu_item_gridview, null);
                viewhodler = new Hoder();
                viewhodler.shenfen = (TextView) arg1
                        .findViewById(R.id.tv_item_gridview);
                arg1.setTag(viewhodler);
            } else {
                viewhodler = (Hoder) arg1.getTag();
            }
            viewhodler.shenfen.setText(grresult.get(arg0).getTextsheng());
            return arg1;
        }

    }
}
