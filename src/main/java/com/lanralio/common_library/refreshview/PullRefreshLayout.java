package com.lanralio.common_library.refreshview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanralio.common_library.R;

/**
 * Pull-to-refresh container. It holds a {@link HeadLoadingLayout}, one content view that is (or
 * contains) an {@link IPullable}, and a {@link FooterLoadingLayout}, and lays them out one under the
 * other, moved by the distance pulled. Pulling down past the header's height and releasing calls
 * {@link OnRefreshListener#onRefresh}; pulling up past the footer's height at the end calls
 * {@link OnRefreshListener#onLoadMore}. Either gesture starts only while the IPullable allows it,
 * so {@link IPullable#setRefreshEnable} and {@link IPullable#setLoadMoreEnable} switch them.
 * <p>
 * A layout that leaves out the header or footer gets the library's refresh_head / load_more.
 */
public class PullRefreshLayout extends RelativeLayout {

    /**
     * The callbacks of the two gestures. The layout passes itself, so one listener can tell
     * several layouts apart by getId().
     */
    public interface OnRefreshListener {
        void onRefresh(PullRefreshLayout pullRefreshLayout);

        void onLoadMore(PullRefreshLayout pullRefreshLayout);
    }

    // 状态
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** refreshFinish / loadmoreFinish result: 0 is success, anything else failure. */
    private static final int SUCCEED = 0;

    /** How long the success or failure state stays before the header or footer closes. */
    private static final long RESULT_SHOW_MILLIS = 1000;
    private static final long FRAME_MILLIS = 10;
    /** Finger distance is divided by this, so the content follows at half speed. */
    private static final float PULL_RADIO = 2f;
    /** Past this distance the gesture is a pull: the children get a cancel. */
    private static final float TOUCH_SLOP = 8f;

    private int state = INIT;
    private OnRefreshListener mListener;

    private ILoadingLayout headView;
    private ILoadingLayout footerView;
    private View contentView;
    private IPullable pullable;

    /** Distance pulled down (>= 0) and pulled up (<= 0). */
    private float pullDownY = 0;
    private float pullUpY = 0;
    private float lastY;
    private boolean isTouch = false;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Moves the content back a step each frame until it reaches the rest position of the state. */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            float target = restOffset();
            float offset = pullDownY + pullUpY;
            float step = Math.max(4f, Math.abs(offset - target) / 4f);
            if (Math.abs(offset - target) <= step) {
                offset = target;
            } else {
                offset += offset > target ? -step : step;
            }
            if (pullDownY > 0 || target > 0) {
                pullDownY = Math.max(0, offset);
            } else {
                pullUpY = Math.min(0, offset);
            }
            requestLayout();
            if (pullDownY + pullUpY == target) {
                if (target == 0 && !isTouch && (state == DONE || state == RELEASE_TO_REFRESH
                        || state == RELEASE_TO_LOAD)) {
                    changeState(INIT);
                }
            } else {
                handler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (findChild(HeadLoadingLayout.class) == null) {
            addView(inflater.inflate(R.layout.refresh_head, this, false), 0);
        }
        if (findChild(FooterLoadingLayout.class) == null) {
            addView(inflater.inflate(R.layout.load_more, this, false));
        }
    }

