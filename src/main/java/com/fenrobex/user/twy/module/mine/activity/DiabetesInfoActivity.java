/*
 * Loads the current patient and the illness dictionary and sorts the dictionary entries into five
 * category lists. It then marks as chosen the entries whose ids appear in the patient's
 * comma-separated illness field. A row click opens a single or multiple choice dialog for its
 * category, and the dialog's callback rebuilds that category's choices. Saving needs a diabetes
 * type, sends a copy of the patient with the new id string, and replaces the shared patient only
 * when the server returns one. options, chosen and values are all keyed by category.
 */
package com.fenrobex.user.twy.module.mine.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.bean.IllnessBean;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.constant.IllnessType;
import com.fenrobex.user.twy.common.constant.PubConst;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.login.response.LoginResponseBean;
import com.fenrobex.user.twy.module.pub.request.PatientRequestBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 糖尿病信息: one row per illness category (IllnessType 1-5) of the "illnesss" dictionary; diabetes
 * type, onset mode and insurance are single choices, symptoms and other diagnoses multiple. Saves
 * the chosen ids, joined by ",", as the patient's illness (20107) and returns RESULT_OK.
 */
public class DiabetesInfoActivity extends BaseActivity implements OnClickCallBackListener {

	/**
	 * TYPES, ROWS and LABELS are parallel: index i describes one row.
	 */
	private static final int[] TYPES = { IllnessType.TANGNIAOBINGLEIXING, IllnessType.QIBINGFANGSHI,
			IllnessType.QIBINGZHENGZHUANG, IllnessType.YIBAOLEIXING, IllnessType.QITAZHENDUAN };
	private static final int[] ROWS = { R.id.diabetes_layout_type, R.id.diabetes_layout_onset,
			R.id.diabetes_layout_symptom, R.id.diabetes_layout_insurance, R.id.diabetes_layout_diagnose };
	private static final int[] LABELS = { R.string.mine_info_diabates_type, R.string.mine_info_onset_type,
			R.string.mine_info_onset_symptom, R.string.mine_info_health_injsurance, R.string.mine_info_diagnose };

