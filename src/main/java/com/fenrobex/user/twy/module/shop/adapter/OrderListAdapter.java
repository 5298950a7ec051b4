/*
 * Renders a flattened order list in which each DataBean row points into orderDataList by
 * orderIndex and, for product rows, by productIndex, and carries a rowType that selects one of
 * four layouts. Type 1 shows the order time, type 2 a product's image, name, discounted price and
 * quantity from an inflated layout, type 3 a bar with the total payable price and the pay-status
 * name, and any other type a thin grey divider. Types 1 to 3 read orderDataList, so setData(data,
 * orderDataList) must supply both lists before rows are drawn. Every layout except type 2 is built
 * in code and its text views are found again by id or tag.
 */
package com.fenrobex.user.twy.module.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.util.ViewUtil;
import com.fenrobex.user.twy.module.shop.bean.DataBean;
import com.fenrobex.user.twy.module.shop.bean.OrderBean;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;
import com.fenrobex.user.twy.module.shop.util.ShopUtil;

import java.util.List;
import java.util.Locale;

public class OrderListAdapter extends BaseAdapter<DataBean> {

    /**
     * Orders that DataBean.orderIndex points into; assigned only by the two-argument setData.
     */
    private List<OrderBean> orderDataList;

    public OrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<DataBean> data) {
        super.setData(data);
    }

    public void setData(List<DataBean> data, List<OrderBean> orderDataList) {
        // Row data goes to the parent first; calling the one-argument setData alone keeps whatever
        // order list was set before.
        this.setData(data);
        this.orderDataList = orderDataList;
    }
    @Override
    public int getItemViewType(int position) {
        // A missing list or a null row falls back to type 0, which is drawn as the divider.
        if (dataList != null) {
            DataBean db = dataList.get(position);
            if (db != null) {
                return db.rowType;
            }
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // The list recycles views per type and needs every getItemViewType result to lie in
        // 0..count-1, so rowType must stay between 0 and 3.
        return 4;
    }

    @Override
    public View getView(int position, View arg1, ViewGroup parent) {
        View view = arg1;
        DataBean dataBean = (DataBean) dataList.get(position);
        int type = getItemViewType(position);
        // A recycled view always comes from a row with the same type, so the tag cast and the id
        // or tag lookups below find the views they expect.
        if (type == 2){
            OrderBean orderBean = orderDataList.get(dataBean.orderIndex);

            ValueHolder valueHolder;

            if (view == null) {
                view = inflater.inflate(R.layout.layout_pay_item, parent, false);
                valueHolder = new ValueHolder();
                valueHolder.imgView = (ImageView) view.findViewById(R.id.imgView);
                valueHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                valueHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
                valueHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
                view.setTag(valueHolder);
            } else {
                valueHolder = (ValueHolder) view.getTag();
            }

            // Clears the old picture first so that a recycled row does not show the previous
            // product while the new image loads.
            valueHolder.imgView.setImageDrawable(null);
            ProductBean productBean = orderBean.getProducts().get(dataBean.productIndex);

            ImageLoaderUtil.display(productBean.getImage(), valueHolder.imgView, R.drawable.shop_list_default_pic);

            valueHolder.tv_name.setText(String.valueOf(productBean.getName()));
            // For example, a discount of 12.5 shows "￥12.50" and a count of 3 shows "x3".
            valueHolder.tv_price.setText(String.format("￥%.2f", productBean.getDiscount()));
            valueHolder.tv_num.setText(String.format("x%d", productBean.getCount()));
        } else if (type == 3){
            OrderBean orderBean = orderDataList.get(dataBean.orderIndex);

            if (view == null) {
                RelativeLayout rl = new RelativeLayout(getContext());
                rl.setBackgroundColor(0xfff5f5f5);
                //tv_hint
                TextView tv_hint = new TextView(getContext());
                // Ids 100, 200 and 300 are set by hand so that the RIGHT_OF rule and the later
                // findViewById calls can refer to them within this row.
                tv_hint.setId(100);
                tv_hint.setText("合计：");
                tv_hint.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));

                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlp.topMargin = ViewUtil.dp2px(10, getContext());
                rlp.bottomMargin = ViewUtil.dp2px(10, getContext());
                rlp.leftMargin = ViewUtil.dp2px(5, getContext());
                rl.addView(tv_hint, rlp);
                //total price
                TextView tv1 = new TextView(getContext());
                tv1.setId(200);
                tv1.getPaint().setFakeBoldText(true);
                tv1.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
                RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlp1.addRule(RelativeLayout.CENTER_VERTICAL);
                // Places the total directly after the label that has id 100.
                rlp1.addRule(RelativeLayout.RIGHT_OF, 100);
                rlp1.topMargin = ViewUtil.dp2px(10, getContext());
                rlp1.bottomMargin = ViewUtil.dp2px(10, getContext());
                rlp1.leftMargin = ViewUtil.dp2px(2, getContext());
                rl.addView(tv1, rlp1);
                //status
                TextView tv2 = new TextView(getContext());
                tv2.setId(300);
                tv2.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
                RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlp2.addRule(RelativeLayout.CENTER_VERTICAL);
                rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlp2.topMargin = ViewUtil.dp2px(10, getContext());
                rlp2.bottomMargin = ViewUtil.dp2px(10, getContext());
                rlp2.rightMargin = ViewUtil.dp2px(10, getContext());
                rl.addView(tv2, rlp2);
                view = rl;
            }
            // These lookups run for both new and recycled views, so the total and the status are
            // refreshed on every call.
            TextView tv = (TextView) view.findViewById(200);
            // For example, a total of 99.9 is shown as "￥99.90".
            tv.setText(String.format(Locale.CHINESE,"￥%.2f", orderBean.getTotalPayPrice()));
            TextView tv2 = (TextView) view.findViewById(300);
            tv2.setText(ShopUtil.getPayStatusName(orderBean.getPayStatus()));
        } else if(type == 1){
            OrderBean orderBean = orderDataList.get(dataBean.orderIndex);
            if(view == null){
                LinearLayout ll = new LinearLayout(getContext());
                ll.setBackgroundColor(0xfff5f5f5);
                ll.setOrientation(LinearLayout.HORIZONTAL);

                TextView tv_hint = new TextView(getContext());
                // This view gets a tag and no id, so it is found with findViewWithTag, which
                // matches the boxed Integer 100 by equals.
                tv_hint.setTag(100);
                tv_hint.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.gravity = Gravity.CENTER_VERTICAL;
                llp.topMargin = ViewUtil.dp2px(10, getContext());
                llp.bottomMargin = ViewUtil.dp2px(10, getContext());
                llp.leftMargin = ViewUtil.dp2px(5, getContext());
                ll.addView(tv_hint, llp);
                view = ll;
            }

            TextView tv = (TextView) view.findViewWithTag(100);
            tv.setText(orderBean.getTime());
        } else {
            // Type 0 and any unknown type get an outer LinearLayout holding a full-width strip 1dp
            // high in #999999; no data is bound, so a recycled divider is returned unchanged.
            if (view == null) {
                LinearLayout ll_root = new LinearLayout(getContext());
                LinearLayout ll = new LinearLayout(getContext());
                ll.setBackgroundColor(Color.parseColor("#999999"));

                ll.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(1, getContext()));
                ll_root.addView(ll, llp);
                view = ll_root;
            }
        }
        return view;
    }

    private class ValueHolder{
        private ImageView imgView;
        private TextView tv_name, tv_price, tv_num;
    }
}
