/*
 * Records one blood sugar reading from a dial, a time-of-day type, a measurement time, a
 * glucometer and remark items, then saves it to the server. On creation it fills defaults from the
 * current hour and clock, then requests the patient's glucometer list (20210) and the most
 * recently contacted doctor (21212). Dialog picks come back through onClickCallBack, keyed by the
 * same TYPE_* tag each row's label carries. Save runs checkData to fill updateBean and then sends
 * request 20202. Every network reply arrives in onSuccessCallBack or onFailureCallBack, routed by
 * the request code at the end of the tag; a saved reading opens a notice dialog that leads to a
 * chat, the doctor list, or a result for the caller.
 */
package com.fenrobex.user.twy.module.sugar.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.bean.TroubleitemBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.DiscView;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.component.netim.session.SessionHelper;
import com.fenrobex.user.twy.module.ask.activity.MyDoctorActivity;
import com.fenrobex.user.twy.module.ask.response.GetLatelyDoctorResponseBean;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sugar.bean.PatientGlucometerBean;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.request.AddGlucometerRequestBean;
import com.fenrobex.user.twy.module.sugar.request.DoSugarValueRequestBean;
import com.fenrobex.user.twy.module.sugar.response.AddGlucometerResponseBean;
import com.fenrobex.user.twy.module.sugar.response.GetPatientGlucometerListResponseBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts both as the listener that dialogs call with a picked item and as the dial's change
 * listener, so all user input funnels into onClickCallBack and onDegreeChanged.
 */
public class AddBloodSugarActivity extends BaseActivity implements OnClickCallBackListener, DiscView.DiscViewOnChangedListener {

