/*
 * Wraps a platform DatePicker in an AlertDialog fragment. newInstance stores the callback and the
 * starting date, the setters adjust haptic feedback, the year range and tap-to-close, and
 * onCreateDialog reads all of them when the dialog is built. The chosen date reaches the callback
 * either through the confirm button or, when tap-to-close is set, on every change in the picker.
 * Because these are plain fields read at creation time, the setters must be called before the
 * dialog is created.
 */
package com.prirebex.imoney.view.datepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.HapticFeedbackConstants;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 日期选择对话框：一个 DatePicker 加“确定”“取消”，确定后回调 OnDateSetListener（月份从 0 开始）。
 */
public class DatePickerDialog extends DialogFragment {

	private OnDateSetListener mCallBack;
	private int mYear;
	private int mMonth;
	private int mDay;
	private boolean mVibrate = true;
	private boolean mCloseOnSingleTapDay;
	/**
	 * The default year range is 1900 to 2100 inclusive.
	 */
	private int mMinYear = 1900;
	private int mMaxYear = 2100;

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth);
	}

	public static DatePickerDialog newInstance(OnDateSetListener onDateSetListener, int year, int month, int day, boolean vibrate) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.mCallBack = onDateSetListener;
		dialog.mYear = year;
		dialog.mMonth = month;
		dialog.mDay = day;
		dialog.mVibrate = vibrate;
		return dialog;
	}

	public void setVibrate(boolean vibrate) {
		mVibrate = vibrate;
	}

	public void setYearRange(int minYear, int maxYear) {
		mMinYear = minYear;
		mMaxYear = maxYear;
	}

	/**
	 * 为 true 时选中某一天就直接确定并关闭
	 */
	public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
		mCloseOnSingleTapDay = closeOnSingleTapDay;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final DatePicker picker = new DatePicker(getActivity());
		Calendar min = Calendar.getInstance();
		// The range runs from 1 January of mMinYear to 31 December of mMaxYear, in the default
		// time zone.
		min.set(mMinYear, Calendar.JANUARY, 1, 0, 0, 0);
		picker.setMinDate(min.getTimeInMillis());
		Calendar max = Calendar.getInstance();
		max.set(mMaxYear, Calendar.DECEMBER, 31, 23, 59, 59);
		picker.setMaxDate(max.getTimeInMillis());
		// The month is 0-based, as in Calendar, so 0 is January.
		picker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (mVibrate) {
					view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
				// With tap-to-close, any change made in the picker confirms and closes at once,
				// with no button press.
				if (mCloseOnSingleTapDay) {
					onDateSet(picker);
					dismiss();
				}
			}
		});
		return new AlertDialog.Builder(getActivity())
				.setView(picker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onDateSet(picker);
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}

	private void onDateSet(DatePicker picker) {
		picker.clearFocus();
		if (mCallBack != null) {
			// The month is passed on 0-based, as the picker reports it.
			mCallBack.onDateSet(this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		}
	}
}
