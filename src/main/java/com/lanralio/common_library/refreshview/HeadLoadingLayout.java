/*
 * The header counterpart of the footer view: it shows refresh states through a status text, a pull
 * arrow, a spinning refreshing mark and a success or failure icon. The constructors load the flip
 * and spin animations. initView binds the four children by id and must be called before any pull
 * method, because until then those fields are null. The pull methods then move between the idle,
 * released, refreshing and result looks, each altering only its own views.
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

public class HeadLoadingLayout extends ILoadingLayout {

    private View pullArrowView;
    private View refreshingMarkView;
    private View refreshStateImageView;
    private TextView tvRefreshState;
    private RotateAnimation rotateAnimation;
    private RotateAnimation refreshingAnimation;


    public HeadLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HeadLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeadLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Both resources are cast to RotateAnimation, so a non-rotate anim resource makes the
     * constructor throw.
     */
    private void init(Context context) {
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                context, R.anim.reverse_anim);

        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                context, R.anim.rotating);

        // A single shared LinearInterpolator keeps both rotations at an even speed.
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
        refreshingAnimation.setInterpolator(lir);
    }

    @Override
    public void clearViewAnimation() {
        pullArrowView.clearAnimation();

    }

    @Override
    public void pullFinish() {
        // Leaves the result icon and text from pullSuccess or pullFailed visible and only stops
        // and removes the spinner.
        refreshingMarkView.clearAnimation();
        refreshingMarkView.setVisibility(View.GONE);
    }

    @Override
    public void pullSuccess() {
        refreshStateImageView.setVisibility(View.VISIBLE);
        tvRefreshState.setText(R.string.refresh_succeed);
        refreshStateImageView.setBackgroundResource(R.drawable.refresh_succeed);
    }

    @Override
    public void pullFailed() {
        refreshStateImageView.setVisibility(View.VISIBLE);
        tvRefreshState.setText(R.string.refresh_fail);
        refreshStateImageView.setBackgroundResource(R.drawable.refresh_failed);
    }

    @Override
    public void pullInit() {
        // Hides any earlier result icon and clears a leftover flip, so each new pull starts from
        // an unrotated, visible arrow.
        refreshStateImageView.setVisibility(View.GONE);
        tvRefreshState.setText(R.string.pull_to_refresh);
        pullArrowView.clearAnimation();
        pullArrowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void pullRelease() {
        tvRefreshState.setText(R.string.release_to_refresh);
        // The flip keeps running until something clears the arrow's animation.
        pullArrowView.startAnimation(rotateAnimation);
    }

    @Override
    public void pullDoing() {
        // The arrow's animation is cleared before it is hidden. INVISIBLE keeps its layout space
        // while the refreshing mark starts spinning in view.
        pullArrowView.clearAnimation();
        refreshingMarkView.setVisibility(View.VISIBLE);
        pullArrowView.setVisibility(View.INVISIBLE);
        refreshingMarkView.startAnimation(refreshingAnimation);
        tvRefreshState.setText(R.string.refreshing);
    }

    @Override
    public void initView() {

        // The ids must exist in the inflated children; findViewById returns null for a missing id,
        // and later pull calls would then fail.
        pullArrowView = findViewById(R.id.pull_icon);
        tvRefreshState = (TextView)findViewById( R.id.state_tv);
        refreshingMarkView = findViewById(R.id.refreshing_icon);
        refreshStateImageView = findViewById(R.id.state_iv);
    }


}
