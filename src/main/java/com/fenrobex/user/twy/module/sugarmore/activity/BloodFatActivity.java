/*
 * Screen for entering four blood-fat values (fields tg, ce, hdl, ldl), saving them as a new record
 * and showing the patient's paged record list with pull-to-refresh, auto-paging and per-row
 * delete. Confirm runs checkInfo, which builds proteinBean; requestAddBloodFat sends it under code
 * 21502, and on success the list is reloaded from page 1 under code 21501. List pages accumulate
 * in resultList and are re-formatted into dataList, which the adapter displays. Deletions are
 * confirmed through DeleteUtil before rows are removed locally. On leaving, the last built bean
 * can be returned to the caller as the activity result.
 */
package com.fenrobex.user.twy.module.sugarmore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.enums.RecordLayoutType;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.NoneZeroInputFilterUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.medicine.util.DeleteUtil;
import com.fenrobex.user.twy.module.mine.util.MineUtil;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sugarmore.adapter.BlooodFatListAdapter;
import com.fenrobex.user.twy.module.sugarmore.bean.BloodFatBean;
import com.fenrobex.user.twy.module.sugarmore.request.DoBloodFatRequestBean;
import com.fenrobex.user.twy.module.sugarmore.response.GetBloodFatListResponseBean;

import java.util.ArrayList;
import java.util.List;

//血脂
public class BloodFatActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnScrollBottomListener, BaseAdapter.OnDeleteListener
{
    private PullToRefreshView refresh_layout;
    private ListView listView;
    private BlooodFatListAdapter adapter;

    private Button mbtn_confirm;
    private EditText et_tg, et_ce, et_hdl, et_ldl;
    /**
     * Starts at 1 and advances only after a non-empty page arrives; header refresh and a
     * successful save reset it to 1.
     */
    private int pageNum = 1; // 下一次请求的页号
    /**
     * Bean built by the last successful checkInfo; it is sent by requestAddBloodFat and returned
     * by finishBack.
     */
    private BloodFatBean proteinBean;

    private String noDataTips;

    /**
     * Rows the adapter shows: category rows plus value rows, rebuilt from resultList on every list
     * response.
     */
    private List<BloodFatBean> dataList = new ArrayList<BloodFatBean>();
    /**
     * Raw records from every loaded page, cleared when page 1 arrives.
     */
    private List<BloodFatBean> resultList = new ArrayList<BloodFatBean>();

