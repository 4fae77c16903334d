package eu.ixnoria.startplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import eu.ixnoria.lib.mnkit.MNDisplay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainViewControllerTest {
	static final int GREY = 0xFF3F3F3F, WHITE = 0xFFFFFFFF;

	MainViewController activity;
	int[] origin = new int[2];

	/** Records what reaches the canvas: ovals as {centre x, centre y, width, colour}, and texts. */
	static class Recorder extends Canvas {
		List<float[]> ovals = new ArrayList<>();
		List<String> texts = new ArrayList<>();

		@Override
		public void drawOval(RectF r, Paint p) {
			ovals.add(new float[] {r.centerX(), r.centerY(), r.width(), p.getColor()});
		}

		@Override
		public void drawText(String text, float x, float y, Paint p) {
			texts.add(text);
		}

		List<float[]> ovals(float minWidth, int color) {
			List<float[]> l = new ArrayList<>();
			for(float[] o : ovals)
				if(o[2] >= minWidth && (color == 0 || (int) o[3] == color))
					l.add(o);
			return l;
		}
	}

	/** Starts the package's launcher activity as Android does, with window focus. */
	static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("eu.ixnoria.startplayer");
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().windowFocusChanged(true).get();
	}

	@Before
	public void setUp() throws Exception {
		activity = (MainViewController) launch();
		activity.myView.getLocationInWindow(origin);
	}

	Recorder draw() {
		Recorder r = new Recorder();
		activity.myView.draw(r);
		return r;
	}

	void run(long ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Dispatches an event to the window; p holds id, x, y of every pointer down. */
	void touch(int action, int index, int... p) {
		int n = p.length / 3;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for(int i = 0; i < n; ++i) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = p[3 * i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = p[3 * i + 1] + origin[0];
			coords[i].y = p[3 * i + 2] + origin[1];
		}
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Puts fingers down one after another; p holds id, x, y of each. */
	void place(int... p) {
		for(int n = 3; n <= p.length; n += 3) {
			int[] down = java.util.Arrays.copyOf(p, n);
			touch(n == 3 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN, n / 3 - 1, down);
		}
	}

	@Test
	public void launchSpinsSixDotsRoundTheCentre() throws Exception {
		int flags = activity.getWindow().getAttributes().flags;
		assertFalse(activity.getActionBar().isShowing());
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(MNDisplay.getWidth(), activity.myView.getWidth());
		assertEquals(MNDisplay.getHeight(), activity.myView.getHeight());

		Recorder before = draw();
		run(300);
		Recorder after = draw();

		assertEquals(6, before.ovals.size());
		assertEquals(6, after.ovals.size());
		float cx = MNDisplay.getWidth() / 2f, cy = MNDisplay.getHeight() / 2f;
		HashSet<Integer> colors = new HashSet<>();
		for(int i = 0; i < 6; ++i) {
			float[] a = before.ovals.get(i), b = after.ovals.get(i);
			assertEquals(Math.hypot(a[0] - cx, a[1] - cy), Math.hypot(b[0] - cx, b[1] - cy), 0.5);
			assertTrue(Math.hypot(a[0] - b[0], a[1] - b[1]) > 5);
			colors.add((int) a[3]);
		}
		assertEquals(6, colors.size());
	}
}
