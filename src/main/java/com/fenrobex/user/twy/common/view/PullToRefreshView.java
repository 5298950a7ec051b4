/*
 * The header's top margin slides the whole column: -headerHeight hides the header, 0 shows it
 * fully, and values below -headerHeight pull the content up to reveal the footer.
 * onInterceptTouchEvent decides whether a vertical drag becomes a pull. onTouchEvent moves the
 * margin and, on release, starts a header refresh or a footer load, or snaps back. headRefreshing
 * and footRefreshing block new pulls and automatic loads until the caller calls
 * onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.fenrobex.user.twy.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * LinearLayout of header, one AdapterView or ScrollView, and footer: pull down to refresh, pull up
 * to load more, and an automatic load-more (OnScrollBottomListener) whenever the end of the content
 * shows, an empty list included, while auto refresh is on. The automatic load fires once after the
 * first layout and once after each setCanRefresh() (or a user scroll), never while a load runs.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * startPull fixes pullState at the start of a drag; it is reset on down and on release.
	 */
	private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

	private View headerView, footerView;
	private ImageView headerImage, footerImage;
	private TextView headerText, footerText;
	private int headerHeight, footerHeight;
	private AdapterView<?> adapterView;
	private ScrollView scrollView;
	private int lastY, lastX, touchSlop, pullState;
	private boolean headRefreshing, footRefreshing;
	/**
	 * autoArmed lets checkAutoLoad fire once; it is cleared when a load starts and set again by
	 * setCanRefresh or when the list starts to scroll. done blocks pull-up loads.
	 */
	private boolean footerAble = true, canAutoRefresh = true, autoArmed = true, done;
	/**
	 * doneText is the footer text while done; tips is the text drawn over an empty list, null when
	 * there is none.
	 */
	private String doneText, tips;
	private int tipsIcon;
	private Paint tipsPaint;
	private ImageLoader imageLoader;
	private boolean pauseOnScroll, pauseOnFling;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private OnScrollBottomListener scrollBottomListener;

	/**
	 * One shared Runnable, so removeCallbacks can drop a pending check and at most one stays
	 * queued.
	 */
	private final Runnable autoLoad = new Runnable() {
		public void run() {
			checkAutoLoad();
		}
	};

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		headerView = inflater.inflate(R.layout.refresh_header, this, false);
		headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		// Measured unconstrained before layout, so the height is known for the negative margin.
		headerHeight = measureHeight(headerView);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A negative top margin equal to the header's height pushes it above the view's top edge.
		lp.topMargin = -headerHeight;
		addView(headerView, lp);
		// The footer reuses the header layout; attachContent adds it after the content child.
		footerView = inflater.inflate(R.layout.refresh_header, this, false);
		footerImage = (ImageView) footerView.findViewById(R.id.pull_to_refresh_image);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_refresh_text);
		footerHeight = measureHeight(footerView);
		footerText.setText("上拉加载更多");
		tipsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tipsPaint.setTextAlign(Paint.Align.CENTER);
		// Scaled density makes the tips text 14 sp, so it follows the user's font scale.
		tipsPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 14);
		tipsPaint.setColor(0xFF999999);
	}

	private int measureHeight(View v) {
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return v.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		attachContent();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs from both hooks: inflated views attach in onFinishInflate, views built in code when
		// attached; the footer check makes the second call do nothing.
		attachContent();
	}

	/** Finds the content child and puts the footer after it (once; also for views built in code). */
	private void attachContent() {
		// A footer that already has a parent means attachContent has already run.
		if (footerView.getParent() != null) {
			return;
		}
		// If several children qualify, the last AdapterView and the last ScrollView found are
		// kept.
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof AdapterView<?>) {
				adapterView = (AdapterView<?>) v;
			} else if (v instanceof ScrollView) {
				scrollView = (ScrollView) v;
			}
		}
		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException("PullToRefreshView must contain an AdapterView or a ScrollView");
		}
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		footerView.setVisibility(footerAble ? VISIBLE : GONE);
		// Only AbsListView content gets this scroll listener, which replaces any the list already
		// had; other content rechecks automatic loads only on layout.
		if (adapterView instanceof AbsListView) {
			((AbsListView) adapterView).setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int state) {
					// Any scroll start re-arms the automatic load, so scrolling back to the end
					// after a load can start another.
					if (state != SCROLL_STATE_IDLE) {
						autoArmed = true;
					}
					if (imageLoader != null) {
						// Touch scrolling pauses per pauseOnScroll and flings per pauseOnFling;
						// idle always resumes.
						boolean pause = state == SCROLL_STATE_TOUCH_SCROLL ? pauseOnScroll : state == SCROLL_STATE_FLING && pauseOnFling;
						if (pause) {
							imageLoader.pause();
						} else {
							imageLoader.resume();
						}
					}
				}

				public void onScroll(AbsListView view, int first, int visible, int total) {
					scheduleAutoLoad();
				}
			});
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Layout also schedules the check, so a list that is empty or short enough to show its end
		// loads without any scrolling.
		scheduleAutoLoad();
		if (tips != null) {
			// Tips are placed from the list's bounds in dispatchDraw, so they are redrawn after
			// each layout.
			invalidate();
		}
	}

	private void scheduleAutoLoad() {
		// Removing, then posting, merges many scroll or layout calls into one check that runs
		// after the current callback returns.
		removeCallbacks(autoLoad);
		post(autoLoad);
	}

	private void checkAutoLoad() {
		// Turning auto refresh off also disarms it, so turning it back on waits for setCanRefresh
		// or a scroll.
		if (!canAutoRefresh) {
			autoArmed = false;
			return;
		}
		if (!autoArmed || headRefreshing || footRefreshing || !isContentEnd()) {
			return;
		}
		// With no listener the check returns before disarming, so it can still fire once a
		// listener is set and a later check runs.
		if (scrollBottomListener == null && footerListener == null) {
			return;
		}
		// Disarmed before the listener runs, so repeated scroll callbacks during the load cannot
		// start it twice.
		autoArmed = false;
		setFootRefreshing();
		if (scrollBottomListener != null) {
			// The scroll-bottom listener takes priority and gets the first visible position, or 0
			// for a ScrollView.
			scrollBottomListener.onScrollBottomRefresh(adapterView == null ? 0 : adapterView.getFirstVisiblePosition());
		} else {
			footerListener.onFooterRefresh(this);
		}
	}

	private boolean isContentTop() {
		if (adapterView != null) {
			View child = adapterView.getChildAt(0);
			// An empty list counts as the top; otherwise the first item must be position 0 and not
			// scrolled above the top padding.
			return child == null || (adapterView.getFirstVisiblePosition() == 0 && child.getTop() >= adapterView.getPaddingTop());
		}
		return scrollView.getScrollY() <= 0;
	}

	private boolean isContentEnd() {
		if (adapterView != null) {
			int count = adapterView.getCount();
			// An empty list counts as its end, which lets the automatic load fire on an empty
			// list.
			if (count == 0) {
				return true;
			}
			View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
			// The last adapter item must be laid out with its bottom inside the bottom padding; a
			// partly hidden last row is not the end.
			return last != null && adapterView.getLastVisiblePosition() == count - 1
					&& last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom();
		}
		View child = scrollView.getChildAt(0);
		// A ScrollView is at its end when scroll plus height reaches its child's height; no child
		// also counts as the end.
		return child == null || scrollView.getScrollY() + scrollView.getHeight() >= child.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw screen coordinates keep the deltas steady while the content itself moves under the
		// finger.
		int y = (int) e.getRawY(), x = (int) e.getRawX();
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				lastX = x;
				pullState = PULL_NONE;
				return false;
			case MotionEvent.ACTION_MOVE:
				int dy = y - lastY;
				// Takes the gesture only for a mostly vertical move beyond touch slop that
				// startPull accepts; with a slop of 16, dy 20 and dx 5 asks startPull, while dy 10
				// never does.
				return Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(x - lastX) && startPull(dy);
			default:
				return false;
		}
	}

	private boolean startPull(int dy) {
		if (headRefreshing || footRefreshing) {
			return false;
		}
		// A downward drag needs a header listener and the content at its top; an upward one needs
		// the footer enabled, a footer listener and the content at its end.
		if (dy > 0 && headerListener != null && isContentTop()) {
			pullState = PULL_DOWN;
		} else if (dy < 0 && footerAble && footerListener != null && isContentEnd()) {
			pullState = PULL_UP;
		} else {
			pullState = PULL_NONE;
		}
		return pullState != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				lastX = (int) e.getRawX();
				return true;
			case MotionEvent.ACTION_MOVE:
				int dy = y - lastY;
				// Drags the child did not consume arrive here, so a pull can start here too,
				// without the slop check; until it does, lastY stays at the down point, so dy
				// measures from there.
				if (pullState == PULL_NONE && !startPull(dy)) {
					return true;
				}
				movePull(dy);
				lastY = y;
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int margin = getHeaderTopMargin();
				// A header pulled fully into view starts a refresh and parks at margin 0.
				if (pullState == PULL_DOWN && margin >= 0) {
					headerRefreshing();
				} else if (pullState == PULL_UP && margin <= -(headerHeight + footerHeight) && !done) {
					setFootRefreshing();
					setHeaderTopMargin(-(headerHeight + footerHeight));
					footerListener.onFooterRefresh(this);
				} else if (!headRefreshing && !footRefreshing) {
					setHeaderTopMargin(-headerHeight);
				}
				pullState = PULL_NONE;
				return true;
		}
		return super.onTouchEvent(e);
	}

	/** Drags the header (down) or the footer (up) by half the finger movement. */
	private void movePull(int dy) {
		// Drags move at half speed: a 40 px finger move shifts the margin by 20 px.
		int margin = (int) (getHeaderTopMargin() + dy * 0.5f);
		if (pullState == PULL_DOWN) {
			// The header margin is floored at hidden but has no upper cap, so the header can be
			// pulled past fully shown.
			margin = Math.max(margin, -headerHeight);
			headerText.setText(margin >= 0 ? "释放刷新..." : "下拉刷新...");
		} else {
			// With header 60 and footer 50, the margin stays between -60 and -160, and -110 is the
			// threshold for loading.
			margin = Math.max(Math.min(margin, -headerHeight), -(headerHeight + footerHeight * 2));
			if (!done) {
				footerText.setText(margin <= -(headerHeight + footerHeight) ? "松开加载更多" : "上拉加载更多");
			}
		}
		setHeaderTopMargin(margin);
	}

	private void headerRefreshing() {
		headRefreshing = true;
		setHeaderTopMargin(0);
		animate(headerImage, true);
		headerText.setText("正在刷新...");
		// The listener runs after the refresh state is set, so it may call onHeaderRefreshComplete
		// straight away.
		headerListener.onHeaderRefresh(this);
	}

	/**
	 * Shared by pulled and automatic loads; it leaves the margin as it is.
	 */
	private void setFootRefreshing() {
		footRefreshing = true;
		animate(footerImage, true);
		footerText.setText("正在加载...");
	}

	private void animate(ImageView image, boolean run) {
		// Only an AnimationDrawable background animates; it is reset to its first frame on both
		// start and stop.
		Drawable d = image.getBackground();
		if (d instanceof AnimationDrawable) {
			AnimationDrawable ad = (AnimationDrawable) d;
			ad.stop();
			ad.selectDrawable(0);
			if (run) {
				ad.start();
			}
		}
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.topMargin = topMargin;
		headerView.setLayoutParams(lp);
	}

	public void onHeaderRefreshComplete() {
		headRefreshing = false;
		animate(headerImage, false);
		headerText.setText("下拉刷新...");
		// While a footer load runs, the margin stays, so the footer stays in view.
		if (!footRefreshing) {
			setHeaderTopMargin(-headerHeight);
		}
	}

	public void onFooterRefreshComplete() {
		footRefreshing = false;
		animate(footerImage, false);
		// After a load, the footer shows the done text if done was set meanwhile.
		footerText.setText(done ? doneText : "上拉加载更多");
		if (!headRefreshing) {
			setHeaderTopMargin(-headerHeight);
		}
	}

	/** True while a pull-down refresh runs. */
	public boolean isHead() {
		return headRefreshing;
	}

	/** True while a load-more (footer or automatic) runs. */
	public boolean isFoot() {
		return footRefreshing;
	}

	/**
	 * Turning this on also clears done, so pull-up loads work again; turning it off leaves done
	 * unchanged.
	 */
	public void setCanAutoRefresh(boolean canAutoRefresh) {
		this.canAutoRefresh = canAutoRefresh;
		if (canAutoRefresh) {
			clearDone();
		}
	}

	public boolean isCanAutoRefresh() {
		return canAutoRefresh;
	}

	/** A page arrived: more may follow, so the next time the end shows another load starts. */
	public void setCanRefresh() {
		// Also removes any tips, so they stop showing over an empty list.
		clearDone();
		tips = null;
		autoArmed = true;
		scheduleAutoLoad();
		invalidate();
	}

	private void clearDone() {
		done = false;
		if (!footRefreshing) {
			footerText.setText("上拉加载更多");
		}
	}

	/** Everything is loaded: the footer shows endText, which also shows over an empty list. */
	public void setDoneRefresh(String endText) {
		done = true;
		// A default text is used in the footer when none is given, but only a given text becomes
		// tips.
		doneText = TextUtils.isEmpty(endText) ? "没有更多数据了" : endText;
		if (!footRefreshing) {
			footerText.setText(doneText);
		}
		// tipsIcon is reset, so the end text shows without an icon.
		if (!TextUtils.isEmpty(endText)) {
			tips = endText;
			tipsIcon = 0;
			invalidate();
		}
	}

	/** Shows msg (and the icon, if not 0) in place of an empty list. */
	public void showNoDataTips(String msg, int iconRes) {
		// A null message becomes empty so tips stays set, and dispatchDraw still draws the icon.
		tips = msg == null ? "" : msg;
		tipsIcon = iconRes;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Tips show only over an AdapterView with no items, never over a ScrollView.
		if (tips == null || adapterView == null || adapterView.getCount() > 0) {
			return;
		}
		float cx = adapterView.getLeft() + adapterView.getWidth() / 2f;
		float cy = adapterView.getTop() + adapterView.getHeight() / 2f;
		if (tipsIcon != 0) {
			Drawable d = getResources().getDrawable(tipsIcon);
			int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
			// The icon's bottom sits at the list's centre, with the text baseline 1.5 text sizes
			// lower.
			d.setBounds((int) cx - w / 2, (int) cy - h, (int) cx + w / 2, (int) cy);
			d.draw(canvas);
			cy += tipsPaint.getTextSize() * 1.5f;
		}
		canvas.drawText(tips, cx, cy, tipsPaint);
	}

	/**
	 * Hiding the footer also stops pull-up loads through startPull; checkAutoLoad does not read
	 * this flag.
	 */
	public void setmFooterAble(boolean footerAble) {
		this.footerAble = footerAble;
		footerView.setVisibility(footerAble ? VISIBLE : GONE);
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setPauseOnScroll(boolean pauseOnScroll) {
		this.pauseOnScroll = pauseOnScroll;
	}

	public void setPauseOnFling(boolean pauseOnFling) {
		this.pauseOnFling = pauseOnFling;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		headerListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		footerListener = l;
	}

	public void setOnScrollBottomListener(OnScrollBottomListener l) {
		scrollBottomListener = l;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public interface OnScrollBottomListener {
		void onScrollBottomRefresh(int firstVisibleItem);
	}
}