    /**
     * Set by deleteData when the row being deleted is the only value under its category, so
     * do_delete also drops that category row.
     */
    private boolean isDeleteLastPosition = false;
    private boolean isSetResult = false;// 是否回写记事本
    private boolean hasOperation = false;// 是否进行过操作

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_hba1c);

        initTitle();
        initView();
        initData();
        setListener();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void initTitle()
    {
        setTitle(getString(R.string.bloodfat_title));
        setTitleLeft();
    }

    @Override
    public void initView()
    {
        mbtn_confirm = (Button) findViewById(R.id.center_btn_confirm);
        ResLoader.setBackgroundDrawable(mbtn_confirm,this, R.drawable.btn_blue_normal,R.drawable.btn_blue_pressed,0);
        et_tg = (EditText) findViewById(R.id.tg_et);
        et_ce = (EditText) findViewById(R.id.ce_et);
        et_hdl = (EditText) findViewById(R.id.hdl_et);
        et_ldl = (EditText) findViewById(R.id.ldl_et);

        refresh_layout = (PullToRefreshView) findViewById(R.id.refresh_layout);
        listView = (ListView) findViewById(R.id.listView);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);

        adapter = new BlooodFatListAdapter(this);
        listView.setAdapter(adapter);
        // Later updates change dataList in place and call notifyDataSetChanged rather than calling
        // setData again.
        adapter.setData(dataList);
        adapter.setDelete(true);
        adapter.setDeleteListener(this);
    }

    @Override
    public void initData()
    {

        // The flag is read from key "falg" in the "data" bundle and stays false when the bundle is
        // absent.
        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null)
        {
            isSetResult = bundle.getBoolean("falg", false);// 是否回写记事本
        }
        // Default empty-list tip; an empty page from the server replaces it with the server's
        // message.
        noDataTips = getString(R.string.basic_norecord_tips);

    }

    @Override
    public void setListener()
    {
        et_tg.addTextChangedListener(new NoneZeroInputFilterUtil(et_tg,0.1f));
        et_ce.addTextChangedListener(new NoneZeroInputFilterUtil(et_ce,0.1f));
        et_ldl.addTextChangedListener(new NoneZeroInputFilterUtil(et_ldl,0.1f));
        et_hdl.addTextChangedListener(new NoneZeroInputFilterUtil(et_hdl,0.1f));
        mbtn_confirm.setOnClickListener(this);
        refresh_layout.setOnHeaderRefreshListener(this);
        refresh_layout.setOnFooterRefreshListener(this);
        refresh_layout.setOnScrollBottomListener(this);

    }

    @Override
    public void onClick(View v)
    {

        // Handles the title's left button and the confirm button.
        switch (v.getId())
        {

            case R.id.btn_left:
                finishBack();
                break;

            case R.id.center_btn_confirm:
                // The add request is sent only when checkInfo has validated all four fields and
                // built proteinBean.
                if (checkInfo())
                {
                    requestAddBloodFat();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // finishBack calls finish, and the key event still reaches super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finishBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finishBack()
    {
        // 回写
        if (hasOperation && isSetResult)
        {
            // Written only when the caller asked for it and a save or delete succeeded;
            // proteinBean is null if checkInfo never succeeded, e.g. when only deletions happened.
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", proteinBean);
            // Reusing the launching intent keeps its other extras while the "data" extra is
            // replaced.
            Intent intent = getIntent();
            intent.putExtra("data", bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * 处理请求成功的回调
     */
    @Override
    public <T> void onSuccessCallBack(T response, String tag)
    {
        super.onSuccessCallBack(response, tag);
        // Responses are routed by the request code at the end of the tag: 21501 is the list, 21502
        // the add.
        if (tag.endsWith(String.valueOf(21501)))
        {
            // dataList is rebuilt from all of resultList each time, so category rows are
            // regenerated across pages; e.g. 10 stored records plus a 10-record page 2 gives 20
            // records formatted together.
            dataList.clear();
            if (pageNum == 1)
            {
                resultList.clear();
            }
            // Stops whichever refresh indicator started this request.
            if (refresh_layout.isHead())
            {
                refresh_layout.onHeaderRefreshComplete();
            }
            if (refresh_layout.isFoot())
            {
                refresh_layout.onFooterRefreshComplete();
            }

            GetBloodFatListResponseBean responseBean = (GetBloodFatListResponseBean) response;

            List<BloodFatBean> recordList = responseBean.getRecordList();

            if (recordList != null && !recordList.isEmpty())
            {

                resultList.addAll(recordList);

                dataList.addAll(PublicUtil.formatData(resultList, BloodFatBean.class));

                adapter.notifyDataSetChanged();
                // Footer and scroll loads request pageNum, so advancing it here makes them fetch
                // the next page.
                pageNum++;

                refresh_layout.setCanRefresh();

            }
            else
            {
                // A null or empty page ends paging: its message becomes the tip and auto-loading
                // is switched off.
                noDataTips = responseBean.getErrMsg();
                refresh_layout.setCanAutoRefresh(false);
                refresh_layout.setDoneRefresh(noDataTips);
                // dataList was cleared above, so later pages must restore the rows already loaded;
                // on page 1 resultList was also cleared and the list stays empty.
                if (pageNum > 1)
                {
                    dataList.addAll(PublicUtil.formatData(resultList, BloodFatBean.class));
                }
                adapter.notifyDataSetChanged();

            }
        }
        else if (tag.endsWith(String.valueOf(21502)))
        {
            // Save succeeded: the inputs are cleared and the list reloads from page 1 without a
            // dialog, so the new record appears.
            hasOperation = true;
            et_tg.setText("");
            et_ce.setText("");
            et_hdl.setText("");
            et_ldl.setText("");
            ToastUtil.showToast(getString(R.string.basic_record_save_success));
            pageNum = 1;
            requestBloodFat(false, pageNum);
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag)
    {
        super.onFailureCallBack(failureMsg, tag);
        if (tag.endsWith(String.valueOf(21501)))
        {
            // Both indicators are stopped, whichever started the request; pageNum is unchanged, so
            // a retry asks for the same page.
            refresh_layout.onHeaderRefreshComplete();
            refresh_layout.onFooterRefreshComplete();

            // A failed first page shows the message in the list area; a failed later page only
            // toasts and keeps the loaded rows.
            if (pageNum == 1)
            {
                refresh_layout.showNoDataTips(failureMsg, 0);
            }
            else
            {
                ToastUtil.showToast(failureMsg);
            }
        }
        else if (tag.endsWith(String.valueOf(21502)))
        {
        }
    }

    /**
     * 新增记录
     */
    private void requestAddBloodFat()
    {
        // Depends on proteinBean having just been built by checkInfo.
        DoBloodFatRequestBean sendBean = new DoBloodFatRequestBean(21502, GlobeConfig.getPatientId(), proteinBean);
        RequestAPIUtil.requestAPI(this, sendBean, CommonResponseBean.class, true, 21502);
    }

    /**
     * 血脂记录
     */
    private void requestBloodFat(boolean showDialog, int pageNum)
    {
        // Lists the current patient's records for the given page.
        CommonListRequestBean sendBean = new CommonListRequestBean(21501, GlobeConfig.getPatientId(), 0, pageNum);
        RequestAPIUtil.requestAPI(this, sendBean, GetBloodFatListResponseBean.class, showDialog, 21501);
    }

    private boolean checkInfo()
    {
        String strTg = et_tg.getText().toString().trim();
        String strCe = et_ce.getText().toString().trim();
        String strHdl = et_hdl.getText().toString().trim();
        String strLdl = et_ldl.getText().toString().trim();
        strTg = StringUtil.StrTrim(strTg);
        strCe = StringUtil.StrTrim(strCe);
        strHdl = StringUtil.StrTrim(strHdl);
        strLdl = StringUtil.StrTrim(strLdl);
        // All four fields must pass pureNum before parsing; any failure gives the same toast as a
        // parse exception.
        if (StringUtil.pureNum(strTg) && StringUtil.pureNum(strCe) && StringUtil.pureNum(strHdl) && StringUtil.pureNum(strLdl))
        {
            try
            {
                float tg = Float.valueOf(strTg);
                float ce = Float.valueOf(strCe);
                float hdl = Float.valueOf(strHdl);
                float ldl = Float.valueOf(strLdl);
                // Each value goes through MineUtil.isValid; one rejected value rejects the whole
                // entry with the format toast.
                if (MineUtil.isValid(tg, false, false) && MineUtil.isValid(ce, false, false) && MineUtil.isValid(hdl, false, false) && MineUtil.isValid(ldl, false, false))
                {
                    // New records get id 0, an empty remark and the current time in the
                    // time_format_19 format; tg is stored as the value and ce as cholesterol.
                    proteinBean = new BloodFatBean();
                    proteinBean.setId(0);
                    proteinBean.setRemark("");
                    proteinBean.setTime(TimeUtil.getInstance().getStandardDate(getString(R.string.time_format_19)));
                    proteinBean.setValue(tg);
                    proteinBean.setCholesterol(ce);
                    proteinBean.setHdl(hdl);
                    proteinBean.setLdl(ldl);
                    return true;
                }
                else
                {
                    ToastUtil.showToast(getString(R.string.check_bloodfat_format));
                }
            }
            catch (Exception e)
            {
                ToastUtil.showToast(getString(R.string.check_recordvalue_correct));
            }
        }
        else
        {
            ToastUtil.showToast(getString(R.string.check_recordvalue_correct));
        }
        return false;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view)
    {
        // Turns auto-loading back on after an empty page turned it off, since paging starts again
        // from 1.
        if (!refresh_layout.isCanAutoRefresh())
            refresh_layout.setCanAutoRefresh(true);
        pageNum = 1;
        requestBloodFat(false, pageNum);
        // 更新数据
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view)
    {
        // pageNum already points at the next unloaded page.
        requestBloodFat(false, pageNum);
    }

    @Override
    public void onScrollBottomRefresh(int position)
    {
        MyUtil.showLog("自动加载下一页  page " + pageNum);
        // Same request as the footer load, fired when the list scrolls to the bottom.
        requestBloodFat(false, pageNum);
    }

    @Override
    public void deleteData(final int position)
    {
        isDeleteLastPosition = false; // a refused delete may have left it set
        int medicalRecordId = 0;
        // 判断是否该时间内所有数据都被删除
        if (RecordLayoutType.TYPE_CATEGORY == dataList.get(position - 1).getLayoutType())
        {
            BloodFatBean medicalRecordBean = null;
            try
            {
                // Past the end of the list this throws; the exception is caught and the bean stays
                // null, which counts as the last row.
                medicalRecordBean = dataList.get(position + 1);
            }
            catch (Exception e)
            {
            }
            finally
            {
                medicalRecordId = dataList.get(position).getId();

                if (null == medicalRecordBean || RecordLayoutType.TYPE_CATEGORY == medicalRecordBean.getLayoutType())
                {// 如果为最后一条数据
                    isDeleteLastPosition = true;
                }
            }
        }
        else
        {
            medicalRecordId = dataList.get(position).getId();
        }
        // 请求服务器删除
        DeleteUtil.requestDeleteCollection(this, medicalRecordId, 27, 0, new OnClickCallBackListener()
        {

            @Override
            public void onClickCallBack(Bundle bundle)
            {
                do_delete(position);
            }
        });
    }

    private void do_delete(int position)
    {
        hasOperation = true;
        // Category rows are not in resultList, so only value rows are removed from it; later page
        // loads re-format resultList and would otherwise bring the row back.
        BloodFatBean medicalRecordBean = dataList.get(position);
        if (medicalRecordBean != null && RecordLayoutType.TYPE_VALUE == medicalRecordBean.getLayoutType())
        {
            resultList.remove(medicalRecordBean);
        }
        dataList.remove(position);
        if (isDeleteLastPosition)
        {// 如果最后一条数据要多删除一条数据(时间)
            // After removing the value row, its category row is still at position - 1.
            medicalRecordBean = dataList.get(position - 1);
            if (medicalRecordBean != null && RecordLayoutType.TYPE_VALUE == medicalRecordBean.getLayoutType())
            {
                resultList.remove(medicalRecordBean);
            }
            dataList.remove(position - 1);
            isDeleteLastPosition = false;
        }

        adapter.notifyDataSetChanged();

        // When no rows remain, the list shows the current no-data tip.
        if (dataList.isEmpty())
        {// 清空
            MyUtil.showLog("删除记录时  noDatatips " + noDataTips);
            refresh_layout.setDoneRefresh(noDataTips);
        }
        ToastUtil.showToast(getString(R.string.basic_delete_success));
    }

}
