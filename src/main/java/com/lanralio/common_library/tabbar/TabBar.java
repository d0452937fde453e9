package com.lanralio.common_library.tabbar;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanralio.common_library.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * The implement of <b>TabBar</b>.
 * <p>
 * A cursor {@link View} is moved to the position of the selected {@link RadioButton}.
 *
 *
 */
public abstract class TabBar implements ITabBar {

    /**
     * the lastX of after finished animation , or reset stiation
     */
    private int lastX = 0;

    /**
     * record last selected tab index
     */
    private int lastSelectedIndex = 0;

    /**
     * The flag ,if has animation
     */
    private boolean hasAnimation = false;

    /**
     * The flag ,if has animation, read by the cursor view's own layout listener
     */
    private boolean hasCursorAnimation = false;

    /**
     * item's id
     */
    public List<Integer> tabItemIds = new ArrayList<Integer>();

    /**
     * tab id
     */
    public List<String> tabIds = new ArrayList<String>();

    /**
     * tabBar item 's arguments
     */
    public Map<String, Intent> tabArguments = new HashMap<String, Intent>();

    /**
     * tabBar item's width
     */
    private int itemWidth = -1;

    /**
     * animation duration
     */
    private int durationMillis = 0;

    /**
     * tab item count
     */
    private int radioCount = 0;

    /**
     * anim int
     */
    private int animIn = R.anim.tab_item_in;
    /**
     * anim out
     */
    private int animOut = R.anim.tab_item_out;

    /**
     * marWidth ,if this value very large, it lets the cursorview's width little. And if marWidth
     * value if small, the cursorView is more bigger.
     */
    private int marWidth = 0;

    /**
     * animation listener
     */
    private Animation.AnimationListener animListener;

    /**
     * Each TabBar binds to exactly one RadioGroup, and its checked id drives the tab index.
     */
    private RadioGroup radioGroup;

    /**
     * home indicator custom view
     */
    private View cursorView;

    /**
     * Tab item selected listener
     */
    private OnTabItemSelectedListener tabListener;

    /**
     * Listen radio group select item
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final RadioGroup group, final int checkedId) {
            // Follows addTabIntent order. An id that was never registered gives -1.
            final int index = TabBar.this.tabItemIds.indexOf(checkedId);

            final RadioButton radio = (RadioButton) TabBar.this.radioGroup.findViewById(checkedId);

            // We should wait for calc the width
            if (TabBar.this.cursorView != null) {
                // Centers the cursor on the checked radio. For example, group left 0, radio left
                // 200, radio width 200 and cursor width 80 give 0 + 200 + 60 = 260.
                final int toX = TabBar.this.radioGroup.getLeft() +
                        radio.getLeft() +
                        (radio.getWidth() - TabBar.this.cursorView.getWidth()) / 2;

                TabBar.this.startImageCursorAnim(TabBar.this.lastX, toX);

                // Tells the next layout pass, which checking the radio triggers, to skip its
                // placement so this animation is not restarted.
                TabBar.this.hasAnimation = true;
                TabBar.this.hasCursorAnimation = true;
            }

            if (TabBar.this.getTabItemSelectedListener() != null) {
                final boolean change = TabBar.this.getTabItemSelectedListener().onTarItemSelected(TabBar.this, index);

                // The listener may veto the switch. Re-checking the previous radio fires this
                // callback again for that radio, and the cursor moves back.
                if (change) {
                    TabBar.this.lastSelectedIndex = index;
                    TabBar.this.viewChanged(index);
                } else {

                    final int viewId = TabBar.this.tabItemIds.get(TabBar.this.lastSelectedIndex);
                    final RadioButton lastRadio = (RadioButton) TabBar.this.radioGroup.findViewById(viewId);
                    lastRadio.setChecked(true);
                }

            } else {
                TabBar.this.lastSelectedIndex = index;
                TabBar.this.viewChanged(index);
            }

        }
    };

    /**
     * The flag of whether cursor view has been full width of the RadioGroup.
     */
    private boolean isFullWidth = true;

