/*
 * Turns a time picked on EnterTagData into a padded "HH:mm:00" string, stored in timeDisplay and
 * shown on the time button. The padded parts are kept in paddedHour and paddedMinute.
 */
package com.dallaro.irevems;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TagTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final EnterTagData activity;

    TagTimeSetListener(EnterTagData activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int selectedHour,
                          int selectedMinute) {


        // The hour arrives as 0 to 23, and seconds are fixed at 00: hour 9 and minute 5 give
        // "09:05:00".
        if (selectedHour < 10) {
            activity.paddedHour = "0" + String.valueOf(selectedHour);
        } else {
            activity.paddedHour = String.valueOf(selectedHour);
        }

        if (selectedMinute < 10) {
            activity.paddedMinute = "0" + String.valueOf(selectedMinute);
        } else {
            activity.paddedMinute = String.valueOf(selectedMinute);
        }

        activity.timeDisplay = new StringBuilder().append(activity.paddedHour).append(":")
                .append(activity.paddedMinute).append(":").append("00").toString();

        activity.timeButton.setText(activity.timeDisplay);
        System.out.println("how are u TIME:" + activity.timeDisplay);

    }
}
