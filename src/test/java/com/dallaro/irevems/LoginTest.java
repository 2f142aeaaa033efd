package com.dallaro.irevems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

	@Test
	public void logInShowsOneTilePerMenu() {
		MainActivity main = login("admin", "admin123");
		Button tagTrend = tile(main, "Tag Trend");
		assertEquals(View.VISIBLE, tagTrend.getVisibility());
		assertTrue(main.findViewById(R.id.btn_11).getVisibility() == View.VISIBLE);
	}
}
