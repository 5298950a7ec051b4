/*
 * Menu of extra health-record screens reached from the blood sugar section. Each row click first
 * logs an analytics event through ThirdPartyUtil.addEvent with an event id and a label, then opens
 * the matching screen. The lab sheet and prescription rows both open HydCfyzActivity and differ
 * only in the "type" value, 1 or 2, placed in the bundle passed to it. initData is empty, so view
 * lookup in initView must come before setListener attaches click handlers.
 */
package com.fenrobex.user.twy.module.sugarmore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;

/**
 * 更多	--->血糖的更多
 */

public class SugarMoreActivity extends BaseActivity {
    /**
     * Clickable row containers, one per destination screen; onClick tells them apart by view id.
     */
    private LinearLayout layout_hba1c;
    private LinearLayout layout_bloodpressure;
    private LinearLayout layout_bloodfat;
    private LinearLayout layout_medical;
    private LinearLayout layout_labsheet;
    private LinearLayout layout_rx;
    private LinearLayout layout_weight;
    private LinearLayout layout_dis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sugarmore);
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initTitle() {
        setTitle(getString(R.string.basic_more));
        setTitleLeft();
    }

    @Override
    public void initView() {
        // Every row must be found here before setListener runs, or attaching a listener would fail
        // on a null field.
        layout_hba1c = (LinearLayout) findViewById(R.id.sugar_more_item_hba1c);
        layout_bloodpressure = (LinearLayout) findViewById(R.id.sugar_more_item_bloodpressure);
        layout_medical = (LinearLayout) findViewById(R.id.sugar_more_item_medical);
        layout_labsheet = (LinearLayout) findViewById(R.id.sugar_more_item_labsheet);
        layout_rx = (LinearLayout) findViewById(R.id.sugar_more_item_rx);
        layout_weight = (LinearLayout) findViewById(R.id.sugar_more_item_weight);
        layout_dis = (LinearLayout) findViewById(R.id.sugar_more_item_discomfort);
        layout_bloodfat = (LinearLayout) findViewById(R.id.sugar_more_item_bloodfat);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        // The activity itself is the listener for all eight rows, so every click goes through
        // onClick below.
        layout_hba1c.setOnClickListener(this);
        layout_bloodpressure.setOnClickListener(this);
        layout_medical.setOnClickListener(this);
        layout_labsheet.setOnClickListener(this);
        layout_rx.setOnClickListener(this);
        layout_weight.setOnClickListener(this);
        layout_dis.setOnClickListener(this);
        layout_bloodfat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees each click first, and the switch then handles the row ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sugar_more_item_bloodfat:

                //统计  第3层：我的血糖  点击血脂
                ThirdPartyUtil.addEvent(this, "100137", "3-\u8840\u8102");


                skip(BloodFatActivity.class, false);
                break;
            case R.id.sugar_more_item_hba1c:

                //统计  第3层：我的血糖  点击糖化血红蛋白
                ThirdPartyUtil.addEvent(this, "100136", "3-\u7cd6\u5316\u8840\u7ea2\u86cb\u767d");


                skip(Hba1cActivity.class, false);
                break;
            case R.id.sugar_more_item_bloodpressure:

                //统计  第3层：我的血糖  点击血压
                ThirdPartyUtil.addEvent(this, "100130", "3-\u8840\u538b");

                skip(BloodPressureActivity.class, false);
                break;
            case R.id.sugar_more_item_medical:

                //统计  第3层：我的血糖  点击病历
                ThirdPartyUtil.addEvent(this, "100132", "3-\u75c5\u5386");
                skip(DiseaseRecordActivity.class, false);
                break;
            // Braces give this case its own scope for the local bundle.
            case R.id.sugar_more_item_rx: {
                //统计  第3层：我的血糖  点击处方医嘱
                ThirdPartyUtil.addEvent(this, "100133", "3-\u5904\u65b9\u533b\u5631");


                Bundle bundle2 = new Bundle();
                // Type 2 makes HydCfyzActivity work with prescriptions, for its title, list
                // request and delete type.
                bundle2.putInt("type", 2);
                skip(HydCfyzActivity.class, bundle2, false);
            }
            break;
            case R.id.sugar_more_item_weight:
                //统计  第3层：我的血糖  点击身高体重
                ThirdPartyUtil.addEvent(this, "100131", "3-\u8eab\u9ad8\u4f53\u91cd");
                skip(HWActivity.class, false);
                break;
            case R.id.sugar_more_item_discomfort:
                //统计  第3层：我的血糖  点击不适
                ThirdPartyUtil.addEvent(this, "100134", "3-\u4e0d\u9002");

                skip(DiscomfirtActivity.class, false);
                break;
            case R.id.sugar_more_item_labsheet: {
                //统计  第3层：我的血糖  点击化验单
                ThirdPartyUtil.addEvent(this, "100135", "3-\u5316\u9a8c\u5355");


                Bundle bundle1 = new Bundle();
                // Type 1 makes HydCfyzActivity work with lab sheets, which is also its default
                // when no type is given.
                bundle1.putInt("type", 1);
                skip(HydCfyzActivity.class, bundle1, false);
            }
            break;
            default:
                break;
        }
    }
}
