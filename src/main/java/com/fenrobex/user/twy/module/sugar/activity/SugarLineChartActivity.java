/*
 * Shows a patient's blood sugar records for a date range as a chart, locked to landscape. onCreate
 * fixes the range in initData, builds the views, then sends one request whose result comes back
 * through onSuccessCallBack or onFailureCallBack under tag 20201. startTime and endTime are
 * strings in the MODULE pattern, and endTime is one day past the last day shown. loadingToday
 * picks between the single-day LineChart, which is fed the raw records, and the per-date
 * LineChart2, which is fed the grouped dataList. The date dialogs report back through
 * onClickCallBack, which checks the picked bound, updates the range and requests again, while the
 * checkboxes switch single lines of LineChart2 on or off.
 */
package com.fenrobex.user.twy.module.sugar.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.LineChart;
import com.fenrobex.user.twy.common.view.LineChart2;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sugar.bean.SugarBean;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.request.SugarValueListRequestBean;
import com.fenrobex.user.twy.module.sugar.response.SugarValueListResponseBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity itself is passed as the date-dialog callback and as the listener for every
 * checkbox, so all date picks and toggles arrive in the methods below.
 */
public class SugarLineChartActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, OnClickCallBackListener {
    private LineChart2 chart;
    private LineChart line;

