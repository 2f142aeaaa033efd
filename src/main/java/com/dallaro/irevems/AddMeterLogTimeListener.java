package com.dallaro.irevems;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Fills the add-meter-log time. The padded hour is kept in meterLocation and the minute in
 * meterGroup.
 */
class AddMeterLogTimeListener implements TimePickerDialog.OnTimeSetListener
{
final Addmeterlog addMeterLog;
	
	AddMeterLogTimeListener(Addmeterlog ls)
	{
		addMeterLog = ls;
	}

@Override
 public void onTimeSet(TimePicker view, int selectedHour2,
   int selectedMinute2) {
   // The 24-hour hour is padded to two digits, so 3 becomes "03".
   if(selectedHour2 < 10)
   addMeterLog.meterLocation = "0" +  String.valueOf(selectedHour2);
  else
   addMeterLog.meterLocation = String.valueOf(selectedHour2);
  
   if(selectedMinute2 < 10)
   addMeterLog.meterGroup = "0" + String.valueOf(selectedMinute2);
   else
   addMeterLog.meterGroup = String.valueOf(selectedMinute2);
    
   // Seconds are always zero. For example, 3:04 gives "03:04:00".
   addMeterLog.displayTime= addMeterLog.meterLocation + ":" +addMeterLog.meterGroup + ":" + "00";
   
    
   addMeterLog.timeButton .setText(addMeterLog.displayTime);
   System.out.println("how are u TIME:" + addMeterLog.displayTime);
 }
}
