/*
 * Shows one month as a 42-cell GridView built from the year, month and choice mode in its
 * arguments. The dates are rebuilt on each onCreateView. A click edits the selection list that
 * belongs to the parent CalendarViewPagerFragment, so this fragment must be a child of that pager.
 * The pager then refreshes every live page, and the host Activity is told if it implements the
 * listener interfaces. Each cell's highlight is read from the shared list when the cell is drawn,
 * so the pages hold no selection of their own.
 */
package com.lanralio.simulatestocks.mycalendar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 一个月的日历: 6行7列(周日在前)，页首页尾用上月、下月的日期补齐
 * 点击本月的日期，通过宿主Activity实现的监听回报选中或取消
 */
public class CalendarViewFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String CHOICE_MODE_SINGLE = "choice_mode_single";
    /** 一页的格数 */
    static final int GRID_COUNT = 42;

    /**
     * Read in onCreateView; it is true when the argument is missing.
     */
    private boolean isChoiceModelSingle;
    private List<CalendarDate> dates;
    private CalendarAdapter adapter;
    /**
     * Taken when the view is created and used only to colour today's cell; it does not move
     * forward if the page stays open past midnight.
     */
    private CalendarDate today;

    /** 选中日期 */
    public interface OnDateClickListener {
        void onDateClick(CalendarDate calendarDate);
    }

    /** 取消选中日期(多选时再次点击已选日期) */
    public interface OnDateCancelListener {
        void onDateCancel(CalendarDate calendarDate);
    }

    /**
     * @param month 月份，从1开始
     */
    public static CalendarViewFragment newInstance(int year, int month, boolean isChoiceModelSingle) {
        CalendarViewFragment fragment = new CalendarViewFragment();
        Bundle args = new Bundle();
        args.putInt(YEAR, year);
        args.putInt(MONTH, month);
        args.putBoolean(CHOICE_MODE_SINGLE, isChoiceModelSingle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        isChoiceModelSingle = args.getBoolean(CHOICE_MODE_SINGLE, true);
        dates = getMonthDates(args.getInt(YEAR), args.getInt(MONTH));
        Calendar cal = Calendar.getInstance();
        today = new CalendarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH), true);

        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.gv_calendar);
        adapter = new CalendarAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CalendarDate date = dates.get(position);
        // Padding days from the months before and after are also disabled in the adapter, so this
        // guard keeps them out of the selection either way.
        if (!date.isInThisMonth()) {
            return;
        }
        CalendarViewPagerFragment pager = (CalendarViewPagerFragment) getParentFragment();
        List<CalendarDate> selected = pager.getSelectedDates();
        // In multi-choice mode, clicking a date that is already selected removes it. The lookup
        // uses indexOf because the pager's today is a different object than this grid's cell.
        if (!isChoiceModelSingle && indexOf(selected, date) >= 0) {
            selected.remove(indexOf(selected, date));
            pager.refreshPages();
            if (getActivity() instanceof OnDateCancelListener) {
                ((OnDateCancelListener) getActivity()).onDateCancel(date);
            }
            return;
        }
        // In single mode the list is emptied first, so it holds one date. Clicking the selected
        // date again re-adds it and reports the click once more.
        if (isChoiceModelSingle) {
            selected.clear();
        }
        selected.add(date);
        // Redraws every created page, including neighbouring months whose padding cells show this
        // date; getView keeps those padding cells unhighlighted.
        pager.refreshPages();
        if (getActivity() instanceof OnDateClickListener) {
            ((OnDateClickListener) getActivity()).onDateClick(date);
        }
    }

    /** 刷新选中状态 */
    void refresh() {
        // The adapter is null until onCreateView, and the pager may refresh pages whose view is
        // not created yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear search by isSameDay; it returns -1 when the date is absent or null.
     */
    private static int indexOf(List<CalendarDate> list, CalendarDate date) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSameDay(date)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 某月的天数，month 从1开始(闰年二月29天)
     */
    static int getMonthDays(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Clearing first stops the current time and other fields from leaking into the result;
        // month - 1 converts to Calendar's 0-based months. For example, (2024, 2) gives 29.
        cal.clear();
        cal.set(year, month - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某月1日是星期几: 0为星期日 … 6为星期六
     */
    static int getFirstWeekday(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so subtracting SUNDAY gives 0 to 6. For
        // March 2024, which starts on a Friday, the result is 5.
        return cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /**
     * 一页的42个日期: 上月末尾几天 + 本月全部 + 下月开头几天
     */
    static List<CalendarDate> getMonthDates(int year, int month) {
        List<CalendarDate> list = new ArrayList<>();
        // January's previous month and December's next month wrap into the adjacent year.
        int prevYear = month == 1 ? year - 1 : year;
        int prevMonth = month == 1 ? 12 : month - 1;
        int nextYear = month == 12 ? year + 1 : year;
        int nextMonth = month == 12 ? 1 : month + 1;
        int firstWeekday = getFirstWeekday(year, month);
        int prevDays = getMonthDays(prevYear, prevMonth);
        // Fills firstWeekday leading cells with the last days of the previous month. For March
        // 2024, firstWeekday is 5 and February has 29 days, so i runs 4..0 and adds Feb 25–29.
        for (int i = firstWeekday - 1; i >= 0; i--) {
            list.add(new CalendarDate(prevYear, prevMonth, prevDays - i, false));
        }
        int days = getMonthDays(year, month);
        for (int day = 1; day <= days; day++) {
            list.add(new CalendarDate(year, month, day, true));
        }
        int day = 1;
        // At most 6 + 31 = 37 cells exist before this loop, so it always adds at least 5. For
        // March 2024, 5 + 31 = 36 cells exist, so April 1–6 fill the rest.
        while (list.size() < GRID_COUNT) {
            list.add(new CalendarDate(nextYear, nextMonth, day++, false));
        }
        return list;
    }

    /**
     * Reads the fragment's dates field directly, so it must only be used after onCreateView has
     * filled dates.
     */
    private class CalendarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dates.size();
        }

        @Override
        public Object getItem(int position) {
            return dates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Disables padding cells so they neither react to touch nor show the pressed state.
            return dates.get(position).isInThisMonth();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_calendar_day, parent, false);
            }
            TextView tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            CalendarDate date = dates.get(position);
            tvDay.setText(String.valueOf(date.getSolar().solarDay));
            // Padding cells are never highlighted, even when their date is selected on its own
            // page.
            boolean selected = date.isInThisMonth() && indexOf(
                    ((CalendarViewPagerFragment) getParentFragment()).getSelectedDates(), date) >= 0;
            tvDay.setSelected(selected);
            // The colour priority is selected, then padding grey, then today in blue, then normal
            // text; a selected today is therefore white.
            if (selected) {
                tvDay.setTextColor(Color.WHITE);
            } else if (!date.isInThisMonth()) {
                tvDay.setTextColor(Color.parseColor("#CCCCCC"));
            } else if (date.isSameDay(today)) {
                tvDay.setTextColor(Color.parseColor("#2979FF"));
            } else {
                tvDay.setTextColor(Color.parseColor("#333333"));
            }
            return convertView;
        }
    }
}
