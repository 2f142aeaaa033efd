package com.dallaro.irevems;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsShowStoredUserAndServer() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefUsername", "admin")
				.putString("prefServername", "http://127.0.0.1:8080")
				.commit();
		PreferenceActivity settings = Robolectric.setupActivity(UserSettingActivity.class);
		assertEquals("admin", settings.findPreference("prefUsername").getSummary());
		assertEquals("http://127.0.0.1:8080", settings.findPreference("prefServername").getSummary());
	}
}
