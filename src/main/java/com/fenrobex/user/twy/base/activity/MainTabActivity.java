/*
 * Hosts the five main tabs behind one RadioGroup. A checked button maps by index through TAB_IDS
 * to a tag in TAGS. showTab then adds that fragment on first use or shows it, and hides every
 * other tagged fragment in the same transaction. The selected index survives recreation through
 * the saved state. The receiver keeps the latest unread count and pushes it to the registered
 * listener, both when a broadcast arrives and when a listener registers.
 */
package com.fenrobex.user.twy.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.fragment.AskDoctorFragment;
import com.fenrobex.user.twy.base.fragment.BloodSugarFragment;
import com.fenrobex.user.twy.base.fragment.KnowledgeLibFragment;
import com.fenrobex.user.twy.base.fragment.MineFragment;
import com.fenrobex.user.twy.base.fragment.ServiceFragment;
import com.fenrobex.user.twy.base.interfaces.OnConnectFragmentActivityListener;
import com.fenrobex.user.twy.common.constant.BroadCastAction;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.login.util.LoginDataUtil;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;

/**
 * The main screen: five tabs (sugar, ask, knowledge, service, mine), each a fragment made on first
 * use and then shown or hidden. New-message broadcasts carry the unread count ("unread") to the
 * fragment that registered itself as listener (AskDoctorFragment).
 */
public class MainTabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Index i is one tab everywhere: its fragment tag here, its radio button in TAB_IDS and its
	 * fragment class in newTab, so all three must change together.
	 */
	private static final String[] TAGS = { "sugar", "ask", "knowledge", "service", "mine" };
	private static final int[] TAB_IDS = { R.id.main_tab_sugar, R.id.main_tab_ask, R.id.main_tab_knowledge,
			R.id.main_tab_service, R.id.main_tab_mine };
	private static final String KEY_TAB = "tab";
	/** Two Back presses within this many ms leave the app. */
	private static final long EXIT_INTERVAL = 2000;

	private RadioGroup tabGroup;
	private int currentTab = 0;
	private long lastBackTime = 0;
	private OnConnectFragmentActivityListener onConnectListener;
	/** The last unread count received, -1 before any. */
	private int unread = -1;

	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra sets 0, which is still forwarded, since only -1 is
			// held back.
			unread = intent.getIntExtra("unread", 0);
			notifyUnread();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getInt(KEY_TAB, 0);
		}
		initTitle();
		initView();
		setListener();
		initData();
		IntentFilter filter = new IntentFilter(BroadCastAction.RECEVIED_NEWMSG);
		filter.addAction(BroadCastAction.RECEVIED_ALLNEWMSG);
		// From API 33 the flag form is available, and RECEIVER_NOT_EXPORTED keeps other apps'
		// broadcasts out.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(msgReceiver, filter);
		}
		openSplashAd();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_TAB, currentTab);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(msgReceiver);
	}

	@Override
	public void initTitle() {
	}

	@Override
	public void initView() {
		tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
	}

	@Override
	public void initData() {
		// setListener has already run, so check may call onCheckedChanged, whose i != currentTab
		// guard skips it. The explicit showTab below covers the case where no callback fires.
		tabGroup.check(TAB_IDS[currentTab]);
		showTab(currentTab);
	}

	@Override
	public void setListener() {
		tabGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId && i != currentTab) {
				showTab(i);
			}
		}
	}

	/** Shows tab index, adding its fragment the first time, and hides the others. */
	private void showTab(int index) {
		currentTab = index;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// After recreation the manager has restored the tagged fragments, so they are found here
		// and shown rather than added twice.
		Fragment target = fm.findFragmentByTag(TAGS[index]);
		for (String tag : TAGS) {
			Fragment f = fm.findFragmentByTag(tag);
			if (f != null && f != target) {
				ft.hide(f);
			}
		}
		if (target == null) {
			ft.add(R.id.main_tab_content, newTab(index), TAGS[index]);
		} else {
			ft.show(target);
		}
		ft.commit();
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 1:
			return new AskDoctorFragment();
		case 2:
			return new KnowledgeLibFragment();
		case 3:
			return new ServiceFragment();
		case 4:
			return new MineFragment();
		// Index 0, and any index outside 1 to 4, gives the blood sugar tab.
		default:
			return new BloodSugarFragment();
		}
	}

	/** Called by a fragment that wants the data this screen receives (the unread count). */
	public void setOnConnectFragmentActivityListener(OnConnectFragmentActivityListener listener) {
		onConnectListener = listener;
		// Replays the count already received, so a fragment that registers after a broadcast still
		// gets it: with 3 stored, it receives {unread: 3} at once.
		notifyUnread();
	}

	private void notifyUnread() {
		if (onConnectListener != null && unread >= 0) {
			Bundle data = new Bundle();
			data.putInt("unread", unread);
			onConnectListener.notifyFragment(data);
		}
	}

	/** Opens the splash banner the user tapped on the way in (saved by SplashScreenActivity). */
	private void openSplashAd() {
		Bundle ad = LoginDataUtil.getInstance().takeSplashAd();
		if (ad != null) {
			PublicUtil.doBannerClick(this, ad.getInt("hiddenTitleBar"), ad.getString("hyperlink"),
					ad.getString("name"), ad.getInt("type"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long now = System.currentTimeMillis();
			// Presses at 10000 and 11500 ms finish the activity. Presses at 10000 and 13000 ms
			// only toast again and move lastBackTime.
			if (now - lastBackTime > EXIT_INTERVAL) {
				lastBackTime = now;
				ToastUtil.showToast(getString(R.string.main_exit_tips));
			} else {
				finish();
			}
			// Back is consumed either way, so the default handling never finishes the activity
			// itself.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
