/*
 * Checks UIViewController under Robolectric. Pushes are made by the screen itself, and the helper
 * then starts the captured intent as a new activity. A return is simulated by handing the pusher a
 * cancelled result. The tests then read finishing states, the isModal and hasModal flags, toolbar
 * layout, toast replacement, and the order of focus callbacks.
 */
package eu.ixnoria.lib.uikit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import eu.ixnoria.lib.mnkit.MNDisplay;
import eu.ixnoria.lib.mnkit.MNToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Robolectric runs each test on a simulated main thread. The looper is paused, so queued work runs
 * only on idle().
 */
@RunWith(RobolectricTestRunner.class)
public class UIViewControllerTest {

	/** A screen as a subclass makes one, logging its callbacks. */
	public static class Screen extends UIViewController {
		/**
		 * Callback names are appended in call order, so one string comparison checks both order
		 * and count.
		 */
		String log = "";
		Configuration config;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView();
		}

		@Override
		public void viewDidPush() {
			log += "push ";
		}

		@Override
		public void viewDidAppear() {
			log += "appear ";
		}

		@Override
		public void viewDidDisappear() {
			log += "disappear ";
		}

		@Override
		public void configureScreen(Configuration config) {
			this.config = config;
		}
	}

	static Screen start(Intent intent) {
		// setup() drives create, start, postCreate, resume and visible, so the screen is fully
		// laid out when returned.
		return Robolectric.buildActivity(Screen.class, intent).setup().get();
	}

	/** Starts the screen that a pushed, as Android would. */
	static Screen push(Screen a, boolean modal) {
		Intent intent = new Intent(a, Screen.class);
		if(modal)
			a.pushModalIntent(intent);
		else
			a.pushIntent(intent);
		// getNextStartedActivityForResult returns null unless the push used
		// startActivityForResult, so a plain start would make this helper throw.
		return start(shadowOf(a).getNextStartedActivityForResult().intent);
	}

	/** Hands a the result of the screen it pushed, once that one has finished. */
	static void back(Screen a) {
		// Robolectric finds the request code by comparing this intent with the ones a started, so
		// it must name the same activity class.
		shadowOf(a).receiveResult(new Intent(a, Screen.class), Activity.RESULT_CANCELED, null);
	}

	@Test
	public void screenStackPushesPopsDismissesAndPopsTo() {
		Screen a = start(null), b = push(a, false);
		b.popViewController();
		assertTrue(b.isFinishing());
		// Until a gets b's result, nothing tells it b is gone. After the result, a must stay open.
		back(a);
		assertFalse(a.isFinishing());

		b = push(a, true);
		// The flag belongs to the pushed screen only, never to its pusher.
		assertTrue(b.isModal);
		assertFalse(a.isModal);
		b.dismissModalViewController();
		assertTrue(b.isFinishing());
		back(a);
		assertFalse(a.isFinishing());
		assertFalse(a.hasModal);

		b = push(a, false);
		Screen c = push(b, false);
		assertFalse(b.isModal || c.isModal);
		// Popping to itself must not finish c.
		c.popToViewController(c);
		assertFalse(c.isFinishing());
		c.popToViewController(a);
		assertTrue(c.isFinishing());
		// Each result handed down must finish the receiver until the target a is reached. b
		// finishes, a does not.
		back(b);
		assertTrue(b.isFinishing());
		back(a);
		assertFalse(a.isFinishing());

		// Nothing of the pop-to is left over for the next pop.
		b = push(a, false);
		b.popViewController();
		back(a);
		assertFalse(a.isFinishing());
	}

	@Test
	public void dismissClosesEveryScreenAboveTheModalsPusher() {
		Screen a = start(null), b = push(a, false), c = push(b, true), d = push(c, false), e = push(d, false);
		assertFalse(d.isModal || e.isModal);
		// e is not modal itself, yet the dismiss must close everything from e down to and
		// including the modal c. It stops at c's pusher b once results are handed down in order.
		e.dismissModalViewController();
		back(d);
		back(c);
		back(b);
		assertTrue(e.isFinishing() && d.isFinishing() && c.isFinishing());
		assertFalse(b.isFinishing() || b.hasModal);

		// The dismiss is over: b's next pushed screen pops only itself.
		c = push(b, false);
		c.popViewController();
		back(b);
		back(a);
		assertFalse(b.isFinishing() || a.isFinishing());
	}

	@Test
	public void toolbarShowsItsItemsAtTheBottomOnceShown() {
		Screen a = start(null);
		ArrayList<View> items = new ArrayList<>(Arrays.asList(new Button(a), new Button(a)));
		a.setToolbarItems(items);
		// Setting items leaves the bar GONE; showing it is a separate step.
		assertEquals(View.GONE, a.toolbar.getVisibility());
		assertEquals(2, a.toolbar.getChildCount());
		assertSame(items.get(1), a.toolbar.getChildAt(1));

		a.toolbar.setVisibility(View.VISIBLE);
		// Idling runs the layout pass that visibility queued, so the heights read below are
		// measured ones.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MNDisplay.toolbarHeight, a.toolbar.getHeight());
		// The bar's bottom edge must sit on the content view's bottom edge.
		assertEquals(a.contentView.getHeight(), a.toolbar.getBottom());
	}

	@Test
	public void toastCancelsTheOneBefore() {
		Screen a = start(null);
		MNToast one = new MNToast(a, "one"), two = new MNToast(a, "two");
		// The second setToast must cancel the first, and both count as shown.
		a.setToast(one);
		a.setToast(two);
		assertTrue(shadowOf(one).isCancelled());
		assertFalse(shadowOf(two).isCancelled());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("two", ShadowToast.getTextOfLatestToast());
		a.clearToast();
		assertTrue(shadowOf(two).isCancelled());
	}

	@Test
	public void focusCallsPushOnceAndAppearOnEveryGain() {
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		Screen a = controller.get();
		// viewDidPush must come only with the first focus gain, and viewDidAppear with every gain.
		controller.windowFocusChanged(true).windowFocusChanged(false).windowFocusChanged(true);
		assertEquals("push appear disappear appear ", a.log);

		// The no-argument form must pass the current resource configuration on to the overriding
		// method.
		a.configureScreen();
		assertEquals(a.getResources().getConfiguration(), a.config);
	}
}
