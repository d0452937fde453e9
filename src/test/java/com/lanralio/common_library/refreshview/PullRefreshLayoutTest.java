/*
 * Checks PullRefreshLayout's pull-to-refresh and pull-to-load rules on a real view tree. The tree
 * has a header, a PullableListView and a footer, laid out at 480x800, and touch events go to the
 * layout. The listener only counts calls, so each test asserts how many refreshes and loads a
 * series of pulls caused. The counts also show that a running refresh or load blocks another of
 * its kind until the matching finish call.
 */
package com.lanralio.common_library.refreshview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.lanralio.common_library.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshLayoutTest {

    private PullRefreshLayout layout;
    private PullableListView listView;
    /**
     * Counters for onRefresh and onLoadMore; they start at 0 in each test because JUnit makes a
     * new instance per test.
     */
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        layout = new PullRefreshLayout(activity);
        listView = new PullableListView(activity);
        // The layout gets exactly these three children, in the order header, content, footer.
        layout.addView(inflater.inflate(R.layout.refresh_head, layout, false));
        layout.addView(listView);
        layout.addView(inflater.inflate(R.layout.load_more, layout, false));
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout pullRefreshLayout) {
                refreshes++;
            }

            @Override
            public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
                loads++;
            }
        });
        // Measures and lays out once before any pull, so the header already has a height; pull
        // repeats it after every release.
        layoutAll();
    }

    private void layoutAll() {
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    /** Drags from y=400 by dy (pull distance is half of it), releases, and lets it settle. */
    private void pull(float dy) {
        touch(MotionEvent.ACTION_DOWN, 400);
        touch(MotionEvent.ACTION_MOVE, 400 + dy / 2);
        touch(MotionEvent.ACTION_MOVE, 400 + dy);
        touch(MotionEvent.ACTION_UP, 400 + dy);
        // Robolectric runs posted main-thread work only when the looper is idled; 3 seconds of
        // looper time lets the work posted by the release run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        layoutAll();
    }

    private void touch(int action, float y) {
        // Every event has time 0 and x 100; only the action and y change.
        MotionEvent ev = MotionEvent.obtain(0, 0, action, 100, y, 0);
        layout.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void pullDownRefreshesOnlyWhenEnabledAndOncePerRefresh() {
        listView.setRefreshEnable(false);
        // With refresh disabled, even a 300-pixel drag must not call onRefresh.
        pull(300);
        assertEquals(0, refreshes);

        listView.setRefreshEnable(true);
        pull(60); // less than the header's height: released without refreshing
        assertEquals(0, refreshes);
        pull(300);
        assertEquals(1, refreshes);
        pull(300); // still refreshing
        assertEquals(1, refreshes);

        layout.loadmoreFinish(0); // not loading: leaves the refresh running
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The unrelated loadmoreFinish must not have ended the refresh, so this pull still starts
        // none.
        pull(300);
        assertEquals(1, refreshes);

        // Ending the refresh and idling lets the header close; getTop of 0 then shows the list
        // back at the top.
        layout.refreshFinish(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        layoutAll();
        assertEquals(0, listView.getTop());
        pull(300);
        assertEquals(2, refreshes);
        assertEquals(0, loads);
    }

    @Test
    public void pullUpLoadsMoreOnlyWhenEnabled() {
        // A negative dy drags upward, the direction that loads more through the footer.
        listView.setLoadMoreEnable(false);
        pull(-300);
        assertEquals(0, loads);

        listView.setLoadMoreEnable(true);
        pull(-300);
        assertEquals(1, loads);
        // Ends the running load, so the next upward pull can start another one.
        layout.loadmoreFinish(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pull(-300);
        assertEquals(2, loads);
        assertEquals(0, refreshes);
    }
}
