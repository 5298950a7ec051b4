/*
 * Binds ProductBean items to inflated product rows through a view holder that is stored as the
 * row's tag. Each row shows the product name and info, a price text that ShopUtil.format builds
 * from the discount and the original price, and a remote thumbnail loaded with a placeholder.
 */
package com.fenrobex.user.twy.module.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.wapi.WAPI;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;
import com.fenrobex.user.twy.module.shop.util.ShopUtil;

public class ProductListAdapter extends BaseAdapter<ProductBean> {

    public ProductListAdapter(Context cont) {
        super(cont);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            // With a null parent, the layout parameters declared on the item's XML root are not
            // applied when it is inflated.
            convertView = inflater.inflate(R.layout.layout_productlist_item, null);
            viewholder.img = (ImageView) convertView.findViewById(R.id.productlist_item_img);
            viewholder.tv_name = (TextView) convertView.findViewById(R.id.productlist_item_tv_name);
            viewholder.tv_info = (TextView) convertView.findViewById(R.id.productlist_item_tv_info);
            viewholder.tv_price = (TextView) convertView.findViewById(R.id.productlist_item_tv_price);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each call, because a recycled row still shows the previous
        // item's values.
        viewholder.tv_name.setText(dataList.get(position).getName());
        viewholder.tv_info.setText(dataList.get(position).getInfo());

        // Both getDiscount and getPrice are unboxed through floatValue, so neither may be null for
        // any item.
        viewholder.tv_price.setText(ShopUtil.format(context, dataList.get(position).getDiscount().floatValue(),dataList.get(position).getPrice().floatValue()));

        // The stored subImg path is passed through WAPI.urlFormatRemote before loading, with the
        // shop placeholder shown until the image arrives.
        PublicUtil.LoadImage(context,WAPI.urlFormatRemote(dataList.get(position).getSubImg()),viewholder.img, R.drawable.shop_detail_default_pic);
        return convertView;
    }

    private class ViewHolder {
        private ImageView img;
        private TextView tv_name, tv_info,tv_price;
    }

}
