/*
 * Opaque black and white as ARGB ints, ready for Paint.setColor.
 */
package eu.ixnoria.lib.uikit;

import android.graphics.Color;

public class UIColor {
	public static final int blackColor = Color.BLACK;
	public static final int whiteColor = Color.WHITE;
}