    /**
     * Initial the TabBar, the RadioGroup which reference ViewGroup or RadioButton, attention: every
     * TabBar only has a RadioGroup
     *
     * @param rg
     * @param itemCount
     */
    public TabBar(final RadioGroup rg, final int itemCount) {

        // Must be assigned before the listener and observer below use it.
        this.radioGroup = rg;// At first
        this.radioCount = itemCount;
        this.radioGroup.setOnCheckedChangeListener(this.onCheckedChangeListener);

        final ViewTreeObserver viewTreeObserver = this.radioGroup.getViewTreeObserver();
        // Runs on every layout pass, not just once, and re-places the cursor on lastSelectedIndex
        // each time.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if (TabBar.this.hasAnimation && TabBar.this.itemWidth >= 0) {
                    TabBar.this.hasAnimation = false;
                    return;
                }

                final int location[] = new int[2];

                TabBar.this.radioGroup.getLocationOnScreen(location);

                // radioCount must be non-zero. With integer division, a width of 1080 over 4 items
                // gives 270.
                TabBar.this.itemWidth = TabBar.this.radioGroup.getWidth() / TabBar.this.radioCount;

                // Uses equal-width slots, whereas onCheckedChanged uses the checked radio's real
                // position and width.
                int toX = TabBar.this.radioGroup.getLeft() + TabBar.this.lastSelectedIndex * TabBar.this.itemWidth;

                if (TabBar.this.cursorView != null) {

                    if (TabBar.this.marWidth > 0) {
                        final ViewGroup.LayoutParams params = TabBar.this.cursorView.getLayoutParams();
                        // For example, an item width of 270 and a marWidth of 30 give a 210 px
                        // cursor.
                        // Only on a change: setLayoutParams requests another layout pass.
                        if (params.width != TabBar.this.itemWidth - TabBar.this.marWidth * 2) {
                            params.width = TabBar.this.itemWidth - TabBar.this.marWidth * 2;
                            TabBar.this.cursorView.setLayoutParams(params);
                        }
                    }

                    // getWidth still returns the width from the last layout. New params take
                    // effect on the next pass.
                    toX += (TabBar.this.itemWidth - TabBar.this.cursorView.getWidth()) / 2;

                }

