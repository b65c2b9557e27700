/*
 * Builds its AlertDialog in onCreateDialog from values stored by newInstance and the setters, with
 * the theme chosen by mThemeDark. The OK handler reads the picker at click time, turns it into a
 * Timepoint and compares it with mMinTime through Timepoint.compareTo before any listener runs.
 * Every cancel route, the Cancel button included, reaches onCancel.
 */
package com.fenrofen.Application.Time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

/**
 * Time picker dialog around the platform TimePicker. OK delivers the picked time, raised to the
 * minimum time when it is earlier, then calls the OK listener. Cancel calls the cancel listener.
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * view is always null from this dialog; second is 0 unless the minimum time replaced the pick.
     */
    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second);
    }

    public interface OnOkClickListener {
        void onOkClick();
    }

    private OnTimeSetListener mCallback;
    private OnOkClickListener mOkListener;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private int mHour;
    private int mMinute;
    private boolean mIs24Hour;
    private boolean mEnableMinutes = true;
    private boolean mThemeDark;
    private Timepoint mMinTime;

    /**
     * Hour, minute and 24-hour mode are read only when onCreateDialog builds the picker, so they
     * must be right before show; mMinTime and mEnableMinutes are read only when OK is pressed.
     */
    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode, OnOkClickListener okListener) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.mCallback = callback;
        dialog.mHour = hourOfDay;
        dialog.mMinute = minute;
        dialog.mIs24Hour = is24HourMode;
        dialog.mOkListener = okListener;
        return dialog;
    }

    public void setMinTime(Timepoint minTime) {
        mMinTime = minTime;
    }

    /**
     * With minutes disabled the picked minute is delivered as 0.
     */
    public void enableMinutes(boolean enableMinutes) {
        mEnableMinutes = enableMinutes;
    }

    public void setThemeDark(boolean themeDark) {
        mThemeDark = themeDark;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TimePicker picker = new TimePicker(getActivity());
        picker.setIs24HourView(mIs24Hour);
        picker.setCurrentHour(mHour);
        picker.setCurrentMinute(mMinute);
        return new AlertDialog.Builder(getActivity(), mThemeDark ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With minutes disabled a pick of 14:37 becomes 14:00:00; seconds always
                        // start at 0.
                        Timepoint time = new Timepoint(picker.getCurrentHour(), mEnableMinutes ? picker.getCurrentMinute() : 0, 0);
                        // A minimum of 10:30:00 and a pick of 09:45:00 compare to -2700, so
                        // 10:30:00 is delivered; an equal time is kept as picked.
                        if (mMinTime != null && time.compareTo(mMinTime) < 0) {
                            time = mMinTime;
                        }
                        if (mCallback != null) {
                            mCallback.onTimeSet(null, time.getHour(), time.getMinute(), time.getSecond());
                        }
                        if (mOkListener != null) {
                            mOkListener.onOkClick();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel() rather than dismiss(), so DialogFragment's own cancel listener
                        // fires and onCancel below runs.
                        dialog.cancel();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The super call comes first; the caller's listener then gets the same DialogInterface.
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }
}
