/*
 * Both fields are public and mutable, so a view can keep one Paint and swap in each Canvas it is
 * handed.
 */
package eu.ixnoria.lib.coregraphics;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The canvas that a view draws on, with the paint that CGContext sets and draws with.
 */
public class CGContextRef {
	public Canvas canvas;
	public Paint paint;
	
	public CGContextRef(Canvas canvas, Paint paint) {
		this.canvas = canvas;
		this.paint = paint;
	}
}
