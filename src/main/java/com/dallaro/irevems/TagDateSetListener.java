/*
 * Turns a date picked on EnterTagData into two strings. The day and month are zero-padded into
 * paddedDay and paddedMonth. They are then combined into dateDisplay as day-month-year for the
 * button label, and into isoDate as year-month-day.
 */
package com.dallaro.irevems;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class TagDateSetListener implements DatePickerDialog.OnDateSetListener {
    final EnterTagData activity;

    TagDateSetListener(EnterTagData activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month,
                          int day) {

        // The picker's month is zero-based, hence the +1: month 2 and day 5 give "03" and "05".
        if (month + 1 < 10) {
            activity.paddedMonth = "0" + String.valueOf(month + 1);
        } else {
            activity.paddedMonth = String.valueOf(month + 1);
        }

        if (day < 10) {
            activity.paddedDay = "0" + String.valueOf(day);
        } else {
            activity.paddedDay = String.valueOf(day);
        }

        // Both strings reuse the padded fields, so those must be set first.
        activity.dateDisplay = new StringBuilder()
                .append(activity.paddedDay).append("-").append(activity.paddedMonth).append("-")
                .append(year).toString();
        activity.isoDate = new StringBuilder()
                .append(year).append("-").append(activity.paddedMonth).append("-")
                .append(activity.paddedDay).toString();

        activity.dateButton.setText(activity.dateDisplay);
        System.out.println("how are u Date:" + activity.dateDisplay);
    }
}