    private View findChild(Class<?> cls) {
        for (int i = 0; i < getChildCount(); i++) {
            if (cls.isInstance(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** Finds the header, the footer and the content the first time they are needed. */
    private boolean initViews() {
        if (headView != null) {
            return true;
        }
        ILoadingLayout head = (ILoadingLayout) findChild(HeadLoadingLayout.class);
        ILoadingLayout footer = (ILoadingLayout) findChild(FooterLoadingLayout.class);
        View content = null;
        for (int i = 0; i < getChildCount() && content == null; i++) {
            View child = getChildAt(i);
            if (child != head && child != footer) {
                content = child;
            }
        }
        if (head == null || footer == null || content == null) {
            return false;
        }
        headView = head;
        footerView = footer;
        contentView = content;
        pullable = findPullable(content);
        headView.initView();
        footerView.initView();
        headView.pullInit();
        footerView.pullInit();
        return true;
    }

    private static IPullable findPullable(View view) {
        if (view instanceof IPullable) {
            return (IPullable) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                IPullable found = findPullable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                headView.pullInit();
                footerView.pullInit();
                break;
            case RELEASE_TO_REFRESH:
                headView.pullRelease();
                break;
            case REFRESHING:
                headView.pullDoing();
                break;
            case RELEASE_TO_LOAD:
                footerView.pullRelease();
                break;
            case LOADING:
                footerView.pullDoing();
                break;
            default:
                break;
        }
    }

    /** Where the content rests in the current state: under the open header or footer, or at 0. */
    private float restOffset() {
        if (state == REFRESHING) {
            return headView.getMeasuredHeight();
        }
        if (state == LOADING) {
            return -footerView.getMeasuredHeight();
        }
        return 0;
    }

    private void hide() {
        handler.removeCallbacks(hideTask);
        handler.post(hideTask);
    }

    /**
     * Ends a refresh: shows success (0) or failure through the header, then closes it. Does
     * nothing unless a refresh is running, so a caller may finish both gestures at once.
     */
    public void refreshFinish(int refreshResult) {
        if (state != REFRESHING) {
            return;
        }
        headView.pullFinish();
        if (refreshResult == SUCCEED) {
            headView.pullSuccess();
        } else {
            headView.pullFailed();
        }
        finishLater();
    }

    /**
     * Ends a load-more: shows success (0) or failure through the footer, then closes it. Does
     * nothing unless a load is running.
     */
    public void loadmoreFinish(int refreshResult) {
        if (state != LOADING) {
            return;
        }
        footerView.pullFinish();
        if (refreshResult == SUCCEED) {
            footerView.pullSuccess();
        } else {
            footerView.pullFailed();
        }
        finishLater();
    }

    private void finishLater() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeState(DONE);
                hide();
            }
        }, RESULT_SHOW_MILLIS);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!initViews()) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                isTouch = true;
                handler.removeCallbacks(hideTask);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // 多指时从当前位置接着算，内容不会跳动
                lastY = ev.getY(ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        && ev.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - lastY) / PULL_RADIO;
                lastY = ev.getY();
                if (pullDownY > 0 || (pullUpY == 0 && state != LOADING
                        && pullable != null && pullable.canPullDown() && dy > 0)) {
                    pullDownY = Math.min(Math.max(0, pullDownY + dy), getMeasuredHeight());
                } else if (pullUpY < 0 || (state != REFRESHING
                        && pullable != null && pullable.canPullUp() && dy < 0)) {
                    pullUpY = Math.max(Math.min(0, pullUpY + dy), -getMeasuredHeight());
                } else {
                    break;
                }
                requestLayout();
                if (pullDownY > 0) {
                    float refreshDist = headView.getMeasuredHeight();
                    if (pullDownY < refreshDist && state == RELEASE_TO_REFRESH) {
                        changeState(INIT);
                    } else if (pullDownY >= refreshDist && state == INIT) {
                        changeState(RELEASE_TO_REFRESH);
                    }
                } else if (pullUpY < 0) {
                    float loadmoreDist = footerView.getMeasuredHeight();
                    if (-pullUpY < loadmoreDist && state == RELEASE_TO_LOAD) {
                        changeState(INIT);
                    } else if (-pullUpY >= loadmoreDist && state == INIT) {
                        changeState(RELEASE_TO_LOAD);
                    }
                } else if (state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
                    changeState(INIT);
                }
                if (pullDownY - pullUpY > TOUCH_SLOP) {
                    // 正在拉动：子控件不再当作点击或滚动处理
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouch = false;
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                hide();
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!initViews()) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        int offset = (int) (pullDownY + pullUpY);
        int contentHeight = contentView.getMeasuredHeight();
        headView.layout(0, offset - headView.getMeasuredHeight(),
                headView.getMeasuredWidth(), offset);
        contentView.layout(0, offset, contentView.getMeasuredWidth(), offset + contentHeight);
        footerView.layout(0, offset + contentHeight, footerView.getMeasuredWidth(),
                offset + contentHeight + footerView.getMeasuredHeight());
    }
}
