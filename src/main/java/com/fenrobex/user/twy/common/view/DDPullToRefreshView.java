/*
 * A vertical LinearLayout that adds pull-down-to-refresh to the list or scroll view it contains.
 * At construction it inflates a header, measures it, and hides it above the content with a
 * negative top margin equal to its height. After inflation it finds the AdapterView or ScrollView
 * among its children. onInterceptTouchEvent takes over a mostly vertical downward drag once the
 * content is at its top; onTouchEvent then moves the header margin and switches between the pull
 * and release states. Releasing with the header fully shown enters the refreshing state and
 * notifies the listener, and the header stays visible until onHeaderRefreshComplete is called.
 */
package com.fenrobex.user.twy.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;

/**
 * 此类继承LinearLayout，具备下拉刷新/松开刷新/刷新状态的功能
 */
public class DDPullToRefreshView extends LinearLayout {
    /** 日志记录标签 */
    private static final String TAG = "DDPullToRefreshView";
    /** 刷新状态,none=0,下拉刷新=1,松开刷新=2,刷新中=3 */
    private static final int REFRESH_STATE_NONE = 0, REFRESH_STATE_PULL_TO_REFRESH = 1,
            REFRESH_STATE_RELEASE_TO_REFRESH = 2, REFRESH_STATE_REFRESHING = 3;
    /** 滚动方式,自由=0,下拉=1,上拉=2 */
    private static final int PULL_STATE_NONE = 0, PULL_STATE_DOWN = 1, PULL_STATE_UP = 2;
    /** 下拉刷新布局 */
    private View _headerView;
    /** 刷新动画图标 */
    private ImageView _headerImageView;

    /** 刷新提示文本 */
    private TextView _headerTextView;
    /** 布局填充器 */
    private LayoutInflater _inflater;
    /** 内容列表视图 */
    private AdapterView<?> _adapterView;
    /** 滚动视图 */
    private ScrollView _scrollView;
    /** 接受下拉刷新回调 */
    private OnHeaderRefreshListener _onHeaderRefreshListener;
    /** 上次移动Y轴坐标 */
    private int _lastMotionY;
    /** 上次移动X轴坐标 */
    private int _lastMotionX;
    /** 下拉视图高度 */
    private int _headerViewHeight;
    /** 刷新状态 */
    private int _refreshState = REFRESH_STATE_NONE;
    /** 滚动状态 */
    private int _pullState = PULL_STATE_NONE;
    private boolean _bDownEvent = false;

