package com.dallaro.irevems;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Settings screen that shows the current username and server as the summaries of their
 * preferences.
 */
public class UserSettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	private	Preference changedPreference;
	private String previousSummary;
	SharedPreferences settings ;@Override 
		
		
	  public void onBackPressed() {
	
	    finish();
	  }
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState){
				
		
		super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);     
        
        
        Preference usernamePreference = findPreference("prefUsername");
        Preference serverPreference = findPreference("prefServername");
       
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        
        String username = settings.getString("prefUsername", "NULL");   //fetch username and server from preferences
        String server = settings.getString("prefServername", "NULL");
        
        System.out.println("user:" + username.toString());
        System.out.println("server:" + server.toString());
                               
        // "NULL" is the default used when reading these prefs, so it is treated as unset, the same
        // as an empty value.
        if(!(username.equalsIgnoreCase(""))&&!(username.equalsIgnoreCase("NULL")))
        	{
        		usernamePreference.setSummary(username);
        	
        	}
        
        if(!(server.equalsIgnoreCase(""))&&!(server.equalsIgnoreCase("NULL")))
        {
        	serverPreference.setSummary(server);
        
        }
        getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
        System.out.println("Inside Settings!");
    
	}

	@Override
	protected void onDestroy() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
    /**
     * Copies the new value into the changed preference's summary. getString throws
     * ClassCastException for a key that holds a non-string value, and findPreference returns null
     * for keys not on this screen.
     */
    public void onSharedPreferenceChanged(	SharedPreferences sharedPreferences, String key) {
    
		
        /*
         * Get the preference whose value is changing.
         * Preference instance has a method for getting
         * summary.
         */
        changedPreference = findPreference(key);
        
        /*
         * Get the summary from the Preference.
         * The getSummary() method returns this value.
         */
        previousSummary = (String) changedPreference.getSummary();
        
        
        /*
         * Set the new summary for the Preference.
         * The 1st argument is the key for the preference
         * whose summary we are setting.
         *
         * The 2nd argument is the default value
         * for that preference.
         */
        changedPreference.setSummary(sharedPreferences.getString(key, ""));

    }

}
