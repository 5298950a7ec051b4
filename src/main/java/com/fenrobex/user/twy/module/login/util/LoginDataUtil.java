package com.fenrobex.user.twy.module.login.util;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.constant.PubConst;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.data.SharedUtil;
import com.fenrobex.user.twy.common.util.MyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * Stores what client init (10101) returns: dictionaries (as JSON files read back by
 * DataModule.loadDict), their version, and the URLs and flags that come with them.
 */
public class LoginDataUtil {

	private static final String KEY_NIMDIALOG = "nimdialog";
	private static final String KEY_ZFBURL = "zfburl";
	private static final String KEY_SPLASHAD = "splashad_";

	/** The dictionaries client init sends when they changed; all must be present locally. */
	private static final String[] DICTS = { PubConst.DICT_GLUCOMETERS, PubConst.DICT_ILLNESSS,
			PubConst.DICT_TROUBLEITEMS, PubConst.DICT_DISTRICTS, PubConst.DICT_MEDICALS, PubConst.DICT_HOSPITAL,
			PubConst.DICT_LEVELS, PubConst.DICT_FOOD };

	private static final LoginDataUtil instance = new LoginDataUtil();

	public static LoginDataUtil getInstance() {
		return instance;
	}

	/** Saves list (null = empty) as the dictionary key, replacing the previous one whole. */
	public void saveList(List<?> list, String key) {
		File file = DataModule.dictFile(key);
		// The JSON goes to a .tmp file first and is renamed over the real one. A failed write
		// therefore never leaves a half-written dictionary that checkDictFileExists would count.
		File tmp = new File(file.getPath() + ".tmp");
		// A null list is written as [], so the file still exists afterwards.
		String json = JSON.toJSONString(list == null ? Collections.emptyList() : list);
		try (FileOutputStream out = new FileOutputStream(tmp)) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			MyUtil.showLog("saveList " + key + " " + e.getMessage());
			tmp.delete();
			return;
		}
		// If the rename fails, the temporary file is dropped and the dictionary already under that
		// name is left as it was.
		if (!tmp.renameTo(file)) {
			tmp.delete();
		}
	}

	/** Whether every dictionary has been saved. */
	public boolean checkDictFileExists() {
		for (String key : DICTS) {
			// Checks presence only, so an empty or outdated dictionary still counts.
			if (!DataModule.dictFile(key).exists()) {
				return false;
			}
		}
		return true;
	}

	public void saveDicSN(int dicsn) {
		SharedUtil.setInt(PubConst.KEY_DICSN, dicsn);
	}

	public int getDicSN() {
		// Returns 0 until a version has been saved.
		return SharedUtil.getInt(PubConst.KEY_DICSN, 0);
	}

	/** Marks that the app has started (and got its dictionaries) once. */
	public void saveIsStarted() {
		SharedUtil.setInt(PubConst.KEY_ISSTARTED, 1);
	}

	public void saveZfbURl(String url) {
		SharedUtil.setString(KEY_ZFBURL, url);
	}

	public void saveRecommendUrl(String url) {
		SharedUtil.setString(PubConst.RECOMMENDURL, url);
	}

	/** 0 until the NIM notice has been shown to the current patient. */
	public int isShowNIMDialog() {
		// Keyed by patient id, so each patient on this device sees the notice until
		// saveNIMDialogState runs for them.
		return SharedUtil.getInt(KEY_NIMDIALOG + GlobeConfig.getPatientId(), 0);
	}

	public void saveNIMDialogState() {
		SharedUtil.setInt(KEY_NIMDIALOG + GlobeConfig.getPatientId(), 1);
	}

	/** Keeps the splash banner the user tapped, for the main screen to open. */
	public void saveSplashAd(String hyperlink, int hiddenTitleBar, String name, int type) {
		SharedUtil.setString(KEY_SPLASHAD + "hyperlink", hyperlink);
		SharedUtil.setInt(KEY_SPLASHAD + "hiddenTitleBar", hiddenTitleBar);
		SharedUtil.setString(KEY_SPLASHAD + "name", name);
		SharedUtil.setInt(KEY_SPLASHAD + "type", type);
	}

	/**
	 * The tapped splash banner {hyperlink, hiddenTitleBar, name, type}, once: it is cleared on
	 * reading; null when there is none.
	 */
	public Bundle takeSplashAd() {
		String hyperlink = SharedUtil.getString(KEY_SPLASHAD + "hyperlink", null);
		if (hyperlink == null) {
			return null;
		}
		Bundle ad = new Bundle();
		ad.putString("hyperlink", hyperlink);
		ad.putInt("hiddenTitleBar", SharedUtil.getInt(KEY_SPLASHAD + "hiddenTitleBar", 0));
		ad.putString("name", SharedUtil.getString(KEY_SPLASHAD + "name", ""));
		ad.putInt("type", SharedUtil.getInt(KEY_SPLASHAD + "type", 0));
		// Only the hyperlink is removed, since it alone marks an ad. The other keys are
		// overwritten by the next saveSplashAd.
		SharedUtil.removeData(KEY_SPLASHAD + "hyperlink");
		return ad;
	}
}
