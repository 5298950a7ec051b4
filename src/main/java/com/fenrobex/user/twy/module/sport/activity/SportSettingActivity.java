/*
 * Edits and saves one sport reminder (target amount, time of day, weekday routing, remark) for
 * either of two sport types, picked with a radio group: type 1 when the walk button is checked,
 * type 2 otherwise. initData loads both stored reminders from SportRemindDBUtil and shows type 1;
 * the radio listener stashes the on-screen values of the type being left and redraws from the
 * other type's working copy. Tapping a row opens a dialog whose result returns through
 * onClickCallBack, which uses clickType to know which field it answers. The save button runs
 * checkInfo, which builds sportRemindBean, and then saveSportRemind, which writes it and closes
 * the screen on success.
 */
package com.fenrobex.user.twy.module.sport.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.sport.bean.SportRemindBean;
import com.fenrobex.user.twy.module.sport.util.SportRemindDBUtil;
import com.fenrobex.user.twy.module.sport.util.SportUtil;

/**
 * 运动提醒设置
 */

public class SportSettingActivity extends BaseActivity implements OnClickCallBackListener {
    /**
     * Values stored in clickType before a dialog opens, so that the shared onClickCallBack can
     * tell whether a bundle holds a target number, an hour and minute, or a routing string.
     */
    private static final int TYPE_ANIM = 1;
    private static final int TYPE_TIME = 2;
    private static final int TYPE_ROUTING = 3;
    private RadioGroup mrg_sport;
    private TextView mtv_anim;
    private TextView mtv_set_anim;
    private FrameLayout mlayout_anim;
    private TextView mtv_time;
    private TextView mtv_set_time;
    private FrameLayout mlayout_time;
    private TextView mtv_routing;
    private TextView mtv_set_routing;
    private FrameLayout mlayout_routing;
    private EditText met_remark;

    private String[] week;

    /**
     * Set in onClick just before a dialog is shown; onClickCallBack reads it, so it must always
     * match the dialog that is currently open.
     */
    private int clickType;
    private String unit;
    /**
     * Selects which bean edits go to: 1 when the walk radio button is checked, 2 otherwise. It
     * starts at 1 because initData shows the type 1 reminder first.
     */
    private int sportType = 1;
    /**
     * The reminder rows loaded for types 1 and 2. Dialog results and remark edits are written into
     * them, and their ids are reused when saving.
     */
    private SportRemindBean walkBean;
    private SportRemindBean runBean;
    /**
     * Working beans filled from the loaded rows with setData. The radio listener stores the values
     * of the type being left into one of them and redraws the screen from the other.
     */
    private SportRemindBean tmpRunBean = new SportRemindBean();
    private SportRemindBean tmpWalkBean;
    /**
     * Routing last chosen for each type, kept apart from the tmp beans and copied into them when
     * the user switches type.
     */
    private String tmpWalkRouting;
    private String tmpRunRouting;

