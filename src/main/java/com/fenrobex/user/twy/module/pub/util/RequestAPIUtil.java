/*
 * Wraps a request object in a FenroBexRequestHttp with the response bean class, callback, dialog
 * flag and tag, then hands it to BaseManagment for a JSON HTTP call. The two overloads differ only
 * in whether the callback and context are one BaseActivity or given separately.
 */
package com.fenrobex.user.twy.module.pub.util;

import android.content.Context;

import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.base.wapi.FenroBexRequestHttp;
import com.rh.android.network_common.Interface.IHttpCallBack;
import com.rh.android.network_common.Management.BaseManagment;

public class RequestAPIUtil {
    /**
     * 通过网络请求获取数据
     *
     * @param activity  当前activity
     * @param req       请求实例
     * @param className 返回的Bean
     * @param showStute 是否显示提示
     */
    public static void requestAPI(final BaseActivity activity, final BaesRequest req,
                                  Class<?> className, boolean showStute, int tag) {
        FenroBexRequestHttp request = new FenroBexRequestHttp(className);
        request.setJsonObject(req);
        request.setCallBack(activity);
        request.setShowDialog(showStute);
        request.setTag(tag);

        BaseManagment.perHttpJsonRequest(request, activity);

    }

    /**
     * Lets a non-activity callback receive results while the context is supplied separately.
     */
    public static void requestAPI(IHttpCallBack callBack, Context context, final BaesRequest req,
                                  Class<?> className, boolean showStute, int tag) {
        FenroBexRequestHttp request = new FenroBexRequestHttp(className);
        request.setJsonObject(req);
        request.setCallBack(callBack);
        request.setShowDialog(showStute);
        request.setTag(tag);

        BaseManagment.perHttpJsonRequest(request, context);
    }
}
