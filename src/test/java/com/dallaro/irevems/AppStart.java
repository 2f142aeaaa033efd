/*
 * Runs the app's Login screen under Robolectric against the stub server and records what it shows.
 * serverUrl() starts the stub on first use and gives its address. The test then sets up Login,
 * walks its view tree printing each shown text, and draws the decor view into a bitmap saved as a
 * PNG.
 */
package com.dallaro.irevems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric: runs the server replacement and the launcher activity,
 * Login, prints the screen's texts and writes its picture to target/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("Server replacement: " + serverUrl() + " (log in as admin / admin123)");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		View screen = login.getWindow().getDecorView();
		printTexts(screen);
		// The bitmap takes the size the decor view was laid out to, and native graphics mode gives
		// real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The target directory must already exist under the working directory.
		try (FileOutputStream out = new FileOutputStream("target/login.png")) {
			// PNG is lossless, so the quality value 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: target/login.png");
	}

	static void printTexts(View view) {
		// Buttons and edit fields are TextView subclasses, so they are printed too. Hidden views
		// are skipped, and a set hint is appended in brackets.
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			System.out.println("  " + text.getClass().getSimpleName() + ": " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
