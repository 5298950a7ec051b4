/*
 * Reads the device's phone numbers once READ_CONTACTS is available, keeping each valid number
 * once. It shows them in a multi-choice list. Row clicks toggle a check box and mirror it into the
 * adapter's selection maps. The right title button collects the checked numbers into the result. A
 * denied permission toasts and closes the screen.
 */
package com.fenrobex.user.twy.module.mine.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.adapter.MultiChoiceAdapter;
import com.fenrobex.user.twy.base.adapter.MultiChoiceHolder;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录: lists the mobile numbers of the phone's contacts with check boxes. "完成" returns the
 * checked numbers as RESULT_OK with extra "data" = Bundle{"data": ArrayList<String>}; nothing
 * checked returns RESULT_CANCELED.
 */
public class ContactActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String PERMISSION = android.Manifest.permission.READ_CONTACTS;

	private ListView listView;
	/** Each item is {name, number}. */
	private final List<String[]> contacts = new ArrayList<String[]>();
	private MultiChoiceAdapter<String[]> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_contact);
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.mine_contact_title));
		setTitleLeft();
		setTitleRight(getString(R.string.basic_finish));
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.contact_list);
		listView.setEmptyView(findViewById(R.id.contact_tv_empty));
	}

	@Override
	public void initData() {
		adapter = new MultiChoiceAdapter<String[]>(this) {
			@Override
			protected int keyOf(String[] item) {
				// A row is keyed by its number's hash. Numbers are deduplicated on load, so equal
				// keys can only come from hash collisions.
				return item[1].hashCode();
			}

			@Override
			protected CharSequence textOf(String[] item) {
				return item[0] + "\n" + item[1];
			}
		};
		listView.setAdapter(adapter);
		// Below API 23 the permission is granted at install, so contacts load at once. Otherwise
		// loading waits for onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(PERMISSION) != PackageManager.PERMISSION_GRANTED) {
			// Request code 1 is not checked again in the result handler.
			requestPermissions(new String[] { PERMISSION }, 1);
		} else {
			loadContacts();
		}
	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults, as when the request is interrupted, counts as a denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		} else {
			ToastUtil.showToast(getString(R.string.mine_read_contact_failed));
			finish();
		}
	}

	/** Reads every phone number, keeping each mainland mobile number once (spaces, dashes and +86 removed). */
	private void loadContacts() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
			// A null cursor returns before setData, so the list stays empty and shows the empty
			// view.
			if (cursor == null) {
				ToastUtil.showToast(getString(R.string.mine_read_contact_failed));
				return;
			}
			List<String> numbers = new ArrayList<String>();
			while (cursor.moveToNext()) {
				// Every non-digit is stripped. For example "+86 139-0000-1111" becomes
				// "8613900001111". That is 13 digits starting with 86, so the prefix is cut to
				// "13900001111".
				String number = StringUtil.StrTrim(cursor.getString(1)).replaceAll("[^0-9]", "");
				if (number.length() == 13 && number.startsWith("86")) {
					number = number.substring(2);
				}
				// The numbers list only serves deduplication. Rows are sorted by display name, so
				// the first contact by name keeps a shared number.
				if (StringUtil.checkPhoneNumber(number) && !numbers.contains(number)) {
					numbers.add(number);
					String name = StringUtil.StrTrim(cursor.getString(0));
					// A contact with a blank name shows its number in the name line.
					contacts.add(new String[] { name.length() == 0 ? number : name, number });
				}
			}
		} catch (Exception e) {
			// After an exception, the rows read so far are still shown, because setData runs after
			// the try.
			ToastUtil.showToast(getString(R.string.mine_read_contact_failed));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		adapter.setData(contacts, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The holder comes from the clicked view's tag. The check box state is copied into both
		// adapter maps, keyed by list position.
		MultiChoiceHolder holder = (MultiChoiceHolder) view.getTag();
		holder.cb.toggle();
		adapter.getIsSelected().put(position, holder.cb.isChecked());
		if (holder.cb.isChecked()) {
			adapter.getSelectedItemSparseArray().put(position, contacts.get(position));
		} else {
			adapter.getSelectedItemSparseArray().delete(position);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_right) {
			ArrayList<String> numbers = new ArrayList<String>();
			for (String[] item : adapter.getSelectedItemList()) {
				numbers.add(item[1]);
			}
			// With nothing checked the result is RESULT_CANCELED and no Intent is set.
			if (numbers.isEmpty()) {
				setResult(RESULT_CANCELED);
			} else {
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("data", numbers);
				// The numbers sit in a Bundle under "data", which is itself the Intent extra
				// "data".
				setResult(RESULT_OK, new Intent().putExtra("data", bundle));
			}
			finish();
		}
	}
}
