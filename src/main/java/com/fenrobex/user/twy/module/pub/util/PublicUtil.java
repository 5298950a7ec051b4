/*
 * Helpers shared across screens that wrap Android and app utilities for checking activity state,
 * loading images, building Base64 upload payloads, measuring and clearing cache folders, grouping
 * record lists under date headers, routing banner clicks to screens and computing age. Every
 * member is static and none keeps state of its own. Cache size and cache cleanup work on the same
 * eight folders from FilePathUtil. Banner routing builds one Bundle and starts an activity only
 * after some branch has put something into it.
 */
package com.fenrobex.user.twy.module.pub.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.FenroBexRequestImage;
import com.fenrobex.user.twy.base.wapi.WAPI;
import com.fenrobex.user.twy.common.bean.BaseBean;
import com.fenrobex.user.twy.common.bean.UploadBean;
import com.fenrobex.user.twy.common.constant.BannerType;
import com.fenrobex.user.twy.common.data.SharedUtil;
import com.fenrobex.user.twy.common.enums.RecordLayoutType;
import com.fenrobex.user.twy.common.pub.FileUtil;
import com.fenrobex.user.twy.common.pub.ImageUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.module.knowledge.activity.KnowledgeDetailActivity;
import com.fenrobex.user.twy.module.login.activity.SplashScreenActivity;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRecordBean;
import com.fenrobex.user.twy.module.pub.activity.WebViewActivity2;
import com.fenrobex.user.twy.module.shop.activity.ProductDetailActivity;
import com.fenrobex.user.twy.module.shop.activity.ServiceGoHomeActivity;
import com.fenrobex.user.twy.module.sport.bean.SportBean;
import com.rh.android.network_common.Management.BaseManagment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PublicUtil {
    /**
     * A null or non-Activity context gives false. For an Activity, isDestroyed is only checked
     * above API 16, since that method arrived in API 17, so older devices rely on isFinishing
     * alone.
     */
    public static boolean isExistActivity(Context activity) {
        if(activity != null && activity instanceof Activity) {
            Activity act = (Activity) activity;

            return !act.isFinishing()
                    && (Build.VERSION.SDK_INT <= 16 || !act.isDestroyed());
        }

        return false;
    }

    public static void LoadImage(Context context, String url,
                                 ImageView imageView, int defResId) {
        LoadImage(context, url, imageView, false, defResId);
    }

    /**
     * The URL first goes through WAPI.urlFormatRemote. The same resource id serves as both
     * placeholder and error image, so a failed load looks like one still in progress.
     */
    public static void LoadImage(Context context, String url,
                                 ImageView imageView, boolean setCircular, int defResId) {
        FenroBexRequestImage requestImage = new FenroBexRequestImage();
        requestImage.setUrl(WAPI.urlFormatRemote(url));
        requestImage.setImageView(imageView);
        requestImage.setCircular(setCircular);
        requestImage.setErrorImageID(defResId);
        requestImage.setDefaultImageID(defResId);
        BaseManagment.loadImage(requestImage, context);
    }

    public static String getTakePhotoTempFilename(String fileIndex) {
        // Uses a fixed locale so the path does not depend on device settings, e.g. fileIndex "3"
        // gives "<image cache dir>/tmp-3.jpg".
        return String.format(Locale.CHINESE, "%s/tmp-%s.jpg",
                FilePathUtil.getImageCachePath().getAbsolutePath(), fileIndex);
    }

    /**
     * Returns null for a null bitmap. Base64.DEFAULT wraps the encoded text with line breaks, so
     * the file string is multi-line.
     */
    public static UploadBean getUpload(Bitmap bitmap, int moduleId) {
        if(bitmap == null) {
            return null;
        }

        UploadBean upload = new UploadBean();
        upload.setFileType("jpg");
        upload.setType(moduleId);
        String s_data = Base64.encodeToString(ImageUtil.Bitmap2Bytes(bitmap), Base64.DEFAULT);
        upload.setFile(s_data);
        return upload;
    }

    /**
     * Returns null when the file is null, missing or not a regular file, or when encoding yields
     * null or an empty string, so callers get either a full payload or nothing.
     */
    public static UploadBean getUploadByFile(File file, String fileType,
                                             int moduleId) {
        UploadBean upload = null;
        if (file != null && file.isFile() && file.exists()) {
            upload = new UploadBean();
            upload.setFileType(fileType);
            upload.setType(moduleId);
            String s_data = encodeBase64File(file.getAbsolutePath());
            if (TextUtils.isEmpty(s_data)) {
                return null;
            }
            upload.setFile(s_data);
        } else {
            return null;
        }
        return upload;
    }

    /**
     * 读取整个文件并返回其 Base64 编码，失败时返回 null
     */
    public static String encodeBase64File(String filePath) {
        try {
            File file = new File(filePath);
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    public static String saveCrashLogToFile(String filename, String netstatus) {
        return null;
    }

    public static String getCacheSize() {
        return FileUtil.formatFileSize(getCacheLongSize());
    }

    /**
     * Sums the sizes of the eight cache folders. As a side effect, any path that measures 0 bytes
     * is deleted, so asking for the size also removes empty cache entries.
     */
    public static long getCacheLongSize() {
        String filePaths[] = new String[]{FilePathUtil.getCachePath(),
                FilePathUtil.getCrashLogPath(), FilePathUtil.getDownloadPath(),
                FilePathUtil.getHeadPicPath(),
                FilePathUtil.getImageCachePath().getAbsolutePath(),
                FilePathUtil.getPicPath(), FilePathUtil.getLogPath(),
                FilePathUtil.getVoicePath()};

        long bytes = 0l;
        File file;
        for (int i = 0; i < filePaths.length; i++) {
            file = new File(filePaths[i]);
            long contentBytes = FileUtil.getFileSize(file);
            if (contentBytes == 0) {
                file.delete();
            } else {
                bytes += contentBytes;
            }
        }
        return bytes;
    }

    /**
     * Cleans the same eight folders that getCacheLongSize measures. It then blocks the calling
     * thread for 1500 ms before returning true, or returns false if that sleep is interrupted.
     */
    public static boolean cleanAppCache(Context context) {
        String filePaths[] = new String[]{FilePathUtil.getCachePath(),
                FilePathUtil.getCrashLogPath(), FilePathUtil.getDownloadPath(),
                FilePathUtil.getHeadPicPath(),
                FilePathUtil.getImageCachePath().getAbsolutePath(),
                FilePathUtil.getPicPath(), FilePathUtil.getLogPath(),
                FilePathUtil.getVoicePath()};

        for (String filePath : filePaths) {
            FileUtil.cleanCustomCache(filePath);
        }

        try {
            Thread.sleep(1500);
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The buffer is sized from available() on the fresh stream. If opening or reading throws, the
     * exception is printed and null is returned.
     */
    public static byte[] GetData(String imgFile) {

        InputStream inputStream;
        byte[] data = null;
        try {
            inputStream = new FileInputStream(imgFile);

            data = new byte[inputStream.available()];
            inputStream.read(data);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return data;

    }

    /**
     * Thin pass-through to SharedUtil, paired with setIntValue below, so both share one store.
     */
    public static int getIntValue(String key, int initValue) {
        return SharedUtil.getInt(key, initValue);
    }

    public static void setIntValue(String key, int value) {
        SharedUtil.setInt(key, value);
    }

    //将时间插入到list<>中
    @SuppressWarnings("unchecked")
    public static <T extends BaseBean> List<T> formatData(List<T> list, Class<T> t) {
        List<T> newList = new ArrayList<>();
        try {
            for (int i = 0; i < list.size(); i++) {
                // A fresh instance is made on every pass and serves both to pick the branch and as
                // the header when one is needed. Type t therefore needs an accessible no-arg
                // constructor, or the catch below ends the loop.
                T c = t.newInstance();
                if (c instanceof SportBean) {
                    // 运动

                    list.get(i)
                            .setRecordDate(TimeUtil.getInstance()
                                    .formatDate2(
                                            list.get(i).getDate()));

                    if ((i == 0) || (i >= 1 && !list.get(i).
                            getRecordDate().equals(
                                    list.get(i - 1).getRecordDate()))) {
                        c.setRecordDate(list.get(i).
                                getRecordDate());
                        c.setLayoutType(RecordLayoutType.TYPE_CATEGORY);
                        newList.add(c);

                    }

                } else if (c instanceof MedicalRecordBean) {

                    if ((i == 0) || (i >= 1 && !list.get(i).getDate().equals(list.get(i - 1).getDate()))) {
                        c.setDate(list.get(i).getDate());
                        c.setLayoutType(RecordLayoutType.TYPE_CATEGORY);
                        newList.add(c);
                    }
                } else {

                    list.get(i)
                            .setDate(TimeUtil.getInstance()
                                    .formatDate2(
                                            list.get(i).getTime()));

                    if ((i == 0) || (i >= 1 && !list.get(i).
                            getDate().equals(
                                    list.get(i - 1).getDate()))) {
                        c.setDate(list.get(i).getDate());
                        c.setLayoutType(RecordLayoutType.TYPE_CATEGORY);
                        newList.add(c);
                    }

                }

                // The original item always follows its header, if one was added on this pass.
                newList.add(list.get(i));

            }
        } catch (Exception e) {
            return newList;
        }

        return newList;
    }

    /**
     * The value comes back unchanged unless it is null. A null matches neither instanceof test, so
     * it reaches the last branch and becomes Integer 0.
     */
    public static <T> Number formatValue(Number value) {
        if (value instanceof Float) {
            if (value == null) {
                value = 0F;
            }

        } else if (value instanceof Double) {
            if (value == null) {
                value = 0.0D;
            }
        } else {
            if (value == null) {
                value = 0;
            }
        }

        return value;
    }

    /**
     * params[0] is an optional Integer title type and params[1] an optional image String. A
     * missing or wrongly typed entry is swallowed by the empty catches and leaves the default.
     */
    public static void doBannerClick(Context cxt, int hidden, String data, String title, Object... params) {
        String zsxn = "http://campaign.example/mc/his/index.html";


        if (!TextUtils.isEmpty(data)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            int titleType = 0;

            try {
                titleType = (Integer) params[0];
            } catch (Exception e) {
            }

            // Web targets get a nested "params" bundle with the caller role and patient id, plus
            // hiddentitlebar, which is true only when hidden is 1.
            if (StringUtil.isValidURLString(data)) {
                Bundle tokenBundle = new Bundle();
                tokenBundle.putString("from", "patient");
                tokenBundle.putString("userid",
                        String.valueOf(GlobeConfig.getPatientId()));
                bundle.putBundle("params", tokenBundle);
                bundle.putBoolean("hiddentitlebar", hidden == 1);

                // Title type 3 opens the knowledge detail screen. The one exception is data equal
                // to the fixed campaign URL (ignoring case), which opens the web view with a title
                // instead.
                if (titleType == 3) {
                    //知识详情

                    if (zsxn.equalsIgnoreCase(data)) {
                        intent.setClass(cxt, WebViewActivity2.class);
                        bundle.putString("title", title);
                    } else {
                        intent.setClass(cxt, KnowledgeDetailActivity.class);

                        try {
                            bundle.putString("image", (String) params[1]);
                        } catch (Exception e) {
                        }
                    }

                    bundle.putString("content", data);
                } else {
                    //webview
                    intent.setClass(cxt, WebViewActivity2.class);
                    bundle.putString("content", data);
                    bundle.putString("title", title);
                }

            } else if (data.startsWith(BannerType.ClickType.CUSTOM.getType())) {
                //客户端
                if (data.contains("custom://goto_product/")) {
                    String productId = data.substring("custom://goto_product/".length());

                    if (StringUtil.pureNum(productId)) {
                        intent.setClass(cxt, ProductDetailActivity.class);
                        bundle.putInt("productId", Integer.valueOf(productId));
                    }
                } else if (data.contains("custom://goto_service/")) {
                    String productId = data.substring("custom://goto_service/".length());

                    if (StringUtil.pureNum(productId)) {
                        intent.setClass(cxt, ServiceGoHomeActivity.class);
                        bundle.putInt("productId", Integer.valueOf(productId));
                    }
                }
            }

            // An empty bundle means no target was chosen, such as a custom link with a non-numeric
            // id or an unknown prefix, so nothing is started. Web URLs always fill the bundle.
            if (!bundle.isEmpty()) {
                intent.putExtra("data", bundle);
                cxt.startActivity(intent);
            }
        }
    }

    //app 未运行时从启动页启动
    public static void startApp(Context context) {
        // Only -1 (no matching process) launches the splash screen. Background and foreground
        // states do nothing.
        int state = getAppRunningState(context);
        if (state == -1) {
            MyUtil.showLog("当前app没有运行" + "  启动 app ");
            Intent mainIntent = new Intent();
            mainIntent.setClass(context, SplashScreenActivity.class);
            context.startActivity(mainIntent);
        }

    }

    /**
     * 检查应用程序是否在运行，
     * 返回1：代表App处于后台；<br>
     * 2：代表App处于前台；<br>
     * -1：代表App没有运行
     */
    public static int getAppRunningState(Context context) {
        // The first process whose name equals the package name decides the result. Any importance
        // other than IMPORTANCE_FOREGROUND counts as background (1).
        int state = -1;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : procList) {
            if (process.processName.equals(context.getPackageName())) {
                if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    MyUtil.showLog(context.getPackageName(), "处于后台" +
                            process.processName);
                    state = 1;
                    break;
                } else {
                    MyUtil.showLog(context.getPackageName(), "处于前台" +
                            process.processName);
                    state = 2;
                    break;
                }
            }
        }
        return state;
    }


    /**
     * 设置控件的位置
     */
    public static void setLayoutX(View view, int x) {
        // Keeps the top and bottom margins, sets the left margin to x and the right to width + x.
        // For example, width 100 and x 20 give left 20 and right 120. The result is always a
        // RelativeLayout.LayoutParams, so the parent must be a RelativeLayout.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x,
                margin.topMargin,
                margin.width + x,
                margin.bottomMargin);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    public static String formatString(String format, Object value) {
        // Uses the device locale, so number formats can differ, e.g. "%.1f" with 1.5 gives "1,5"
        // where a comma is the decimal separator.
        return String.format(Locale.getDefault(), format, value);
    }

    /**
     * 根据出生日期计算年龄
     *
     * @param birthday 如果是yyyy-MM-dd格式则先格式化成yyyy，再根据年份计算年龄
     */
    public static int getUserAge(String birthday) {
        // Only years are compared, e.g. "1990" gives the current year minus 1990. A date such as
        // "1990-05-01" is parsed and element 0 is taken as the year. An unparseable date returns
        // 50, an empty string gives 0, and a future year is clamped to 0.
        int userAge = 0;

        if (!TextUtils.isEmpty(birthday)) {
            int year;
            if (StringUtil.pureNum(birthday)) {
                year = Integer.valueOf(birthday);
            } else {
                int[] d = TimeUtil.getInstance().getTimeCalendarType(birthday, null);

                if(d == null) {
                    return 50;
                }

                year = d[0];
            }

            userAge = TimeUtil.getInstance().getCurrentYear() - year;
        }

        // 防止为负数
        if (userAge < 0) {
            userAge = 0;
        }
        return userAge;
    }

}