    /**
     * Each %1s is a plain string with a minimum width of 1, not a positional index, so formatting
     * "03" and "07" gives "03 - 07".
     */
    private String timeFormat = "%1s - %2s";
    private String timeStartFormat = timeFormat;
    private String timeEndFormat = timeFormat;
    private TextView tv_from, tv_end;// 起始、结束 日期
    /**
     * Holds one SugarBean per distinct "MM/dd" date, in order of first appearance; formatData
     * clears and refills it on each response.
     */
    private ArrayList<SugarBean> dataList;// 图表数据集
    private FrameLayout layout_failed;
    private RelativeLayout layout_reload;
    private TextView tv_load_error;
    private FrameLayout layout_line;
    private LinearLayout layout_chart;
    private FrameLayout layout_chart_frame;
    private CheckBox mcb_lc, mcb_kf, mcb_zh, mcb_wuq, mcb_wuh, mcb_wanq, mcb_wanh,
            mcb_sq, mcb_sj;
    /**
     * Set from a string resource in initData and used for every parse, add and compare on
     * startTime, endTime and today.
     */
    private String MODULE;// 时间格式化类型
    /**
     * endTime is an exclusive bound: with the defaults, startTime is today and endTime is
     * tomorrow, so only today is shown.
     */
    private String startTime, endTime;// 用来格式化参数
    private int startYear, startMonth, startDay;// 起始年月日
    /**
     * These describe the last shown day, which is endTime minus one day, not endTime itself.
     */
    private int endYear, endMonth, endDay;// 结束年月日
    private String today;
    /**
     * True selects the single-day LineChart and false selects LineChart2; it is recomputed
     * whenever startTime or endTime changes.
     */
    private boolean loadingToday = true;// 默认加载今日数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sugarchart);
        // initData must run first because initView formats the start and end fields and the
        // request uses startTime and endTime.
        initData();
        initTitle();
        initView();
        requestSugarValueList(startTime, endTime, true);
    }

    /**
     * 配置更改
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyUtil.showLog("SugarLineActiivty ----- onConfigurationChanged");
    }

    /**
     * 重写RESUME
     */
    @Override
    protected void onResume() {
        // 强制设置横屏
        int o = this.getRequestedOrientation();
        // The orientation is requested only when it differs, so later resumes make no repeated
        // call.
        if (o != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            MyUtil.showLog("强制设置横屏");
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    /**
     * 重写PAUSE
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化标题
     */
    @Override
    public void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.title_center_txt);
        tv_title.setText(getString(R.string.sugar_chart));
        // setListener later attaches this activity to btn_left, so initTitle must run before
        // initView.
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setText(getString(R.string.basic_back));
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        tv_from = (TextView) findViewById(R.id.title_txt_tv_from);
        tv_end = (TextView) findViewById(R.id.title_txt_tv_end);
        tv_from.setText(String.format(timeStartFormat, StringUtil.formatnum(startMonth, "00"),
                StringUtil.formatnum(startDay, "00")));
        tv_end.setText(String.format(timeEndFormat, StringUtil.formatnum(endMonth, "00"),
                StringUtil.formatnum(endDay, "00")));

        // 加载失败显示控件
        layout_failed = (FrameLayout) findViewById(R.id.layout_failed);
        layout_reload = (RelativeLayout) findViewById(R.id.load_error);
        tv_load_error = (TextView) findViewById(R.id.tv_error);
        // 曲线展示控件
        layout_line = (FrameLayout) findViewById(R.id.sugarchart_line);
        layout_chart = (LinearLayout) findViewById(R.id.sugarchart_chart);
        layout_chart_frame = (FrameLayout) findViewById(R.id.sugarchart_chart_layout);
        // 复选框控件
        mcb_lc = (CheckBox) findViewById(R.id.sugarchart_cb_lc);
        mcb_kf = (CheckBox) findViewById(R.id.sugarchart_cb_kf);
        mcb_zh = (CheckBox) findViewById(R.id.sugarchart_cb_zh);
        mcb_wuq = (CheckBox) findViewById(R.id.sugarchart_cb_wuq);
        mcb_wuh = (CheckBox) findViewById(R.id.sugarchart_cb_wuh);
        mcb_wanq = (CheckBox) findViewById(R.id.sugarchart_cb_wanq);
        mcb_wanh = (CheckBox) findViewById(R.id.sugarchart_cb_wanh);
        mcb_sq = (CheckBox) findViewById(R.id.sugarchart_cb_sq);
        mcb_sj = (CheckBox) findViewById(R.id.sugarchart_cb_sj);
        // 创建曲线 ，并加入到布局中
        line = new LineChart(this);
        chart = new LineChart2(this);
        layout_line.addView(line);
        layout_chart_frame.addView(chart);
        // Runs before setListener, so the checkbox states set here never reach onCheckedChanged.
        formatShowStaus();
        setListener();
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        MODULE = getString(R.string.time_format_10);// 时间格式化类型yyyy-MM-dd
        today = TimeUtil.getInstance().getStandardDate(MODULE);// 当前时间

        // A caller-supplied range turns off the single-day mode unless startTime equals today and
        // compareTime returns 1 for the pair.
        Bundle data = getIntent().getBundleExtra("data");// 获取传递时间
        if (data != null) {
            startTime = data.getString("startTime");
            endTime = data.getString("endTime");
            loadingToday = false;

            if (today.equals(startTime)) {
                int value = TimeUtil.getInstance().compareTime(startTime,
                        endTime, MODULE);
                if (value == 1) {
                    loadingToday = true;
                }
            }
        }

        // If either bound is missing, the range falls back to today through tomorrow; loadingToday
        // keeps whatever value was set above.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            startTime = today;// 当前日期
            endTime = TimeUtil.getInstance().dateAddFrom(1, today, MODULE,
                    Calendar.DAY_OF_MONTH);// 第二天
        }

        startYear = TimeUtil.getInstance().getTimeValueByCalendarType(
                startTime, Calendar.YEAR, MODULE);
        startMonth = TimeUtil.getInstance().getTimeValueByCalendarType(
                startTime, Calendar.MONTH, MODULE);
        startDay = TimeUtil.getInstance().getTimeValueByCalendarType(startTime,
                Calendar.DAY_OF_MONTH, MODULE);

        // the last day shown, also across a month end
        String lastDay = TimeUtil.getInstance().dateAddFrom(-1, endTime, MODULE,
                Calendar.DAY_OF_MONTH);
        // endTime is exclusive, so the end fields are taken from lastDay; dateAddFrom does the day
        // step, which carries over month and year ends.
        endYear = TimeUtil.getInstance().getTimeValueByCalendarType(lastDay,
                Calendar.YEAR, MODULE);
        endMonth = TimeUtil.getInstance().getTimeValueByCalendarType(lastDay,
                Calendar.MONTH, MODULE);
        endDay = TimeUtil.getInstance().getTimeValueByCalendarType(lastDay,
                Calendar.DAY_OF_MONTH, MODULE);
        MyUtil.showLog("  startTime " + startTime + " _startYear "
                + startYear + " _startMonth " + startMonth + " _startDay "
                + startDay + " _endTime " + endTime + " _endYear " + endYear
                + " _endMonth " + endMonth + " _endDay " + endDay);
    }

    /**
     * 设置监听
     */
    @Override
    public void setListener() {
        btn_left.setOnClickListener(this);
        layout_reload.setOnClickListener(this);
        tv_from.setOnClickListener(this);
        tv_end.setOnClickListener(this);

        mcb_lc.setOnCheckedChangeListener(this);
        mcb_kf.setOnCheckedChangeListener(this);
        mcb_zh.setOnCheckedChangeListener(this);
        mcb_wuq.setOnCheckedChangeListener(this);
        mcb_wuh.setOnCheckedChangeListener(this);
        mcb_wanq.setOnCheckedChangeListener(this);
        mcb_wanh.setOnCheckedChangeListener(this);
        mcb_sq.setOnCheckedChangeListener(this);
        mcb_sj.setOnCheckedChangeListener(this);
    }

    /**
     * 点击响应
     */
    @Override
    public void onClick(View v) {
        // The base handler runs first, then the ids this screen owns are handled.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_txt_tv_from:// 选择起始日期
                // The trailing 1 marks the start picker; onClickCallBack treats type 1 as the
                // start and any other type as the end.
                DialogUtil.showDateDialog(this, 0, getString(R.string.basic_cancel),
                        getString(R.string.basic_confirm), this, startYear,
                        startMonth, startDay, 1);
                break;
            case R.id.title_txt_tv_end:// 选择结束日期
                DialogUtil
                        .showDateDialog(this, 0, getString(R.string.basic_cancel),
                                getString(R.string.basic_confirm), this, endYear,
                                endMonth, endDay, 2);
                break;
            case R.id.load_error:// 重新加载
                // Only tag 2, which onFailureCallBack sets through loadingResult, triggers a
                // reload; tag 1 for an empty result makes the overlay do nothing when clicked.
                Object tag = layout_reload.getTag();
                if (tag != null && tag instanceof Integer) {
                    int tagvalue = (Integer) tag;
                    if (tagvalue == 2) {// 加载失败点击重新加载
                        layout_failed.setVisibility(View.GONE);
                        requestSugarValueList(startTime, endTime, true);
                    }
                }
                break;
        }
    }

    /**
     * 血糖记录值列表请求
     *
     * @param startDate
     * @param endDate
     */
    private void requestSugarValueList(String startDate, String endDate,
                                       boolean showDialog) {
        // The tag 20201 passed below is what both callbacks match with endsWith to pick out this
        // response.
        SugarValueListRequestBean requestBean = new SugarValueListRequestBean(
                GlobeConfig.getPatientId(), startDate, endDate, 1, 0);
        RequestAPIUtil.requestAPI(this, requestBean,
                SugarValueListResponseBean.class, showDialog,
                20201);
    }

    /**
     * 将数据转换为SugarBean
     */
    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        if (tag.endsWith(String.valueOf(20201))) {
            SugarValueListResponseBean responseBean = (SugarValueListResponseBean) t;
            List<SugarValueBean> list = responseBean.getRecordList();
            // A null or empty record list counts as no data and goes to the message branch.
            if (list != null && list.size() > 0) {
                MyUtil.showLog("isloadingToday " + loadingToday + " "
                        + startTime + " " + endTime);
                // formatData runs in both modes, so dataList is rebuilt even when the single-day
                // chart is given the raw list.
                formatData(list);
                if (loadingToday) {
                    MyUtil.showLog("SugarLine 加载今日曲线图 ");
                    line.setData(list);
                    line.invalidate();
                } else {
                    MyUtil.showLog(" SugarLine 加载多组曲线图 ");
                    chart.setData(dataList);
                    chart.invalidate();// 刷新
                }
                loadingResult(null, 0);
            } else {
                MyUtil.showLog("加载结束 没有数据 显示提示语句 ");
                // Tag 1 shows the server's message without enabling reload; if that message is
                // empty, loadingResult shows the chart panel instead.
                loadingResult(responseBean.getErrMsg(), 1);// 当前日期无记录
            }
        }
    }

    /**
     * 加载失败
     */
    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        if (tag
                .endsWith(String.valueOf(20201))) {
            MyUtil.showLog("加载失败 显示加载重试");
            // Tag 2 lets a click on the error overlay send the same request again with the current
            // startTime and endTime.
            loadingResult(failureMsg, 2);
        }
    }

    /**
     * 将数据按日期格式化
     *
     * @param list
     */
    private void formatData(List<SugarValueBean> list) {
        MyUtil.showLog("元数据集大小  " + list.size());
        // Created lazily and emptied so groups from an earlier range never mix with the new
        // response.
        if (dataList == null) {
            dataList = new ArrayList<SugarBean>();
        }
        if (dataList.size() > 0) {
            dataList.clear();
        }
        List<String> dateList = new ArrayList<String>();// 日 曲线记录时间集

        for (int i = 0; i < list.size(); i++) {
            SugarBean sugarBean = null;
            SugarValueBean sugarValueBean = list.get(i);
            // The record time is parsed with the time_format_19 pattern and cut down to "MM/dd",
            // so records with the same month and day but different years land in the same group.
            String date = TimeUtil.getInstance().changeDateFormat(
                    sugarValueBean.getTime(), getString(R.string.time_format_19), "MM/dd");// 获取日期
            if (!dateList.contains(date)) {
                dateList.add(date);
            }
            // The lookup runs before the add below, so the second and later records of a date
            // reuse the bean created by the first.
            int index = getIndexByDate(date);// 获取当前date获取相应的数据集
            if (index >= 0) {
                sugarBean = dataList.get(index);
            }
            if (sugarBean == null) {
                sugarBean = new SugarBean();
                sugarBean.setDate(date);
            }

            // A record with no type is given type 8, and that value is written back onto the
            // record itself.
            if (sugarValueBean.getType() == null) {
                sugarValueBean.setType(8);
            }
            sugarValueBean.setDate(date);
            int type = sugarValueBean.getType();
            // The type is used as an index into the enum constants, so a negative type or one not
            // below the number of constants throws ArrayIndexOutOfBoundsException.
            SugarUtil.SugarType st = SugarUtil.SugarType.values()[type];// 类型
            // Each type fills one slot of the day's bean; a second record of the same type on the
            // same date calls the same setter again on that bean.
            switch (st) {
                case SUGARTYPE_KF:
                    sugarBean.setBeforeBreakfast(sugarValueBean);
                    break;
                case SUGARTYPE_ZH:
                    sugarBean.setAfterBreakfast(sugarValueBean);
                    break;
                case SUGARTYPE_WUQ:
                    sugarBean.setBeforeLunch(sugarValueBean);
                    break;
                case SUGARTYPE_WUH:
                    sugarBean.setAfterLunch(sugarValueBean);
                    break;
                case SUGARTYPE_WANQ:
                    sugarBean.setBeforeDinner(sugarValueBean);
                    break;
                case SUGARTYPE_WANH:
                    sugarBean.setAfterDinner(sugarValueBean);
                    break;
                case SUGARTYPE_SQ:
                    sugarBean.setSleepRecord(sugarValueBean);
                    break;
                case SUGARTYPE_LC:
                    sugarBean.setMidNight(sugarValueBean);
                    break;
                case SUGARTYPE_SJ:
                    sugarBean.setSuijiRecord(sugarValueBean);
                    break;
                default:
                    break;
            }

            // When the date was found, sugarBean already is that element, so set only stores it
            // back in place.
            if (index == -1) {// 无当前日期记录
                dataList.add(sugarBean);
            } else {
                dataList.set(index, sugarBean);// 有血糖记录取代原有记录
            }
        }
        MyUtil.showLog(" 按日期分组完毕 数据大小  " + dataList.size());
    }

    /**
     * 按日期获取对应数据集脚标
     *
     * @param date
     * @return 对应脚标值
     */
    private int getIndexByDate(String date) {
        // Linear search returning the first match, or -1 when no bean has the date, which includes
        // an empty dataList.
        int value = -1;
        for (int j = 0; j < dataList.size(); j++) {
            String dateValue = dataList.get(j).getDate();
            if (date.equals(dateValue)) {
                value = j;
                break;
            }
        }

        return value;
    }

    /**
     * 加载结果处理
     *
     * @param errMsg 错误提示语
     * @param tag    0加载成功 1加载失败-提示语句 2加载失败-重试
     */
    private void loadingResult(String errMsg, int tag) {
        // The branch depends on errMsg, not on tag: a null or empty message takes the success
        // branch even when tag is 1 or 2.
        if (!TextUtils.isEmpty(errMsg)) {
            tv_load_error.setText(errMsg);
            layout_reload.setVisibility(View.VISIBLE);
            // The error image is hidden, so the overlay shows only the message text.
            layout_reload.findViewById(R.id.img_error)
                    .setVisibility(View.GONE);
            // onClick reads this tag back to decide whether a click reloads.
            layout_reload.setTag(tag);

            layout_failed.setVisibility(View.VISIBLE);
            layout_line.setVisibility(View.GONE);
            layout_chart.setVisibility(View.GONE);
        } else {
            layout_failed.setVisibility(View.GONE);
            // The container shown follows the current loadingToday, so it matches the chart that
            // onSuccessCallBack just filled.
            if (loadingToday) {
                layout_line.setVisibility(View.VISIBLE);
                layout_chart.setVisibility(View.GONE);
            } else {
                layout_line.setVisibility(View.GONE);
                layout_chart.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 按时间段显示对应数值
     */
    private void formatShowStaus() {
        // 全部置空
        mcb_lc.setChecked(false);
        mcb_kf.setChecked(false);
        mcb_zh.setChecked(false);
        mcb_wuq.setChecked(false);
        mcb_wuh.setChecked(false);
        mcb_wanq.setChecked(false);
        mcb_wanh.setChecked(false);
        mcb_sq.setChecked(false);
        mcb_sj.setChecked(false);
        // All boxes are cleared, then one is chosen by the current hour: hour 9 falls in "hour > 8
        // && hour < 10" and checks zh, hour 18 checks wanq, and hours 0 to 4 reach the final
        // branch and check lc.
        int hour = TimeUtil.getInstance().getCurrentHour();
        if (hour >= 5 && hour <= 8) {// 空腹
            mcb_kf.setChecked(true);
        } else if (hour > 8 && hour < 10) {// 早餐后
            mcb_zh.setChecked(true);
        } else if (hour >= 10 && hour < 12) {// 午前
            mcb_wuq.setChecked(true);
        } else if (hour >= 12 && hour < 15) {// 午后
            mcb_wuh.setChecked(true);
        } else if (hour >= 15 && hour <= 18) {// 晚前
            mcb_wanq.setChecked(true);
        } else if (hour > 18 && hour <= 21) {// 晚后
            mcb_wanh.setChecked(true);
        } else if (hour > 21 && hour < 24) {// 睡前
            mcb_sq.setChecked(true);
        } else {// 默认凌晨
            mcb_lc.setChecked(true);
        }
        // After the hour-based choice, kf and zh are always checked as well, so at hour 13 the
        // boxes wuh, kf and zh end up checked.
        mcb_kf.setChecked(true);
        mcb_zh.setChecked(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box sets one draw flag on LineChart2 only; the single-day LineChart is not touched
        // by these toggles.
        switch (buttonView.getId()) {
            case R.id.sugarchart_cb_lc:
                chart.setDrawLCLine(isChecked);
                break;
            case R.id.sugarchart_cb_kf:
                chart.setDrawKFLine(isChecked);
                break;
            case R.id.sugarchart_cb_zh:
                chart.setDrawZHLine(isChecked);
                break;
            case R.id.sugarchart_cb_wuq:
                chart.setDrawWUQLine(isChecked);
                break;
            case R.id.sugarchart_cb_wuh:
                chart.setDrawWUHLine(isChecked);
                break;
            case R.id.sugarchart_cb_wanq:
                chart.setDrawWANQLine(isChecked);
                break;
            case R.id.sugarchart_cb_wanh:
                chart.setDrawWANHLine(isChecked);
                break;
            case R.id.sugarchart_cb_sq:
                chart.setDrawSQLine(isChecked);
                break;
            case R.id.sugarchart_cb_sj:
                chart.setDrawSJLine(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickCallBack(Bundle data) {
        MyUtil.showLog("选择时间日期  反馈    data.toString " + data.toString());
        // The dialog result carries year, month, day and type; type is read only after the
        // future-date check.
        int year = data.getInt("year");
        int month = data.getInt("month");
        int day = data.getInt("day");
        // 拼接格式化日期
        StringBuffer sb = new StringBuffer();
        // Month and day go through formatnum with the "00" pattern before being joined with "-",
        // and the result is compared as a string with startTime and endTime.
        sb.append(year).append("-").append(StringUtil.formatnum(month, "00"))
                .append("-").append(StringUtil.formatnum(day, "00"));

        String time = sb.toString();
        sb.setLength(0);
        // A future day is rejected with a toast before either bound is looked at, whichever picker
        // sent it.
        boolean flag = TimeUtil.getInstance().afterToday(time, null);
        if (flag) {// 选择了未来日期
            ToastUtil.showToast(getString(R.string.check_time_future_error));
            return;
        }

        int type = data.getInt("type");// 选择时间对象 1起始 2 结束
        if (type == 1) {// 加载起始时间曲线图
            // A new start is refused when judgeDateTime returns true against endTime or when it
            // equals endTime; because endTime is exclusive, a start on that day would leave no day
            // to show.
            flag = TimeUtil.getInstance().judgeDateTime(time, endTime, MODULE);
            if (flag) {
                ToastUtil.showToast(getString(R.string.check_time_order_start_error));
            } else if (time.equals(endTime)) {
                ToastUtil.showToast(getString(R.string.check_time_order_start_error));
            } else {
                // Picking the current start again changes nothing and sends no request.
                if (!time.equals(startTime)) {
                    startTime = time;
                    startYear = year;
                    startMonth = month;
                    startDay = day;
                    tv_from.setText(String.format(timeStartFormat,
                            StringUtil.formatnum(startMonth, "00"),
                            StringUtil.formatnum(startDay, "00")));

                    // The mode is recomputed from the new start, so moving the start off today
                    // switches to LineChart2.
                    loadingToday = false;
                    if (startTime.equals(today)) {
                        int value = TimeUtil.getInstance().compareTime(
                                startTime, endTime, MODULE);
                        if (value == 1) {
                            loadingToday = true;
                        }
                    }
                    requestSugarValueList(startTime, endTime, true);
                }
            }
        } else {
            // The end is accepted when judgeDateTime returns true for the picked day against
            // startTime, or when the picked day equals startTime. Otherwise the order-error toast
            // is shown and nothing changes.
            flag = TimeUtil.getInstance().judgeDateTime(time, startTime, MODULE);
            if (flag || time.equals(startTime)) {
                // The picked day plus one becomes endTime so the bound stays exclusive, while
                // endYear, endMonth and endDay keep the picked day for the label and the next
                // dialog.
                time = TimeUtil.getInstance().dateAdd(1, time, MODULE,
                        Calendar.DAY_OF_MONTH);
                // If the shifted day equals the current endTime, the range is unchanged and no
                // request is sent.
                if (!time.equals(endTime)) {
                    endTime = time;
                    endYear = year;
                    endMonth = month;
                    endDay = day;
                    tv_end.setText(String.format(timeEndFormat,
                            StringUtil.formatnum(endMonth, "00"),
                            StringUtil.formatnum(endDay, "00")));

                    loadingToday = false;
                    // The check uses the existing startTime, so only a range that starts today and
                    // for which compareTime returns 1 goes back to the single-day chart.
                    if (startTime.equals(today)) {
                        int value = TimeUtil.getInstance().compareTime(
                                startTime, endTime, MODULE);
                        if (value == 1) {
                            loadingToday = true;
                        }
                    }
                    requestSugarValueList(startTime, endTime, true);
                }
            } else {
                ToastUtil.showToast(getString(R.string.check_time_order_end_error));
            }
        }
    }

}
