/*
 * Drives the package's launcher activity, a MainViewController, under Robolectric. Drawing is
 * captured with a recording Canvas and checked by size and colour. Touch is faked with synthesised
 * multi-pointer events sent through the window. Time passes by real sleeps followed by draining
 * the main looper. Ovals at least 100 px wide are treated as finger circles; smaller ones are dots
 * or white balls.
 */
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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainViewControllerTest {
	/**
	 * Opaque colours used to pick out grey circles and white balls in the recorder.
	 */
	static final int GREY = 0xFF3F3F3F, WHITE = 0xFFFFFFFF;

	/**
	 * Static so Start can reuse launch(); the tests also use it later for pause, stop and focus
	 * changes.
	 */
	static ActivityController<? extends Activity> controller;
	MainViewController activity;
	/**
	 * origin is myView's offset in the window, added to every touch so tests give view-relative
	 * coordinates. down holds flat id, x, y triples of the fingers now down.
	 */
	int[] origin = new int[2], down = new int[0];

	/** Records what reaches the canvas: ovals as {centre x, centre y, width, colour}, and texts. */
	static class Recorder extends Canvas {
		List<float[]> ovals = new ArrayList<>();
		List<String> texts = new ArrayList<>();

		@Override
		public void drawOval(RectF r, Paint p) {
			// The colour is kept in a float. Opaque colours are ints from -16777216 to -1, which a
			// float holds exactly, so the (int) cast gives it back unchanged.
			ovals.add(new float[] {r.centerX(), r.centerY(), r.width(), p.getColor()});
		}

		@Override
		public void drawText(String text, float x, float y, Paint p) {
			texts.add(text);
		}

		/**
		 * A colour of 0 means any colour. No opaque colour equals 0, so this never hides a match.
		 */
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
		// The class comes from the manifest's launcher entry, so the tests follow whatever
		// activity the package starts with.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("eu.ixnoria.startplayer");
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() alone leaves the window unfocused, and the screen's push and appear callbacks
		// come only with focus.
		controller = Robolectric.buildActivity(c, intent).setup().windowFocusChanged(true);
		return controller.get();
	}

	@Before
	public void setUp() throws Exception {
		activity = (MainViewController) launch();
		activity.myView.getLocationInWindow(origin);
	}

	Recorder draw() {
		Recorder r = new Recorder();
		// A fresh recorder per call, so each result holds exactly one frame.
		activity.myView.draw(r);
		return r;
	}

	void run(long ms) throws InterruptedException {
		// Timer threads run on real time. idle() then runs whatever they queued on the main
		// looper.
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Dispatches an event to the window; p holds id, x, y of every pointer down. */
	void touch(int action, int index, int... p) {
		// For example, p = {0, 80, 100, 1, 240, 370} gives n = 2 pointers.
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
		// The pointer index goes into the action's high bits: POINTER_DOWN (5) at index 1 gives 5
		// | 256 = 261, and getActionMasked reads back 5.
		MotionEvent e = MotionEvent.obtain(t, t, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		// Going through the activity lets the view tree route the event by coordinates, as a real
		// touch would.
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Puts new fingers down one after another; p holds id, x, y of each. */
	void place(int... p) {
		for(int i = 0; i < p.length; i += 3) {
			int n = down.length;
			// Each new finger adds one triple. The second finger makes n = 3, so its POINTER_DOWN
			// has index 1 and the event carries both pointers.
			down = Arrays.copyOf(down, n + 3);
			System.arraycopy(p, i, down, n, 3);
			touch(n == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN, n / 3, down);
		}
	}

	/** Lifts the finger at index i of those down, or cancels them all with ACTION_CANCEL. */
	void lift(int action, int i) {
		// As on a device, the up or cancel event still carries the pointer being lifted.
		touch(action, i, down);
		int[] rest = new int[down.length - 3];
		// Drops triple i: with three fingers (9 ints) and i = 1, ints 0 to 2 and 6 to 8 are kept.
		System.arraycopy(down, 0, rest, 0, 3 * i);
		System.arraycopy(down, 3 * i + 3, rest, 3 * i, rest.length - 3 * i);
		down = action == MotionEvent.ACTION_CANCEL ? new int[0] : rest;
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
			// Each dot must stay at the same distance from the centre, within 0.5 px, while moving
			// more than 5 px in 300 ms.
			assertEquals(Math.hypot(a[0] - cx, a[1] - cy), Math.hypot(b[0] - cx, b[1] - cy), 0.5);
			assertTrue(Math.hypot(a[0] - b[0], a[1] - b[1]) > 5);
			colors.add((int) a[3]);
		}
		assertEquals(6, colors.size());
	}

	@Test
	public void hiddenScreenStopsTheTimerUntilFocusReturns() throws Exception {
		// The 50 ms run lets any tick already queued land before the baseline frame.
		controller.pause().stop();
		run(50);
		Recorder before = draw();
		run(300);
		assertEquals(before.ovals.get(0)[0], draw().ovals.get(0)[0], 0.01);

		// Only the regained focus restarts the motion; resuming alone is not enough.
		controller.restart().resume().windowFocusChanged(true);
		run(300);
		assertNotEquals(before.ovals.get(0)[0], draw().ovals.get(0)[0], 0.01);
	}

	/** The finger circles drawn: {x, y, width, colour}. */
	List<float[]> circles() {
		return draw().ovals(100, 0);
	}

	/**
	 * A match needs a centre within 0.5 px. fail throws, so the return only satisfies the
	 * compiler.
	 */
	int colorAt(List<float[]> circles, float x, float y) {
		for(float[] c : circles)
			if(Math.hypot(c[0] - x, c[1] - y) < 0.5)
				return (int) c[3];
		fail("no circle at " + x + ", " + y);
		return 0;
	}

	@Test
	public void placeFingersDrawsCirclesAndRestartsTheCountdown() throws Exception {
		place(0, 80, 100);
		assertEquals(1, circles().size());
		// A single finger gets no white balls.
		assertEquals(0, draw().ovals(0, WHITE).size());

		place(1, 240, 370);
		Recorder r = draw();
		List<float[]> two = r.ovals(100, 0);
		assertEquals(2, two.size());
		assertNotEquals(colorAt(two, 80, 100), colorAt(two, 240, 370));
		assertNotEquals(GREY, colorAt(two, 80, 100));
		List<float[]> balls = r.ovals(0, WHITE);
		assertEquals(4, balls.size());
		for(float[] b : balls)
			assertTrue(Math.hypot(b[0] - 80, b[1] - 100) < 80 || Math.hypot(b[0] - 240, b[1] - 370) < 80);

		// The third finger comes 1 s after the second. Another 1 s later nothing is grey, so each
		// new finger restarts the countdown, which lasts longer than 1 s.
		run(1000);
		place(2, 160, 235);
		run(1000);
		assertEquals(3, circles().size());
		assertEquals(0, draw().ovals(100, GREY).size());
	}

	@Test
	public void moveFingersMovesTheirCircles() {
		place(0, 80, 100, 1, 240, 370);
		int color = colorAt(circles(), 80, 100);
		// Both pointers move in one event; down keeps the old positions, which no later step here
		// reads.
		touch(MotionEvent.ACTION_MOVE, 0, 0, 100, 150, 1, 200, 300);
		List<float[]> moved = circles();
		assertEquals(2, moved.size());
		assertEquals(color, colorAt(moved, 100, 150));
		colorAt(moved, 200, 300);
	}

	@Test
	public void pickOrderKeepsOneColourAndNumbersTheOthers() throws Exception {
		place(0, 80, 100, 1, 240, 370, 2, 160, 235);
		List<float[]> placed = circles();
		run(2000);
		Recorder r = draw();
		List<float[]> picked = r.ovals(100, 0);
		assertEquals(3, picked.size());
		assertEquals(2, r.ovals(100, GREY).size());
		// The circle drawn last is taken as the one kept. It must keep the colour it had when
		// placed, while the other two turn grey.
		float[] first = picked.get(2);
		assertEquals((int) first[3], colorAt(placed, first[0], first[1]));
		assertEquals(6, r.ovals(0, WHITE).size());
		for(float[] b : r.ovals(0, WHITE))
			assertTrue(Math.hypot(b[0] - first[0], b[1] - first[1]) < 80);
		// Sorted because the order of the text draws is not fixed. Only the multiset of numbers is
		// checked.
		java.util.Collections.sort(r.texts);
		assertEquals("[2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3]", r.texts.toString());
	}

	@Test
	public void liftOrCancelFreesTheColourAndBringsTheDotsBack() throws Exception {
		place(0, 80, 100, 1, 240, 370, 2, 160, 235);
		int lifted = colorAt(circles(), 240, 370);
		run(1000);
		// Lifting the finger at index 1 (id 1) must also restart the countdown: 1 s later nothing
		// is grey.
		lift(MotionEvent.ACTION_POINTER_UP, 1);
		run(1000);
		assertEquals(2, circles().size());
		assertEquals(0, draw().ovals(100, GREY).size());

		// The freed colour goes to the next finger, and no two circles share one.
		place(3, 240, 100);
		List<float[]> c = circles();
		// The colour freed by the lift goes to the next new finger.
		assertEquals(lifted, colorAt(c, 240, 100));
		assertEquals(3, new HashSet<>(Arrays.asList((int) c.get(0)[3], (int) c.get(1)[3], (int) c.get(2)[3])).size());

		// Cancelling every finger must bring back six ovals at least 30 px wide and leave no
		// circles.
		lift(MotionEvent.ACTION_CANCEL, 0);
		assertEquals(6, draw().ovals(30, 0).size());
		assertEquals(0, circles().size());

		place(4, 80, 100);
		lift(MotionEvent.ACTION_UP, 0);
		assertEquals(6, draw().ovals(30, 0).size());
	}

	@Test
	public void sevenFingersGetSixCircles() {
		// Seven fingers yield only six circles, one per available colour.
		place(0, 80, 100, 1, 240, 100, 2, 80, 235, 3, 240, 235, 4, 80, 370, 5, 240, 370, 6, 160, 235);
		assertEquals(6, circles().size());
	}

	@Test
	public void oneFingerIsNeverPickedAndLaterFingersAreIgnored() throws Exception {
		place(0, 80, 100);
		run(2000);
		assertEquals(0, draw().ovals(100, GREY).size());
		assertTrue(draw().texts.isEmpty());

		// With two fingers, one is greyed after 2 s, and a finger placed after that gets no
		// circle.
		place(1, 240, 370);
		run(2000);
		assertEquals(1, draw().ovals(100, GREY).size());
		place(2, 160, 235);
		assertEquals(2, circles().size());
	}
}
