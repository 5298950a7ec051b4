/*
 * Records and lists one kind of medical document for the current patient: either lab sheets or
 * prescriptions and orders, chosen by the "type" value in the launching bundle. The user types a
 * remark and attaches up to eight photos from the gallery or camera; each photo is uploaded as
 * soon as it is picked, and its returned URL is kept. Save sends the remark and the joined URLs as
 * a new record, then reloads page one. The list pages through records fetched from the server,
 * lets the user delete rows, and reports back to the caller on exit if anything changed. Replies
 * are told apart by the request codes 20901 (list), 20902 (add) and 10106 (upload), which the
 * callbacks match with endsWith on the tag.
 */
package com.fenrobex.user.twy.module.sugarmore.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.enums.RecordLayoutType;
import com.fenrobex.user.twy.common.pub.FileUtil;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.ImageUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.medicine.util.DeleteUtil;
import com.fenrobex.user.twy.module.pub.request.UploadRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.response.UploadResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sugarmore.adapter.HydCfyzListAdapter;
import com.fenrobex.user.twy.module.sugarmore.bean.HydcfyzBean;
import com.fenrobex.user.twy.module.sugarmore.request.AddHydCfyzRequestBean;
import com.fenrobex.user.twy.module.sugarmore.request.GetHydCfyzRequestBean;
import com.fenrobex.user.twy.module.sugarmore.response.GetHydCfyzResponseBean;
import com.fenrobex.user.twy.module.sugarmore.util.SugarMoreUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 化验单/处方医嘱Activity
 */

