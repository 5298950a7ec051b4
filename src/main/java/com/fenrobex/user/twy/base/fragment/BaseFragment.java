/*
 * Base class for the app's fragments. It keeps the host activity from onAttach and gives
 * pass-through or empty versions of the HTTP callback and interceptor methods, so subclasses
 * override only what they need. It also reports page start and end to the analytics agent on
 * resume and pause, and turns request failures into toasts. It offers title helpers and activity
 * navigation with slide animations, all of which use the stored activity or the fragment's view.
 */
package com.fenrobex.user.twy.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.interfaces.OnConnectFragmentActivityListener;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.rh.android.network_common.Interface.IHttpCallBack;
import com.rh.android.network_common.Interface.IHttpInterceptor;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment implements
        IHttpCallBack, IHttpInterceptor, View.OnClickListener,
        OnConnectFragmentActivityListener {

    /**
     * 提供全局Activity
     */
    public Activity mActivity;

    public abstract void initTitle();

    public abstract void initView();

    public abstract void initData();

    public abstract void setListener();

    /**
     * Runtime simple class name, so each subclass is tracked under its own name; a subclass
     * HomeFragment reports as "HomeFragment".
     */
    private String name = getClass().getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The failure toasts and every skip overload go through mActivity, so they only work after
        // the fragment has been attached.
        mActivity = activity;
    }

    /**
     * 重写返回数据
     */
    @Override
    public byte[] responseProcess(byte[] response) {
        // Returns the response bytes unchanged; a subclass can override this to transform
        // responses.
        return response;
    }

    /**
     * 重写发送数据
     */
    @Override
    public byte[] requestProcess(byte[] postBody) {
        // Returns the request body unchanged; a subclass can override this to transform requests.
        return postBody;
    }

    /**
     * StartCallBack
     */
    @Override
    public void onStartCallBack(String tag) {
    }

    /**
     * CancelCallBack
     */
    @Override
    public void onCancelCallBack(String tag) {
    }

    /**
     * OnSuccessCallBack
     */
    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
    }

    /**
     * OnFailureCallBack
     */
    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        // There are three cases: null shows the generic error text; a message such as
        // "java.net.SocketTimeoutException" contains "java", so it shows the network error text;
        // any other message is shown as it is.
        if (failureMsg == null) {
            Toast.makeText(mActivity,
                    mActivity.getString(R.string.reterror_error),
                    Toast.LENGTH_LONG).show();
        } else if ((failureMsg.indexOf("java") >= 0)
                || failureMsg.endsWith("Error")
                || failureMsg.indexOf("Exception") >= 0) {
            Toast.makeText(mActivity,
                    mActivity.getString(R.string.reterror_network_java_net_error),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mActivity, failureMsg, Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same name, so each visible period is
        // counted once.
        MobclickAgent.onPageEnd(name);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(name);
        MyUtil.showLog("当前是否可见 " + isVisible());
        if (!isVisible()) {

        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * FragmentActivity传值回调的方法
     */
    @Override
    public void notifyFragment(Bundle data) {

    }

    protected void setTitle(String title, int color) {
        // getView() must be non-null, so call this only after the view is created; layouts without
        // the title id are left unchanged.
        TextView titleTextView = (TextView) getView().findViewById(R.id.title_center_txt);
        if (titleTextView != null) {
            titleTextView.setText(title);
            // A color of 0 keeps the current color, which is why the one-argument overload passes
            // 0.
            if (color != 0) {
                titleTextView.setTextColor(color);
            }
        }
    }

    protected void setTitle(String title) {
        setTitle(title, 0);
    }

    /**
     * 改变头部左侧按钮颜色
     */
    public void setTitleLeftTextColor(int color) {
        Button btn_left = (Button) getView().findViewById(R.id.btn_left);
        // As with the title, 0 means leave the color alone.
        if (btn_left != null && color != 0) {
            btn_left.setTextColor(color);
        }
    }

    /**
     * Starts the target, finishes the host if asked, then sets the slide-in-from-right transition,
     * which must follow startActivity or finish to take effect.
     */
    public void skip(Class<?> clazz, boolean isCloseSelf) {
        Intent intent = new Intent(mActivity, clazz);
        mActivity.startActivity(intent);
        if (isCloseSelf) {
            mActivity.finish();
        }
        leftOutRightIn(mActivity);
    }

    public void skip(Class<?> clazz, Bundle data, boolean isCloseSelf) {
        Intent intent = new Intent(mActivity, clazz);
        if (data != null) {
            // The target activity reads the Bundle under the key "data", the same key the
            // Serializable overload uses.
            intent.putExtra("data", data);
        }
        mActivity.startActivity(intent);
        if (isCloseSelf) {
            mActivity.finish();
        }
        leftOutRightIn(mActivity);
    }

    public void skip(Class<?> clazz, Serializable serializableObj, boolean isCloseSelf) {
        Intent intent = new Intent(mActivity, clazz);
        if (serializableObj != null) {
            intent.putExtra("data", serializableObj);
        }
        mActivity.startActivity(intent);
        if (isCloseSelf) {
            mActivity.finish();
        }
        leftOutRightIn(mActivity);
    }

    // Activity间跳转动画才能使用的
    public static void leftOutRightIn(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }

    /**
     * Sets a right-in and right-out transition; like leftOutRightIn, it requires context to be an
     * Activity, or the cast fails.
     */
    public static void rightOut(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.right_in,
                R.anim.right_out);
    }
}
