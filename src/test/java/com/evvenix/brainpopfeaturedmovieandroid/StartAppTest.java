package com.evvenix.brainpopfeaturedmovieandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would, up to its main menu; prints the screens it reached and the
 * main menu's texts, and saves a picture of it as target/mainmenu.png. The README's start command.
 */
public class StartAppTest extends AppTest {

	@Test
	public void startsToMainMenu() throws Exception {
		app.launch();
		MainMenuActivity menu = app.waitFor(MainMenuActivity.class);
		app.runUntil(() -> false, 1000);

		String title = ((TextView) menu.findViewById(R.id.mainmenu_title)).getText().toString();
		String access = ((TextView) menu.findViewById(R.id.mainmenu_access)).getText().toString();
		System.out.println("Screens reached: " + String.join(" -> ", app.reached));
		System.out.println("Main menu: " + title + " / " + access);

		View root = menu.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File png = new File("target/mainmenu.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());

		assertEquals("CYCLE DE L'EAU", title);
		assertEquals(Global.getStr("TEXT_ACCESSLEVEL_FREE_ACCESS"), access);
		assertTrue(png.length() > 0);
	}
}
