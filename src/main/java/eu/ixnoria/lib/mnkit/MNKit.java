/*
 * Holds one global Activity reference: null until setActivity, and replaced by each call.
 */
package eu.ixnoria.lib.mnkit;

import android.app.Activity;

public class MNKit {
	public static Activity activity;
	
	public static void setActivity(Activity a) {
		activity = a;
	}
}
