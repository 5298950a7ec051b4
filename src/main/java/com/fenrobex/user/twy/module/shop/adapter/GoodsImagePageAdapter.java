/*
 * Supplies a ViewPager with one full-size ImageView per image URL, creating each view on demand
 * and caching it by position until the pager destroys that page. instantiateItem creates or reuses
 * the cached view, attaches it to the pager, starts loading its image with a default placeholder
 * and attaches a click listener; destroyItem detaches the view and clears its slot. Tapping an
 * image opens PhotoViewActivity with a copy of the full URL list and the tapped position.
 */
package com.fenrobex.user.twy.module.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.module.pub.activity.PhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodsImagePageAdapter extends PagerAdapter{

    private List<String> imgList = null;
    private List<ImageView> imgViewList = null;
    Context context;

    public GoodsImagePageAdapter(Context context, List<String> mods){
        this.context = context;
        imgList = mods;
        // The view cache is only created when there is at least one URL; with an empty list it
        // stays null, but getCount then returns 0, so the pager never asks for a page.
        if(imgList.size()>0){
            imgViewList = new ArrayList<ImageView>();
            for(int i=0; i < mods.size(); i++){
                // Slots are pre-filled with null so that set(position, ...) works for every index
                // from 0 to size-1.
                imgViewList.add(null);
            }
        }
    }
    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page is keyed by its ImageView, because instantiateItem returns the view itself as
        // the page object.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ImageView v = imgViewList.get(position);
        if(v != null) {
            if(v.getParent() != null){
                ((ViewPager)container).removeView(v);
            }
            // Clearing the slot makes the next instantiateItem for this position build a fresh
            // ImageView.
            imgViewList.set(position, null);
        }
    }

    @Override
    public Object instantiateItem(View container, int position) {		
        ImageView v = (ImageView) imgViewList.get(position);
        if(v == null) {
            v = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(lp);
            imgViewList.set(position, v);
        }
        // A cached view may still be attached, and adding a view that already has a parent throws
        // IllegalStateException.
        if(v.getParent() == null) {
            ((ViewPager)container).addView(v);
        }

        // The image is requested on every instantiation, including when a cached view is reused.
        ImageLoaderUtil.display(imgList.get(position), v, R.drawable.shop_detail_default_pic);

        v.setOnClickListener(new MyClick(position, imgList));
        return v;
    }
    /**
     * Copies the URL list when constructed, so later changes to imgList do not alter the data sent
     * by a page that was already created.
     */
    class MyClick implements View.OnClickListener {

        private int position;
        private ArrayList<String> list;

        public MyClick(int position, List<String> list1) {

            this.position = position;
            list = new ArrayList<String>();
            for (int i = 0;i < list1.size();i++){
                list.add(list1.get(i));
            }
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context, PhotoViewActivity.class);
            // The copy is an ArrayList and so travels as a Serializable extra; "current" tells the
            // viewer which index to open first.
            intent.putExtra("data", list);
            intent.putExtra("current", position);
            context.startActivity(intent);
        }
    }
}
