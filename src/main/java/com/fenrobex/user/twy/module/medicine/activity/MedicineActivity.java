/*
 * Shows two kinds of medication data: reminders from the local database as pages of a two-by-two
 * grid in a ViewPager, and intake records fetched from the server in a deletable list. Network
 * replies come back through onSuccessCallBack and are routed by the suffix of the message code:
 * 20301 loads records, 20302 follows adding a record and 10107 removes a row. Grid adapters report
 * taps, long presses, touches and deletions through onClickCallBack with an integer "type" in the
 * bundle. The long-press cancel button, the selected position and curPage are state shared between
 * these callbacks. A local broadcast and results from the setting and record screens trigger
 * reloads.
 */
package com.fenrobex.user.twy.module.medicine.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.enums.RecordLayoutType;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.util.ViewUtil;
import com.fenrobex.user.twy.common.view.MyLinearLayout;
import com.fenrobex.user.twy.common.view.PageControl;
import com.fenrobex.user.twy.module.medicine.adapter.MedGridAdapter;
import com.fenrobex.user.twy.module.medicine.adapter.MedicineRecordAdapter;
import com.fenrobex.user.twy.module.medicine.adapter.MyViewPagerAdapter;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRecordBean;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRemindBean;
import com.fenrobex.user.twy.module.medicine.request.AddMedicalRecordRequestBean;
import com.fenrobex.user.twy.module.medicine.request.GetMedicalRecordRequestBean;
import com.fenrobex.user.twy.module.medicine.response.GetMedicalRecordResponseBean;
import com.fenrobex.user.twy.module.medicine.util.DeleteUtil;
import com.fenrobex.user.twy.module.medicine.util.MedicalDBUtil;
import com.fenrobex.user.twy.module.medicine.util.MedicineUtil;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click callback for the grid adapters and the root layout, and as the delete listener
 * for the record list adapter.
 */
public class MedicineActivity extends BaseActivity implements OnClickCallBackListener, BaseAdapter.OnDeleteListener {

    private MyViewPagerAdapter viewpageradapter;
    private List<GridView> listGrid;
    private Button btn_add;
    private TextView _tv_noremind;
    private LinearLayout layout_remind, layout_record;
    /**
     * Four reminders per page, which fills the two-column, two-row grid whose cells the touch
     * check in onClickCallBack type 4 tests one by one.
     */
    public static final int PAGE_SIZE = 4;
    private PageControl pageControl;
    private ViewPager viewpager;
    private LinearLayout layout;
    /**
     * Number of grid pages currently built in listGrid; showGrid compares it with the new page
     * count to decide whether to add or drop pages.
     */
    private int currentPageCount;
    private Button rightBtn;
    /**
     * Cell size reported by the type-5 long-press callback; type 4 uses it to map a touch point
     * onto one of the four cells.
     */
    private int item_width /* item列宽 */, item_height /* item行高 */;
    private int point_x, point_y;
    /**
     * Shared index: set to the long-pressed grid position by types 4 and 5, and read by the 10107
     * reply to pick the row do_delete removes.
     */
    private int position;
    private LinearLayout rl_top;
    private ListView medicineRecordLv;
    private TextView tv_norecord;
    private MedicineRecordAdapter adapter;
    private int pageNum = 1;
    /**
     * The same list instance is handed to the record adapter in initView, so clearing and
     * refilling it followed by notifyDataSetChanged refreshes the list in place.
     */
    private List<MedicalRecordBean> dataList = new ArrayList<MedicalRecordBean>();
    private MyLinearLayout layout_all;
    List<MedicalRemindBean> remindList;
    //服药记录更新广播
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyUtil.showLog("MedicineActivity 接收到Local广播   intent.getAction " + intent.getAction());
            // Reloads records without a progress dialog whenever the "update_medicalrecord" action
            // arrives.
            loadingData(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine);

