// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): the x phase (0 to 1) of animateX, redrawing the chart as it runs; no y animation or easing.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;
import android.view.View;

public class ChartAnimator {

    private final View mChart;
    private float mPhaseX = 1f;

    public ChartAnimator(View chart) {
        mChart = chart;
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                mChart.invalidate();
            }
        });
        animator.start();
    }

    public float getPhaseX() {
        return mPhaseX;
    }
}
