/*
 * Shows the footer's state with a status text, a pull arrow, a spinning loading mark and a success
 * or failure icon, and swaps them as the pull moves through its states. The constructors only load
 * the two rotate animations. The child views are looked up only in initView, which must run after
 * the children exist and before any pull method; otherwise those calls hit null fields. Each pull
 * method changes only the views it touches, so what is shown depends on the order of earlier
 * calls.
 */
package com.lanralio.common_library.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.lanralio.common_library.R;

public class FooterLoadingLayout extends ILoadingLayout {

    private View pullArrowView;
    private View loadingMarkView;
    private View loadStateImageView;
    private TextView tvLoadState;
    private RotateAnimation rotateAnimation;
    private RotateAnimation loadingAnimation;


    public FooterLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FooterLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Each anim resource is cast to RotateAnimation, so it must define a single rotate, or
     * construction fails with ClassCastException.
     */
    private void init(Context context) {
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                context, R.anim.reverse_anim);

        loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                context, R.anim.rotating);

        // One LinearInterpolator is shared by both animations, so the arrow flip and the loading
        // spin turn at a constant speed with no easing.
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
        loadingAnimation.setInterpolator(lir);
    }

    @Override
    public void clearViewAnimation() {
        pullArrowView.clearAnimation();

    }

    @Override
    public void pullFinish() {
        // Stops and hides only the loading mark. The result icon and text set by pullSuccess or
        // pullFailed stay until pullInit resets them.
        loadingMarkView.clearAnimation();
        loadingMarkView.setVisibility(View.GONE);
    }

    @Override
    public void pullSuccess() {
        loadStateImageView.setVisibility(View.VISIBLE);
        tvLoadState.setText(R.string.load_succeed);
        loadStateImageView.setBackgroundResource(R.drawable.refresh_succeed);
    }

    @Override
    public void pullFailed() {
        loadStateImageView.setVisibility(View.VISIBLE);
        tvLoadState.setText(R.string.load_fail);
        loadStateImageView.setBackgroundResource(R.drawable.refresh_failed);
    }

    @Override
    public void pullInit() {
        // Returns to the idle look. Clearing the arrow's animation drops any flip left from
        // pullRelease, so the arrow starts unrotated again.
        loadStateImageView.setVisibility(View.GONE);
        tvLoadState.setText(R.string.pullup_to_load);
        pullArrowView.clearAnimation();
        pullArrowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void pullRelease() {
        tvLoadState.setText(R.string.release_to_load);
        // Starts the flip on the arrow. It is cleared again by clearViewAnimation, pullInit or
        // pullDoing.
        pullArrowView.startAnimation(rotateAnimation);
    }

    @Override
    public void pullDoing() {
        // The arrow is stopped and set INVISIBLE rather than GONE, so it keeps its space in the
        // RelativeLayout while the loading mark spins.
        pullArrowView.clearAnimation();
        loadingMarkView.setVisibility(View.VISIBLE);
        pullArrowView.setVisibility(View.INVISIBLE);
        loadingMarkView.startAnimation(loadingAnimation);
        tvLoadState.setText(R.string.loading);
    }

    @Override
    public void initView() {

        pullArrowView = findViewById(R.id.pullup_icon);
        tvLoadState = (TextView)findViewById( R.id.loadstate_tv);
        loadingMarkView = findViewById(R.id.loading_icon);
        loadStateImageView = findViewById(R.id.loadstate_iv);
    }


}
