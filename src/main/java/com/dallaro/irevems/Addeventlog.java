/*
 * Records an alert event with a start and end moment in the local SQLite database. On creation,
 * the alert names from MobAlertMaster fill a spinner, and alertIds keeps the matching ids. The
 * date and time pickers open at the current moment. The four text fields are read-only, so their
 * text has to be set from code. On save, all four fields must be non-empty; then one row is
 * inserted into MobAlertLog, and the table is created first if it does not exist yet.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Addeventlog extends Activity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	Button startDateButton, startTimeButton, endDateButton, endTimeButton,
			saveButton;
	EditText  startDateEdit, startTimeEdit, endDateEdit,
			endTimeEdit;
	/**
	 * alertName is set from the spinner. The date and time strings are read only by the save
	 * branch, which joins each date to its time with a single space.
	 */
	String paddedStartDay, paddedStartMonth, paddedStartHour, paddedStartMinute, paddedEndHour,
			paddedEndMinute, paddedEndDay,paddedEndMonth,alertName,startDate, startTime, endDate, endTime, startDateDb, endDateDb;
	/**
	 * alertId stays null until the spinner reports a selection, and then holds the id at that
	 * position.
	 */
	Integer alertId;
	/**
	 * loadAlertNames appends to this list without clearing it. Positions line up with the spinner
	 * because the list is filled once per activity instance, in onCreate.
	 */
	List alertIds = new ArrayList();
	SQLiteDatabase database;
	/**
	 * These ints are overwritten with the current date or time on each picker click and only seed
	 * the dialogs.
	 */
	private int startYear;
	private int startMonth;
	private int startDay;
	private int startHour;
	private int startMinute;
	private int endYear;
	private int endMonth;
	private int endDay;
	private int endHour;
	private int endMinute;
	
	Spinner alertSpinner;
	

	/**
	 * Returns column 1 of every MobAlertMaster row for the spinner, in query order, and keeps each
	 * row's id in alertIds at the same position. On an empty table both lists are empty.
	 */
	public List loadAlertNames() {
		List alertNames = new ArrayList();
		String selectQuery;
		database = openOrCreateDatabase("iRevRMSDB.db",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);

		selectQuery = "SELECT  * FROM MobAlertMaster ";

		Cursor c = null;
		try {
			c = database.rawQuery(selectQuery, null);
			if (c.moveToFirst()) {
				do {

					alertNames.add(c.getString(1));
					// A non-numeric column 0 throws NumberFormatException to the caller, after the
					// cursor and database are closed below.
					alertIds.add(Integer.parseInt(c.getString(0)));

				} while (c.moveToNext());
			}
		} finally {
			if (c != null)
				c.close();
			database.close();
		}
		return alertNames;

	}

	/**
	 * Ignores the db argument: it opens its own handle to iRevRMSDB.db, counts sqlite_master rows
	 * of type table with the given name, and closes that handle. The caller's handle is left to
	 * the caller. A null name returns false without querying.
	 */
	boolean tableExists(SQLiteDatabase db, String tableName) {
		boolean isExist = false;
		db = openOrCreateDatabase("iRevRMSDB.db",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		if (tableName == null || db == null || !db.isOpen()) {
			return false;
		}
		Cursor cursor = db
				.rawQuery(
						"SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
						new String[] { "table", tableName });
		if (!cursor.moveToFirst()) {
			return false;
		}
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		isExist = count > 0;
		return isExist;
	}

	/**
	 * Only zero length counts as empty, so a field holding spaces passes the save check.
	 */
	public boolean isEmpty(EditText etText) {
		if (etText.length() == 0)
			return true;
		return false;
	}

	@Override
	public void onClick(View v) {

		// The first four branches each open a dialog prefilled with the current date or time; only
		// the save branch touches the database.
		if (v == startDateButton) {
			// Process to get Current Date
			final Calendar c = Calendar.getInstance();
			startYear = c.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based (January is 0), which is the form DatePickerDialog
			// takes, so no adjustment is made.
			startMonth = c.get(Calendar.MONTH);
			startDay = c.get(Calendar.DAY_OF_MONTH);

			// Launch Date Picker Dialog
			DatePickerDialog dpd = new DatePickerDialog(this,
					new AddEventDateListener(this), startYear, startMonth,
					startDay);
			dpd.show();
		}

		if (v == endDateButton) {
			// Process to get Current Date
			final Calendar c = Calendar.getInstance();
			endYear = c.get(Calendar.YEAR);
			endMonth = c.get(Calendar.MONTH);
			endDay = c.get(Calendar.DAY_OF_MONTH);

			// Launch Date Picker Dialog
			DatePickerDialog dpd = new DatePickerDialog(this,
					new AddEventEndDateListener(this), endYear, endMonth,
					endDay);
			dpd.show();
		}

		if (v == startTimeButton) {
			// Process to get Current Time
			final Calendar c = Calendar.getInstance();
			// HOUR_OF_DAY runs 0 to 23. The false passed to the dialog shows it in 12-hour mode,
			// so 14 appears as 2 PM.
			startHour = c.get(Calendar.HOUR_OF_DAY);
			startMinute = c.get(Calendar.MINUTE);

			// Launch Time Picker Dialog
			TimePickerDialog tpd = new TimePickerDialog(this,
					new AddEventTimeListener(this), startHour, startMinute,
					false);
			tpd.show();
		}
		if (v == endTimeButton) {
			// Process to get Current Time
			final Calendar c = Calendar.getInstance();
			endHour = c.get(Calendar.HOUR_OF_DAY);
			endMinute = c.get(Calendar.MINUTE);

			// Launch Time Picker Dialog
			TimePickerDialog tpd = new TimePickerDialog(this,
					new AddEventEndTimeListener(this), endHour, endMinute,
					false);
			tpd.show();
		}
		// The fields are looked up again by id here rather than relying on the references kept in
		// onCreate.
		if (v == saveButton) {
			startTimeEdit = (EditText) findViewById(R.id.txtTime);
			startTimeEdit.getText().toString();
			startDateEdit = (EditText) findViewById(R.id.txtDate);
			startDateEdit.getText().toString();
			endTimeEdit = (EditText) findViewById(R.id.txtTime2);
			startTimeEdit.getText().toString();
			endDateEdit = (EditText) findViewById(R.id.txtDate2);
			endDateEdit.getText().toString();
			boolean startTimeEmpty = isEmpty(startTimeEdit);

			boolean startDateEmpty = isEmpty(startDateEdit);

			boolean endTimeEmpty = isEmpty(endTimeEdit);
			

			boolean endDateEmpty = isEmpty(endDateEdit);
			
			// The save goes ahead only when all four are filled; otherwise the single "Please
			// Select All Fields!" toast is shown and nothing is opened.
			if (startTimeEmpty == false && startDateEmpty == false && endTimeEmpty==false && endDateEmpty==false) {

				System.out.println("Alert Log Ready!");
				System.out.println("Alert:"+alertName);
				System.out.println("Alert ID:"+alertId);

				 // This handle is used for the insert and closed after the try and catch, whether
				 // or not the insert succeeded.
				 database = openOrCreateDatabase("iRevRMSDB.db",
						 SQLiteDatabase.CREATE_IF_NECESSARY, null);

				
				try {

					// Both branches insert the same six values. The else branch first creates the
					// table with an autoincrement alertlog_Id key.
					if (tableExists(database, "MobAlertLog")) {

						
                    	ContentValues values = new ContentValues();
						values.put("alertname", alertName);
						values.put("alert_Id", alertId);
						// The two db columns pair the db-format date with the time, and the other
						// two pair the display date with the same time, e.g. startDateDb + " " +
						// startTime.
						values.put("alertstartdatedb", startDateDb+" "+startTime);
						values.put("alertresdatedb", endDateDb+" "+endTime);
						values.put("alertstartdate", startDate+" "+startTime);
						values.put("alertresdate", endDate+" "+endTime);
						
						
						// The row id returned by insert is not checked, so the success toast shows
						// whenever no exception is thrown.
						database.insert("MobAlertLog", null, values);
						Toast.makeText(Addeventlog.this,
								"Log has been inserted!", Toast.LENGTH_LONG)
								.show();
						System.out.println("Alert Log Has been inserted!");

					} else {
						// The schema has no unique constraint, so saving the same alert and times
						// twice stores two rows.
						database.execSQL("create table MobAlertLog"
								+ "(alertlog_Id INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "alertname VARCHAR,alert_Id INTEGER,"
								+ "alertstartdatedb varchar,"
								+ "alertresdatedb VARCHAR,"
								+ "alertstartdate VARCHAR,"
								+ "alertresdate VARCHAR);");
					

							
							ContentValues values = new ContentValues();
							values.put("alertname", alertName);
							values.put("alert_Id", alertId);
							values.put("alertstartdatedb", startDateDb+" "+startTime);
							values.put("alertresdatedb", endDateDb+" "+endTime);
							values.put("alertstartdate", startDate+" "+startTime);
							values.put("alertresdate", endDate+" "+endTime);
							
							
							database.insert("MobAlertLog", null, values);
							Toast.makeText(Addeventlog.this,
									"Log has been inserted!", Toast.LENGTH_LONG)
									.show();
							System.out.println("Alert Log Has been inserted!");
						
					}

				}

				catch (Exception e) {
					// Any exception from the table check, create or insert lands here. The
					// database is still closed afterwards.
					Toast.makeText(Addeventlog.this,
							"Alert Log insertion failed!", Toast.LENGTH_LONG)
							.show();
					System.out.println("Exception on log insertion" + e);

				}
				database.close();
			}

			else {
				Toast.makeText(Addeventlog.this, "Please Select All Fields!",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are bound before listeners are attached, because onClick compares the clicked view
		// against these references.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.addalertlog);

		startDateButton = (Button) findViewById(R.id.btnCalendar);
		startTimeButton = (Button) findViewById(R.id.btnTimePicker);
		endDateButton = (Button) findViewById(R.id.btnCalendar2);
		endTimeButton = (Button) findViewById(R.id.btnTimePicker2);
		saveButton = (Button) findViewById(R.id.save_alert_log);
		

		startDateEdit = (EditText) findViewById(R.id.txtDate);
		startTimeEdit = (EditText) findViewById(R.id.txtTime);
		endDateEdit = (EditText) findViewById(R.id.txtDate2);
		endTimeEdit = (EditText) findViewById(R.id.txtTime2);
		

		// No key listener and no focus make the four fields display-only: typing is blocked, and
		// text can only come from code.
		startDateEdit.setKeyListener(null);
		startDateEdit.setCursorVisible(false);
		startDateEdit.setPressed(false);
		startDateEdit.setFocusable(false);
		startTimeEdit.setKeyListener(null);
		startTimeEdit.setCursorVisible(false);
		startTimeEdit.setPressed(false);
		startTimeEdit.setFocusable(false);
		
		endDateEdit.setKeyListener(null);
		endDateEdit.setCursorVisible(false);
		endDateEdit.setPressed(false);
		endDateEdit.setFocusable(false);
		endTimeEdit.setKeyListener(null);
		endTimeEdit.setCursorVisible(false);
		endTimeEdit.setPressed(false);
		endTimeEdit.setFocusable(false);
		alertSpinner = (Spinner) findViewById(R.id.spinnerAlert);
		
		

		startDateButton.setOnClickListener(this);
		startTimeButton.setOnClickListener(this);
		endDateButton.setOnClickListener(this);
		endTimeButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// A failure in loadAlertNames, such as a missing MobAlertMaster table or a non-numeric id,
		// is printed. The spinner is then left without an adapter, so alertName and alertId stay
		// null.
		try {
            List list = loadAlertNames();
				ArrayAdapter dataAdapter = new ArrayAdapter (this,  
	                    android.R.layout.simple_spinner_item, list);
				dataAdapter.setDropDownViewResource
	                    (android.R.layout.simple_spinner_dropdown_item); 
				alertSpinner.setAdapter(dataAdapter);
				alertSpinner.setOnItemSelectedListener(this);
				
        } catch(Exception e){
                System.out.println("Error!!"+e);
        }


	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the alert spinner is handled. Its position indexes both the adapter's names and
		// alertIds, which were filled in the same order.
		int spinnerId = ((Spinner)parent).getId();  
		 
		if(spinnerId==R.id.spinnerAlert){
				// Re-selecting the position that was just reported changes nothing. alertName and
				// alertId are the text and id of the chosen item.
				alertSpinner.setSelection(position);
			    alertName = (String) alertSpinner.getSelectedItem();
			    alertId = (Integer) alertIds.get(position);
			   
			}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
