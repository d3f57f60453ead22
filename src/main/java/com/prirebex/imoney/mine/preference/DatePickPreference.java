/*
 * Keeps a date as year-month-day text in the summary and persists that text as a string. A click
 * opens a DatePickerDialog on the summary's date, or on today's date when the summary is empty.
 * Picking a date rewrites the summary and persists it.
 */
package com.prirebex.imoney.mine.preference;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickPreference extends MinePreference implements DatePickerDialog.OnDateSetListener {


    public DatePickPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DatePickPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickPreference(Context context) {
        super(context);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
        // Only a restored value is shown; when restoreValue is false, the default is not copied
        // into the summary.
        if (restoreValue) {
            setSummary(getPersistedString((String) defaultValue));
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        if (!TextUtils.isEmpty(getSummary())) {
            // Expects the summary in the form onDateSet writes, three numeric parts split on
            // dashes. For example, 1990-3-7 opens on year 1990, month index 2, day 7.
            String[] values = getSummary().toString().split("-");
            // DatePickerDialog months are zero based, hence the minus one on the stored month.
            DatePickerDialog dialog = new DatePickerDialog(getContext(), this, Integer.valueOf(values[0]), Integer.valueOf(values[1]) - 1, Integer.valueOf(values[2]));
            dialog.show();
        } else {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(getContext(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The month is shifted back to one based, with no zero padding: year 1990, month index 2,
        // day 7 becomes 1990-3-7.
        setSummary(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
        persistString(getBirthday());
    }


    /**
     * Returns the summary text, which is also the persisted value, or null when no summary is set.
     */
    public String getBirthday() {
        return getSummary() == null ? null : getSummary().toString();
    }
}
