/*
 * Static drawing calls on a CGContextRef. The colour set on its Paint stays until changed, so
 * FillEllipseInRect fills with the last colour set.
 */
package eu.ixnoria.lib.coregraphics;

import android.graphics.RectF;

public class CGContext {
	
	public static void SetFillColorWithColor(CGContextRef c, int color) {
		c.paint.setColor(color);
	}
	
	public static void FillEllipseInRect(CGContextRef c, CGRect rect) {
		c.canvas.drawOval(new RectF(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height), c.paint);
	}
}
