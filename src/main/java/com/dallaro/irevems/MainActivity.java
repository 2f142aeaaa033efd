/*
 * Lays out the user's menu from the JSON array cached under "mnu_json" in default shared
 * preferences, turning each recognised menu id into a visible button with its own click listener.
 * The options menu offers settings, logout, help and a sync item whose visibility follows whether
 * the local iRevrms_offline table has rows. That check runs when the options menu is created and
 * again in every onResume. Each database helper opens iRevRMSDB.db and closes it itself instead of
 * keeping a shared handle, and clearOfflineData empties all eight local tables.
 */
package com.dallaro.irevems;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private static final String TAG = null;
	String configFileName = "iRev_Config.txt";
	String serverUrl="", userNameValue="";
	/**
	 * Null until onCreateOptionsMenu runs, which is why updateOfflineMenuItem checks it before
	 * use.
	 */
	MenuItem offlineMenuItem;
	/**
	 * Expects an array of objects with an integer "menuid" and a string "menucaption". col is the
	 * next free 1-based slot. It advances only when an id matches a case, so unrecognised ids
	 * leave no gap in the grid.
	 */
	private void buildMenu() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String menuJSONString = sp.getString("mnu_json", null);
		try {
			JSONArray menu = new JSONArray(menuJSONString);
			int menuTotal = menu.length();
			int col = 1;
			for ( int i = 0 ; i < menuTotal; i ++) {
				JSONObject aMenuItem = menu.getJSONObject(i);
				int id = aMenuItem.getInt("menuid");
				String mCaption = aMenuItem.getString("menucaption");
				// Slots come in rows of three: col 1 reveals layout_1 for btn_1 to btn_3, and col
				// 4 reveals layout_4 for btn_4 to btn_6. The layout must therefore declare ids
				// layout_1, layout_4, and so on, plus btn_1 upward.
				if ((col - 1) % 3 == 0){
					String layoutToShow = "layout_"+col;
					// Ids are resolved by name at runtime, and getIdentifier returns 0 when no
					// such id exists.
					int resID = getResources().getIdentifier(layoutToShow, "id", getPackageName());
					LinearLayout mainLayout = findViewById(resID);
					mainLayout.setVisibility(View.VISIBLE);
				}
				String buttonToShow = "btn_"+col;
				int resBTNID = getResources().getIdentifier(buttonToShow, "id", getPackageName());
				Button mainBTN = findViewById(resBTNID);
				// An exception for one item shows its message and the loop moves on to the next
				// item.
				try {
					// Each case sets the same icon-above-text style and differs only in icon and
					// listener. An id with no case shows nothing and keeps col unchanged, so the
					// next item reuses that slot.
					switch(id){
					case 26: 
						mainBTN.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tagtrend, 0, 0);;
						mainBTN.setTextSize(12);
						mainBTN.setText(mCaption);
						mainBTN.setVisibility(View.VISIBLE);
						col++;
						mainBTN.setOnClickListener(new TagTrendSectionsClickListener(this));
						break;
					case 23: 
						mainBTN.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_maxdemand, 0, 0);
						mainBTN.setTextSize(12);
						mainBTN.setText(mCaption);
						mainBTN.setVisibility(View.VISIBLE);
						col++;
						mainBTN.setOnClickListener(new MaxDemandTrendClickListener(this));
						break;
					case 20:
						mainBTN.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_usagebd, 0, 0);
						mainBTN.setTextSize(12);
						mainBTN.setText(mCaption);
						mainBTN.setVisibility(View.VISIBLE);
						col++;
						mainBTN.setOnClickListener(new UsageBreakdownClickListener(this));
						break;
					case 19:
						mainBTN.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bar, 0, 0);
						mainBTN.setTextSize(12);
						mainBTN.setText(mCaption);
						mainBTN.setVisibility(View.VISIBLE);
						col++;
						mainBTN.setOnClickListener(new DistributionClickListener(this));
						break;
					case 79:
						mainBTN.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_supply, 0, 0);
						mainBTN.setTextSize(12);
						mainBTN.setText(mCaption);
						mainBTN.setVisibility(View.VISIBLE);
						col++;
						mainBTN.setOnClickListener(new SupplyTrendClickListener(this));
						break;
					case 51:
						mainBTN.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_costtrend, 0, 0);
						mainBTN.setTextSize(12);
						mainBTN.setText(mCaption);
						mainBTN.setVisibility(View.VISIBLE);
						col++;
						mainBTN.setOnClickListener(new CostTrendClickListener(this));
						break;
						
					case 85:
						mainBTN.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_monitor, 0, 0);
						mainBTN.setTextSize(12);
						mainBTN.setText(mCaption);
						mainBTN.setVisibility(View.VISIBLE);
						col++;
						mainBTN.setOnClickListener(new RealtimeSectionsClickListener(this));
						break;
					case 98:
						mainBTN.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_report, 0, 0);
						mainBTN.setTextSize(12);
						mainBTN.setText(mCaption);
						mainBTN.setVisibility(View.VISIBLE);
						col++;
						mainBTN.setOnClickListener(new EnterProductDataClickListener(this));
						break;
					case 86:
						mainBTN.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_alert, 0, 0);
						mainBTN.setTextSize(12);
						mainBTN.setText(mCaption);
						mainBTN.setVisibility(View.VISIBLE);
						col++;
						mainBTN.setOnClickListener(new EventsClickListener(this));
						break;
					case 108:
						mainBTN.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_btn_eventlow, 0, 0);
						mainBTN.setTextSize(12);
						mainBTN.setText(mCaption);
						mainBTN.setVisibility(View.VISIBLE);
						col++;
						mainBTN.setOnClickListener(new MaintenanceClickListener(this));
						break;
					case 46:
						mainBTN.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_meter, 0, 0);
						mainBTN.setTextSize(12);
						mainBTN.setText(mCaption);
						mainBTN.setVisibility(View.VISIBLE);
						col++;
						mainBTN.setOnClickListener(new MetersClickListener(this));
						break;
					}
				} catch (Exception e){
					System.out.println("MENU :  "+e.getMessage());
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
				
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onButtonClicker(View aview){

	}
	private void showUserInfo() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		
		String username = sp.getString("prefUsername", "NULL");
		String server = sp.getString("prefServername", "NULL");

		String info = "";
		info += "\n Username: "+ username;
		info += "\n Server: "+ server;
		

	}
	
	/**
	 * Shows the sync item only while unsynced rows exist. Before the options menu is created it
	 * does nothing but the database check.
	 */
	public void updateOfflineMenuItem(){
		if(hasOfflineData()) {
			if (offlineMenuItem != null)
				offlineMenuItem.setVisible(true);
		} else {
			System.out.println("no offline data present");
			if (offlineMenuItem != null)
				offlineMenuItem.setVisible(false);
		}
	}
	
	//return true if offline data is present
			//else return false
			public boolean hasOfflineData(){
				// COUNT(*) always yields exactly one row, so moveToFirst succeeds whenever the
				// query runs.
				SQLiteDatabase database;
				database=openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
				Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM iRevrms_Offline ;", null);
				if (cursor.moveToFirst()) {
					int count = cursor.getInt(0);
					cursor.close();
					database.close();
					if (count > 0) {
						return true;
					}
				}
				return false;
			}
			
			public boolean isNetworkAvailable() {
				ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
				if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
					return true;
				}
				return false;
			}
			/**
			 * Deletes every row but keeps the tables. If one delete throws, the catch closes the
			 * database and the tables after it in the list are left as they were.
			 */
			public void clearOfflineData(){
				SQLiteDatabase database = openOrCreateDatabase("iRevRMSDB.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
				try {
					database.delete("iRevrms_offline", null, null);	
					database.delete("MobAlertMaster", null, null);
					database.delete("MeterTagMaster", null, null);
					database.delete("MeterLog", null, null);
					database.delete("Events", null, null);
					database.delete("Alerts", null, null);
					database.delete("Assets", null, null);
					database.delete("Maintenance", null, null);
					database.close();
				}
				catch (Exception ex) {

					database.close();
				}

			}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used when opening UserSettingActivity from the options menu.
		switch (requestCode) {
		case 1:
			showUserInfo();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		buildMenu();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		System.out.println("its here now");
		getMenuInflater().inflate(R.menu.main, menu);
		offlineMenuItem = menu.findItem(R.id.action_offline); 
		// Sets the sync item's first visibility as soon as the item exists.
		updateOfflineMenuItem();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			Intent i = new Intent(this,UserSettingActivity.class);
			startActivityForResult(i, 1);
		} else if (id == R.id.action_logout) { 
			// OK hands off to LogoutClickListener; Cancel goes to NoOpClickListener.
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("Logout")
					.setMessage("Login as a different user ?")
					.setPositiveButton(android.R.string.ok, new LogoutClickListener(this))
					.setNegativeButton(android.R.string.cancel,new NoOpClickListener (this))
					.show();
		} else if (id == R.id.action_help) { 
			Intent i = new Intent(this, About.class);
			startActivity(i);
		} else if (id == R.id.action_offline) { 
			// Only this dialog's "Sync now" button, through SyncClickListener, starts a sync;
			// "Ignore" just closes it.
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage("Unsynced data detected!")
					.setTitle("Synchronize")
					.setPositiveButton("Sync now", new SyncClickListener(this))
					.setNegativeButton("Ignore", null)
					.setCancelable(true)
					.create();
			dialog.show();
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks on each return to this screen, so the sync item reflects rows written or
		// removed while it was in the background.
		updateOfflineMenuItem();
	}
}