        // Order matters: initTitle creates rightBtn before setListener uses it, and initView
        // builds listGrid and pageControl before initData calls showGrid.
        initTitle();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered only in onDestroy.
        if (android.os.Build.VERSION.SDK_INT >= 33) // targetSdk 34 needs the flag
            registerReceiver(receiver, new IntentFilter("update_medicalrecord"), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, new IntentFilter("update_medicalrecord"));
    }

    /**
     * Does nothing beyond the base class, so the receiver stays registered while the activity is
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initTitle() {
        setTitle(this.getResources().getString(R.string.title_activity_medicine), getResources().getColor(R.color.color_medical_title));
        setTitleLeft();
        // The right title button acts as a cancel for a long-press selection, so it stays hidden
        // until the grid reports one through type 5 or a null bundle.
        rightBtn = getRightButtonText(getString(R.string.basic_cancel));
        rightBtn.setVisibility(View.INVISIBLE);
        rl_top = (LinearLayout) findViewById(R.id.titlebar);
        setTitleBackground(getResources().getColor(R.color.color_medical_title));
        setTitleTextWhite(true, true, true);
    }

    @Override
    public void initView() {
        layout_all = (MyLinearLayout) findViewById(R.id.medicine_layout);
        viewpager = (ViewPager) findViewById(R.id.medicine_viewpager);
        layout = (LinearLayout) findViewById(R.id.medicine_viewGroup);
        _tv_noremind = (TextView) findViewById(R.id.medicine_tv_noremind);
        layout_remind = (LinearLayout) findViewById(R.id.medicine_img_set);
        layout_record = (LinearLayout) findViewById(R.id.medicine_img_record);
        btn_add = (Button) findViewById(R.id.medicine_btn_add);

        medicineRecordLv = (ListView) findViewById(R.id.medicine_record_lv);
        tv_norecord = (TextView) findViewById(R.id.tv_norecord);
        tv_norecord.setVisibility(View.INVISIBLE);
        // The ListView shows tv_norecord by itself whenever the adapter has no rows, so the text
        // starts invisible and is filled in only when a reply is empty.
        medicineRecordLv.setEmptyView(tv_norecord);
        adapter = new MedicineRecordAdapter(this);
        adapter.setData(dataList);
        // Enables row deletion; the adapter calls back into deleteData on this activity.
        adapter.setDelete(true);
        adapter.setDeleteListener(this);
        medicineRecordLv.setAdapter(adapter);

        initTopGrid();
        setListener();
    }

    @Override
    public void initData() {
        // Records come from the server and show a dialog on first load; reminders are read from
        // the local database right after.
        loadingData(true);
        getMedicalRemind();
    }

    @Override
    public void setListener() {
        layout_all.setOnClickCallBackListener(this);
        rightBtn.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        layout_record.setOnClickListener(this);
        layout_remind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right:
                ((MedGridAdapter) listGrid.get(curPage).getAdapter()).setSelected(-1);
                rightBtn.setVisibility(View.INVISIBLE);
                break;
            case R.id.medicine_img_set:
                // Request codes 300 and 100 are matched in onActivityResult to decide what to
                // reload.
                skipForResult(MedicineSettingActivity.class, null, 300);
                break;
            case R.id.medicine_img_record:
                skipForResult(MedicineRecordActivity.class, null, 100);
                break;
            case R.id.medicine_btn_add:
                skip(MedicalListActivity.class, false);
                break;
        }
    }

    private void initTopGrid() {
        // Starts with no pages; showGrid adds the GridViews once reminders are known. The pager
        // indicator and pager adapter are created only once.
        listGrid = new ArrayList<GridView>();
        if (pageControl == null)
            pageControl = new PageControl(this, layout);
        if (viewpageradapter == null)
            viewpageradapter = new MyViewPagerAdapter(this);

        viewpageradapter.setArray(listGrid);
        viewpager.setAdapter(viewpageradapter);
        viewpager.setOnPageChangeListener(new MyListener());

    }

    /**
     * 获取所有提醒数据
     */
    private void getMedicalRemind() {
        // Each reminder gets its eaten flag from MedicineUtil by id before the grid is built.
        remindList = MedicalDBUtil.getIntance().selectAllMedicalRemind();
        if (remindList != null && remindList.size() > 0) {
            for (MedicalRemindBean medicalRemindBean : remindList) {
                medicalRemindBean.setEated(MedicineUtil.isEated(medicalRemindBean.getId()));
            }
            if (_tv_noremind.getVisibility() == View.VISIBLE) {
                _tv_noremind.setVisibility(View.INVISIBLE);
            }
            // Always opens at the first page after a full reload.
            showGrid(0);
        } else {
            // With no reminders left but pages still built, showGrid(0) computes zero pages and
            // removes them all; the empty text is set afterwards, since showGrid may hide it.
            if (remindList != null && currentPageCount > 0)
                showGrid(0);
            _tv_noremind.setText(String.format(getString(R.string.format_remind_norecord_tips), getString(R.string.basic_remind)));
            _tv_noremind.setVisibility(View.VISIBLE);
        }

    }

    private void loadingData(boolean isShowDialog) {
        // Always asks for page pageNum, which stays at 1 in this activity; the reply comes back
        // tagged 20301.
        GetMedicalRecordRequestBean requestBean = new GetMedicalRecordRequestBean(pageNum);
        RequestAPIUtil.requestAPI(this, requestBean, GetMedicalRecordResponseBean.class, isShowDialog, 20301);
    }

    @Override
    public <T> void onSuccessCallBack(T response, String msgCode) {
        super.onSuccessCallBack(response, msgCode);
        // Codes are matched by suffix, so any message code ending in these digits takes the
        // branch.
        if (msgCode.endsWith(String.valueOf(20301))) {
            GetMedicalRecordResponseBean responseBean = (GetMedicalRecordResponseBean) response;
            List<MedicalRecordBean> list = responseBean.getRecordList();
            // Old rows are dropped before the new reply is added, so the list never holds two
            // loads at once.
            if (dataList != null && dataList.size() > 0)
                dataList.clear();
            // Sorting happens on the raw reply before formatting; the formatted list can contain
            // category rows, which deleteData relies on.
            Collections.sort(list);
            dataList.addAll(PublicUtil.formatData(list, MedicalRecordBean.class));
            adapter.notifyDataSetChanged();
            // On an empty reply the server's error message, or an empty string if it is null,
            // becomes the empty-list text.
            if (list.size() == 0) {
                tv_norecord.setText(responseBean.getErrMsg() == null ? "" : responseBean.getErrMsg());
                tv_norecord.setTag(Integer.valueOf(0));
                tv_norecord.setVisibility(View.VISIBLE);

            }
        } else if (msgCode.endsWith(String.valueOf(10107))) {
            // Removes the row at the shared position field.
            do_delete(position);
        } else if (msgCode.endsWith(String.valueOf(20302))) {
            // A record was added, so the record list is fetched again quietly.
            loadingData(false);
        }
    }

    @Override
    public void onFailureCallBack(String errMsg, String msgCode) {
        // Only defers to the base class.
        super.onFailureCallBack(errMsg, msgCode);
    }

    /**
     * 显示GridView
     *
     * @param page 要跳转到的界面
     */
    private void showGrid(int page) {
        // Rounds up: for 9 reminders, 9 / 4 = 2 with remainder 1, giving 3 pages.
        int pageCount = remindList.size() / PAGE_SIZE;
        if (remindList.size() % PAGE_SIZE != 0)
            pageCount++;

        // Builds only the pages beyond those already present, so existing GridViews and their
        // adapters are reused.
        for (int i = currentPageCount; i < pageCount; i++) {
            GridView gridView = new GridView(this);
            MedGridAdapter adapter = new MedGridAdapter(this, i);
            // Each cell is 172dp tall, converted to pixels for this screen.
            int height = ViewUtil.dp2px(172.0F, MedicineActivity.this);
            adapter.setHeight(height);
            adapter.setOnClickCallBackListener(this);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(2);
            gridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            gridView.setVerticalSpacing(8);
            gridView.setHorizontalSpacing(8);
            gridView.setPadding(3, 0, 3, 0);
            // A fully transparent selector hides the default press highlight.
            gridView.setSelector(new ColorDrawable(0));
            // The adapter doubles as item click, long-click and focus listener and reports back
            // through onClickCallBack.
            gridView.setOnItemClickListener(adapter);
            gridView.setOnItemLongClickListener(adapter);
            gridView.setOnFocusChangeListener(adapter);
            listGrid.add(gridView);
        }

        // Every page gets fresh data, including reused ones, because a deletion shifts reminders
        // across pages.
        for (int i = 0; i < pageCount; i++) {
            MedGridAdapter adapter = (MedGridAdapter) listGrid.get(i).getAdapter();
            adapter.setData(generateData(i));
        }

        // Example: going from 3 pages to 2 detaches the data of page index 2 and removes it from
        // listGrid.
        if (pageCount < currentPageCount) {
            // 从末尾开始移除多余的页，避免下标错位
            for (int i = currentPageCount - 1; i >= pageCount; i--) {
                ((MedGridAdapter) listGrid.get(i).getAdapter()).setData(null);
                listGrid.remove(i);
            }
        }

        // The indicator and currentPageCount are updated before the pager is notified, so the next
        // call adds or drops pages from the right count.
        pageControl.setPageSize(pageCount);
        currentPageCount = pageCount;
        viewpageradapter.setArray(listGrid);
        viewpageradapter.notifyDataSetChanged();

        // A negative page means keep the current page. If that page no longer exists it moves to
        // the last one: with 5 reminders on page 1, a deletion leaves one page, listGrid size 1 <=
        // 1, so page becomes 0.
        if (page < 0) {
            if (listGrid.size() <= curPage)
               page = pageCount -1;
            else
                page = curPage;
        }
        viewpager.setCurrentItem(page);

        // On the first grid shown, the indicator row and the pager are revealed and the
        // no-reminder text hidden.
        if (layout.getVisibility() != View.VISIBLE) {
            layout.setVisibility(View.VISIBLE);
            viewpager.setVisibility(View.VISIBLE);
            _tv_noremind.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 构造指定页的数据
     *
     * @param page 页码
     * @return 该页的提醒列表
     */
    public List<MedicalRemindBean> generateData(int page) {
        // Page 2 with 9 reminders copies indices 8 up to 11 but stops at the list end, so it
        // returns only index 8.
        List<MedicalRemindBean> mList = new ArrayList<MedicalRemindBean>();
        for (int i = page * PAGE_SIZE, num = i + PAGE_SIZE; i < remindList.size() && i < num; i++) {
            mList.add(remindList.get(i));
        }
        return mList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100, not RESULT_OK, is what the record screen's request expects; both
        // records and reminders are reloaded.
        if (requestCode == 100 && resultCode == 100) {
            loadingData(true);
            getMedicalRemind();
        }
        // Only a RESULT_OK result from the setting screen re-reads the reminders.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 300:
                    MyUtil.showLog("");
                    getMedicalRemind();
                    break;
            }
        }
    }

    @Override
    public void onClickCallBack(Bundle bundle) {
        // A null bundle signals a long press, so the cancel button appears.
        if (bundle == null) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            int type = bundle.getInt("type");
            switch (type) {
                case 1:
                    loadingData(false);
                    break;
                case 2:
                    if (View.INVISIBLE != rightBtn.getVisibility())
                        rightBtn.setVisibility(View.INVISIBLE);
                    MedicalRemindBean medicalRemindBean = (MedicalRemindBean) bundle.getSerializable("data");
                    // The reminder is dropped from the in-memory list instead of re-reading the
                    // database; showGrid(-1) then repages while staying on the current page if it
                    // still exists.
                    remindList.remove(medicalRemindBean);//手动删除 不用查询数据库
                    if (remindList.size() == 0) {
                        showGrid(-1); // empties the grid of the deleted reminder
                        _tv_noremind.setText(String.format(getString(R.string.format_remind_norecord_tips), getString(R.string.basic_remind)));
                        _tv_noremind.setVisibility(View.VISIBLE);
                    } else {
                        showGrid(-1);
                    }
                    break;
                case 3:
                    if (View.INVISIBLE != rightBtn.getVisibility())
                        rightBtn.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    // Type 4 reports a touch in screen coordinates; it clears the long-press
                    // selection when the touch lands outside an occupied cell of the current page.
                    point_x = bundle.getInt("x");
                    point_y = bundle.getInt("y");
                    if (listGrid == null || listGrid.size() <= 0)
                        return;
                    GridView gridView = listGrid.get(curPage);
                    MedGridAdapter adapter = (MedGridAdapter) gridView.getAdapter();
                    //取长按选中的位置，未选中则不处理
                    position = adapter.get_selectedPosition();
                    // Nothing is selected, so there is nothing to cancel.
                    if (position == -1)
                        return;

                    int gridView_width = gridView.getWidth();
                    int gridView_height = gridView.getHeight();
                    Rect rect = new Rect();
                    // 取得整个视图部分,注意，如果是二篇式窗口，必须减去上面的宽度，否则计算不正确
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                    // The grid's top edge on screen is the visible frame's top plus the title bar
                    // height; its left edge is the pager's screen x.
                    int startY = rect.top + rl_top.getHeight();// 注意 必须加上标题 不可直接写80  因为分辨率不同 title高度不一样
                    int startX = 0;
                    int[] locations = new int[2];
                    viewpager.getLocationOnScreen(locations);
                    startX = locations[0];

                    int endY = startY + gridView_height;
                    int endX = startX + gridView_width;

                    if (point_y <= endY && point_y >= startY) {
                        // Spacing and padding left over after two cells. Example: width 720 and
                        // item_width 354 give cut_width 12, so the right column starts at startX +
                        // 366.
                        int cut_width = gridView_width - item_width * 2;
                        int cut_height = gridView_height - item_height * 2;

                        int selectposition = -1;
                        boolean isCancelVisible;
                        if (point_x >= startX && point_x <= item_width
                                && point_y >= startY && point_y <= startY + item_height) {// 说明在1位置
                            selectposition = 0;
                        } else if (point_x >= startX + cut_width + item_width
                                && point_x <= endX && point_y >= startY
                                && point_y <= startY + item_height) {// 说明在2的位置
                            selectposition = 1;
                        } else if (point_x >= startX && point_x <= item_width
                                && point_y >= startY + cut_height + item_height
                                && point_y <= endY) {// 说明在3位置
                            selectposition = 2;
                        } else if (point_x >= startX + cut_width + item_width
                                && point_x <= endX
                                && point_y >= startY + cut_height + item_height
                                && point_y <= endY) {//说明在4的位置
                            selectposition = 3;
                        }

                        if (selectposition == -1) {
                            isCancelVisible = false;
                        } else {
                            // A cell with no child view is an empty slot on a partly filled page,
                            // so a touch there counts as outside any item.
                            if (gridView.getChildAt(selectposition) != null) {
                                isCancelVisible = true;
                            } else {
                                isCancelVisible = false;
                            }
                        }

                        //判断触摸点是否在item上 Cancel按钮不可见
                        if (!isCancelVisible) {
                            adapter.setSelected(-1);
                            if (View.INVISIBLE != rightBtn.getVisibility())
                                rightBtn.setVisibility(View.INVISIBLE);
                        }
                    } else {// 说明点击位置不在当前的范围内，所以，此时应该提取之前长按点击的位置，将按键隐藏掉
                        // Any touch above or below the grid clears the selection as well.
                        adapter.setSelected(-1);
                        if (View.INVISIBLE != rightBtn.getVisibility())
                            rightBtn.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 5:
                    if (rightBtn.getVisibility() != View.VISIBLE)
                        rightBtn.setVisibility(View.VISIBLE);
                    // Records the long-pressed position and the cell size that the type-4 touch
                    // check needs.
                    position = bundle.getInt("position");
                    item_width = bundle.getInt("width");
                    item_height = bundle.getInt("height");
                    break;
                case 6:
                    MedicalRemindBean medicalRemindBean2 = (MedicalRemindBean) bundle.getSerializable("data");
                    List<MedicalRecordBean> choose_list = medicalRemindBean2.getDataList();
                    // Only a non-empty set of chosen records is sent; the 20302 reply triggers a
                    // record reload.
                    if (choose_list != null && choose_list.size() > 0) {
                        AddMedicalRecordRequestBean requestBean = new AddMedicalRecordRequestBean(choose_list);
                        RequestAPIUtil.requestAPI(this, requestBean, CommonResponseBean.class, false, 20302);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Index of the page now showing, updated by MyListener and read by the cancel button, the
     * touch check and showGrid(-1).
     */
    private int curPage = 0;

    class MyListener implements ViewPager.OnPageChangeListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageSelected(int position) {
            curPage = position;
            // Keeps curPage and the indicator dots in step with swipes.
            pageControl.selectPage(position);
        }
    }

    @Override
    public void onDestroy() {
        MyUtil.showLog("MedicineActivity onDestroy()");
        // unregisterReceiver throws if the receiver is not registered, so a failure here is only
        // logged and onDestroy still completes.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Set by deleteData when the row is the only one under its category, and consumed and reset by
     * do_delete.
     */
    private boolean isDeleteLastPosition = false;

    @Override
    public void deleteData(final int position) {
        int id = 0;
        isDeleteLastPosition = false;
        // If the row above is a category header, the row below decides whether that header loses
        // its last entry. Example: with [H0, A, H1, B], deleting A finds H1 next, and deleting B
        // finds no next row, which throws; either case marks the header for removal.
        if (RecordLayoutType.TYPE_CATEGORY == dataList.get(position - 1).getLayoutType()) {
            MedicalRecordBean medicalRecordBean = null;
            try {
                //取下一条，判断该分类下是否只剩这一条
                medicalRecordBean = dataList.get(position + 1);
            } catch (Exception e) {
                //数组越界  直接删除
            } finally {
                id = dataList.get(position).getId();
                if (medicalRecordBean == null || RecordLayoutType.TYPE_CATEGORY == medicalRecordBean.getLayoutType()) {//删除下面的  上面就没有了 全部删除
                    isDeleteLastPosition = true;
                }
            }
        } else {
            id = dataList.get(position).getId();
        }
        // The deletion is requested by record id; only when DeleteUtil calls back is the row
        // removed locally, with the position captured here.
        DeleteUtil.requestDeleteCollection(this, id, 3, 0, new OnClickCallBackListener() {
            @Override
            public void onClickCallBack(Bundle bundle) {
                do_delete(position);
            }
        });
    }

    private void do_delete(int position) {
        // The row is removed before its header: removing index position - 1 first would shift the
        // row and the wrong item would go. With [H0, A, H1, B], deleting B removes index 3 and
        // then 2, leaving [H0, A].
        dataList.remove(position);
        if (isDeleteLastPosition) {
            dataList.remove(position - 1);//分类
            isDeleteLastPosition = false;
        }
        adapter.notifyDataSetChanged();
        ToastUtil.showToast(getString(R.string.basic_delete_success));
    }
}
