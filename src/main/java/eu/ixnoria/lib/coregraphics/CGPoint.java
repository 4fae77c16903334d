/*
 * A mutable float x, y pair; Make fills a fresh instance.
 */
package eu.ixnoria.lib.coregraphics;

public class CGPoint {
	public float x, y;
	
	public static CGPoint Make(float x, float y) {
		CGPoint p = new CGPoint();
		p.x = x;
		p.y = y;
		return p;
	}
}
