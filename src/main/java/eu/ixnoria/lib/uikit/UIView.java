/*
 * A RelativeLayout that places children by absolute frames, given as margins from its top-left
 * corner. It turns raw MotionEvents into four overridable touch hooks.
 */
package eu.ixnoria.lib.uikit;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import eu.ixnoria.lib.coregraphics.CGContextRef;
import eu.ixnoria.lib.coregraphics.CGRect;

/**
 * A view that holds subviews at frames and hands its touches to touchesBegan, touchesMoved,
 * touchesEnded and touchesCancelled. Subclasses draw in onDraw through context.
 */
public class UIView extends RelativeLayout {
	/**
	 * False by default, so extra fingers go unreported until a subclass sets it.
	 */
	public boolean multipleTouchEnabled;
	public CGContextRef context;
	
	public UIView(Context context) {
		super(context);
		// A ViewGroup skips onDraw unless told otherwise.
		setWillNotDraw(false);
	}
	
	public void addSubview(View v) {
		addView(v);
	}
	
	/**
	 * Float frames are truncated toward zero: x 10.7 gives a left margin of 10, and a width of
	 * 99.9 gives 99.
	 */
	public static void setFrame(View v, CGRect frame) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
				((int) frame.width, (int) frame.height);
		lp.leftMargin = (int) frame.x;
		lp.topMargin = (int) frame.y;
		v.setLayoutParams(lp);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer index bits, so a POINTER_DOWN for any finger index matches
		// the cases below.
		int action = event.getActionMasked();
		
		// A second or later pointer counts only with multipleTouchEnabled.
		if(!multipleTouchEnabled && (action == MotionEvent.ACTION_POINTER_DOWN
				|| action == MotionEvent.ACTION_POINTER_UP))
			return true;
		
		// Actions not listed, such as ACTION_OUTSIDE, call no hook but are still consumed.
		switch(action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			touchesBegan(event);
			break;
		case MotionEvent.ACTION_MOVE:
			touchesMoved(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touchesEnded(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			touchesCancelled(event);
			break;
		}
		
		// Claiming every event, ACTION_DOWN included, is what makes the later MOVE and UP events
		// of the gesture arrive here. Returning false on DOWN would end the stream.
		return true;
	}
	
	/**
	 * The four hooks do nothing here. A subclass overrides only those it needs.
	 */
	protected void touchesBegan(MotionEvent event) {
		
	}
	
	protected void touchesMoved(MotionEvent event) {
		
	}
	
	protected void touchesEnded(MotionEvent event) {
		
	}
	
	protected void touchesCancelled(MotionEvent event) {
		
	}
}
