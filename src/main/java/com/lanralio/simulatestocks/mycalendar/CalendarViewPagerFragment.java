/*
 * Pages through months with a ViewPager of child CalendarViewFragments. Position CURRENT_POSITION
 * is the month that was current when the view was created, and other positions are offsets from
 * it, converted by getYearMonth. The fragment owns the selection list that its pages edit, and it
 * tracks live pages in a SparseArray so that refreshPages can redraw them. onActivityCreated must
 * run after the view exists. It wires the host's lay_prev and lay_next views, which the host
 * layout must contain, reports the first month, and selects and reports today.
 */
package com.lanralio.simulatestocks.mycalendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanralio.simulatestocks.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 按月翻页的日历，每页是一个 CalendarViewFragment，打开时显示当前月并选中今天
 * 宿主Activity实现 OnPageChangeListener(翻到的年月) 和 CalendarViewFragment 的日期监听
 */
public class CalendarViewPagerFragment extends Fragment {
    private static final String CHOICE_MODE_SINGLE = "choice_mode_single";
    /** 可翻的月数(前后各50年)，当前月在中间 */
    private static final int MONTH_COUNT = 1200;
    /**
     * 600, the middle page; up to 600 months can be paged back and 599 forward.
     */
    private static final int CURRENT_POSITION = MONTH_COUNT / 2;

    private boolean isChoiceModelSingle;
    private ViewPager viewPager;
    /** 当前月(CURRENT_POSITION 页)的年、月 */
    private int currentYear;
    private int currentMonth;
    /** 已选中的日期，各页共用 */
    private List<CalendarDate> selectedDates = new ArrayList<>();
    /** 已创建的页，选中日期变化时一起刷新 */
    private SparseArray<CalendarViewFragment> pages = new SparseArray<>();

    /** 翻页后回报所在的年月，月份从1开始 */
    public interface OnPageChangeListener {
        void onPageChange(int year, int month);
    }

    /**
     * @param isChoiceModelSingle true 单选，false 多选(再次点击取消)
     */
    public static CalendarViewPagerFragment newInstance(boolean isChoiceModelSingle) {
        CalendarViewPagerFragment fragment = new CalendarViewPagerFragment();
        Bundle args = new Bundle();
        args.putBoolean(CHOICE_MODE_SINGLE, isChoiceModelSingle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isChoiceModelSingle = getArguments().getBoolean(CHOICE_MODE_SINGLE, true);
        Calendar cal = Calendar.getInstance();
        currentYear = cal.get(Calendar.YEAR);
        currentMonth = cal.get(Calendar.MONTH) + 1;

        View view = inflater.inflate(R.layout.fragment_calendar_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.vp_calendar);
        viewPager.setAdapter(new MonthAdapter());
        // The jump happens before the listener is added, so it is not reported here;
        // onActivityCreated reports the first month instead.
        viewPager.setCurrentItem(CURRENT_POSITION);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                reportPage(position);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host's month header (lay_prev / lay_next) turns the pages.
        getActivity().findViewById(R.id.lay_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        getActivity().findViewById(R.id.lay_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
        reportPage(viewPager.getCurrentItem());
        // Today starts selected and is reported once, as if clicked.
        Calendar cal = Calendar.getInstance();
        CalendarDate today = new CalendarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH), true);
        // Any earlier selection is dropped, so each time the Activity is created only today is
        // selected, in either choice mode.
        selectedDates.clear();
        selectedDates.add(today);
        // Redraws the pages that were created during setAdapter, so today shows as selected at
        // once.
        refreshPages();
        if (getActivity() instanceof CalendarViewFragment.OnDateClickListener) {
            ((CalendarViewFragment.OnDateClickListener) getActivity()).onDateClick(today);
        }
    }

    private void reportPage(int position) {
        int[] yearMonth = getYearMonth(currentYear, currentMonth, position - CURRENT_POSITION);
        if (getActivity() instanceof OnPageChangeListener) {
            ((OnPageChangeListener) getActivity()).onPageChange(yearMonth[0], yearMonth[1]);
        }
    }

    List<CalendarDate> getSelectedDates() {
        // Returns the live list rather than a copy; callers must call refreshPages after changing
        // it.
        return selectedDates;
    }

    /** 刷新已创建的各页 */
    void refreshPages() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).refresh();
        }
    }

    /**
     * 从 year 年 month 月起，加 offset 个月(可为负)后的 {年, 月}，月份从1开始
     */
    static int[] getYearMonth(int year, int month, int offset) {
        // Counts months from year 0 so the offset can cross year boundaries. For example, (2024,
        // 3, -3) gives 24290 - 3 = 24287, which becomes {2023, 12}.
        int months = year * 12 + (month - 1) + offset;
        return new int[]{months / 12, months % 12 + 1};
    }

    private class MonthAdapter extends FragmentStatePagerAdapter {

        MonthAdapter() {
            // The pages become child fragments of this fragment, which is what lets their
            // getParentFragment cast work.
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            int[] yearMonth = getYearMonth(currentYear, currentMonth, position - CURRENT_POSITION);
            return CalendarViewFragment.newInstance(yearMonth[0], yearMonth[1], isChoiceModelSingle);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment that already exists or has been restored, so that object
            // is the one recorded for refreshing.
            CalendarViewFragment fragment = (CalendarViewFragment) super.instantiateItem(container, position);
            pages.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before super destroys the page, so refreshPages never reaches a destroyed
            // fragment.
            pages.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return MONTH_COUNT;
        }
    }
}