    private TextView                    addbs_tv_type, addbs_tv_time, addbs_tv_glucose, addbs_tv_value_mmol, addbs_tv_remark;
    private DiscView                    discView;
    /**
     * Text of the current reading with one decimal, kept in step with the dial; checkData parses
     * it with Float.valueOf, so it must stay a plain decimal string.
     */
    private String                      _value;
    /**
     * Indexed by typeId; getTimeTypeIndex can return any index from 0 to 7, so the resource array
     * needs at least eight entries.
     */
    private String[]                    typeArray;                                      // 测量类型
    /**
     * Filled only by checkData just before saving; the 20202 success branch reads it back to build
     * the notice, so checkData must run first.
     */
    private SugarValueBean              updateBean    = new SugarValueBean();           // 记录血糖  日期时间 测量类型 测量值
    /**
     * True when the launching bundle has "from" equal to 3; then the notice dialog's cancel button
     * hands the reading back through setResult.
     */
    private boolean                     isSendBack    = false;                          // 是否返回血糖值
    //   DialogUtil
    private static final int            TYPE_TIMETYPE = 1;                              // 时间点
    /**
     * These tags are set on each row's right-hand label, handed to the dialogs as their type, and
     * come back as the "type" key of the callback bundle.
     */
    private static final int            TYPE_GLU      = 2;                              // 血糖仪
    private static final int            TYPE_TIME     = 3;                              // 测量时间
    private static final int            TYPE_REMARKS  = 4;                              // 备注
    /**
     * Never reassigned in this class, so each record goes out with unit 2 and the notice shows
     * mmol/L.
     */
    private int                         unit          = 2;                              // 单位: 1.mg/dl, 2.mmol/L
    private String                      typeName;                                       // 选择的时间点
    private String                      glucometerName;
    /**
     * Sent with the record; 0 until a glucometer is picked, and getDefaultGlu overwrites it when
     * the server list arrives.
     */
    private int                         glucometerId  = 0;
    /**
     * Index into typeArray; its parity also picks which pair of sugar bounds applies, both in
     * checkData and in the notice.
     */
    private int                         typeId;                                         // 选择的时间点id
    /**
     * Passed to the remark dialog so earlier picks show as already selected.
     */
    private List<TroubleitemBean>       chosedList    = new ArrayList<TroubleitemBean>();       // 选取字典的备注列表信息
    /**
     * Items joined by "|" as the dialog returns them; sent as the remark unchanged, while the
     * label shows them with "、".
     */
    private String                      chosedResult  = "";                             // 字典对应的中文
    /**
     * Replaced wholesale by the server list and may become null if the response has none;
     * add2GlucometerList also edits it locally.
     */
    private List<PatientGlucometerBean> glucometList  = new ArrayList<PatientGlucometerBean>();                               //用户的血粗仪记录列表-需要有一个默认是1
    /**
     * One bean reused for every glucometer pick and sent as the body of the 20203 request.
     */
    private PatientGlucometerBean    glucometer    = new PatientGlucometerBean();   //用户当前选词的信息 ，作为参数添加至血糖仪，等添加成功后会放在添加至血粗仪
    /**
     * Empty or null means no recent doctor is known, and the notice's confirm button then opens
     * the doctor list instead of a chat.
     */
    private String neteaseId;
    protected String doctorName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before initData writes to them and listeners are attached after; the two
        // requests come last because their callbacks write into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sugar);
        initTitle();
        initView();
        initData();
        setListener();
        getPatientGlucometData();
        getLastTalkedDoctorId();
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
        setTitle(getString(R.string.sugar_report_record));
        // The right title button is the save action and reaches onClick with the id btn_right.
        setTitleLeft();
        setTitleRight(getString(R.string.basic_save));
        changeTitleTheme(true);
    }

    @Override
    public void initView() {
        // All four rows reuse a layout with the child ids tv_arrow_left and tv_arrow_right, so
        // onClick sees the same id for every row and tells them apart by the Integer tag set here.
        View view = findViewById(R.id.addbs_layout_timetype);
        addbs_tv_type = (TextView) view.findViewById(R.id.tv_arrow_right);
        TextView tv_type = (TextView) view.findViewById(R.id.tv_arrow_left);
        tv_type.setText(getString(R.string.sugar_record_type));
        tv_type.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.sugar_time_type), null, null, null);
        addbs_tv_type.setTag(TYPE_TIMETYPE);

        view = findViewById(R.id.addbs_layout_glu);
        addbs_tv_glucose = (TextView) view.findViewById(R.id.tv_arrow_right);
        TextView tv_glu = (TextView) view.findViewById(R.id.tv_arrow_left);
        tv_glu.setText(getString(R.string.sugar_record_glucose));
        tv_glu.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.sugar_glu), null, null, null);
        addbs_tv_glucose.setTag(TYPE_GLU);

        view = findViewById(R.id.addbs_layout_time);
        addbs_tv_time = (TextView) view.findViewById(R.id.tv_arrow_right);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_arrow_left);
        tv_time.setText(getString(R.string.sugar_record_time));
        tv_time.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.sugar_recore_time), null, null, null);
        addbs_tv_time.setTag(TYPE_TIME);

        view = findViewById(R.id.addbs_layout_remarks);
        addbs_tv_remark = (TextView) view.findViewById(R.id.tv_arrow_right);
        TextView tv_remark = (TextView) view.findViewById(R.id.tv_arrow_left);
        tv_remark.setText(getString(R.string.sugar_record_remark));
        tv_remark.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.remarks), null, null, null);
        addbs_tv_remark.setHint(getString(R.string.sugar_addbs_remark));
        addbs_tv_remark.setTag(TYPE_REMARKS);

        addbs_tv_value_mmol = (TextView) findViewById(R.id.addbs_tv_value_mmol);
        discView = (DiscView) findViewById(R.id.discView);
    }

    @Override
    public void initData() {
        // A bundle is optional; without one, or with any "from" other than 3, the reading is not
        // returned to the caller.
        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null && bundle.getInt("from") == 3) {
            isSendBack = true;
        }
        //时间类型数据初始化
        typeArray = getResources().getStringArray(R.array.sugar_type);
        // The default type follows the clock; for example at hour 9 getTimeTypeIndex returns 1, so
        // typeArray[1] is shown.
        typeId = getTimeTypeIndex(TimeUtil.getInstance().getCurrentHour());
        addbs_tv_type.setText(typeArray[typeId]);
        // checkData later appends ":00" to this label to form the stored time, so the label is
        // expected to end in minutes, like the "yyyy-MM-dd HH:mm" text the time picker writes.
        addbs_tv_time.setText(TimeUtil.getInstance().getStandardDate(getResources().getString(R.string.time_format_16)));
        // The dial starts at 7.0 and the value label shows the same text, so a save without
        // touching the dial sends 7.0.
        _value = "7.0";
        setDiscViewValue(Float.parseFloat(_value));
        addbs_tv_value_mmol.setText(_value);
    }

    @Override
    public void setListener() {
        discView.setDiscViewOnChangedListener(this);
        addbs_tv_remark.setOnClickListener(this);
        addbs_tv_type.setOnClickListener(this);
        addbs_tv_time.setOnClickListener(this);
        addbs_tv_glucose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Disabled views are ignored, so a disabled save button sends nothing.
        if (v.isEnabled()) {
            switch (v.getId()) {
                case R.id.btn_right:
                    //保存血糖值
                    if (TextUtils.isEmpty(neteaseId)) {
                        getLastTalkedDoctorId();
                    }
                    // checkData must come before managerSugarRecord because the request carries
                    // updateBean as checkData leaves it.
                    checkData();
                    managerSugarRecord();
                    break;
                case R.id.tv_arrow_right:
                    //用户选取选项的显示框
                    Integer type = (Integer) v.getTag();
                    if (type != null) {
                        switch (type) {
                            case TYPE_TIMETYPE:
                                DialogUtil.showSingleChoiceDialog(this, DialogUtil.generateData(typeArray), this, TYPE_TIMETYPE, null, true);
                                break;
                            case TYPE_GLU:
                                // With no saved glucometers the system glucometer dialog is shown
                                // instead, and its pick arrives with id 0.
                                if (glucometList != null && glucometList.size() > 0) {
                                    DialogUtil.showGlucometerChoiceDialog(this, glucometList, this, TYPE_GLU);
                                } else {
                                    DialogUtil.showSystemGluDialog(this, 0, getString(R.string.basic_cancel), getString(R.string.basic_confirm), this, TYPE_GLU);
                                }
                                break;
                            case TYPE_TIME:
                                DialogUtil.showDateTimeDialog(this, 0, getString(R.string.basic_cancel), getString(R.string.basic_confirm), this, TYPE_TIME);
                                break;
                            case TYPE_REMARKS:
                                // The "troubleitems" dictionary is loaded on every click;
                                // chosedList marks the items picked before.
                                DialogUtil.showDiscomfirtMultiDialog(this, DataModule.loadDict("troubleitems", TroubleitemBean.class),
                                        chosedList, this, TYPE_REMARKS);
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 记录血糖
     */
    private void managerSugarRecord() {
        // The request code is reused as the callback tag so that onSuccessCallBack can tell the
        // replies apart by tag suffix.
        DoSugarValueRequestBean sendBean = new DoSugarValueRequestBean(20202, GlobeConfig.getPatientId(), updateBean);
        RequestAPIUtil.requestAPI(this, sendBean, CommonResponseBean.class, true, 20202);
    }

    /**
     * 获取指尖仪列表
     */
    private void getPatientGlucometData() {
        CommonRequestBean sendBean = new CommonRequestBean(20210, GlobeConfig.getPatientId(), 0);
        RequestAPIUtil.requestAPI(this, sendBean, GetPatientGlucometerListResponseBean.class, true, 20210);
    }

    /**
     * 返回最近的问医生的医生id
     */
    private void getLastTalkedDoctorId() {
        CommonRequestBean sendBean = new CommonRequestBean(21212, GlobeConfig.getPatientId(), 0);
        RequestAPIUtil.requestAPI(this, sendBean, GetLatelyDoctorResponseBean.class, false, 21212);
    }

    /**
     * 记录指尖仪
     */
    private void addGlucometer() {
        // Sends the bean exactly as the TYPE_GLU branch of onClickCallBack filled it.
        AddGlucometerRequestBean sendBean = new AddGlucometerRequestBean(20203, GlobeConfig.getPatientId(), glucometer);
        RequestAPIUtil.requestAPI(this, sendBean, AddGlucometerResponseBean.class, true, 20203);
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        // Each branch matches by the tag ending in its request code, the same code the request
        // method passed.
        if (tag.endsWith(String.valueOf(20210))) {
            GetPatientGlucometerListResponseBean responseBean = (GetPatientGlucometerListResponseBean) t;
            glucometList = responseBean.getRecordList();

            if (glucometList != null) {
                //设置默认的
                addbs_tv_glucose.setText(getDefaultGlu(glucometList));
            }
        } else if (tag.endsWith(String.valueOf(21212))) {
            GetLatelyDoctorResponseBean responseBean = (GetLatelyDoctorResponseBean) t;
            if (responseBean != null) {
                // May store null, which the notice dialog treats like no doctor.
                neteaseId = responseBean.getNeteaseId();
            }
        } else if (tag.endsWith(String.valueOf(20202))) {
            //记录血糖成功，提示预警信息，有最近沟通的医生则进入会话，没有的话进入我的医生列表
            ToastUtil.showToast(getString(R.string.basic_save_success));

            StringBuffer sb1 = new StringBuffer();
            // The title is the type label plus the stored time formatted by TimeUtil.
            sb1.append(typeArray[typeId]).append(" ").append(TimeUtil.getInstance().formatTime(updateBean.getTime()));    // 测量时间

            StringBuffer sb2 = new StringBuffer();
            Float value = updateBean.getValue();
            sb2.append(String.format(getString(R.string.format_sugar), value,
                    updateBean.getUnit() == 2 ? "mmol/L" : "mg/dl"));

            // Each branch below sets a real color, so the gray fallback in showNoticeDialog is not
            // reached from here.
            int color = 0;
            float[] sugarBound = SugarUtil.getSugarBound();
            StringBuffer sb3 = new StringBuffer();

            float upBound, downBound;
            // Same parity rule as checkData, so the stored sugarvalueType and the shown notice
            // agree; for example typeId 3 is odd and uses sugarBound[2] as the upper and
            // sugarBound[3] as the lower bound.
            if (typeId % 2 == 0) {
                upBound = sugarBound[0];
                downBound = sugarBound[1];
            } else {
                upBound = sugarBound[2];
                downBound = sugarBound[3];
            }
            // Bounds count as out of range here, as in checkData, so a value exactly on a bound
            // is stored and shown as low or high.
            if (value <= downBound) {
                sb3.append(getString(R.string.sugar_notice_low));
                color = ResLoader.Color(this, R.color.color_sugar_low);
            } else if (value >= upBound) {
                sb3.append(getString(R.string.sugar_notice_high));
                color = ResLoader.Color(this, R.color.color_sugar_high);
            } else {
                sb3.append(getString(R.string.sugar_notice_normal));     // 正常
                color = ResLoader.Color(this, R.color.color_sugar_normal);
            }
            // The raw value, time and type go along for the cancel button, which may return them
            // to the caller.
            showNoticeDialog(sb1.toString(), sb2.toString(), sb3.toString(), color, updateBean.getValue(), updateBean.getTime(), updateBean.getType());
        } else if (tag.endsWith(String.valueOf(20203))) {
            // Runs only after a system glucometer has been registered; glucometerId is still 0
            // here, so add2GlucometerList matches it by name.
            addbs_tv_glucose.setText(glucometerName);
            add2GlucometerList(glucometerId, glucometerName);
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        // Only the list and save requests show the failure text; the doctor lookup and the
        // glucometer registration fail without a message.
        if (tag.endsWith(String.valueOf(20210))) {
            ToastUtil.showToast(failureMsg);
        } else if (tag.endsWith(String.valueOf(21212))) {
            //获取最近医生失败时不提示
        } else if (tag.endsWith(String.valueOf(20202))) {
            ToastUtil.showToast(failureMsg);
        }
    }

    /**
     * 从内存中添加glucometerused在增加的时候不请示服务器
     */
    private void add2GlucometerList(int gmId, String name) {
        if (name != null) {
            if (glucometList == null) {
                glucometList = new ArrayList<PatientGlucometerBean>();
            }
            // The first entry of an empty list becomes the default directly, with no duplicate
            // check needed.
            if (glucometList.size() == 0) {
                PatientGlucometerBean bean = new PatientGlucometerBean();
                bean.setGlucmetersId(gmId);
                bean.setName(name);
                bean.setIsDefaulGlucmeter(1);
                glucometList.add(bean);
                return;
            } else {
                //查询是否存在
                boolean isAdd = true;
                for (int i = 0; i < glucometList.size(); i++) {
                    int id2Alterne = StringUtil.StrTrimInt(glucometList.get(i).getGlucmetersId());
                    if (id2Alterne > 0) { // 不是系统默认的血糖仪，通ID进行判断
                        if (gmId == id2Alterne) {
                            isAdd = false;
                            break;
                        }
                    } else if (id2Alterne == 0) { // 系统默认的血糖仪，通名称进行判断
                        if (name.equalsIgnoreCase(glucometList.get(i).getName())) {
                            isAdd = false;
                            break;
                        }
                    }
                }
                if (isAdd) {
                    // Clears only the first entry flagged as default, so the new front entry is
                    // the only default when there was just one before.
                    for (int j = 0; j < glucometList.size(); j++) {
                        if (1 == StringUtil.StrTrimInt(glucometList.get(j).getIsDefaulGlucmeter())) {
                            glucometList.get(j).setIsDefaulGlucmeter(0);
                            break;
                        }
                    }

                    PatientGlucometerBean bean = new PatientGlucometerBean();
                    bean.setGlucmetersId(gmId);
                    bean.setName(name);
                    bean.setIsDefaulGlucmeter(1);
                    glucometList.add(0, bean);
                }
            }
        }
    }


    @Override
    public void onClickCallBack(Bundle bundle) {
        // The "type" value equals the tag the dialog was opened with, which tells the branches
        // apart.
        switch (bundle.getInt("type")) {
            case TYPE_TIMETYPE: //时间类型
                // The dialog's "id" is used as the index into typeArray and as the stored type, so
                // it must lie within the array.
                typeId = bundle.getInt("id");
                typeName = bundle.getString("name");
                addbs_tv_type.setText(typeName);
                break;
            case TYPE_GLU:  //     仪器选择

                // Missing keys default to id 0 and an empty name, which sends the pick down the
                // registration path below.
                glucometerId = bundle.getInt("id", 0);
                glucometerName = bundle.getString("name", "");
                String type = bundle.getString("kind", "");
                String product = bundle.getString("factory", "");
                glucometer.setId(glucometerId);
                glucometer.setType(type);
                glucometer.setProduct(product);
                glucometer.setName(glucometerName);
                glucometer.setIsDefaulGlucmeter(1);

                // Id 0 marks a system glucometer not yet on the patient's record, so it is
                // registered first and the label changes only in the 20203 success branch; any
                // other id updates the label and list at once without a request.
                if (glucometerId == 0) {
                    glucometer.setGlucmetersId(0);
                    addGlucometer();
                } else {
                    addbs_tv_glucose.setText(glucometerName);

                    add2GlucometerList(glucometerId, glucometerName);
                }
                break;
            case TYPE_TIME: //时间
                int year = bundle.getInt("year");
                int month = bundle.getInt("month");
                int day = bundle.getInt("day");
                int hour = bundle.getInt("hour");
                int minute = bundle.getInt("minute");


                // The text is built to the hour first so the future check works at hour precision;
                // a minute later within the current hour still passes.
                StringBuffer sb = new StringBuffer();
                sb.append(year).append("-").append(StringUtil.formatnum(month, "00")).append("-");
                sb.append(StringUtil.formatnum(day, "00")).append(" ").append(StringUtil.formatnum(hour, "00"));
                MyUtil.showLog("血糖 选择的时间   " + sb.toString());

                // A future time shows a warning and leaves the earlier label unchanged; otherwise
                // the minutes are appended to give "yyyy-MM-dd HH:mm".
                if (TimeUtil.getInstance().afterToday(sb.toString(), "yyyy-MM-dd HH")) {
                    ToastUtil.showToast(getString(R.string.check_time_future_error));
                    sb.setLength(0);
                    break;
                } else {
                    sb.append(":").append(StringUtil.formatnum(minute, "00"));
                }

                addbs_tv_time.setText(sb.toString());
                sb.setLength(0);
                break;
            case TYPE_REMARKS:  //备注
                ArrayList<TroubleitemBean> list = (ArrayList<TroubleitemBean>) bundle.getSerializable("list");
                if (list != null && list.size() > 0) {
                    // The new pick replaces the earlier one, like the label.
                    chosedList.clear();
                    chosedList.addAll(list);
                }

                chosedResult = bundle.getString("data");
                // Only the label swaps "|" for "、"; chosedResult keeps the "|" form for the
                // request.
                addbs_tv_remark.setText(chosedResult.replace("|", "、"));
                break;
        }
    }

    /**
     * Maps an hour of the day to a type index: 5–8 give 0, 9 gives 1, 10–11 give 2, 12–14 give 3,
     * 15–18 give 4, 19–21 give 5, 22–23 give 6, and 0–4 or any other value give 7.
     */
    public int getTimeTypeIndex(int hour) {
        int id = 0;
        if (hour >= 5 && hour <= 8) {
            id = 0;
        } else if (hour > 8 && hour < 10) {
            id = 1;
        } else if (hour >= 10 && hour < 12) {
            id = 2;
        } else if (hour >= 12 && hour < 15) {
            id = 3;
        } else if (hour >= 15 && hour <= 18) {
            id = 4;
        } else if (hour > 18 && hour <= 21) {
            id = 5;
        } else if (hour > 21 && hour < 24) {
            id = 6;
        } else {
            id = 7;
        }
        return id;
    }


    /**
     * 组装提交的血糖数据
     */
    private void checkData() {
        // Id 0 marks a new record. The time label gains ":00", so "HH:mm" becomes "HH:mm:00". The
        // value is classed as 3 when at or below the lower bound, 1 when at or above the upper
        // bound, and 2 otherwise.
        updateBean.setId(0);//新增id填0
        updateBean.setTime(addbs_tv_time.getText().toString() + ":00");
        updateBean.setType(typeId);
        updateBean.setGlucometerId(glucometerId);//为0时选着系统默认(可从字典表中获取)
        updateBean.setUnit(unit);
        updateBean.setValue(Float.valueOf(_value));
        updateBean.setRemark(chosedResult);

        float[] sugarBound = SugarUtil.getSugarBound();
        float value = Float.valueOf(_value);
        float upBound, downBound;
        if (typeId % 2 == 0) {
            upBound = sugarBound[0];
            downBound = sugarBound[1];
        } else {
            upBound = sugarBound[2];
            downBound = sugarBound[3];
        }

        if (value <= downBound) {
            updateBean.setSugarvalueType(3); // 偏低
        } else if (value >= upBound) {
            updateBean.setSugarvalueType(1); // 偏高
        } else {
            updateBean.setSugarvalueType(2); // 正常
        }
    }

    /**
     * 显示提醒信息的对话框
     */
    private void showNoticeDialog(String title, String value, String notice, int color, final Float value1, final String time, final Integer type) {
        ThirdPartyUtil.addEvent(this, "100120", "2-活动弹窗");
        final Dialog dialog = new Dialog(this, R.style.NoTitleDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_notice, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_notice = (TextView) view.findViewById(R.id.tv_notice);
        TextView tv_value = (TextView) view.findViewById(R.id.tv_value);

        Button btn_confirm = (Button) view.findViewById(R.id.center_btn_confirm);
        btn_confirm.setText(getString(R.string.quickask_now));
        ResLoader.setBackgroundDrawable(btn_confirm, this, R.drawable.btn_blue_small_noprmal, R.drawable.btn_blue_small_pressed, 0);

        Button btn_cancel = (Button) view.findViewById(R.id.center_btn_cancel);
        btn_cancel.setText(getString(R.string.basic_next_time));
        btn_cancel.setVisibility(View.VISIBLE);

        tv_title.setText(title);
        tv_value.setText(value);
        tv_notice.setText(notice);
        // A color of 0 falls back to dark gray text.
        tv_notice.setTextColor(color == 0 ? getResources().getColor(R.color.color_text_gray_dark) : color);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                SugarUtil.setUpdateSugar(true);
                if (TextUtils.isEmpty(neteaseId)) {
                    // Without a known doctor the confirm button opens the doctor list; with one it
                    // starts a chat with that doctor's id.
                    skip(MyDoctorActivity.class,true);
                } else {
                    SessionHelper.startP2PSession(AddBloodSugarActivity.this, neteaseId);
                }

                finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (isSendBack) {
                    // The launching Intent is reused as the result, with a "data" bundle holding
                    // type, value and time; this only happens on the cancel path.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    bundle.putFloat("value", value1);
                    bundle.putString("time", time);
                    intent.putExtra("data", bundle);
                    setResult(RESULT_OK, intent);
                }
                SugarUtil.setUpdateSugar(true);
                finish();

            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Skips showing when the activity is already finishing, since a dialog cannot attach to a
        // closing window.
        if (!isFinishing()) {
            dialog.show();
        }
    }


    @Override
    public void onDegreeChanged(float degree) {
        // Locale.CHINESE formats with a "." decimal point, which Float.valueOf in checkData needs;
        // a locale that used a comma would make that parse fail.
        String value = String.format(Locale.CHINESE, "%.01f", DiscView.degree2value(degree));
        this._value = value;        // 输入框中的值赋值
        addbs_tv_value_mmol.setText(value);
    }

    private void setDiscViewValue(float value) {
        // Converts the value to a dial angle with the same DiscView mapping that onDegreeChanged
        // reverses.
        float degree = DiscView.value2degree(value);
        discView.setDegree(degree, true);
    }

    /**
     * 收缩软键盘
     */
    public static void HideKeyboard(View v) {
        // Hides the keyboard only while the input method manager reports itself active.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 弹出软键盘
     */
    public static void ShowKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 判断软键盘是否显示
     */
    public static boolean KeyBoard(EditText editText) {
        // The result is simply InputMethodManager.isActive(); the EditText is used only to reach
        // its Context.
        boolean isOpen = false;
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            isOpen = true;
            return isOpen;
        }
        return isOpen;
    }

    /**
     * 获取默认的血糖仪
     */
    public String getDefaultGlu(List<PatientGlucometerBean> dataList) {
        // Picks the first entry flagged 1, writing 0 into null flags in place, or index 0 if none
        // is flagged. If that entry has no name, it steps forward with wraparound, at most once
        // around the list, to the next named entry; for three entries with an unnamed default at
        // index 2, the search checks index 0 next. It also sets glucometerId. An empty list throws
        // inside the try, so the result is "" and glucometerId stays unchanged.
        String nameString = "";
        try {
            int tag = 0;
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getIsDefaulGlucmeter() == null) {
                    dataList.get(i).setIsDefaulGlucmeter(0);
                }
                if (1 == StringUtil.StrTrimInt(dataList.get(i).getIsDefaulGlucmeter())) {
                    tag = i;
                    break;
                }
            }
            // 默认项没有名称时依次向后查找，最多查找一轮
            int tries = 0;
            while (TextUtils.isEmpty(dataList.get(tag).getName()) && tries < dataList.size()) {
                tries++;
                tag++;
                tag = tag % dataList.size();
                if (!TextUtils.isEmpty(dataList.get(tag).getName())) {
                    break;
                }
            }
            glucometerId = dataList.get(tag).getGlucmetersId();
            return dataList.get(tag).getName();
        } catch (Exception e) {
            return nameString;
        }
    }
}
