/*
 * Keeps a process-wide cache that maps IM account strings to DoctorBean records and copies each
 * entry into the UIKit's NimUserInfoCache. The cache is filled by one doctor-list request for the
 * current patient. buildCache sends that request with the instance itself as callback, and its
 * onSuccessCallBack stores the list without UI notification. The account-specific
 * getUserInfoFromRemote sends the same request with its own callback, which stores the list with
 * notification and then reports the matching record. getUserInfo, hasUser, getUserIdByAccount and
 * getUserName read only the local map, so they return nothing until a reply has been stored.
 */
package com.fenrobex.user.twy.component.netim.cache;

import android.text.TextUtils;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.bean.DoctorBean;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.module.ask.request.DoctorListRequestBean;
import com.fenrobex.user.twy.module.ask.response.DoctorListResponeBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.rh.android.network_common.Interface.IHttpCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetIMUserInfoCache implements IHttpCallBack{
    /**
     * ConcurrentHashMap allows access from several threads but rejects null keys and values, so
     * callers check the account before using the map.
     */
    private Map<String, DoctorBean> account2DoctorMap = new ConcurrentHashMap<>();//专门存储网易账号与专家的关系
    private Map<String, PatientBean> account2PatientMap = new ConcurrentHashMap<>();//专门存储网易账号与患者的关系
    
    /**
     * Holder idiom: the instance is created once, when InstanceHolder is first loaded, and the JVM
     * makes that load thread-safe.
     */
    public static NetIMUserInfoCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns at once; results are stored later in onSuccessCallBack below, without notifying
     * UIKit.
     */
    public void buildCache() {
        getUserInfoFromRemote(this);
    }

    /**
     * Empties both the local map and the UIKit cache, so names shown afterwards fall back to
     * defaults until the next reply.
     */
    public void clear() {
        clearUserCache();
    }
    
    /**
     * Sends the doctor-list request for GlobeConfig.getPatientId() with code 21205; the callbacks
     * in this class act only when requestTag ends with that number.
     */
    public void getUserInfoFromRemote(IHttpCallBack callBack) {
        DoctorListRequestBean requestBean = new DoctorListRequestBean(GlobeConfig.getPatientId(),0,0);
        RequestAPIUtil.requestAPI(callBack, NetIMCache.getContext(), requestBean, DoctorListResponeBean.class,false, 21205);
    }
    
    
    /**
     * Returns the cached user for this account right after starting the request, or null when it
     * is not cached yet; the real result arrives only through the callback.
     */
    public UserInfoProvider.UserInfo getUserInfoFromRemote(final String account, final RequestCallbackWrapper<DoctorBean> callback) {
        // With an empty account or no callback, no request is sent and the callback is never
        // invoked.
        if (TextUtils.isEmpty(account) || callback == null) {
            return null;
        }
        getUserInfoFromRemote(new IHttpCallBack() {

            @Override
            public void onSuccessCallBack(Object arg0, String requestTag) {
                // Replies with any other tag are ignored, and the callback gets no result for
                // them.
                if(requestTag.endsWith(String.valueOf(21205))){
                    DoctorListResponeBean responeBean = (DoctorListResponeBean) arg0;
                    List<DoctorBean> recordList = responeBean.getRecordList();
                    boolean found = false;
                    if(recordList != null && recordList.size() > 0){
                        // The whole list is stored and announced to UIKit before the search, so
                        // the other accounts in the reply are cached too.
                        NetIMUserInfoCache.this.addOrUpdateUsers(recordList, true);
                        for(DoctorBean doctorBean : recordList){
                            if(account.equals(doctorBean.getAccount())){
                               // A successful response without the account, or with an empty
                               // list, is reported below as code 404 with no result.
                               found = true;
                               callback.onResult(0, doctorBean, null);
                               // Only the first record with a matching account is reported.
                               break;
                            }
                        }
                    }
                    if(!found){
                        callback.onResult(404, null, null);
                    }
                }
                
            }
            
            @Override
            public void onStartCallBack(String arg0) {
                
            }
            
            @Override
            public void onFailureCallBack(String faultCode, String requestTag) {
                // A failure is also reported as 404, with the fault code as the exception message.
                callback.onResult(404, null, new Exception(faultCode));
            }
            
            @Override
            public void onCancelCallBack(String arg0) {
                
            }
        });
       return account2DoctorMap.get(account);
        
    }
    
    public DoctorBean getUserInfo(String account) {
        DoctorBean doctorBean = null;
        if (!TextUtils.isEmpty(account) && account2DoctorMap != null) {
            MyUtil.showLog("根据account  获取 用户信息  "+account +" "+(null == account2DoctorMap.get(account)?" null ":account2DoctorMap.get(account).getName()));
            doctorBean = account2DoctorMap.get(account);
        } else {
            MyUtil.showLog("USER_CACHE","getUserInfo null, account="+account+", account2DoctorMap="+account2DoctorMap);
        }
        return doctorBean;
    }

    public boolean hasUser(String account) {
        boolean has = false;
        if (!TextUtils.isEmpty(account) && account2DoctorMap != null) {
            has = account2DoctorMap.containsKey(account);
        } else {
            MyUtil.showLog("USER_CACHE","hasUser null, account="+account+", account2DoctorMap="+account2DoctorMap);
        }
        return has;
    }

    private void clearUserCache() {
        if (account2DoctorMap != null && !account2DoctorMap.isEmpty()) {
            account2DoctorMap.clear();
        }
        NimUserInfoCache.getInstance().clear();
    }

    /**
     * Skips null entries and entries with an empty account; if two entries share an account, the
     * later one stays in the map. Passing DoctorBean into the NimUserInfo list requires DoctorBean
     * to be a NimUserInfo.
     */
    private void addOrUpdateUsers(List<DoctorBean> users, boolean notify) {
        if (users != null && !users.isEmpty()) {
            List<NimUserInfo> nimusers = new ArrayList<>();
            for (DoctorBean u : users) {
                if (u != null && !TextUtils.isEmpty(u.getAccount())) {
                	nimusers.add(u);
                    if (hasUser(u.getAccount())) {
                        account2DoctorMap.remove(u.getAccount());
                    }

                    account2DoctorMap.put(u.getAccount(), u);
                }
            }
            NimUserInfoCache.getInstance().addOrUpdateUsers(nimusers,notify);
            // The accounts are collected from the raw list with the same filter, so they match the
            // entries just stored.
            List<String> accounts = getAccounts(users);
            DataCacheManager.Log(accounts, "on userInfo changed", "USER_CACHE");

            // Only the account-specific lookup passes notify=true; buildCache replies refresh the
            // data without a UI notification.
            if (notify && accounts != null && !accounts.isEmpty()) {
                NimUIKit.notifyUserInfoChanged(accounts);
            }

        }
    }

    /**
     * Returns null for a null or empty list; otherwise a list that may be empty if no entry has an
     * account.
     */
    private List<String> getAccounts(List<DoctorBean> users) {
        List<String> accounts = null;
        if (users != null && !users.isEmpty()) {
            accounts = new ArrayList<>(users.size());
            for (DoctorBean user : users) {
                if (user != null && !TextUtils.isEmpty(user.getAccount())) {
                    accounts.add(user.getAccount());
                }
            }
        }

        return accounts;
    }
    
    
    /**
     * Returns 0 when the account is not cached, for example before the first doctor-list reply
     * arrives.
     */
    public int getUserIdByAccount(String account){
    	if(account2DoctorMap != null){
    		DoctorBean doctorBean = account2DoctorMap.get(account);
    		MyUtil.showLog("getuserIdByAccount account "+account+" "+doctorBean);
    		if(null != doctorBean){
    			return doctorBean.getId();
    		}
    	}
    	return 0;
    	
    }
    
    /**
     * Keeps the first bean stored for an account: unlike addOrUpdateUsers, an existing entry is
     * not replaced.
     */
    public void addUser(DoctorBean doctorBean) {
        if(!hasUser(doctorBean.getAccount())){
        	account2DoctorMap.put(doctorBean.getAccount(), doctorBean);
        	NimUserInfoCache.getInstance().addUser(doctorBean);
        }
    }
 
    /**
     * Reads only the local map, with DoctorBean used as NimUserInfo, and returns a fixed default
     * string when the account is missing or has an empty name.
     */
    public String getUserName(String userId) {
        NimUserInfo user = getUserInfo(userId);
        if (user != null && !TextUtils.isEmpty(user.getName())) {
            return user.getName();
        }
        return "糖无忧";
    }
    
    public String getUserDisplayNameEx(String account) {
        // The logged-in account is shown as the fixed first-person label "我"; any other account
        // goes through getUserName.
        return account.equals(NimUIKit.getAccount()) ? "我" : getUserName(account);
    }
    
    public String getUserDisplayNameYou(String account) {
        // Same as getUserDisplayNameEx, but with the second-person label "你" for the logged-in
        // account.
        return account.equals(NimUIKit.getAccount()) ? "你" : getUserName(account);
    	
    }
    
    /**
     * Removes the account from both caches so that they stay in step.
     */
    public void removeUser(String userId) {
        account2DoctorMap.remove(userId);
        NimUserInfoCache.getInstance().removeUser(userId);
    }

	@Override
	public void onCancelCallBack(String arg0) {
		
	}

	@Override
	public void onFailureCallBack(String faultCode, String requestTag) {
		// Only failures of the doctor-list request are logged; nothing is retried and the cache
		// keeps its old entries.
		if(requestTag.endsWith(String.valueOf(21205))){
		    MyUtil.showLog("获取失败  "+faultCode);
		}
	}

	@Override
	public void onStartCallBack(String arg0) {
		
	}

	@Override
	public     <T> void onSuccessCallBack(T t, String requestTag) {
		if(requestTag.endsWith(String.valueOf(21205))){
			DoctorListResponeBean response = (DoctorListResponeBean) t;
			List<DoctorBean> recordList = response.getRecordList();
			// A null or empty list leaves the cache unchanged instead of clearing it.
			if(recordList != null && !recordList.isEmpty()){
				addOrUpdateUsers(recordList, false);
			}
		}
		
	}
	
    static class InstanceHolder {
        final static NetIMUserInfoCache instance = new NetIMUserInfoCache();
    }




}
