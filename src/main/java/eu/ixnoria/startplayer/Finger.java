package eu.ixnoria.startplayer;

import eu.ixnoria.lib.coregraphics.CGPoint;

/**
 * One tracked touch. colorIndex indexes colors, and pos is its place in the drawn order.
 */
public class Finger {
	public int pointerId;
	public CGPoint point;
	public int colorIndex, pos;
	public float angle;
}
