/*
 * Caches one display's real pixel size and density in statics. Every value reads 0 until
 * setDisplay runs, and the latest call wins.
 */
package eu.ixnoria.lib.mnkit;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class MNDisplay {
	public static Display display;
	public static int densityDpi;
	/**
	 * 44 points at 163 dpi, scaled to the display's density like the rest of the sizes.
	 */
	public static int toolbarHeight;
	private static int width, height;
	
	public static void setDisplay(Activity activity, Display d) {
		DisplayMetrics dm = new DisplayMetrics();
		// Real metrics include the system bars, so width and height are the whole panel.
		d.getRealMetrics(dm);
		
		display = d;
		width = dm.widthPixels;
		height = dm.heightPixels;
		densityDpi = dm.densityDpi;
		// 44 * densityDpi is int arithmetic before the float divide. At 480 dpi it is 21120 / 163
		// = 129.57, rounded to 130.
		toolbarHeight = Math.round(44 * densityDpi / 163.0f);
	}
	
	public static int getWidth() {
		return width;
	}
	
	public static int getHeight() {
		return height;
	}
}
