/*
 * Each instance owns one daemon java.util.Timer thread, so pending runs never keep the JVM alive,
 * and invalidate cancels every run still to come.
 */
package eu.ixnoria.lib.foundation;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a TimerTask on a background thread, first after one interval, then every interval if it
 * repeats.
 */
public class NSTimer {
	private Timer timer = new Timer(true);
	
	public static NSTimer timerWithTimeInterval_task_repeats
	(double seconds, TimerTask task, boolean repeats) {
		NSTimer t = new NSTimer();
		// Seconds become rounded milliseconds: 0.05 gives 50 and 1/60 gives 17. A repeating zero
		// interval makes scheduleAtFixedRate throw.
		long ms = Math.round(seconds * 1000);
		
		if(repeats)
			t.timer.scheduleAtFixedRate(task, ms, ms);
		else
			t.timer.schedule(task, ms);
		
		return t;
	}
	
	public void invalidate() {
		timer.cancel();
	}
}