public class HydCfyzActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener
        , PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnScrollBottomListener
        , BaseAdapter.OnDeleteListener {

    private TextView mtv_type;
    private TextView mtv_name;
    private EditText met_content;
    private Button mbtn_pic;
    private HorizontalScrollView hScrollView;
    private LinearLayout img_layout;
    private PullToRefreshView refresh_layout;
    private ListView listView;
    private String noDataTips;
    private HydCfyzListAdapter adapter;

    /**
     * Image views shown in the thumbnail strip, kept in upload order so that index currentImgIndex
     * points at the view just added.
     */
    private List<ImageView> imgList = new ArrayList<ImageView>();
    /**
     * Uploaded file URLs keyed 0, 1, 2… by upload order; because the keys are contiguous,
     * checkInfo can read them back with get(i) for i below size().
     */
    private SparseArray<String> urlList = new SparseArray<String>();
    /**
     * Next page to request: reset to 1 by a header refresh or a successful add, and raised by one
     * only after a page comes back non-empty.
     */
    private int pageNum = 1;
    /**
     * Rows the adapter shows, rebuilt from resultList by PublicUtil.formatData; deleteData and
     * do_delete treat them as a mix of TYPE_CATEGORY header rows and TYPE_VALUE record rows.
     */
    private List<HydcfyzBean> dataList = new ArrayList<HydcfyzBean>();
    /**
     * Raw records from every page loaded so far; dataList is always regenerated from this list, so
     * deletions must also be removed here or they would come back on the next page.
     */
    private List<HydcfyzBean> resultList = new ArrayList<HydcfyzBean>();
    private HydcfyzBean hydcfyzBean;
    private int mtype = 1; // 1  化验单    2   处方单

    /**
     * Count of images uploaded for the pending record, and also the key and view index the next
     * upload will use.
     */
    private int currentImgIndex = 0;
    /**
     * Most recently uploaded bitmap, recycled before the next one replaces it.
     */
    private Bitmap bitmap = null;
    /**
     * Set by deleteData when the row being deleted is the only record under its category header,
     * so do_delete also removes that header.
     */
    private boolean isDeleteLastPosition = false;
    private boolean isSetResult = false;// 是否需要回传结果
    private boolean hasOperation = false;// 是否有增删操作

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData runs before initTitle and initView because both read mtype to choose the title
        // and label text.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_diseaselist);
        initData();
        initTitle();
        initView();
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
        setTitle(mtype == 1 ? getString(R.string.sugar_more_labsheet) : getString(R.string.sugar_more_rx));
        setTitleLeft();
        setTitleRight(getString(R.string.basic_save));
    }

    @Override
    public void initView() {
        mtv_type = (TextView) findViewById(R.id.disease_tv_type);
        mtv_type.setText(mtype == 1 ? getString(R.string.sugar_more_labsheet) : getString(R.string.sugar_more_rx));
        mtv_name = (TextView) findViewById(R.id.diseaselist_tv_name);
        mtv_name.setText(mtype == 1 ? getString(R.string.sugar_more_labsheet) : getString(R.string.sugar_more_rx));
        met_content = (EditText) findViewById(R.id.disease_et_content);
        mbtn_pic = (Button) findViewById(R.id.center_btn_confirm);
        ResLoader.setBackgroundDrawable(mbtn_pic, this, R.drawable.btn_blue_normal,
                R.drawable.btn_blue_pressed, 0);
        mbtn_pic.setText(getString(R.string.basic_add_picture));
        findViewById(R.id.center_btn_cancel).setVisibility(View.GONE);
        hScrollView = (HorizontalScrollView) findViewById(R.id.disease_lv);
        img_layout = (LinearLayout) findViewById(R.id.disease_img_layout);
        refresh_layout = (PullToRefreshView) findViewById(R.id.refresh_layout);
        listView = (ListView) findViewById(R.id.listView);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        adapter = new HydCfyzListAdapter(this);
        listView.setAdapter(adapter);
        adapter.setData(dataList);
        adapter.setDelete(true);
        adapter.setDeleteListener(this);
    }

    @Override
    public void initData() {
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            mtype = data.getInt("type", 1);
            // The caller asks for a RESULT_OK reply with the boolean stored under the key "falg";
            // finishBack reads it.
            isSetResult = data.getBoolean("falg", false);
        }
        noDataTips = getString(R.string.basic_norecord_tips);
    }

    @Override
    public void setListener() {
        mbtn_pic.setOnClickListener(this);
        mtv_type.setOnClickListener(this);
        refresh_layout.setOnHeaderRefreshListener(this);
        refresh_layout.setOnFooterRefreshListener(this);
        refresh_layout.setOnScrollBottomListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finishBack();
                break;
            case R.id.btn_right:
                // checkInfo also builds hydcfyzBean, which requestAddHydCfyzRecord sends, so it
                // must run first.
                if (checkInfo()) {
                    requestAddHydCfyzRecord();
                }
                break;
            case R.id.center_btn_confirm:
                // Each upload raises currentImgIndex, so the dialog is offered only while fewer
                // than eight images are attached.
                if (currentImgIndex < 8) {
                    String[] items = new String[]{getString(R.string.basic_pic_gallery), getString(R.string.basic_pic_camera)};
                    DialogUtil.createListDialog(this, items, new DialogUtil.ListDialogCallback() {

                        @Override
                        public void onItemClick(int which) {
                            if (which == 0) {// 本地相册
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_PICK);
                                startActivityForResult(intent, 0);
                            } else {// 拍照
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes to a fixed temporary file; any old copy is
                                // deleted first so that onActivityResult only finds a fresh photo.
                                String filename = PublicUtil.getTakePhotoTempFilename("disease");
                                File f = new File(filename);
                                if (f.exists())
                                    f.delete();
                                Uri uri = Uri.fromFile(f);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent, 1);
                            }
                        }
                    }).show();
                } else {
                    ToastUtil.showToast(getString(R.string.basic_reach_pic_maxnum_toast));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键
            finishBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注释：返回
     */
    @Override
    public void finishBack() {
        // RESULT_OK is set only when a record was added or deleted and the caller asked for a
        // result; otherwise the activity simply finishes.
        if (hasOperation) {// 增删成功后，通知数据改变
            if (isSetResult) {
                setResult(RESULT_OK);
            }
        }
        finish();
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        // List reply: dataList is cleared and rebuilt from the accumulated resultList, and
        // resultList itself is cleared only when page one is being loaded.
        if (tag.endsWith(String.valueOf(20901))) {
            dataList.clear();
            if (pageNum == 1)
                resultList.clear();
            if (refresh_layout.isHead()) {
                refresh_layout.onHeaderRefreshComplete();
            }
            if (refresh_layout.isFoot()) {
                refresh_layout.onFooterRefreshComplete();
            }
            GetHydCfyzResponseBean responseBean = (GetHydCfyzResponseBean) t;
            final List<HydcfyzBean> recordList = responseBean.getRecordList();
            // A non-empty page is appended and pageNum advances, e.g. after page 1 returns records
            // pageNum becomes 2, so the next footer refresh asks for page 2.
            if (recordList != null && !recordList.isEmpty()) {
                resultList.addAll(recordList);
                dataList.addAll(PublicUtil.formatData(resultList, HydcfyzBean.class));
                adapter.notifyDataSetChanged();
                pageNum++;
                refresh_layout.setCanRefresh();
            } else {
                // An empty page ends paging: auto refresh is turned off and the server message is
                // shown. On later pages the rows already loaded are rebuilt, because dataList was
                // cleared above.
                noDataTips = responseBean.getErrMsg();
                refresh_layout.setCanAutoRefresh(false);
                refresh_layout.setDoneRefresh(noDataTips);
                if (pageNum > 1) {
                    dataList.addAll(PublicUtil.formatData(resultList, HydcfyzBean.class));
                }
                adapter.notifyDataSetChanged();
            }
        } else if (tag.endsWith(String.valueOf(20902))) {
            hasOperation = true;
            met_content.setText("");
            urlList.clear();
            img_layout.removeAllViews();
            imgList.clear();
            currentImgIndex = 0;
            hScrollView.setVisibility(View.GONE);
            pageNum = 1;
            requestHydcfyzList(false, pageNum);
        } else if (tag.endsWith(String.valueOf(10106))) {
            // The camera temp file is removed after every successful upload, including gallery
            // uploads, where it is normally absent.
            FileUtil.deleteFile(PublicUtil.getTakePhotoTempFilename("disease"));
            UploadResponseBean response = (UploadResponseBean) t;
            String fileUrl = response.getFileUrl();
            // The URL is stored under the current index before the counter is raised, matching the
            // view added at the same index in imgList.
            urlList.append(currentImgIndex, fileUrl);
            if (hScrollView.getVisibility() != View.VISIBLE) {
                hScrollView.setVisibility(View.VISIBLE);
            }
            ImageView imageView = SugarMoreUtil.generateImageView(this);
            img_layout.addView(imageView);
            imgList.add(imageView);
            ImageLoaderUtil.display(fileUrl, imgList.get(currentImgIndex), R.drawable.image_download_failure);
            currentImgIndex++;
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
        // A failed list load on page one shows the message in the list area; on later pages the
        // rows stay and the message is only toasted.
        if (tag.endsWith(String.valueOf(20901))) {
            refresh_layout.onHeaderRefreshComplete();
            refresh_layout.onFooterRefreshComplete();
            if (pageNum == 1)
                refresh_layout.showNoDataTips(failureMsg, 0);
            else {
                ToastUtil.showToast(failureMsg);
            }
        } else if (tag.endsWith(String.valueOf(20902))) {

        } else if (tag.endsWith(String.valueOf(10106))) {

        }
    }

    /**
     * 请求化验单/处方医嘱记录
     */
    private void requestHydcfyzList(boolean showLoading, int page) {
        // The list request carries the page and mtype, so the server returns only lab sheets or
        // only prescriptions.
        GetHydCfyzRequestBean sendBean = new GetHydCfyzRequestBean(
                20901, GlobeConfig.getPatientId(),
                page,
                mtype);
        RequestAPIUtil.requestAPI(this, sendBean,
                GetHydCfyzResponseBean.class, showLoading,
                20901);
    }

    /**
     * 请求添加化验单/处方医嘱记录
     */
    private void requestAddHydCfyzRecord() {
        AddHydCfyzRequestBean sendBean = new AddHydCfyzRequestBean(
                20902, GlobeConfig.getPatientId(),
                hydcfyzBean);
        RequestAPIUtil.requestAPI(this, sendBean,
                CommonResponseBean.class, true,
                20902);
    }

    /**
     * 注释：检查输入的信息
     */
    private boolean checkInfo() {
        // Validates the remark and, if it is present, fills a new hydcfyzBean with id 0, the type
        // name, the remark, the current time and the attached file URLs.
        boolean result = true;
        hydcfyzBean = new HydcfyzBean();
        hydcfyzBean.setId(0);
        String content = met_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(getString(R.string.check_content_notnull));
            result = false;
        } else {
            hydcfyzBean.setName(mtype == 1 ? getString(R.string.sugar_more_labsheet) : getString(R.string.sugar_more_rx));
            hydcfyzBean.setRemark(content);
            hydcfyzBean.setTime(TimeUtil.getInstance().getStandardDate(getString(R.string.time_format_19)));
            hydcfyzBean.setType(mtype);
            String fileUrl = "";
            if (urlList != null && urlList.size() > 0) {
                // URLs are joined with a trailing "|" per entry and the last one is trimmed, e.g.
                // keys 0 and 1 with URLs a and b give "a|b|" and then "a|b"; with no images the
                // value stays "".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < urlList.size(); i++) {
                    sb.append(urlList.get(i));
                    sb.append("|");
                }
                fileUrl = sb.toString();
            }
            if (fileUrl != null && fileUrl.endsWith("|")) {
                fileUrl = fileUrl.substring(0, fileUrl.length() - 1);
            }
            hydcfyzBean.setFile(fileUrl);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the gallery pick and 1 is the camera shot, matching the codes used in
        // onClick.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 0) {// 本地相册上传图片
                if (data != null && data.getData() != null) {
                    MyUtil.showLog("  " + data.getData());
                    String img_path = ImageUtil.getPathFromUri(this, data.getData());
                    try {
                        // Both branches scale the loaded bitmap with resizeImage(…, 500) before
                        // upload; any exception while loading or scaling shows the picture error
                        // toast instead.
                        requestUploadPhoto(ImageUtil.resizeImage(ImageUtil.loadBitmapFromFile(img_path), 500));
                    } catch (Exception e) {
                        ToastUtil.showToast(getString(R.string.basic_data_load_pic_error));
                    }
                }
            } else if (requestCode == 1) {// 拍照上传图片
                String filename = PublicUtil.getTakePhotoTempFilename("disease");
                File f = new File(filename);
                if (f.exists()) {
                    try {
                        requestUploadPhoto(ImageUtil.resizeImage(ImageUtil.loadBitmapFromFile(f.getAbsolutePath()), 500));
                    } catch (Exception e) {
                        ToastUtil.showToast(getString(R.string.basic_data_load_pic_error));
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.basic_data_load_pic_error));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the new bitmap in the field, freeing the previous one, and sends it to the upload
     * endpoint under code 10106; the reply is handled in onSuccessCallBack.
     */
    private void requestUploadPhoto(Bitmap bmp) {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmap = bmp;
        UploadRequestBean uploadBean = new UploadRequestBean(
                PublicUtil.getUpload(bitmap, 6),
                GlobeConfig.getPatientId());
        RequestAPIUtil.requestAPI(this, uploadBean, UploadResponseBean.class, true,
                10106);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Auto refresh is turned off when an empty page arrives, so a pull from the top turns it
        // back on before reloading page one.
        if (!refresh_layout.isCanAutoRefresh()) {
            refresh_layout.setCanAutoRefresh(true);
        }
        pageNum = 1;
        requestHydcfyzList(false, pageNum);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Footer and scroll-to-bottom both load pageNum, which already points past the last
        // non-empty page received.
        requestHydcfyzList(false, pageNum);
    }

    @Override
    public void onScrollBottomRefresh(int firstVisibleItem) {
        requestHydcfyzList(false, pageNum);
    }

    @Override
    public void deleteData(final int position) {
        isDeleteLastPosition = false; // a refused delete may have left it set
        // The delete request uses record type 12 for lab sheets and 13 for prescriptions, with 12
        // as the fallback for any other mtype.
        int recordType = 12;
        if (mtype == 1) {
            recordType = 12;
        } else if (mtype == 2) {
            recordType = 13;
        }
        HydcfyzBean medicalRecordBean = null;
        int recordId = 1;
        // 上一条为分类时，查看下一条是否不存在或为分类，若是则该分类下只剩当前这一条记录
        if (RecordLayoutType.TYPE_CATEGORY == dataList.get(position - 1).getLayoutType()) {
            try {
                medicalRecordBean = dataList.get(position + 1);
            } catch (Exception e) {
            } finally {
                recordId = dataList.get(position).getId();
                if (medicalRecordBean == null ||
                        RecordLayoutType.TYPE_CATEGORY == medicalRecordBean.getLayoutType()) {
                    isDeleteLastPosition = true;
                }
            }
        } else {
            recordId = dataList.get(position).getId();
        }
        // The local rows are removed only from the success callback, after the server confirms the
        // delete.
        DeleteUtil.requestDeleteCollection(this, recordId, recordType, 0, new OnClickCallBackListener() {
            @Override
            public void onClickCallBack(Bundle data) {
                do_delete(position);
            }
        });

    }

    /**
     * Removes the row and its raw record, and drops the category header left empty. In the example
     * [Cat A, rec1, Cat B, rec2], position 1 is removed first, then the header at position 0,
     * leaving [Cat B, rec2].
     */
    private void do_delete(int position) {
        hasOperation = true;// 增删成功后，通知数据改变
        HydcfyzBean hydcfyzBean = dataList.get(position);
        if (hydcfyzBean != null && RecordLayoutType.TYPE_VALUE == hydcfyzBean.getLayoutType()) {
            // Only value rows have a matching raw record in resultList to remove.
            resultList.remove(hydcfyzBean);
        }
        dataList.remove(position);

        // 如果删除的是该分类下最后一条记录，则一并删除上面的分类项
        if (isDeleteLastPosition) {
            // After the removal above, position - 1 is the header directly above the deleted
            // record.
            HydcfyzBean record = dataList.get(position - 1);
            if (record != null && RecordLayoutType.TYPE_VALUE == record.getLayoutType()) {
                resultList.remove(record);
            }
            dataList.remove(position - 1);
            isDeleteLastPosition = false;
        }
        adapter.notifyDataSetChanged();
        // When no rows remain, the stored no-data message is shown in the refresh layout.
        if (dataList.isEmpty()) {
            MyUtil.showLog("删除记录时  noDatatips " + noDataTips);
            refresh_layout.setDoneRefresh(noDataTips);
        }
        ToastUtil.showToast(getString(R.string.basic_delete_success));
    }
}
