/*
 * Tells whether Build.MANUFACTURER matches the string in isKindle, ignoring case; a null
 * manufacturer gives false.
 */
package eu.ixnoria.lib.mnkit;

import android.os.Build;

public class MNDevice {
	
	public static boolean isKindle() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
