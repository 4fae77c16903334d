/*
 * Reuses MainViewControllerTest.launch to start the launcher activity with focus. It waits in real
 * time, drains the main looper so the timer's work lands, and then paints the whole decor view
 * into a bitmap saved as PNG.
 */
package eu.ixnoria.startplayer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test: launches the launcher activity in Robolectric, lets it run for about a
 * second and writes the screen to target/startplayer.png. Run it with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The decor view includes the window's own chrome, so the image shows the full screen, not
		// just myView.
		View screen = MainViewControllerTest.launch().getWindow().getDecorView();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();

		// The size comes from the layout done in setup(); a zero width or height would make
		// createBitmap throw.
		Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Under NATIVE graphics mode this draw produces real pixels in the bitmap.
		screen.draw(new Canvas(b));
		try(FileOutputStream out = new FileOutputStream("target/startplayer.png")) {
			// PNG is lossless, so the quality argument is ignored; try-with-resources closes the
			// file even if compress fails.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/startplayer.png");
	}
}
