/*
 * Base screen for the app's activities: it hides the window title, initializes the shared image
 * loader once, reports page time to analytics, and handles network callbacks with default
 * behavior. Every touch first hides the soft keyboard, and repeated finger-down events closer than
 * a set gap are dropped; a receiver for clock and date changes resets that gap's reference time.
 * Subclasses fill in the four abstract init hooks, which the base never calls itself. They build
 * the title bar through the title helpers, which look up views by fixed ids, so the layout must
 * contain them. Navigation helpers start other screens with slide animations, and each finish
 * plays an exit slide.
 */
package com.fenrobex.user.twy.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.pub.util.FilePathUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rh.android.network_common.Interface.IHttpCallBack;
import com.rh.android.network_common.Interface.IHttpInterceptor;
import com.umeng.analytics.MobclickAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity implements IHttpCallBack, IHttpInterceptor, View.OnClickListener
{
	/**
	 * Raw system broadcast action strings; both are added to the filter for the timechanged
	 * receiver in onCreate.
	 */
	private static final String ACTION_TIME_CHANGED = "android.intent.action.TIME_SET";
	private static final String ACTION_DATE_CHANGED = "android.intent.action.DATE_CHANGED";
	protected BaseActivity baseContext = this;
	public TextView title_center_txt;
	public Button btn_left;
	public Button btn_right;

	/**
	 * Page name sent to the analytics start and end calls; it is the runtime subclass's simple
	 * name, so each screen is counted separately.
	 */
	private String name = getClass().getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The no-title feature has to be requested before the content view is set.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The loader is a process-wide singleton, so only the first activity created sets up its
		// cache path.
		if (!ImageLoader.getInstance().isInited())
		{
			ImageLoaderUtil.initImageLoader(getApplicationContext(), FilePathUtil.getImageCachePath());
		}
		// Stored here because hideImm reads imm on every touch, so touches depend on onCreate
		// having run.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DATE_CHANGED);
		filter.addAction(ACTION_TIME_CHANGED);
		// The receiver is unregistered in onDestroy; the try there ignores a failed unregister.
		registerReceiver(timechanged, filter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(name); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		ZhugeSDK.getInstance().init(getApplicationContext());
		ZhugeSDK.getInstance().setDebug(false);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(name);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			unregisterReceiver(timechanged);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * On receipt it finishes this activity and tells analytics the process is ending, ignoring any
	 * error from that call.
	 */
	public BroadcastReceiver exitReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			MyUtil.showLog("BaseActivity  exitRecevier 接收到结束广播  ");
			finish();
			try
			{
				MobclickAgent.onKillProcess(BaseActivity.this);
			}
			catch (Exception e)
			{
			}
		}
	};

	public BroadcastReceiver timechanged = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			MyUtil.showLog("BaseActivity  时间修改 接收到广播  ");
			// Clearing preTime keeps touches working after the clock is set back. With preTime at
			// 1000000 and the clock moved to 500000, the difference is negative and below
			// keepTime, so every later finger-down would be dropped.
			preTime = 0L;
		}
	};

	/**
	 * 在此函数中完成页面的View的绑定
	 */
	public abstract void initView();

	/**
	 * 在此函数中给View加载数据,如:e:TextView.setText(data);
	 */
	public abstract void initData();

	/**
	 * 设置各Activity的标题
	 */
	public abstract void initTitle();

	/**
	 * 在此函数给view增加监听
	 */
	public abstract void setListener();
	/** *************************防止重复连续快速点击的Begin************************************* */
	private long preTime = 0; // 上一次按钮时间
	/**
	 * Minimum gap in milliseconds between two accepted finger-down events.
	 */
	private long keepTime = 10; // 按钮间隔多少毫秒

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		hideImm();
		// Only the first finger-down is filtered. Down at 1000 is dispatched and sets preTime to
		// 1000. Down at 1005 (gap 5 < 10) is consumed without updating preTime. Down at 1012
		// passes. Move and up events always go through.
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			long currentTime = System.currentTimeMillis();
			if ((currentTime - preTime) < keepTime)
			{
				MyUtil.showLog(" 时间异常  ");
			}
			else
			{
				preTime = currentTime;
				return super.dispatchTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 多点按下时直接消费，不再分发
			break;
		default:
			return super.dispatchTouchEvent(event);
		}
		// Reached for a dropped finger-down and for any extra finger; returning true marks the
		// event handled so no view gets it.
		return true;
	}
	/** *************************防止重复连续快速点击的End************************************* */

	public byte[] responseProcess(byte[] response) // 系统回调
	{
		// Both processing hooks pass bytes through unchanged; subclasses may override them to
		// transform request or response bodies.
		return response;
	}

	@Override
	public byte[] requestProcess(byte[] response) // 系统回调
	{
		return response;
	}

	public void onStartCallBack(String tag)
	{
	}

	@Override
	public void onCancelCallBack(String tag)
	{
	}

	public <T> void onSuccessCallBack(T response, String tag)
	{
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag)
	{
		MyUtil.showLog("onFailure failureMsg " + failureMsg + " tag == " + tag);
		// A null message gets the generic error text. Messages that look like raw Java errors
		// (containing "java" or "Exception", or ending in "Error") get the network error text.
		// Anything else is shown as it came from the server.
		if (failureMsg == null)
		{
			Toast.makeText(this, getString(R.string.reterror_error),
					Toast.LENGTH_LONG).show();
		}
		else
		{
			if ((failureMsg.indexOf("java") >= 0) || failureMsg.endsWith("Error") || (failureMsg.indexOf("Exception") >= 0))
			{
				Toast.makeText(this, getString(R.string.reterror_network_java_net_error), Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this, failureMsg, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		// Only the back button is handled here; setTitleRight also routes btn_right clicks to this
		// method, so subclasses override it for that and other ids.
		switch (view.getId())
		{
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void finishBack()
	{
	}

	@Override
	public void finish()
	{
		super.finish();
		// Runs after every finish, including the ones inside skip and the back key, so each
		// closing screen slides out.
		rightOut(this);
	}

	// ****************************键盘处理的begin*******************************
	public InputMethodManager imm;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		hideImm();
		return super.onTouchEvent(event);
	}

	public void hideImm()
	{
		// Only hides when the keyboard is active and a view holds focus; it needs a window token
		// to hide.
		if (imm.isActive())
		{
			View v = getCurrentFocus();
			if (v != null)
			{
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
			}
		}
	}

	/** 由右边像左边过渡进入效果 */
	public static void leftOutRightIn(Context context)
	{
		((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/** 由左边像右边过渡退出效果 */
	public static void rightOut(Context context)
	{
		((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	// ****************************键盘处理的end*******************************

	protected void skip(Class<?> clazz, boolean isCloseSelf)
	{
		// The new screen starts before this one may finish; the enter slide is applied last.
		Intent intent = new Intent(baseContext, clazz);
		startActivity(intent);
		if (isCloseSelf)
		{
			baseContext.finish();
		}
		leftOutRightIn(baseContext);
	}

	protected void skip(Class<?> clazz, Bundle data, boolean isCloseSelf)
	{
		Intent intent = new Intent(baseContext, clazz);
		if (data != null)
		{
			// Receivers read the Bundle from the extra key "data".
			intent.putExtra("data", data);
		}
		startActivity(intent);
		if (isCloseSelf)
		{
			baseContext.finish();
		}
		leftOutRightIn(baseContext);
	}

	protected void skip(Class<?> clazz, ArrayList listData, boolean isCloseSelf)
	{
		Intent intent = new Intent(baseContext, clazz);
		if (listData != null)
		{
			// The list goes in as a Serializable under "data", so its elements must be
			// serializable for delivery.
			intent.putExtra("data", listData);
		}
		startActivity(intent);
		if (isCloseSelf)
		{
			baseContext.finish();
		}
		leftOutRightIn(baseContext);
	}

	protected void skipForResult(Class<?> clazz, Bundle data, int requestCode)
	{
		Intent intent = new Intent(baseContext, clazz);
		if (data != null)
		{
			intent.putExtra("data", data);
		}
		// The result arrives in this activity's onActivityResult with the same requestCode.
		startActivityForResult(intent, requestCode);
		leftOutRightIn(baseContext);
	}

	protected void skipForResult(Class<?> clazz, int requestCode)
	{
		Intent intent = new Intent(baseContext, clazz);
		startActivityForResult(intent, requestCode);
		leftOutRightIn(baseContext);
	}

	/** 设置标题的背景颜色 */
	public void setTitleBackground(int colorId)
	{
		// The argument is a color value, not a resource id; it throws if the layout has no
		// titlebar view.
		View layout = findViewById(R.id.titlebar);
		layout.setBackgroundColor(colorId);
	}

	/** 设置中间标题字体内容 */
	public void setTitle(String title)
	{
		// A null or empty title leaves the current text unchanged; the view is looked up once and
		// then reused.
		if (null != title && !title.equals(""))
		{
			if (title_center_txt == null)
			{
				title_center_txt = (TextView) findViewById(R.id.title_center_txt);
			}
			title_center_txt.setText(title);
		}
	}

	public void setTitle(String title, int colorId)
	{
		setTitle(title);
		setTitleBackground(colorId);
	}

	/** 设置中间标题字体颜色 */
	public void setTitleTextColor(int colorId)
	{
		if (title_center_txt == null)
		{
			title_center_txt = (TextView) findViewById(R.id.title_center_txt);
		}
		title_center_txt.setTextColor(colorId);
	}

	/** 设置左边标题,默认是返回,灰色,字符为返回 */
	public void setTitleLeft()
	{
		setTitleLeft(true);
	}

	/** 设置左边标题,默认是返回,字符为返回 */
	public void setTitleLeft(boolean isGray)
	{
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setText(getString(R.string.basic_back));
		btn_left.setOnClickListener(this);
		int colorId = ResLoader.Color(this, R.color.white);
		int colorId_dark = ResLoader.Color(this, R.color.color_text_gray_dark);
		// isGray true gives the dark gray text and arrow, false gives white.
		int finalColorId = (!isGray) ? colorId : colorId_dark;
		setTitleLeftTextColorWhite(finalColorId);
	}

	public void setTitleLeftTextColorWhite(int colorId)
	{
		if (btn_left == null)
		{
			btn_left = (Button) findViewById(R.id.btn_left);
		}
		btn_left.setTextColor(colorId);
		Drawable left = ResLoader.Drawable(this, R.drawable.left_back_arrow);
		// The arrow follows the text: an exact match with the resolved white picks the white
		// arrow, and any other color keeps the gray one.
		if (colorId == ResLoader.Color(this, R.color.white))//如果是白色就用白色的图片，否则用灰色的箭头
		{
			left = ResLoader.Drawable(this, R.drawable.left_back_arrow_white);
		}
		btn_left.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
	}

	/** 设置右边标题,显示相应字符 */
	public void setTitleRight(String text)
	{
		// An empty label leaves the right button hidden and without a listener.
		if (null != text && !text.equals(""))
		{
			btn_right = (Button) findViewById(R.id.btn_right);
			btn_right.setText(text);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(this);
		}
	}

	public void setTitleRight(String text, int colorId)
	{
		setTitleRight(text);
		setTitleBackground(colorId);
	}

	/** 设置右边标题字体颜色 */
	public void setTitleRightTextColor(int colorId)
	{
		if (btn_right == null)
		{
			btn_right = (Button) findViewById(R.id.btn_right);
		}
		btn_right.setTextColor(colorId);
	}

	public void changeTitleTheme(boolean redTheme)
	{
		int theme = getResources().getColor(R.color.default_titlebar_blue);
		int color = getResources().getColor(R.color.white);
		// true paints the bar with default_titlebar_blue and turns all three title texts white;
		// false only sets a white background and leaves text colors as they are.
		if (redTheme)
		{
			setTitleBackground(theme);
			setTitleTextColor(color);
			setTitleLeftTextColorWhite(color);
			setTitleRightTextColor(color);
		}
		else
		{
			setTitleBackground(color);
		}
	}

	public void setTitleTextWhite(boolean isWhiteLeft, boolean isWhiteCenter, boolean isWhiteRight)
	{
		int color = getResources().getColor(R.color.white);
		// Each flag turns one part white on its own; false leaves that part's color unchanged.
		if (isWhiteCenter)
		{
			setTitleTextColor(color);
		}
		if (isWhiteLeft)
		{
			setTitleLeftTextColorWhite(color);
		}
		if (isWhiteRight)
		{
			setTitleRightTextColor(color);
		}
	}

	/** 获取左边按钮 */
	protected Button getLeftButton()
	{
		Button left = (Button) findViewById(R.id.btn_left);
		return left;
	}

	protected Button getLeftButtonText(String text)
	{
		// Shows and labels the button but attaches no listener and does not store it in btn_left.
		Button left = (Button) findViewById(R.id.btn_left);
		left.setVisibility(View.VISIBLE);
		left.setText(text);
		return left;
	}

	/** 获取右边按钮 */
	protected Button getRightButton()
	{
		Button right = (Button) findViewById(R.id.btn_right);
		return right;
	}

	protected Button getRightButtonText(String text)
	{
		// Like getLeftButtonText, this does not attach a listener or set btn_right.
		Button right = (Button) findViewById(R.id.btn_right);
		right.setVisibility(View.VISIBLE);
		right.setText(text);
		return right;
	}
}