    /**
     * Built by checkInfo and read by saveSportRemind, so checkInfo must return true before a save.
     */
    private SportRemindBean sportRemindBean;
    /**
     * Time and routing currently shown for the selected type. showDataUI and onClickCallBack write
     * them; checkInfo and the routing dialog read them.
     */
    private String time;
    private String routing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_setting);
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
        setTitleBackground(getResources().getColor(R.color.green_light));
        setTitleLeft(false);
        setTitleRight(getString(R.string.basic_save));
        setTitleTextWhite(true, true, true);
    }

    @Override
    public void initView() {
        mrg_sport = (RadioGroup) findViewById(R.id.sport_menu);
        mtv_anim = (TextView) findViewById(R.id.sport_remind_tv_anim);
        mtv_set_anim = (TextView) findViewById(R.id.sport_remind_tv_add_anim);
        mlayout_anim = (FrameLayout) findViewById(R.id.sport_layout_anim);

        mtv_time = (TextView) findViewById(R.id.sport_remind_tv_time);
        mtv_set_time = (TextView) findViewById(R.id.sport_remind_tv_set_time);
        mlayout_time = (FrameLayout) findViewById(R.id.sport_layout_time);

        mtv_routing = (TextView) findViewById(R.id.sport_remind_tv_routing);
        mtv_set_routing = (TextView) findViewById(R.id.sport_remind_tv_set_routing);
        mlayout_routing = (FrameLayout) findViewById(R.id.sport_layout_routing);

        met_remark = (EditText) findViewById(R.id.sport_remind_et_remark);

    }

    @Override
    public void initData() {
        unit = getString(R.string.sport_unit_step);
        week = getResources().getStringArray(R.array.week);

        // Queries the rows for type 1 and type 2, then gives each a working copy through setData.
        walkBean = SportRemindDBUtil.getInstance().selectSportRemindByType(1);
        tmpWalkBean = new SportRemindBean();
        tmpWalkBean.setData(walkBean);
        runBean = SportRemindDBUtil.getInstance().selectSportRemindByType(2);
        tmpRunBean = new SportRemindBean();
        tmpRunBean.setData(runBean);
        tmpWalkRouting = walkBean.getRouting();
        tmpRunRouting = runBean.getRouting();
        MyUtil.showLog(" SportSettingActivity  _walkBean " + walkBean.toString() + " \n _runBean " + runBean.toString());
        // The first screen shows type 1, which matches the initial value of sportType.
        showDataUI(walkBean);
    }

    @Override
    public void setListener() {
        mrg_sport.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // sportType already names the new type at this point. The text fields still show
                // the values of the type being left.
                sportType = (checkedId == R.id.menu_walk) ? 1 : 2;
                // Reloads a loaded bean or recreates a working bean only when one is null.
                if (walkBean == null) {
                    walkBean = SportRemindDBUtil.getInstance().selectSportRemindByType(1);
                    MyUtil.showLog("onCheckChanged _walkBean " + walkBean.toString());
                }
                if (runBean == null) {
                    runBean = SportRemindDBUtil.getInstance().selectSportRemindByType(2);
                    MyUtil.showLog("onCheckChanged _runBean " + runBean.toString());
                }
                if (tmpRunBean == null) {
                    tmpRunBean = new SportRemindBean();
                    tmpRunBean.setData(runBean);
                }
                if (tmpWalkBean == null) {
                    tmpWalkBean = new SportRemindBean();
                    tmpWalkBean.setData(tmpWalkBean);
                }

                // Reads the on-screen values before showDataUI replaces them, so the previous
                // type's edits are kept in its working bean.
                String anim = mtv_anim.getText().toString();
                String time = mtv_time.getText().toString();
                String remark = met_remark.getText().toString();
                MyUtil.showLog("切换  anim " + anim + " time " + time + " remark " + remark + " this.routing " + routing);
                // Switching to type 1 means type 2 was on screen, so those values go into
                // tmpRunBean and tmpWalkBean is displayed. The other branch mirrors this. Routing
                // comes from the tmp routing fields rather than the view.
                if (sportType == 1) {
                    tmpRunBean.setTime(time);
                    tmpRunBean.setRouting(tmpRunRouting);
                    tmpRunBean.setRemark(remark);
                    tmpRunBean.setContent(anim);
                    showDataUI(tmpWalkBean);
                } else {
                    tmpWalkBean.setTime(time);
                    tmpWalkBean.setRouting(tmpWalkRouting);
                    tmpWalkBean.setRemark(remark);
                    tmpWalkBean.setContent(anim);
                    showDataUI(tmpRunBean);

                }
            }
        });
        mlayout_anim.setOnClickListener(this);
        mlayout_time.setOnClickListener(this);
        mlayout_routing.setOnClickListener(this);
        met_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A remark that is blank after trimming is stored as an empty string; any other
                // remark is stored trimmed.
                String remark = "";
                if (TextUtils.isEmpty(s.toString().trim())) {
                    remark = "";
                } else {
                    remark = s.toString().trim();
                }
                // Writes to the loaded bean of the current type. This also fires when showDataUI
                // calls setText after a type switch, because sportType has already changed by
                // then.
                if(sportType == 1){
                    walkBean.setRemark(remark);
                }else{
                    runBean.setRemark(remark);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Saving happens only when checkInfo has built sportRemindBean without finding a
            // missing field.
            case R.id.btn_right:
                if (checkInfo()) {
                    saveSportRemind();
                }
                break;
            case R.id.sport_layout_anim:
                // The input dialog calls back into this activity with the entered number under the
                // key "num".
                this.clickType = TYPE_ANIM;
                showInputDialog(getString(R.string.basic_notice), unit, getString(R.string.basic_target_value), this);
                break;
            case R.id.sport_layout_time:
                clickType = TYPE_TIME;
                DialogUtil.creatTimeDialog(this, R.color.green_light, getString(R.string.basic_cancel), getString(R.string.basic_confirm),
                        this);
                break;
            case R.id.sport_layout_routing:
                // The current routing string goes to the week dialog; its answer returns under the
                // key "data".
                clickType = TYPE_ROUTING;
                MyUtil.showLog(" click  routing " + routing);
                DialogUtil.creatWeekDialog(this, R.color.green_light, getString(R.string.basic_cancel), getString(R.string.basic_confirm), this,
                        routing);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a bean's values. Each field toggles between its value view and its "set" prompt,
     * depending on whether the value is empty. It also updates the time and routing fields that
     * checkInfo reads later.
     */
    private void showDataUI(SportRemindBean sportRemindBean) {
            String content = sportRemindBean.getContent();
        mtv_anim.setText(content);
        mtv_set_anim.setVisibility(TextUtils.isEmpty(content) ? View.VISIBLE : View.GONE);
        mtv_anim.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        time = sportRemindBean.getTime();
        mtv_time.setText(time);
        mtv_set_time.setVisibility(TextUtils.isEmpty(time) ? View.VISIBLE : View.GONE);
        mtv_time.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);

        routing = sportRemindBean.getRouting();
        // An empty routing is replaced by a string resource, so the routing field is not left
        // empty after display.
        if (TextUtils.isEmpty(routing)) {
            routing = getString(R.string.basic_remind_routing_default);
        }
        formatTextByRouting();
        // Setting the remark here triggers the text watcher once it is attached, and that copies
        // the remark into the current type's loaded bean.
        met_remark.setText(sportRemindBean.getRemark());
    }

    private void formatTextByRouting() {
        // Shows the prompt instead of day names unless routing has exactly seven characters and is
        // not all zeros.
        if (TextUtils.isEmpty(routing) || (routing.length() != 7) || routing.equals("0000000")) {
            mtv_set_routing.setVisibility(View.VISIBLE);
            mtv_routing.setText("");
            mtv_routing.setVisibility(View.GONE);
        } else {
            mtv_routing.setText(getNameByrouting(routing));
            mtv_set_routing.setVisibility(View.GONE);
            mtv_routing.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each position whose character is '1' adds the weekday name at the same index of the week
     * array, followed by "、". For example, "0100001" gives week[1]、week[6]. Any other character
     * skips that day.
     */
    private String getNameByrouting(String routing) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < routing.length(); i++) {
            if ('1' == routing.charAt(i)) {
                sb.append(week[i]);
                sb.append("、");
            }
        }
        String string = sb.toString();
        // Drops the separator left after the last selected day; if no day is selected, the result
        // stays empty.
        if (string.endsWith("、")) {
            string = string.substring(0, string.length() - 1);
        }
        return string;
    }

    /**
     * Checks each field by whether its value view is visible, because the views switch to the
     * prompt whenever a value is empty. It shows the toast for the first missing field and returns
     * false.
     */
    private boolean checkInfo() {
        if (mtv_anim.getVisibility() != View.VISIBLE) {
            ToastUtil.showToast(getString(R.string.sport_settings_anim_notnull));
            return false;
        } else if (mtv_time.getVisibility() != View.VISIBLE || TextUtils.isEmpty(time)) {
            ToastUtil.showToast(getString(R.string.sport_settings_time_notnull));
            return false;
        } else if (mtv_routing.getVisibility() != View.VISIBLE || TextUtils.isEmpty(routing) || "0000000".equals(routing)) {
            ToastUtil.showToast(getString(R.string.sport_settings_routing_notnull));
            return false;
        } else {
            // Builds a new bean rather than editing a loaded one. It reuses the stored row's id
            // for the current type and sets parentid to 0.
            sportRemindBean = new SportRemindBean();
            if (sportType == 1) {
                sportRemindBean.setId(walkBean.getId());
            } else {
                sportRemindBean.setId(runBean.getId());
            }
            sportRemindBean.setType(sportType);
            sportRemindBean.setContent(mtv_anim.getText().toString().trim());
            sportRemindBean.setTime(time);
            sportRemindBean.setRouting(routing);
            sportRemindBean.setParentid(0);
            sportRemindBean.setRemark(met_remark.getText().toString().trim());
            MyUtil.showLog("处理完毕  " + sportRemindBean.toString());
            return true;
        }
    }

    private void saveSportRemind() {
        // Shows a success toast, marks the step goal as updated and closes the screen only when
        // managerSportRemind returns true; on failure the screen stays open for another try.
        boolean remind = SportRemindDBUtil.getInstance().managerSportRemind(sportRemindBean);
        if (remind) {
            ToastUtil.showToast(getString(R.string.basic_save_success));
            SportUtil.setStepGoalUpdated(true);
            finish();
        } else {
            ToastUtil.showToast("保存运动提醒失败");
        }
    }

    @Override
    public void onClickCallBack(Bundle bundle) {
        // Handles only the three dialog kinds; any other clickType value does nothing.
        switch (clickType) {
            case TYPE_ANIM:
                // Appends the step unit to the entered number, so an entry of 5000 is shown and
                // stored as 5000 followed by that unit.
                StringBuffer sb = new StringBuffer();
                sb.append(bundle.getInt("num"));
                sb.append(unit);
                if (sportType == 1) {
                    walkBean.setContent(sb.toString());
                } else {
                    runBean.setContent(sb.toString());
                }
                mtv_anim.setText(sb.toString());
                sb.setLength(0);
                // INVISIBLE hides the prompt but still keeps its layout space, whereas showDataUI
                // uses GONE.
                mtv_set_anim.setVisibility(View.INVISIBLE);
                mtv_anim.setVisibility(View.VISIBLE);
                break;
            case TYPE_TIME:
                sb = new StringBuffer();
                // Joins hour and minute, each passed through StringUtil.formatnum with the "00"
                // pattern, around a colon, then shows and stores the result for the current type.
                sb.append(StringUtil.formatnum(bundle.getInt("hour"), "00"));
                sb.append(":");
                sb.append(StringUtil.formatnum(bundle.getInt("minute"), "00"));
                time = sb.toString();
                mtv_time.setText(time);

                mtv_set_time.setVisibility(View.GONE);
                mtv_time.setVisibility(View.VISIBLE);
                if (sportType == 1) {
                    walkBean.setTime(time);
                } else {
                    runBean.setTime(time);
                }
                break;
            case TYPE_ROUTING:
                // Stores the chosen routing in the routing field, the tmp routing for the current
                // type and its loaded bean, then redraws the day names.
                routing = bundle.getString("data");
                if (sportType == 1) {
                    tmpWalkRouting = routing;
                    walkBean.setRouting(routing);
                } else {
                    tmpRunRouting = routing;
                    runBean.setRouting(routing);
                }
                formatTextByRouting();
                break;
        }
    }

    /**
     * Builds the target-value dialog by hand. The dialog title shows the hint argument; the title
     * argument is not displayed.
     */
    private void showInputDialog(String title, String unit, String hint, final OnClickCallBackListener onClickCallBackListener) {
        final Dialog dialog = new Dialog(this, R.style.NoTitleDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_sport_remind_anim, null);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_tv_title);
        final TextView tv_unit = (TextView) view.findViewById(R.id.dialog_tv_unit);
        final EditText et_input = (EditText) view.findViewById(R.id.dialog_et_input);
        Button btn_confirm = (Button) view.findViewById(R.id.bottom_btn_confirm);
        btn_confirm.setBackgroundResource(R.drawable.btn_confirm_bg_green);
        Button btn_cancel = (Button) view.findViewById(R.id.bottom_btn_cancel);

        tv_title.setText(hint);
        tv_unit.setText(unit);

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rejects empty input, input that StringUtil.pureNum refuses, and the exact text
                // "0". The dialog stays open so the user can correct the value.
                String trim = et_input.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtil.showToast(getString(R.string.basic_target_value));
                } else if (!StringUtil.pureNum(trim)) {
                    ToastUtil.showToast(getString(R.string.basic_data_error_inpputagain));
                } else if ("0".equals(trim)) {
                    ToastUtil.showToast(getString(R.string.sport_settings_data_error));
                } else {
                    Bundle bundle = new Bundle();
                    // Only input that passes every check reaches the listener, and the dialog
                    // closes after the callback has run.
                    bundle.putInt("num", Integer.valueOf(trim));
                    onClickCallBackListener.onClickCallBack(bundle);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        // A tap outside the dialog or the back key closes it without calling the listener.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dialog.show();
    }

}
