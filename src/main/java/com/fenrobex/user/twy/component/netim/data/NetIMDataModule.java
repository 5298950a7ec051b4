/*
 * Static helpers that store IM login data and notification settings through SharedUtil's key-value
 * storage. The account and token are kept under fixed keys. Saving the account also sets it on
 * NimUIKit. Boolean toggles are read with fixed defaults. The status-bar config is written as a
 * JSON object with three do-not-disturb fields and rebuilt from it. Keys for team announcements
 * and tip-message times are made by appending ids to a base key, so each team or id has its own
 * entry.
 */
package com.fenrobex.user.twy.component.netim.data;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.data.SharedUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class NetIMDataModule {
	// --------------------- 消息提醒配置 -------------------------
	private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "KEY_STATUS_BAR_NOTIFICATION_CONFIG";
	private static final String KEY_DOWNTIME_TOGGLE = "down_time_toggle";
	private static final String KEY_SB_NOTIFY_TOGGLE = "sb_notify_toggle";
	private static final String KEY_TEAM_ANNOUNCE_CLOSED = "team_announce_closed";
	private static final String KEY_USER_ACCOUNT = "account";
	private static final String KEY_USER_TOKEN = "token";
	
	private static final String NIMTIPMSGTIME = "nimtiopmsgtime";
	
	/**
	 * Sets NimUIKit's current account as well as storage; getUserAccount reads only storage.
	 */
	public static void saveUserAccount(String account) {
		NimUIKit.setAccount(account);
		MyUtil.showLog("保存云信account  "+account);

		SharedUtil.setString(KEY_USER_ACCOUNT, account);
	}

	public static String getUserAccount() {
		// Returns an empty string when nothing has been saved or after clear().
		return SharedUtil.getString(KEY_USER_ACCOUNT,"");
										
	}

	public static void saveUserToken(String token) {
		MyUtil.showLog("保存云信token");
		SharedUtil.setString(KEY_USER_TOKEN, token);
	}

	public static String getUserToken() {
		return SharedUtil.getString(KEY_USER_TOKEN,"");
	}
	
	/**
	 * Removes only the account and token; toggles, the status config and tip times stay stored.
	 */
	public static void clear() {
		SharedUtil.removeData(KEY_USER_ACCOUNT);
		SharedUtil.removeData(KEY_USER_TOKEN);

	}
	
    /**************************** 消息提醒 ****************************/

    // 设置消息提醒
    public static void setNotificationToggle(boolean on) {
		SharedUtil.setBoolean(KEY_SB_NOTIFY_TOGGLE, on);
    }

    // 消息提醒配置读取开关
    public static boolean getNotificationToggle() {
		// Defaults to on when no value has been saved.
		return SharedUtil.getBoolean(KEY_SB_NOTIFY_TOGGLE, true);
    }

    // 设置免打扰开关
    public static void setDownTimeToggle(boolean on) {
		SharedUtil.setBoolean(KEY_DOWNTIME_TOGGLE, on);
    }

    // 免打扰
    public static boolean getDownTimeToggle() {
		// Defaults to off when no value has been saved.
		return SharedUtil.getBoolean(KEY_DOWNTIME_TOGGLE, false);
    }

    // 保存提醒设置
    public static void setStatusConfig(StatusBarNotificationConfig config) {
        saveStatusBarNotificationConfig(KEY_STATUS_BAR_NOTIFICATION_CONFIG, config);
    }

    // 读取提醒设置
    public static StatusBarNotificationConfig getStatusConfig() {
        return getConfig(KEY_STATUS_BAR_NOTIFICATION_CONFIG);
    }

    // 保存群消息公告是否提醒
    public static void setTeamAnnounceClosed(String teamId,boolean closed){
		// The key is the base key with the team id appended, so team id 42 gives the key
		// team_announce_closed42.
		SharedUtil.setBoolean(KEY_TEAM_ANNOUNCE_CLOSED + teamId, closed);
    }

    // 读取群消息公告是否提醒
    public static boolean getTeamAnnounceClosed(String teamId){
		return SharedUtil.getBoolean(KEY_TEAM_ANNOUNCE_CLOSED + teamId, false);
    }

    // 从文件读取消息提醒配置项
    private static StatusBarNotificationConfig getConfig(String key) {
        // Returns null when the stored text parses to null; on a parse error it returns the fresh
        // default config built here.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
		String jsonData = SharedUtil.getString(key,"");
		try {
			JSONObject jsonObject = JSONObject.parseObject(jsonData);
			if(jsonObject == null || config == null){
				config = null;
			}else{
				config.downTimeBegin = jsonObject.getString("downTimeBegin");
				config.downTimeEnd = jsonObject.getString("downTimeEnd");
				config.downTimeToggle = jsonObject.getBoolean("downTimeToggle");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return config;
    }

    // 保存到文件
    private static void saveStatusBarNotificationConfig(String key, StatusBarNotificationConfig config) {
    		// Stores only the begin time, end time and toggle; no other field of the config is
    		// saved.
    		JSONObject jsonObject = new JSONObject();
    		try {
				jsonObject.put("downTimeBegin", config.downTimeBegin);
				jsonObject.put("downTimeEnd", config.downTimeEnd);
				jsonObject.put("downTimeToggle",config.downTimeToggle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		SharedUtil.setString(key, jsonObject.toString());
    }
       
    public static void saveTipMessageTime(String neteaseId) {
    	// The key joins the IM id and the current patient id, so each patient on the device keeps
    	// a separate time per id; for example, ids abc and 7 give nimtiopmsgtimeabc7.
    	SharedUtil.setLong(NIMTIPMSGTIME + neteaseId + GlobeConfig.getPatientId(), System.currentTimeMillis());
    }
    
    public static long getTipMessageTime(String neteaseId) {
    	// Returns 0 when no time has been saved for this id and patient.
    	return SharedUtil.getLong(NIMTIPMSGTIME +  neteaseId + GlobeConfig.getPatientId(), 0);
    }
	
}
