package com.lanralio.common_library.tabbar;

import android.app.ActivityGroup;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;

/**
 * Using {@link ActivityGroup} to control your app!
 * <p>
 * <b>NOTICE</b>: {@link ActivityGroup} has been deprecated,
 * but this is also an excellent way to inject view dynamically.
 *
 *
 */
public class ActivityGroupTabBar extends TabBar {

    private ActivityGroup activityGroup = null;

    /**
     * Container, used to inject the views which been used to draw the screen .
     */
    private ViewGroup container;

    /**
     * Create a tab bar for control activity by using the ability of ActivityGroup.
     * <p>
     * If you use the ActivityGroup, you can not use the way of Activity  !
     *
     * @param agp
     * @param itemCount
     * @param rg
     * @param container
     */
    public ActivityGroupTabBar(final ActivityGroup agp, final int itemCount, final RadioGroup rg, final ViewGroup container) {
        super(rg, itemCount);
        this.activityGroup = agp;
        this.container = container;
    }

    /**
     * put the activity view into the activity!
     */
    @Override
    protected void viewChanged(final int nextIndex) {
        // nextIndex needs an Intent registered through addTabIntent. Without one, getActivityView
        // returns null.
        final View nextView = this.getActivityView(nextIndex);

        this.startTabBarAnimation(nextView);
    }

    /**
     * if has the animation ,it will switch by animation!
     *
     * @param nextView the view{@link ActivityGroupTabBar#container} will be.
     */
    private void startTabBarAnimation(final View nextView) {
        // A negative resource id on either side turns the animation off, and the view is swapped
        // at once.
        if (this.getTabAnimationIn() >= 0 && this.getTabAnimationOut() >= 0) {
            final Animation outAnim = AnimationUtils.loadAnimation(nextView.getContext(), this.getTabAnimationOut());

            outAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (ActivityGroupTabBar.this.getAnimationListener() != null) {
                        ActivityGroupTabBar.this.getAnimationListener().onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (ActivityGroupTabBar.this.getAnimationListener() != null) {
                        ActivityGroupTabBar.this.getAnimationListener().onAnimationRepeat(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The swap waits for the out animation to end, so the old view stays visible
                    // while it plays. The in animation then runs on the container holding the new
                    // child.
                    ActivityGroupTabBar.this.container.removeAllViews();
                    ActivityGroupTabBar.this.container.addView(nextView);

                    final Animation inAnim = AnimationUtils.loadAnimation(nextView.getContext(), ActivityGroupTabBar.this.getTabAnimationIn());

                    ActivityGroupTabBar.this.container.startAnimation(inAnim);

                    // The listener gets the end of the out animation, not the end of the in
                    // animation.
                    if (ActivityGroupTabBar.this.getAnimationListener() != null) {
                        ActivityGroupTabBar.this.getAnimationListener().onAnimationEnd(animation);
                    }
                }
            });

            this.container.startAnimation(outAnim);

        } else {

            this.container.removeAllViews();
            this.container.addView(nextView);
        }

    }

    /**
     * get the Activity view by {@link ActivityGroup}
     *
     * @param index you can find the view by the index.
     * @return
     */
    private View getActivityView(final int index) {
        View view = null;
        // The bound is the number of stored Intents, so a tab added without an Intent shrinks the
        // valid range.
        if (index >= 0 && index < this.tabArguments.size()) {
            // The activity is started through the LocalActivityManager under the tab id. Its
            // window's decor view becomes the page.
            final Window tempWindow = this.activityGroup.getLocalActivityManager().startActivity(this.tabIds.get(index), this.tabArguments.get(this.tabIds.get(index)));

            view = tempWindow.getDecorView();
        }
        return view;
    }
}
