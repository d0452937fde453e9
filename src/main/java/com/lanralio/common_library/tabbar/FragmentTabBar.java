package com.lanralio.common_library.tabbar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 1.Injecting the {@link Fragment} into an ViewGroup by {@link FragmentTransaction#add(int, Fragment, String)} .
 * <p>
 * 2.Do not forget to override the mehtod {@link FragmentActivity#onSaveInstanceState(Bundle)}
 * with the codes as follows:
 * <p>
 * <pre>
 * {@code
 * @override
 * protected void onSaveInstanceState(Bundle outState) {
 *     //super.onSaveInstanceState(outState);
 * }
 * }
 * </pre>
 *
 *
 */
public class FragmentTabBar extends TabBar {

    private List<Fragment> fragments = new ArrayList<Fragment>();

    private FragmentManager fm = null;

    /**
     * Context, the FragmentActivity
     */
    private FragmentActivity activity;

    /**
     * Container, used to inject the views which been used to draw the screen.
     */
    private ViewGroup container;

    /**
     * Create a tab bar for control fragment!
     * <p>
     * Use your costum fragment manager to control the {@link Fragment}
     *
     * @param activity    the context
     * @param itemNumber  the TabItem number!
     * @param rg          radio group!
     * @param container   the container to inject fragment view
     * @param anotherFm   the another managers
     * @param fts         the fragments
     */
    public FragmentTabBar(final FragmentActivity activity, final int itemNumber, final RadioGroup rg, final ViewGroup container, final FragmentManager anotherFm, final Fragment... fts) {
        super(rg, itemNumber);
        // May be null. viewChanged then falls back to the activity's support FragmentManager.
        this.fm = anotherFm;
        this.activity = activity;
        this.container = container;

        if (fts != null) {
            for (final Fragment ft : fts) {
                this.fragments.add(ft);
            }
        }
    }

    /**
     * Create a tab bar for control fragment!
     *
     * @param activity   the context
     * @param itemCount  the TabItem number!
     * @param rg         radio group!
     * @param container  the container to inject fragment view
     * @param fts        the fragments
     */
    public FragmentTabBar(final FragmentActivity activity, final int itemCount, final RadioGroup rg, final ViewGroup container, final Fragment... fts) {
        super(rg, itemCount);

        this.activity = activity;
        this.container = container;

        if (fts != null) {
            for (final Fragment ft : fts) {
                this.fragments.add(ft);
            }
        }
    }

    @Override
    protected void viewChanged(final int nextIndex) {

        // nextIndex indexes both fragments and tabIds, so fragments must be passed in the same
        // order as the addTabIntent calls.
        final Fragment ft = this.fragments.get(nextIndex);

        final FragmentTransaction transaction;

        if (this.fm == null) {
            // Resolved on the first switch, not in the constructor.
            this.fm = this.activity.getSupportFragmentManager();
        }

        transaction = this.fm.beginTransaction();

        // Custom enter and exit animations apply only when both ids are non-negative.
        if (this.getTabAnimationIn() >= 0 && this.getTabAnimationOut() >= 0) {
            transaction.setCustomAnimations(this.getTabAnimationIn(), this.getTabAnimationOut());
        }

        final List<Fragment> tempFts = this.fm.getFragments();

        // The fragment is already in the manager, so it is only shown. Only fragments owned by
        // this bar are hidden; other fragments in the manager are left as they are.
        if (tempFts != null && tempFts.contains(ft)) {
            for (final Fragment tempFt : tempFts) {
                if (tempFt != null) {
                    if (tempFt.equals(ft)) {
                        transaction.show(tempFt);
                    } else {
                        if (this.fragments.contains(tempFt)) {
                            transaction.hide(tempFt);
                        }
                    }
                }
            }
        } else {

            // This is the first time this tab is shown. The bar's other fragments are hidden, then
            // ft is added with its tab id as the tag.
            if (tempFts != null) {
                for (final Fragment tempFt : tempFts) {

                    if (this.fragments.contains(tempFt)) {
                        transaction.hide(tempFt);
                    }
                }
            }
            // Intent extras become the fragment's arguments. This only happens on this first add.
            if (this.tabArguments.get(this.tabIds.get(nextIndex)) != null) {
                ft.setArguments(this.tabArguments.get(this.tabIds.get(nextIndex)).getExtras());
            }
            transaction.add(this.container.getId(), ft, this.tabIds.get(nextIndex));
        }

        // commit is asynchronous, so getFragments reflects this change only after the transaction
        // runs.
        transaction.commit();
    }

    @Override
    public void setAnimationListener(final Animation.AnimationListener l) {
        // The listener is stored, but the call always throws. Transitions here come only from
        // setCustomAnimations.
        super.setAnimationListener(l);

        throw new RuntimeException("FragmentTabBar can not set AnimationListener, if you still want to do, please override the method onCreateAnimation(int transit, boolean enter, int nextAnim) in Fragment!");
    }

}
