/*
 * Handles one mounted storage path. It finds the first CSV in the meter's report folder, copies it
 * to the app's root folder, parses new glucose readings from it and opens the screen that fits the
 * result. onStartCommand drives the flow: fileIsExists picks the CSV, importCsv turns its rows
 * into SugarValueBean objects, and isAppRunning sets the isRuningFlag field, which decides whether
 * the splash screen is launched first. The list field holds the last parse, and userId, read at
 * each start, is stamped on every bean as its patient id.
 */
package com.fenrobex.user.twy.module.device.services;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.csvreader.CsvReader;
import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.pub.FileUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.module.device.activity.luoshi.SynBSDataActivity;
import com.fenrobex.user.twy.module.device.activity.luoshi.SynBSRecordActivity;
import com.fenrobex.user.twy.module.device.activity.luoshi.SynBSResultActivity;
import com.fenrobex.user.twy.module.pub.util.FilePathUtil;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class GluDataAnalysisService extends Service {
	private String savePath;
	private String sourcePath = "";
	private ArrayList<SugarValueBean> list = new ArrayList<SugarValueBean>();
	private int isRuningFlag = 0;//应用程序标识 运行状态：2-运行 0-没有启动
	private int userId;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Read before parsing because importCsv copies it into each bean's patientId.
		userId = DataModule.getInstance().getLoginedUserId();
		if (intent != null) {
			String path = intent.getStringExtra("path");
			if (!TextUtils.isEmpty(path)) {
				long fileSize = 0;
				try {
					fileSize = FileUtil.getFileSize(new File(path));
				} catch (Exception e) {
					e.printStackTrace();
				}
				MyUtil.showLog("GluDataAnalysisService onStartCommand path == " + path + " fileSize " + fileSize);
				// Only a size from 262144 bytes (256 KB) up to below 2097152 bytes (2 MB) is
				// processed. A size lookup that throws leaves 0, which falls outside this range
				// and stops the service.
				if (fileSize >= 256 * 1024
						&& fileSize < 2 * 1024 * 1024) {
					// Yields null when the folder is missing, and an empty string when it holds no
					// .csv file.
					sourcePath = fileIsExists(path + "/ACCU-CHEK Mobile/Reports");
					if (FileUtil.isFileExist(sourcePath)) {
						isAppRunning(getApplicationContext());
						savePath = FilePathUtil.getMainRootPath()
								+ FileUtil.getFileName(sourcePath);
						// Parses the copy when copying succeeds, otherwise reads the source file
						// in place.
						if (FileUtil.copy2SD(sourcePath, savePath)) {
							list = importCsv(savePath);
						} else {
							list = importCsv(sourcePath);
						}
						if(list != null && list.size() > 0){//您在解析原始文件的同时 如果并未启动血糖更新页面 那么需要  启动
							MyUtil.showLog("解析得到数据 第一条数据  " + list.get(0).toString() +
									" 最后一条数据  " + list.get(list.size() - 1).toString());
							// isRuningFlag was set by isAppRunning just above, so the splash
							// screen is started only when no running task both begins and ends in
							// this package.
							if(isRuningFlag != 2){//未运行
								Intent startIntent = new Intent();
								startIntent.setComponent(new ComponentName(
										getPackageName(), getPackageName() + ".module.login.activity.SplashScreenActivity"));
								startIntent.setAction(Intent.ACTION_VIEW);
								startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(startIntent);
							}
							SugarUtil.setOTGSearchedState(true);
							// Several readings go to the list screen as a whole; a single one goes
							// to the record screen with its bean and the size in a Bundle.
							if(list.size() > 1){
								MyUtil.showLog(" 数据量大于  1 ");
								Intent i2 = new Intent();
								i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i2.putExtra("data", list);
								i2.setClass(GluDataAnalysisService.this, SynBSDataActivity.class);
								startActivity(i2);
							}else{
								MyUtil.showLog(" 数据量只有1条 ");
								Intent i3 = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("data", list.get(0));
								bundle.putInt("size", list.size());
								i3.putExtra("data", bundle);
								i3.setClass(GluDataAnalysisService.this, SynBSRecordActivity.class);
								i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i3);
							}
						}else{
							//显示您的可用数据均已上传
							MyUtil.showLog(" 未找到文件 或者  文件中所有数据均已上传  ");
							
							SugarUtil.setOTGSearchedState(true);
							Intent otgIntent = new Intent();
							otgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Bundle otgBundle = new Bundle();
							otgBundle.putString("title", getResources().getString(R.string.otg_analysis_title));
							otgBundle.putString("errMsg", getResources().getString(R.string.otg_analysis_finish));
							otgBundle.putBoolean("goSettings", false);
							otgIntent.putExtra("data", otgBundle);
							otgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							otgIntent.setClass(GluDataAnalysisService.this, SynBSResultActivity.class);
							startActivity(otgIntent);
						}
						
					} else {
						MyUtil.showLog(" 数据异常  未能从指定目录下找到日志文件 ");
						
						// Unlike the empty-list branch, this marks the OTG search as failed.
						SugarUtil.setOTGSearchedState(false);
						Intent otgIntent1 = new Intent();
						Bundle otgBundle1 = new Bundle();
						otgBundle1.putString("errMsg", getResources().getString(R.string.otg_glu_accu_unfind));
						otgBundle1.putString("title", getString(R.string.otg_data_error));
						otgBundle1.putBoolean("goSettings", false);
						otgIntent1.putExtra("data", otgBundle1);
						otgIntent1.setClass(GluDataAnalysisService.this, SynBSResultActivity.class);
						otgIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(otgIntent1);
						
					}
				} else {
					stopSelf();
				}
			} else {
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Reads readings in file order and returns them as beans. endDate is a saved time string and
	 * end a saved count, both from SugarUtil; together they decide which rows are kept and when
	 * reading stops.
	 */
	private ArrayList<SugarValueBean> importCsv(String filePath) {
		ArrayList<SugarValueBean> listRB = new ArrayList<SugarValueBean>();
		CsvReader reader = null;
		try {
			// 每行首列以 ";" 分隔：日期;时间;血糖值;单位;...
			String endDate = SugarUtil.getGluACCU_TIME();
			reader = new CsvReader(filePath, ',', Charset.forName("UTF-8"));
			
			int end = SugarUtil.getGluACCU_Remain();
			// With -1, every reading up to the end of the file is accepted. A positive count
			// accepts readings whatever their date, but stops after count + 1 of them: with end =
			// 3, readings 1 to 4 are handled and the loop breaks after the fourth. Any other value
			// keeps only the readings before the first one that is not after endDate.
			boolean remainNegative = end == -1;
			boolean remainPositive = end > 0;
			
			int index = 0;
			while (reader.readRecord()) {
				String[] str = reader.getValues();
				// Splits the first CSV column on ";" and only treats rows whose first field
				// contains "." as readings, so other rows are skipped without advancing the index.
				// Empty trailing fields (no meal flag) are kept, so sub[7] and sub[8] exist.
				if(str != null && str.length > 0 && str[0] != null && !"".equals(str[0].trim())){
					String[] sub = str[0].split(";", -1);
					if(sub[0].contains(".")){//03.08.2015;11:30;142;mg/dl
						index ++;
						String time = sub[1];
						// Builds a "yyyy-MM-dd HH:mm:00" string from the dd.MM.yyyy and HH:mm
						// fields, so it compares with endDate in the same pattern.
						String date = TimeUtil.getInstance().changeDateFormat(sub[0], "dd.MM.yyyy", "yyyy-MM-dd");
						StringBuffer sb = new StringBuffer();
						sb.append(date);
						sb.append(" ");
						sb.append(time);
						sb.append(":00");
						boolean afterEndDate = TimeUtil.getInstance().judgeDateTime(sb.toString(), 
								endDate, 
								"yyyy-MM-dd HH:mm:ss");
						// With no endDate, every reading counts as later.
						if(TextUtils.isEmpty(endDate)){
							afterEndDate = true;
						}
						MyUtil.showLog("记录时间  " + sb.toString() + " endDate " +endDate + " afterEndDate " + afterEndDate
								+ " 是否将数据加到list  " + (afterEndDate || remainNegative || remainPositive));
						if(afterEndDate || remainNegative || remainPositive){//晚于指定结束值  否则  直接跳出循环
							MyUtil.showLog("加入到list   确定加入  " + !(sb.toString().equals(endDate)));
							// A reading whose time equals endDate is not added, but it was already
							// counted in index.
							if(!(sb.toString().equals(endDate))){
								SugarValueBean bean = new SugarValueBean();
								bean.setDate(date);
								bean.setId(0);//血糖记录id
								bean.setGlucometerId(71);
								bean.setPatientId(userId);
								bean.setRemark("");// 备注
								bean.setUnit(2);
								bean.setSourceType(3);
								// Float.valueOf throws NumberFormatException on a non-numeric
								// value, and indexing sub[8] requires at least nine fields;
								// both are caught below and give an empty list.
								// A mg/dl reading is stored in mmol/L (unit 2): 18 mg/dl per mmol/L, one decimal.
								float value = Float.valueOf(sub[2]);
								// Worked example: 142 mg/dl gives 142 / 1.8 = 78.9, which rounds
								// to 79 and becomes 7.9. A unit not starting with "mg" is stored
								// as read.
								bean.setValue(sub[3].toLowerCase().startsWith("mg") ? Math.round(value / 1.8f) / 10f : value);// 血糖值
								bean.setType(SugarUtil.getTimeType(sub[1], 
										(sub[7] == null ? null:sub[7].trim()), 
										(sub[8] == null ? null : sub[8].trim())));// 餐别
								bean.setTime(sb.toString());// 时间
								sb.setLength(0);
								listRB.add(bean);
							}
							if(remainPositive){//如果  剩余为正值  也就是有效数据   需要结束循环  但是 需要返回 控制剩余的值 
								MyUtil.showLog("  当前 index " + index + " 剩余  " + end);
								if(index > end){
									MyUtil.showLog("已读取剩余条数  结束循环 此时数据大小   "  + listRB.size());
									break;
								}
							}
						}else{
							// When no remain count applies, the first reading not after endDate
							// ends parsing.
							break;
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			MyUtil.showLog("Error reading csv file.", e + "!!");
		} catch (IOException e) {
			// Unlike the number-format case below, an I/O error keeps the beans read before it.
			MyUtil.showLog("Error reading csv file.", e + "!!");
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			listRB.clear();
			MyUtil.showLog("Error reading csv file.", e + "!!");
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return listRB;
	}

	/**
	 * Returns the absolute path of the first .csv entry in listFiles order, an empty string if
	 * there is none, or null if the folder is missing or listing throws. For example, a path that
	 * is not a directory makes listFiles return null, and the loop's exception is caught here.
	 */
	public String fileIsExists(String filePath) {
		try {
			String csvPath = "";
			File f = new File(filePath);
			if (!f.exists()) {
				return null;
			}else{
				File[] files = f.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().endsWith(".csv")) {
						csvPath = files[i].getAbsolutePath();
						break;
					}
				}
				return csvPath;
			}
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * 判断当前应用程序处于前台还是后台
	 */
	private void isAppRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to 100 tasks. The flag becomes 2 at the first task whose top and base
		// activities both belong to this package, and 0 otherwise; an empty task list leaves the
		// previous value.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		// Used only if the package lookup below fails.
		String MY_PKG_NAME = "com.fenrobex.user";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			MY_PKG_NAME = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		for(ActivityManager.RunningTaskInfo info : list){
			if(info.topActivity.getPackageName().equals(MY_PKG_NAME) && info.baseActivity.getPackageName().equals(MY_PKG_NAME)){
				isRuningFlag = 2;//运行
				break;
			}else{
				isRuningFlag = 0;
			}
		}
	}
}
