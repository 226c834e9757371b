// Stand-in for AndroidPicker 1.5.x cn.qqtheme.framework.picker.DatePicker (library not served by Maven
// Central): year / month / day wheels within a date range; months and days are reported with two digits.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Shows year, month and day wheels (the mode drops the year or the day wheel) over a range that
 * defaults to fifty years either side of today, starting on today. Each wheel shows a list of
 * values, and an index maps back to a value by adding the range's first value. clampSelection
 * therefore keeps the selection in range before refreshWheels builds the lists. Turning the year
 * or month wheel rebuilds the wheels below it and, with resetWhileWheel, moves them to their first
 * value. onSubmit reports month and day as two digits, such as "03".
 */
public class DatePicker extends WheelPicker {
    public static final int YEAR_MONTH_DAY = 0;
    public static final int YEAR_MONTH = 1;
    public static final int MONTH_DAY = 2;

    private final int mode;
    private int startYear, startMonth = 1, startDay = 1;
    private int endYear, endMonth = 12, endDay = 31;
    private int selectedYear, selectedMonth, selectedDay;
    private boolean resetWhileWheel = true;
    private OnYearMonthDayPickListener onYearMonthDayPickListener;
    private NumberPicker yearWheel, monthWheel, dayWheel;

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public DatePicker(Activity activity) {
        this(activity, YEAR_MONTH_DAY);
    }

    /** mode: YEAR_MONTH_DAY, YEAR_MONTH or MONTH_DAY (the wheels shown). */
    public DatePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        Calendar today = Calendar.getInstance();
        startYear = today.get(Calendar.YEAR) - 50;
        endYear = today.get(Calendar.YEAR) + 50;
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setRangeStart(int startYear, int startMonth, int startDay) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
        clampSelection();
        refreshWheels(true);
    }

    public void setRangeEnd(int endYear, int endMonth, int endDay) {
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
        clampSelection();
        refreshWheels(true);
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        clampSelection();
        refreshWheels(true);
    }

    /** true: turning the year (month) wheel puts the month and day (day) back to the first one. */
    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        onYearMonthDayPickListener = listener;
    }

    public String getSelectedYear() {
        return String.valueOf(selectedYear);
    }

    public String getSelectedMonth() {
        return twoDigits(selectedMonth);
    }

    public String getSelectedDay() {
        return twoDigits(selectedDay);
    }

    @Override
    protected LinearLayout makeCenterView() {
        LinearLayout row = makeWheelRow();
        if (mode != MONTH_DAY) {
            yearWheel = addWheel(row);
            addLabel(row, "年");
        }
        monthWheel = addWheel(row);
        addLabel(row, "月");
        if (mode != YEAR_MONTH) {
            dayWheel = addWheel(row);
            addLabel(row, "日");
        }
        refreshWheels(true);
        if (yearWheel != null) {
            yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selectedYear = startYear + newVal;
                    if (resetWhileWheel) {
                        selectedMonth = firstMonth(selectedYear);
                        selectedDay = firstDay(selectedYear, selectedMonth);
                    }
                    clampSelection();
                    refreshWheels(false);
                }
            });
        }
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedMonth = firstMonth(selectedYear) + newVal;
                if (resetWhileWheel) {
                    selectedDay = firstDay(selectedYear, selectedMonth);
                }
                clampSelection();
                if (dayWheel != null) {
                    setWheelValues(dayWheel, numbers(firstDay(selectedYear, selectedMonth), lastDay(selectedYear, selectedMonth)),
                            selectedDay - firstDay(selectedYear, selectedMonth));
                }
            }
        });
        if (dayWheel != null) {
            dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selectedDay = firstDay(selectedYear, selectedMonth) + newVal;
                }
            });
        }
        return row;
    }

    @Override
    protected void onSubmit() {
        if (onYearMonthDayPickListener != null) {
            onYearMonthDayPickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }

    /** Puts the month and day wheels (and the year wheel with withYear) in line with the selection. */
    private void refreshWheels(boolean withYear) {
        if (withYear && yearWheel != null) {
            List<String> years = new ArrayList<>();
            for (int year = startYear; year <= endYear; year++) {
                years.add(String.valueOf(year));
            }
            setWheelValues(yearWheel, years, selectedYear - startYear);
        }
        if (monthWheel != null) {
            setWheelValues(monthWheel, numbers(firstMonth(selectedYear), lastMonth(selectedYear)), selectedMonth - firstMonth(selectedYear));
        }
        if (dayWheel != null) {
            setWheelValues(dayWheel, numbers(firstDay(selectedYear, selectedMonth), lastDay(selectedYear, selectedMonth)),
                    selectedDay - firstDay(selectedYear, selectedMonth));
        }
    }

    private void clampSelection() {
        selectedYear = Math.max(startYear, Math.min(selectedYear, endYear));
        selectedMonth = Math.max(firstMonth(selectedYear), Math.min(selectedMonth, lastMonth(selectedYear)));
        selectedDay = Math.max(firstDay(selectedYear, selectedMonth), Math.min(selectedDay, lastDay(selectedYear, selectedMonth)));
    }

    private int firstMonth(int year) {
        return year == startYear ? startMonth : 1;
    }

    private int lastMonth(int year) {
        return year == endYear ? endMonth : 12;
    }

    private int firstDay(int year, int month) {
        return year == startYear && month == startMonth ? startDay : 1;
    }

    private int lastDay(int year, int month) {
        int days = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        return year == endYear && month == endMonth ? Math.min(endDay, days) : days;
    }

    private static List<String> numbers(int from, int to) {
        List<String> values = new ArrayList<>();
        for (int value = from; value <= to; value++) {
            values.add(twoDigits(value));
        }
        return values;
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
