/*
 * A mutable float rectangle by origin and size. CGContext turns it into edges at x + width and y +
 * height.
 */
package eu.ixnoria.lib.coregraphics;

public class CGRect {
	public float x, y, width, height;
	
	public static CGRect Make(float x, float y, float width, float height) {
		CGRect r = new CGRect();
		r.x = x;
		r.y = y;
		r.width = width;
		r.height = height;
		return r;
	}
}