                TabBar.this.startImageCursorAnim(TabBar.this.lastX, toX);
            }
        });
    }

    /**
     * Get last selected tab item index
     *
     * @return
     */
    public int getLastSelectedIndex() {
        return this.lastSelectedIndex;
    }

    /**
     * Get margin width
     *
     * @return the margin width
     */
    public int getMarWidth() {
        return this.marWidth;
    }

    /**
     * Set margin width for cursor view ,if marWidth value very large, it lets the cursorview's
     * width little. And if marWidth value if small, the cursorView is more bigger.
     *
     * @param marWidth the marWidth to set
     */
    public void setMarWidth(final int marWidth) {
        this.marWidth = marWidth;
    }

    /**
     * Get current item width
     *
     * @return the itemWidth
     */
    protected int getItemWidth() {
        // Stays -1 until the first layout pass has measured the group.
        return this.itemWidth;
    }

    /**
     * Set the item be selected corespond the TabBar viewGroup
     *
     * @param index
     */
    @Override
    public void setSelectedItem(final int index) {
        // index must be within tabItemIds. Checking goes through onCheckedChanged as a tap would,
        // and nothing happens if the radio is already checked.
        final RadioButton radioButton = (RadioButton) this.radioGroup.findViewById(this.tabItemIds.get(index));
        radioButton.setChecked(true);
    }

    /**
     * When you chose tab!
     *
     * @param viewIndex the index of the selected tab
     */
    protected abstract void viewChanged(final int viewIndex);

    /**
     * startTab anim
     *
     * @param fromX
     * @param toX
     */
    protected void startImageCursorAnim(final int fromX, final int toX) {

        if (this.cursorView != null) {

            // Translates relative to the cursor's laid-out position. setFillAfter keeps it at toX
            // once the animation ends.
            final Animation mAnimation = new TranslateAnimation(fromX, toX, 0, 0);

            mAnimation.setFillAfter(true);
            // The default of 0 moves the cursor at once.
            mAnimation.setDuration(this.durationMillis);
            // Recorded before the animation runs, so an interrupted move is followed by one that
            // starts from this target, not from where the cursor stopped.
            this.lastX = toX;

            this.cursorView.startAnimation(mAnimation);
        }
    }

    @Override
    public void setTabAnimation(final int in, final int out) {
        // A negative id on either side switches content animations off in every subclass that
        // checks them.
        this.animIn = in;
        this.animOut = out;
    }

    @Override
    public int getTabAnimationIn() {
        return this.animIn;
    }

    @Override
    public int getTabAnimationOut() {
        return this.animOut;
    }

    @Override
    public void setCursorViewAnimDuration(final int durationMillis) {
        // Zero or negative values are ignored, and the previous duration stays.
        if (durationMillis > 0) {
            this.durationMillis = durationMillis;
        }
    }

    @Override
    public void setAnimationListener(final Animation.AnimationListener l) {
        this.animListener = l;
    }

    @Override
    public Animation.AnimationListener getAnimationListener() {
        return this.animListener;
    }

    @Override
    public OnTabItemSelectedListener getTabItemSelectedListener() {
        return this.tabListener;
    }

    @Override
    public void setTabItemSelectedListener(final OnTabItemSelectedListener listener) {
        this.tabListener = listener;
    }

    @Override
    public View getCursorView() {
        return this.cursorView;
    }

    /**
     * Set whether cursor view has been full width of the RadioGroup.
     *
     * @param isFullWidth The flag of whether cursor view has been full width of the
     *                    RadioGroup.
     */
    public void setFullWidth(final boolean isFullWidth) {
        this.isFullWidth = isFullWidth;
    }

    @Override
    public void setCursorView(final View cursorView) {
        this.cursorView = cursorView;

        // setFullWidth only has an effect if called before this. The extra listener repeats the
        // constructor's placement on every layout, with its own animation skip.
        if (this.isFullWidth) {
            final ViewTreeObserver viewTreeObserver = this.radioGroup.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    if (TabBar.this.hasCursorAnimation && TabBar.this.itemWidth >= 0) {
                        TabBar.this.hasCursorAnimation = false;
                        return;
                    }

                    final int location[] = new int[2];

                    TabBar.this.radioGroup.getLocationOnScreen(location);

                    TabBar.this.itemWidth = TabBar.this.radioGroup.getWidth() / TabBar.this.radioCount;

                    int toX = TabBar.this.radioGroup.getLeft() + TabBar.this.lastSelectedIndex * TabBar.this.itemWidth;

                    if (TabBar.this.cursorView != null) {

                        if (TabBar.this.marWidth > 0) {
                            final ViewGroup.LayoutParams params = TabBar.this.cursorView.getLayoutParams();
                            // Only on a change: setLayoutParams requests another layout pass.
                            if (params.width != TabBar.this.itemWidth - TabBar.this.marWidth * 2) {
                                params.width = TabBar.this.itemWidth - TabBar.this.marWidth * 2;
                                TabBar.this.cursorView.setLayoutParams(params);
                            }
                        }

                        toX += (TabBar.this.itemWidth - TabBar.this.cursorView.getWidth()) / 2;

                    }

                    TabBar.this.startImageCursorAnim(TabBar.this.lastX, toX);
                }
            });
        }
    }

    @Override
    public void addTabIntent(final int tabItemResId, final String id, final Intent intent) {
        // Registration order fixes the tab index used everywhere. The Intent is optional and
        // stored only when given.
        if (tabItemResId >= 0 && id != null) {
            this.tabIds.add(id);
            this.tabItemIds.add(tabItemResId);

            if (intent != null) {
                this.tabArguments.put(id, intent);
            }
        } else {
            // Also thrown for a negative id, not only for a null one.
            throw new NullPointerException("tabItemResId can't less than 0 or id can't be null.");
        }
    }

}
