/*
 * Logs out from a dialog button by wiping the default shared preferences and the offline data,
 * then starting the login screen and finishing MainActivity.
 */
package com.dallaro.irevems;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

class LogoutClickListener implements OnClickListener {
	
	final MainActivity activity;
	LogoutClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		System.out.println("going to logout!");
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		// Read before the clear so that it survives and reaches the login screen as "prevurl"; the
		// string "NULL" is sent if no name was stored.
		String servername = sp.getString("prefServername", "NULL");
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        
        activity.clearOfflineData();
        
        Intent i = new Intent(activity, Login.class);		
        Bundle b = new Bundle();
        b.putString("prevurl", servername);
    	i.putExtras(b);
		activity.startActivity(i);
		activity.finish();	
	}

}