    /**
     * 构造函数
     */
    public DDPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs in every constructor, so the header is always child 0, ahead of any children
        // added from XML.
        init();
    }

    /**
     * 构造函数
     */
    public DDPullToRefreshView(Context context) {
        super(context);
        init();
    }

    public DDPullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * @方法描述 初始化布局参数
     */
    private void init() {
        _inflater = LayoutInflater.from(getContext());
        addHeaderView();
    }

    /**
     * @方法描述 添加下拉刷新视图
     */
    private void addHeaderView() {
        // This is passed as the parent only to produce layout params and is not attached here;
        // addView below replaces those params.
        _headerView = _inflater.inflate(R.layout.refresh_header, this, false);
        _headerImageView = (ImageView) _headerView.findViewById(R.id.pull_to_refresh_image);
        // The icon's background must be an AnimationDrawable; it is stopped and set to its first
        // frame so the idle header shows a still icon.
        AnimationDrawable ad = (AnimationDrawable)_headerImageView.getBackground();
        ad.stop();
        ad.selectDrawable(0);
        _headerTextView = (TextView) _headerView.findViewById(R.id.pull_to_refresh_text);
        // 测量下拉布局
        measureView(_headerView);
        // The height is measured before layout because the hiding margin needs it; for example, a
        // 60 px header gets topMargin -60 and sits entirely above the content.
        _headerViewHeight = _headerView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                _headerViewHeight);
        // 以负的上边距隐藏下拉视图
        params.topMargin = -(_headerViewHeight);
        addView(_headerView, params);

    }

    /**
     * @方法描述 初始化内容布局
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after the XML children are attached, so the content view can be found here.
        initContentAdapterView();
    }

    /**
     * @方法描述 初始化内容布局中ScrollView及ListView设置
     */
    private void initContentAdapterView() {
        int count = getChildCount();

        // Child 0 is always the header, so fewer than two children means there is no content view.
        if (count < 2) {
            throw new IllegalArgumentException(
                    "this layout must contain 2 child views,and AdapterView or ScrollView must in the second position!");
        }

        // Every child is checked; if several match, the last AdapterView and the last ScrollView
        // found are kept.
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof AdapterView<?>) {
                _adapterView = (AdapterView<?>) view;
            }
            if (view instanceof ScrollView) {
                _scrollView = (ScrollView) view;
            }
        }

        if (_adapterView == null && _scrollView == null) {
            throw new IllegalArgumentException(
                    "must contain a AdapterView or ScrollView in this layout!");
        }

    }

    /**
     * @方法描述 测量视图尺寸
     */
    private void measureView(View child) {
        // Measures a view that has not been laid out yet. A positive layout height is measured
        // exactly (60 gives EXACTLY 60); wrap or match height is measured unconstrained so the
        // view reports its natural height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int width_spec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height_spec;
        int lpHeight = p.height;
        if (lpHeight > 0) {
            height_spec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            height_spec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }

        child.measure(width_spec, height_spec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean intercept = false;
        // Raw screen coordinates are used so the header's own movement does not shift the values.
        int y = (int) e.getRawY();
        int x = (int) e.getRawX();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this._lastMotionY = y;
                this._lastMotionX = x;
                // Each gesture starts with no pull direction; isRefreshViewScroll sets it.
                this._pullState = PULL_STATE_NONE;
                intercept = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // _lastMotionY is not updated here, so during interception the delta is measured
                // from the down point.
                int deltaY = y - this._lastMotionY;
                int deltaX = x - this._lastMotionX;
                // Intercepts only a mostly vertical move: deltaY 30 with deltaX 10 passes the
                // first test and then depends on the content being at its top. Once a move is
                // intercepted, later moves go to onTouchEvent.
                intercept = Math.abs(deltaY) > Math.abs(deltaX)
                        && isRefreshViewScroll(deltaY);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                intercept = false;
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        int x = (int) event.getRawX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                int deltaY = y - this._lastMotionY;
                // Only a gesture recognised as a downward pull moves the header; the delta is
                // incremental because _lastMotionY is updated after each move.
                if (this._pullState == PULL_STATE_DOWN) {
                    headerPrepareToRefresh(deltaY);
                } else if (this._refreshState == REFRESH_STATE_REFRESHING) {
                    // While refreshing and not pulling, the move is reported as not handled.
                    return false;
                }
                this._lastMotionY = y;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int topMargin = getHeaderTopMargin();
                if (_pullState == PULL_STATE_DOWN) {
                    // Releasing with the header fully shown (margin 0 or more) starts the refresh;
                    // a shorter pull snaps it back to hidden without refreshing.
                    if (topMargin >= 0) {
                        this.headerRefreshing();
                    } else {
                        setHeaderTopMargin(-_headerViewHeight);
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * @方法描述 判断是否开始属于下拉操作事件
     */
    private boolean isRefreshViewScroll(int deltaY) {
        // While refreshing, this returns true without setting a pull direction, so vertical moves
        // are still taken from the content.
        if (this._refreshState != REFRESH_STATE_REFRESHING) {
            if (_adapterView != null && deltaY > 0) {
                View child = _adapterView.getChildAt(0);
                // An empty list has no first child and never starts a pull.
                if (child == null) {
                    return false;
                }
                // The list counts as at its top only when item 0 is the first visible item and its
                // top is flush with the list's top edge.
                if (_adapterView.getFirstVisiblePosition() == 0
                        && child.getTop() == 0) {
                    _pullState = PULL_STATE_DOWN;
                    return true;
                }
            }

            // Also reached when a list exists but is not at its top; unless a ScrollView sits at
            // scroll position 0, the result is false.
            if (_scrollView != null && deltaY > 0 && _scrollView.getScrollY() == 0) {
                _pullState = PULL_STATE_DOWN;
            } else {
                return false;
            }
        }

        return true;
    }

    private void headerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        if (this._refreshState != REFRESH_STATE_REFRESHING) {
            // Text and state change only when the margin crosses a threshold: reaching 0 switches
            // to release once, and a margin strictly between minus the height and 0 switches to
            // pull. At exactly minus the height nothing changes.
            if (newTopMargin >= 0 && this._refreshState != REFRESH_STATE_RELEASE_TO_REFRESH) {
                _headerTextView.setText("释放刷新...");
                _refreshState = REFRESH_STATE_RELEASE_TO_REFRESH;
            } else if (newTopMargin < 0 && newTopMargin > -this._headerViewHeight) {
                _headerTextView.setText("下拉刷新...");
                _refreshState = REFRESH_STATE_PULL_TO_REFRESH;
            }
        }
    }

    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams params = (LayoutParams) _headerView.getLayoutParams();
        float newTopMargin = 0;
        // Downward moves are damped to 30% so the header trails the finger, while upward moves
        // apply in full. With a 100 px header at -100, deltaY 50 gives -85; deltaY -20 then gives
        // -105, which is clamped to -100.
        if (deltaY>0){
                 newTopMargin = params.topMargin + deltaY*0.3f;
           }else {
                  newTopMargin = params.topMargin + deltaY;
              }
        // There is no upper bound, so the margin can grow past 0 and the header can be pulled
        // below its resting position.
        if ((int) newTopMargin < -this._headerViewHeight) {
            newTopMargin = -this._headerViewHeight;
        }
        // The cast truncates toward zero: -100 + 5 × 0.3 = -98.5 becomes -98.
        params.topMargin = (int) newTopMargin;
        _headerView.setLayoutParams(params);
        invalidate();
        return params.topMargin;
    }

    /**
     * Public so a refresh can also be started from code: it shows the header at margin 0, runs the
     * icon animation, shows the loading text and notifies the listener if one is set.
     */
    public void headerRefreshing() {
        this._refreshState = REFRESH_STATE_REFRESHING;
        setHeaderTopMargin(0);
        AnimationDrawable ad = (AnimationDrawable)_headerImageView.getBackground();
        ad.start();
        _headerTextView.setText(ResLoader.String(getContext(),R.string.basic_data_loading));
        if (_onHeaderRefreshListener != null) {
            _onHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    /**
     * Writing back the same params object triggers a relayout with the new margin.
     */
    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) _headerView.getLayoutParams();
        params.topMargin = topMargin;
        _headerView.setLayoutParams(params);
        invalidate();
    }

    /**
     * @方法描述 以动画方式设置下拉视图上边距
     */
    private void setHeaderTopMarginWithAnimation(int topMargin) {
        // Moves the header visually by topMargin over 500 ms; a repeat count of 1 plays it twice,
        // and the real margin is set only when the animation ends.
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, topMargin);
        ta.setDuration(500);
        ta.setRepeatCount(1);
        ta.setAnimationListener(new Animation.AnimationListener() {
            int tm = topMargin;

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                setHeaderTopMargin(tm);
            }
        });
        _headerView.startAnimation(ta);
    }

    /**
     * Hides the header and resets the icon to its still first frame. It sets the state to pull
     * rather than none; any state other than refreshing lets the next pull begin.
     */
    public void onHeaderRefreshComplete() {
        setHeaderTopMargin(-_headerViewHeight);
        _headerTextView.setText("加载完成!");
        AnimationDrawable ad = (AnimationDrawable)_headerImageView.getBackground();
        ad.stop();
        ad.selectDrawable(0);
        this._refreshState = REFRESH_STATE_PULL_TO_REFRESH;
    }

    /**
     * Behaves the same as the no-argument version; the text is not shown.
     */
    public void onHeaderRefreshComplete(CharSequence lastUpdated) {
        onHeaderRefreshComplete();
    }


    private int getHeaderTopMargin() {
        LayoutParams params = (LayoutParams) _headerView
                .getLayoutParams();
        return params.topMargin;
    }

    /**
     * @方法描述 设置下拉刷新监听
     */
    public void setOnHeaderRefreshListener(
            OnHeaderRefreshListener headerRefreshListener) {
        this._onHeaderRefreshListener = headerRefreshListener;
    }

    /**
     * @方法描述 用于刷新的回调接口
     */
    public interface OnHeaderRefreshListener {
        /**
         * Called from headerRefreshing; the receiver must later call onHeaderRefreshComplete to
         * hide the header again.
         */
        public void onHeaderRefresh(DDPullToRefreshView view);
    }

    public void refreshError(String errMsg){};
}