	private PatientBean patient;
	/** Dictionary entries and chosen entries, by category. */
	private final SparseArray<List<IllnessBean>> options = new SparseArray<List<IllnessBean>>();
	private final SparseArray<List<IllnessBean>> chosen = new SparseArray<List<IllnessBean>>();
	private final SparseArray<TextView> values = new SparseArray<TextView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_diabetes_info);
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.mine_info_diabetes));
		setTitleLeft();
		setTitleRight(getString(R.string.basic_save));
	}

	@Override
	public void initView() {
		for (int i = 0; i < TYPES.length; i++) {
			View row = findViewById(ROWS[i]);
			// The row's tag holds its category, and onClick reads the category back from it.
			row.setTag(TYPES[i]);
			((TextView) row.findViewById(R.id.tv_arrow_left)).setText(getString(LABELS[i]));
			values.put(TYPES[i], (TextView) row.findViewById(R.id.tv_arrow_right));
			// Every category gets empty lists up front, so options.get and chosen.get never return
			// null for the five types.
			options.put(TYPES[i], new ArrayList<IllnessBean>());
			chosen.put(TYPES[i], new ArrayList<IllnessBean>());
		}
	}

	@Override
	public void initData() {
		patient = GlobeConfig.getPatient();
		List<IllnessBean> dict = DataModule.loadDict(PubConst.DICT_ILLNESSS, IllnessBean.class);
		// Without a patient or a dictionary the screen toasts and closes at once.
		if (patient == null || dict == null) {
			ToastUtil.showToast(getString(R.string.basic_data_error));
			finish();
			return;
		}
		for (IllnessBean bean : dict) {
			// Dictionary entries whose type is not one of the five categories are left out.
			if (options.get(bean.getType()) != null) {
				options.get(bean.getType()).add(bean);
			}
		}
		// For example, an illness field of "3,7,9" chooses the entries with ids 3, 7 and 9, each
		// under whichever category lists it.
		for (String id : StringUtil.StrTrim(patient.getIllness()).split(",")) {
			choose(StringUtil.StrTrimInt(id));
		}
		for (int type : TYPES) {
			showChosen(type);
		}
	}

	@Override
	public void setListener() {
		for (int row : ROWS) {
			findViewById(row).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_right) {
			save();
		} else if (v.getTag() instanceof Integer) {
			int type = (Integer) v.getTag();
			// Symptoms and other diagnoses allow several entries. The dialog gets the current
			// choices so it can pre-check them.
			if (type == IllnessType.QIBINGZHENGZHUANG || type == IllnessType.QITAZHENDUAN) {
				DialogUtil.showIllnessMultiDialog(this, options.get(type), chosen.get(type), this, type);
			} else {
				DialogUtil.showSingleChoiceDialog(this, options.get(type), this, type, null, true);
			}
		}
	}

	/** A single choice brings an int id, a multiple one ids joined by "、" (ids of other categories, like "无", are ignored). */
	@Override
	public void onClickCallBack(Bundle data) {
		int type = data.getInt("type");
		// Only the clicked category is cleared. choose then files each returned id under every
		// category that lists it.
		chosen.get(type).clear();
		// String.valueOf covers both an int and a String id. For example "12、15" yields ids 12 and
		// 15.
		for (String id : String.valueOf(data.get("id")).split("、")) {
			choose(StringUtil.StrTrimInt(id));
		}
		showChosen(type);
	}

	/** Adds the dictionary entry with this id to the chosen ones of its category. */
	private void choose(int id) {
		for (int type : TYPES) {
			for (IllnessBean bean : options.get(type)) {
				// contains keeps an entry from being added twice to the same category.
				if (bean.getId() == id && !chosen.get(type).contains(bean)) {
					chosen.get(type).add(bean);
				}
			}
		}
	}

	private void showChosen(int type) {
		StringBuilder sb = new StringBuilder();
		for (IllnessBean bean : chosen.get(type)) {
			sb.append(sb.length() > 0 ? "、" : "").append(bean.getName());
		}
		boolean multi = type == IllnessType.QIBINGZHENGZHUANG || type == IllnessType.QITAZHENDUAN;
		// An empty single-choice category reads as unfilled; an empty multi-choice one reads as no
		// data.
		values.get(type).setText(sb.length() > 0 ? sb.toString()
				: getString(multi ? R.string.mine_info_nodata : R.string.basic_unfilled));
	}

	private void save() {
		// The diabetes type is required; without it the save stops with a toast.
		if (chosen.get(IllnessType.TANGNIAOBINGLEIXING).isEmpty()) {
			ToastUtil.showToast(getString(R.string.mine_info_diabates_type_notnull));
			return;
		}
		StringBuilder ids = new StringBuilder();
		for (int type : TYPES) {
			for (IllnessBean bean : chosen.get(type)) {
				// Ids are joined in TYPES order, then in choice order. For example, type 3 with
				// symptoms 7 and 9 gives "3,7,9".
				ids.append(ids.length() > 0 ? "," : "").append(bean.getId());
			}
		}
		// A copy is sent, so the shared patient changes only once the server has accepted it.
		PatientBean edited = JSON.parseObject(JSON.toJSONString(patient), PatientBean.class);
		edited.setIllness(ids.toString());
		RequestAPIUtil.requestAPI(this, new PatientRequestBean(edited, patient.getId(), 0),
				LoginResponseBean.class, true, 20107);
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		// The tag ends with the act id, which picks out the save response.
		if (tag.endsWith(String.valueOf(20107))) {
			PatientBean saved = ((LoginResponseBean) t).getPatient();
			// A response without a patient counts as a failure. The shared patient is left
			// unchanged and the screen stays open.
			if (saved == null) {
				ToastUtil.showToast(getString(R.string.basic_update_failed));
				return;
			}
			GlobeConfig.setPatient(saved);
			ToastUtil.showToast(getString(R.string.basic_update_success));
			setResult(RESULT_OK);
			finish();
		}
	}
}
