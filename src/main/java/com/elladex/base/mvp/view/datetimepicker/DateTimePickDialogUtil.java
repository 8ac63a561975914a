/*
 * Shows a date-and-time picker in an AlertDialog and keeps one Calendar in step with it. The
 * constructor seeds the Calendar from a text time, and dateTimePicKDialog builds the pickers from
 * that Calendar and registers this object as their listener. Each date or time change updates the
 * Calendar and then rewrites the dialog title and the caller's TextView through showPick.
 * dateTimePicKDialog must run before any change callback, because showPick uses mDialog and
 * mTextView, which only that method sets.
 */
package com.elladex.base.mvp.view.datetimepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.KLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date and time picker dialog. It opens at initDateTime ("yyyy年MM月dd日 HH:mm"); the title and
 * the given TextView follow the pick; getDialogTime() gives it as "yyyy-MM-dd HH:mm:ss".
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private final Context mContext;
    /**
     * Starts at the current moment, so an initDateTime that fails to parse leaves the picker on
     * now.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private AlertDialog mDialog;
    private TextView mTextView;

    public DateTimePickDialogUtil(Context context, String initDateTime) {
        mContext = context;
        try {
            // The pattern holds literal CJK characters between the fields, and Locale.US only
            // affects how the numbers are parsed.
            mCalendar.setTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.US).parse(initDateTime));
        } catch (ParseException e) {
            KLog.e(true, "initDateTime: " + initDateTime);
        }
        // Clearing the seconds makes getDialogTime always end in ":00", because the pickers have
        // no seconds field.
        mCalendar.set(Calendar.SECOND, 0);
    }

    /**
     * Shows the dialog with an OK and a cancel button that only close it; the caller sets their
     * listeners with setButton / setButton2.
     */
    @SuppressWarnings("deprecation")
    public AlertDialog dateTimePicKDialog(TextView tv) {
        mTextView = tv;
        View view = View.inflate(mContext, R.layout.dialog_pb_date_time, null);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.pbDatePicker);
        // DatePicker months are 0-based, the same as Calendar.MONTH, so the value is passed
        // through unchanged.
        datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH), this);
        TimePicker timePicker = (TimePicker) view.findViewById(R.id.pbTimePicker);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
        // The listener is attached only after the initial hour and minute are set, so those setter
        // calls cannot reach showPick while mDialog is still null.
        timePicker.setOnTimeChangedListener(this);
        mDialog = new AlertDialog.Builder(mContext).setTitle(getDialogTime()).setView(view)
                .setPositiveButton(R.string.button_ok, null).setNegativeButton(R.string.cancel, null).show();
        return mDialog;
    }

    public String getDialogTime() {
        return AbDateUtil.getStringByFormat(mCalendar.getTimeInMillis(), AbDateUtil.dateFormatYMDHMS);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // This three-field set keeps the hour and minute, so changing the date never resets the
        // picked time.
        mCalendar.set(year, monthOfYear, dayOfMonth);
        showPick();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
        showPick();
    }

    private void showPick() {
        mDialog.setTitle(getDialogTime());
        // The TextView gets the dash pattern from getDialogTime, not the pattern the constructor
        // parses.
        mTextView.setText(getDialogTime());
    }
}
