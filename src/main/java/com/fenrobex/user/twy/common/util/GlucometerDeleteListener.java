/*
 * Handles a long press on a glucometer row. It takes the row's PatientGlucometerBean and asks the
 * user to confirm in a prompt dialog. On confirmation it passes the bean, the shared list and the
 * adapter to DialogUtil.deletePatientGlucometer. Cancelling does nothing.
 */
package com.fenrobex.user.twy.common.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.view.PromptDialog;
import com.fenrobex.user.twy.module.sugar.adapter.GlucometerAdapter;
import com.fenrobex.user.twy.module.sugar.bean.PatientGlucometerBean;

import java.util.List;

/*
 * 长按列表项后确认删除血糖仪
 */
class GlucometerDeleteListener implements AdapterView.OnItemLongClickListener {
    private final ListView lv;
    private final Activity context;
    /**
     * A raw List that is not read here; it is only forwarded untouched, with the adapter, to
     * DialogUtil.deletePatientGlucometer.
     */
    private final List     list;
    private final GlucometerAdapter adapter;
    
    GlucometerDeleteListener(ListView view,Activity context,List from,GlucometerAdapter adapter){
        super();
        this.lv=view;
        this.context=context;
        this.list=from;
        this.adapter=adapter;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // pgb is final so the anonymous callback can capture it; the cast assumes every item in lv
        // is a PatientGlucometerBean.
        final PatientGlucometerBean pgb=(PatientGlucometerBean)lv.getItemAtPosition(position);
        PromptDialog.Builder delete=DialogUtil.confirmDialog(context, context.getString(R.string.basic_notice), context.getString(R.string.basic_delete_tips), context.getString(R.string.basic_confirm), context.getString(R.string.basic_cancel), new DialogUtil.ConfirmDialog() {
            @Override
            public void onOKClick(Bundle data) {
                DialogUtil.deletePatientGlucometer(context, pgb, list, adapter);
            }
            @Override
            public void onCancleClick() {
            }
        });
        delete.show();
        // Returning true consumes the long press, so the list does not also treat it as a normal
        // click.
        return true;
    }
}
