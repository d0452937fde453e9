/*
 * Lets a child handle horizontal or short drags, and takes over the touch stream once a drag is
 * mainly vertical. On ACTION_DOWN it resets the totals; every later event adds the absolute x and
 * y movement since the previous event. When the vertical total reaches the dp-based threshold and
 * is at least the horizontal total, onInterceptTouchEvent returns true, and from then on the
 * layout gets the events itself.
 */
package com.lanralio.simulatestocks.combination;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lanralio.common_library.util.DensityUtils;

/**
 * 用于控制事件滑动冲突的layout，纵向滑动超过一定距离时拦截事件
 * 
 */
public class PopLayout extends FrameLayout {
    private Context mContext;
    /**
     * These are running totals and the last positions, reset on each ACTION_DOWN so each gesture
     * starts from zero.
     */
    private float xDistance, yDistance, xLast, yLast;

    public PopLayout(Context context) {
        super(context);
        mContext = context;
    }

    public PopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            default:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Movement is summed as absolute values, so a drag down and back up still counts
                // toward the vertical total.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // For example, five moves of (3, 10) give totals of 15 and 50. With a threshold of
                // 40 pixels this intercepts, because 15 <= 50 and 50 > 40. A tie between x and y
                // also counts as vertical.
                if(xDistance <= yDistance && yDistance > DensityUtils.dip2px(mContext, 40))
                    return true;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
