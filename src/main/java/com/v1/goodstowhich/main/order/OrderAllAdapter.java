/*
 * Binds OrderManager records to list rows, choosing a layout from each record's numeric state
 * string. getItemViewType and getView classify state the same way, so a recycled view handed to
 * getView carries the holder its layout expects: ViewHolder2 for order_all_items3 and ViewHolder1
 * for order_all_items1. Avatars come from AsyncImageLoader, either at once from its return value
 * or later through a callback checked against the view's tag. Rows with the shared layout contain
 * a nested ListView fed by items_Adapter, with one line per item giving destination, product,
 * weight and price.
 */
package com.v1.goodstowhich.main.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.goodstowhich.R;
import com.v1.goodstowhich.image.CircleImageView;
import com.v1.goodstowhich.imageloade.AsyncImageLoader;
import com.v1.goodstowhich.list.OrderManager;

import java.util.List;

/**
 * Order list adapter with a separate row layout for each order state. States 3 and 4 share one
 * layout, which other states also use, and state 6 has another.
 */
public class OrderAllAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderManager> order_All_List;
    /**
     * One loader per adapter, built from the adapter's context and used for every avatar.
     */
    private AsyncImageLoader imageLoader = null;

    /**
     * Holds the loader's immediate result for the row being bound; each getView call overwrites it
     * before reading it.
     */
    Bitmap bitmap = null;
    String img_Url;
    int type;

    public OrderAllAdapter(Context context, List<OrderManager> list) {
        mContext = context;
        order_All_List = list;
        imageLoader = new AsyncImageLoader(context);

    }

    @Override
    public int getCount() {
        return order_All_List.size();
    }

    @Override
    public Object getItem(int position) {
        return order_All_List.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 不同状态使用不同布局，避免复用错误类型的条目
    @Override
    public int getViewTypeCount() {
        // Must be one more than the largest value getItemViewType returns, which is 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The state string is parsed on every call: "4" gives type 0, "6" gives type 1 and "5"
        // gives type 2, while a non-numeric state throws NumberFormatException.
        int state = Integer.valueOf(order_All_List.get(position).getState());
        if (state == 3 || state == 4) {
            return 0;
        } else if (state == 6) {
            return 1;
        }
        // Every state other than 3, 4 or 6 falls into type 2. getView gives it the state 3 and 4
        // row, with no status label.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;

        // This holds the raw state, not the view type, so the switches below test state numbers: 6
        // selects order_all_items1 and every other value selects order_all_items3.
        int type = Integer.valueOf(order_All_List.get(position).getState());

        if (null == convertView) {
            switch (type) {
                case 3:
                case 4:
                default:
                    convertView = inflater.inflate(R.layout.order_all_items3, null);
                    viewHolder2 = new ViewHolder2();
                    viewHolder2.tv_order_num2 = (TextView) convertView.findViewById(R.id.tv_order_number);
                    viewHolder2.tv_order_time2 = (TextView) convertView.findViewById(R.id.tv_order_time);
                    viewHolder2.img_order_Icon2 = (CircleImageView) convertView.findViewById(R.id.img_order_Icon);
                    viewHolder2.listView_Order = (ListView) convertView.findViewById(R.id.listview_items_items);

                    viewHolder2.tv_order_tixing = (TextView) convertView.findViewById(R.id.tv_order_tixing);
                    viewHolder2.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);

                    convertView.setTag(viewHolder2);
                    break;

                case 6:
                    convertView = inflater.inflate(R.layout.order_all_items1, null);
                    viewHolder1 = new ViewHolder1();
                    viewHolder1.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_number);
                    viewHolder1.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
                    viewHolder1.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
                    viewHolder1.tv_order_comment = (TextView) convertView.findViewById(R.id.tv_order_comment);
                    viewHolder1.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
                    viewHolder1.img_order_phone = (ImageView) convertView.findViewById(R.id.img_order_phone);
                    viewHolder1.img_order_Icon = (CircleImageView) convertView.findViewById(R.id.img_order_Icon);
                    convertView.setTag(viewHolder1);
                    break;
            }

        } else {
            // The casts depend on recycled views matching the view type, and types 0 and 2 both
            // inflate order_all_items3 with a ViewHolder2 tag.
            switch (type) {
                case 3:
                case 4:
                default:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;

                case 6:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
            }

        }

        switch (type) {
            case 3:

            case 4:
            default: {
                // This is a final local because the callback needs it. The view's tag holds the
                // URL of the row it shows now.
                final String img_Url = order_All_List.get(position).getHeadimgurl();
                // For example, a view that showed position 2 and is reused for position 9 gets
                // position 9's URL as its tag here, so a late download for position 2 fails the
                // check in the callback.
                viewHolder2.img_order_Icon2.setTag(img_Url);
                bitmap = imageLoader.loadImage(viewHolder2.img_order_Icon2, img_Url,
                        new AsyncImageLoader.ImageDownloadCallBack() {
                            @Override
                            public void onImageDownloaded(
                                    ImageView imageView, Bitmap bitmap) {
                                // The callback sets the bitmap only when the view still shows
                                // this row, that is, its tag equals this row's URL.
                                if (imageView.getTag() != null
                                        && imageView.getTag().equals(img_Url))
                                    imageView.setImageBitmap(bitmap);
                            }
                        });

                // A non-null return is shown at once; with null, the image view keeps whatever
                // bitmap it already had until the callback sets a new one.
                if (bitmap != null) {
                    viewHolder2.img_order_Icon2.setImageBitmap(bitmap);
                }

                viewHolder2.tv_order_num2.setText(order_All_List.get(position).getOrderid());
                viewHolder2.tv_order_time2.setText(order_All_List.get(position).getFinishdatetime());

                // A new items_Adapter is built on each bind, and only when the order has at least
                // one item.
                if (order_All_List.get(position).getList() != null && order_All_List.get(position).getList().size() > 0) {
                    items_Adapter iAdapter = new items_Adapter(order_All_List.get(position).getList());
                    viewHolder2.listView_Order.setAdapter(iAdapter);
                }

                viewHolder2.tv_order_tixing.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                    }
                });

                String state1 = order_All_List.get(position).getState();
                String stateStr1 = "";
                // Labels: state 3 is "待付款" and state 4 is "待签收"; other states get none.
                if (Integer.valueOf(state1) == 3) {
                    stateStr1 = "待付款";
                } else if (Integer.valueOf(state1) == 4) {
                    stateStr1 = "待签收";
                }

                viewHolder2.tv_order_state.setText(stateStr1);

                break;
            }

            case 6:

                // Puts the pickup details into one line, for example "到" + prov + product + ",重量约"
                // + weight + "公斤,取件时间" + time + ",地址:" + address; null fields appear as the text
                // "null".
                String strr = "到" + order_All_List.get(position).getProv() + order_All_List.get(position).getProduct() + ","
                        + "重量约" + order_All_List.get(position).getWeight() + "公斤" + ","
                        + "取件时间" + order_All_List.get(position).getGetdatetime() + "," + "地址:" + order_All_List.get(position).getCaddress();

                final String img_Url = order_All_List.get(position).getHeadimgurl();
                viewHolder1.img_order_Icon.setTag(img_Url);
                bitmap = imageLoader.loadImage(viewHolder1.img_order_Icon, img_Url,
                        new AsyncImageLoader.ImageDownloadCallBack() {
                            @Override
                            public void onImageDownloaded(
                                    ImageView imageView, Bitmap bitmap) {
                                if (imageView.getTag() != null
                                        && imageView.getTag().equals(img_Url))
                                    imageView.setImageBitmap(bitmap);
                            }
                        });

                String stateStr = "";
                String state = order_All_List.get(position).getState();
                // This branch is only reached when the state is 6, so the "已签收" label is always
                // set here.
                if (Integer.valueOf(state) == 6) {

                    stateStr = "已签收";
                }
                viewHolder1.tv_order_num.setText(order_All_List.get(position).getOrderid());
                viewHolder1.tv_order_name.setText(order_All_List.get(position).getUsername());
                viewHolder1.tv_order_state.setText(stateStr);
                viewHolder1.tv_order_comment.setText(strr);
                viewHolder1.tv_order_time.setText(order_All_List.get(position).getFinishdatetime());

                if (bitmap != null) {
                    viewHolder1.img_order_Icon.setImageBitmap(bitmap);
                }

                viewHolder1.img_order_phone.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // which on Android needs the CALL_PHONE permission; position is final, so
                        // each row dials its own order's phone number.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order_All_List.get(position).getPhone()));
                        mContext.startActivity(intent);
                    }
                });
                break;



        }
        return convertView;
    }

    /**
     * Adapter for the nested ListView in order_all_items3 rows; the list must be non-null, because
     * getCount reads its size directly.
     */
    public class items_Adapter extends BaseAdapter {
        private List<OrderManager.OrderItems> list = null;

        public items_Adapter(List<OrderManager.OrderItems> orderItems) {
            this.list = orderItems;
        }

        @Override
        public int getCount() {
            return list.size();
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
            ViewHolder2_1 viewHolder = null;
            if (null == convertView) {
                // Each item row uses order_all_items3_1 and reuses its holder through the tag, as
                // the outer adapter does.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.order_all_items3_1, null);
                viewHolder = new ViewHolder2_1();
                viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv_order_1);
                viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv_order_2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2_1) convertView.getTag();
            }
            String _prov = list.get(position).get_prov();
            String _product = list.get(position).get_product();
            String _weight = list.get(position).get_weight();
            double _kuaidiprice = list.get(position).get_kuaidiprice();

            // For example, prov "X", product "Y" and weight "1.5" give "到X(Y)约1.5Kg".
            viewHolder.tv1.setText("到" + _prov + "(" + _product + ")" + "约" + _weight + "Kg");
            // The price is a double joined by string concatenation, so 12 shows as "￥12.0" and
            // 12.5 as "￥12.5".
            viewHolder.tv2.setText("￥" + _kuaidiprice);

            return convertView;
        }

        public class ViewHolder2_1 {
            private TextView tv1;
            private TextView tv2;
        }

    }

    /**
     * Holder for the order_all_items3 layout, used for states 3 and 4 and for every state without
     * a layout of its own.
     */
    public class ViewHolder2 {
        private TextView tv_order_num2;
        private TextView tv_order_time2;
        private CircleImageView img_order_Icon2;
        private ListView listView_Order;
        private TextView tv_order_tixing;
        private TextView tv_order_state;
    }

    /**
     * Holder for the order_all_items1 layout, used only for rows whose state is 6.
     */
    public class ViewHolder1 {
        private TextView tv_order_num;
        private TextView tv_order_name;
        private TextView tv_order_state;
        private TextView tv_order_comment;
        private TextView tv_order_time;
        private TextView tv_order_chedan;
        private TextView tv_order_shoujian;
        private ImageView img_order_phone;
        private CircleImageView img_order_Icon;

    }


}
