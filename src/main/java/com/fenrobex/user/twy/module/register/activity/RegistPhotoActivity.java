/*
 * Lets a newly registered patient pick or take a profile photo, crop it to a square, upload it,
 * and then move on to a health assessment page. Tapping the photo offers gallery or camera. The
 * results come back through onActivityResult under request codes 107, 108 and 109. The cropped
 * image is read from a temp file, stored in bitmap and uploaded with the patientId taken from the
 * launching intent. Network replies arrive in onSuccessCallBack and are told apart by tag suffix:
 * the upload reply shows the returned image, and the evaluation-list reply opens a web page. The
 * temp files named "head" and "head-crop" are shared by the capture, crop and upload steps and are
 * deleted once used.
 */
package com.fenrobex.user.twy.module.register.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.pub.FileUtil;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.ImageUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.health.bean.AssessmentBean;
import com.fenrobex.user.twy.module.health.response.HealthEvaluationListResponseBean;
import com.fenrobex.user.twy.module.pub.activity.WebViewActivity2;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.request.UploadRequestBean;
import com.fenrobex.user.twy.module.pub.response.UploadResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

import java.io.File;
import java.util.List;

public class RegistPhotoActivity extends BaseActivity
{
    /**
     * Serves both as the tap target for choosing a photo and as the view that shows the uploaded
     * photo.
     */
    private ImageView photo_button;
    private Button regist_next;
    /**
     * Holds the latest cropped image; it is set only after the crop file loads and is read by
     * requestUpload.
     */
    private Bitmap bitmap = null;
    private int patientId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_photo);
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
        setTitle(getString(R.string.regist));
        setTitleLeft();
    }

    @Override
    public void initView()
    {
        regist_next = (Button) findViewById(R.id.regist_next);
        ResLoader.setBackgroundDrawable(regist_next, this, R.drawable.btn_blue_normal, R.drawable.btn_blue_pressed, 0);
        photo_button = (ImageView) findViewById(R.id.button_photo);
        photo_button.setImageDrawable(ResLoader.generateClickBgDrawable(this, R.drawable.regist_photo_normal, R.drawable.regist_photo_pressed, 0));
    }

    @Override
    public void initData()
    {
        // With no "data" bundle, patientId keeps its default of 0, and the upload request then
        // carries 0.
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null)
        {
            patientId = data.getInt("patientId");
        }
    }

    @Override
    public void setListener()
    {
        regist_next.setOnClickListener(this);
        photo_button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.regist_next:
                // Finishes the activity stored in DataModule's registerInfoMap under key "104", if
                // there is one, before marking the user logged in and asking for the evaluation
                // list.
                Activity firstActivity = (Activity) DataModule.getInstance().registerInfoMap.get(String.valueOf(104));
                if (null != firstActivity)
                {
                    firstActivity.finish();
                }
                DataModule.getInstance().setLoginStatus(true);
                requestHealthEvaluationList();
                break;
            case R.id.button_photo:
                // Item order matters: onItemClick treats index 0 as the gallery and any other
                // index as the camera.
                String[] items = {getString(R.string.basic_pic_gallery), getString(R.string.basic_pic_camera)};
                DialogUtil.createListDialog(this, items, new DialogUtil.ListDialogCallback()
                {

                    @Override
                    public void onItemClick(int which)
                    {
                        if (which == 0)
                        {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_PICK);
                            startActivityForResult(intent, 107);
                        } else
                        {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            String filename = PublicUtil.getTakePhotoTempFilename("head");
                            File f = new File(filename);
                            // Removing any stale capture first makes the existence check for code
                            // 108 in onActivityResult reflect only a file written by this capture.
                            if (f.exists())
                                f.delete();
                            Uri uri = Uri.fromFile(f);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, 108);
                        }
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result except RESULT_CANCELED is handled; a cancel leaves bitmap and the temp
        // files as they were.
        if (resultCode != Activity.RESULT_CANCELED)
        {
            if (requestCode == 107)
            {
                if (data != null)
                    startPhotoCrop(data.getData());
            } else if (requestCode == 108)
            {
                // The camera writes to the EXTRA_OUTPUT file and the returned intent is not used,
                // so the file's existence is the success signal. The name must match the one used
                // when the capture started.
                String filename = PublicUtil.getTakePhotoTempFilename("head");
                File f = new File(filename);
                if (f.exists())
                    startPhotoCrop(Uri.fromFile(f));
                else
                    ToastUtil.showToast(getString(R.string.basic_data_load_pic_error));
            } else if (requestCode == 109)
            {
                if (data != null)
                {
                    // The extras must be present, but the image itself is loaded from the
                    // "head-crop" file that startPhotoCrop named as EXTRA_OUTPUT.
                    Bundle b = data.getExtras();
                    if (b != null)
                    {
                        Bitmap bmp = ImageUtil.loadBitmapFromFile(PublicUtil.getTakePhotoTempFilename("head-crop"));
                        if (bmp != null)
                        {
                            // The original capture is deleted only after the crop loads, so a
                            // failed load leaves it on disk.
                            FileUtil.deleteFile(PublicUtil.getTakePhotoTempFilename("head"));
                            bitmap = bmp;
                            requestUpload();
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startPhotoCrop(Uri uri)
    {
        // Asks a crop activity for a 1:1 crop scaled to 300 by 300, saved to the "head-crop" temp
        // file and returned under code 109.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PublicUtil.getTakePhotoTempFilename("head-crop"))));
        intent.putExtra("return-data", true);// 是否返回bitmap对象
        startActivityForResult(intent, 109);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onSuccessCallBack(T t, String tag)
    {
        super.onSuccessCallBack(t, tag);
        // Tags are matched by suffix against the last argument each request method passes to
        // requestAPI: 10106 for the upload and 21602 for the evaluation list.
        if (tag.endsWith(String.valueOf(10106)))
        {
            // The cropped temp file is removed only after a successful upload.
            FileUtil.deleteFile(PublicUtil.getTakePhotoTempFilename("head-crop"));
            UploadResponseBean response = (UploadResponseBean) t;
            String fileUrl = StringUtil.StrTrim(response.getFileUrl());
            // Shows the uploaded image with a corner radius of 150 and default_protrait as the
            // fallback drawable.
            ImageLoaderUtil.displayRoundedCorner(fileUrl, photo_button, 150, R.drawable.default_protrait, null);
            // The global patient is updated only when one exists; otherwise only the view changes.
            if(null != GlobeConfig.getPatient())
                GlobeConfig.getPatient().setImage(fileUrl);
        } else if (tag.endsWith(String.valueOf(21602)))
        {
            HealthEvaluationListResponseBean responseBean = (HealthEvaluationListResponseBean) t;
            List<AssessmentBean> recordList = responseBean.getRecordList();
            // At least two records are needed because the second one (index 1) is opened. With
            // zero or one record the user stays on this screen even though the login status was
            // already set.
            if (null != recordList && recordList.size() > 1)
            {
                AssessmentBean assessment = recordList.get(1);
                Bundle data = new Bundle();
                // The web page receives the assessment's hyperlink, name and color along with a
                // close label and the fromRegister flag.
                data.putString("content", assessment.getHyperlink());
                data.putString("title", assessment.getName());
                data.putString("color", assessment.getColor());

                data.putString("right", getString(R.string.basic_close));
                data.putBoolean("fromRegister", true);
                skip(WebViewActivity2.class, data, true);
            }
        }

    }

    private void requestUpload()
    {
        // bitmap is non-null here because the only caller runs after the null check on the loaded
        // crop.
        UploadRequestBean uploadBean = new UploadRequestBean(PublicUtil.getUpload(bitmap, 1), patientId);
        RequestAPIUtil.requestAPI(this, uploadBean, UploadResponseBean.class, true, 10106);
    }

    private void requestHealthEvaluationList()
    {
        // Uses GlobeConfig's patient id, not the patientId field read from the intent.
        CommonRequestBean requestBean = new CommonRequestBean(21602, GlobeConfig.getPatientId(), 0);
        RequestAPIUtil.requestAPI(this, this, requestBean, HealthEvaluationListResponseBean.class, true, 21602);
    }

}
