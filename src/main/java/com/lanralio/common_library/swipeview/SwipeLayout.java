package com.lanralio.common_library.swipeview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A list row that swipes open to show its actions. The first child is the bottom view holding the
 * actions, laid at the right edge; the last child is the surface that covers it. Dragging the
 * surface to the left uncovers the actions; on release it settles open or closed, whichever is
 * nearer (or the way it was flung). A tap on an open row closes it; on a closed row a tap or a long
 * press reaches the list's item click or long click listener, as a plain row would.
 */
public class SwipeLayout extends FrameLayout {

    /** Open: the actions are fully shown. Close: the surface covers them. Middle: in between. */
    public enum Status {
        Middle, Open, Close
    }

    private final ViewDragHelper dragHelper;
    private final GestureDetector gestureDetector;
    /** The surface's left edge: 0 when closed, minus the bottom view's width when open. */
    private int surfaceLeft = 0;
    /** Set by the adapter that builds the row, so that in single mode other rows close. */
    SwipeItemMangerInterface itemManger;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, dragCallback);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (getOpenStatus() != Status.Close) {
                    close();
                } else {
                    performAdapterViewClick(false);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (getOpenStatus() == Status.Close) {
                    performAdapterViewClick(true);
                }
            }
        });
    }

    /** Passes a click or long click on this row to the list that holds it. */
    private void performAdapterViewClick(boolean longClick) {
        if (!(getParent() instanceof AdapterView)) {
            return;
        }
        AdapterView<?> adapterView = (AdapterView<?>) getParent();
        int position = adapterView.getPositionForView(this);
        if (position == AdapterView.INVALID_POSITION) {
            return;
        }
        long id = adapterView.getItemIdAtPosition(position);
        if (!longClick) {
            adapterView.performItemClick(this, position, id);
        } else if (adapterView.getOnItemLongClickListener() != null) {
            adapterView.getOnItemLongClickListener().onItemLongClick(adapterView, this, position, id);
        }
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (itemManger != null && itemManger.getMode() == Attributes.Mode.Single) {
                itemManger.closeAllExcept(SwipeLayout.this);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(-getDragDistance(), Math.min(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            surfaceLeft = left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean open = xvel < 0 || (xvel == 0 && -surfaceLeft > getDragDistance() / 2);
            dragHelper.settleCapturedViewAt(open ? -getDragDistance() : 0, 0);
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    };

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        if (surface == null) {
            return;
        }
        int width = right - left;
        int height = bottom - top;
        if (bottomView != null) {
            bottomView.layout(width - bottomView.getMeasuredWidth(), 0, width, height);
        }
        surfaceLeft = Math.max(-getDragDistance(), Math.min(0, surfaceLeft));
        surface.layout(surfaceLeft, 0, surfaceLeft + width, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragHelper.getViewDragState()
                == ViewDragHelper.STATE_DRAGGING) {
            // 横向拖动时列表不再上下滚动
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /** Slides the surface back over the actions. */
    public void close() {
        slideTo(0);
    }

    /** Slides the surface away, showing the actions. */
    public void open() {
        slideTo(-getDragDistance());
    }

    private void slideTo(int left) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (isAttachedToWindow() && dragHelper.smoothSlideViewTo(surface, left, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            surfaceLeft = left;
            surface.offsetLeftAndRight(left - surface.getLeft());
        }
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null) {
            return Status.Close;
        }
        int left = surface.getLeft();
        if (left == 0) {
            return Status.Close;
        }
        if (left == -getDragDistance()) {
            return Status.Open;
        }
        return Status.Middle;
    }
}
