/*
 * Full-screen touch view that picks a random order among up to six fingers. A 40 Hz timer posts
 * timerFired to the UI thread, which advances the animation values and the state. onDraw then
 * paints by state: spinning dots when idle, a countdown circle per finger while fingers rest, and
 * finally the chosen finger in colour with the rest in grey showing their places. The touch
 * handlers add, move and remove fingers, and can send the state back to idle.
 */
package eu.ixnoria.startplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import eu.ixnoria.lib.coregraphics.CGContext;
import eu.ixnoria.lib.coregraphics.CGContextRef;
import eu.ixnoria.lib.coregraphics.CGPoint;
import eu.ixnoria.lib.coregraphics.CGRect;
import eu.ixnoria.lib.foundation.NSTimer;
import eu.ixnoria.lib.mnkit.MNDisplay;
import eu.ixnoria.lib.uikit.UIColor;
import eu.ixnoria.lib.uikit.UIView;

import java.util.TimerTask;

public class MyView extends UIView {
	public Activity activity;
	private Paint paint;
	/**
	 * Slot i holds the colour of fingers[i] while i < fingerCount. The remaining slots are free
	 * colours, taken in order by new fingers.
	 */
	private int[] col = new int[SLOT_COUNT];
	private Finger[] fingers = new Finger[SLOT_COUNT];
	private Finger selected;
	// 0: idle animation, 1: fingers placed, 2: order chosen
	private int state, fingerCount;
	private float spinAngle, progress;
	private NSTimer timer;
	
	private static final int SLOT_COUNT = 6;
	private static final int FREQ = 40;
	private static final float R0 = 80.0f;	// finger radius
	private static final float R1 = 5.0f;	// ball radius
	private static final float R2 = 20.0f;	// idle dot radius
	private static final float WAIT = 1.5f;
	private static final float SPIN = 1.5f;
	private static final int COLOR_COUNT = 6;
	private static final int colors[] = {0xFF60BB44, 0xFFFCB827,
		0xFFF5821F, 0xFFE03A3C, 0xFF953D94, 0xFF019EDD};
		
	public MyView(Context context) {
		super(context);

	    multipleTouchEnabled = true;
	    
	    for(int i = 0; i < SLOT_COUNT; ++i)
	    	col[i] = i;
	    
	    // Swaps each slot with a random one, so the six colours are handed out in a random order.
	    for(int i = 0; i < SLOT_COUNT; ++i) {
	    	int j = (int) (Math.random() * SLOT_COUNT);
	    	
	    	int h = col[i];
	    	col[i] = col[j];
	    	col[j] = h;
	    }
	    
	    state = 0;
	    spinAngle = 0;
	    fingerCount = 0;
	    
	    setBackgroundColor(UIColor.blackColor);
	    
		paint = new Paint();
    
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFF0000);
	}
	
	public void timerFired() {
		switch(state) {
		case 0:
			// π/30 per tick at 40 ticks a second gives a full turn every 1.5 s.
			spinAngle += (float) (Math.PI / 30);
			break;
		case 1:
			if(fingerCount > 1) {
				// This adds 1/(1.5·40) = 1/60 per tick, so progress reaches 1 after 60 ticks (1.5
				// s). It only counts while two or more fingers are down, so a single finger never
				// ends the countdown.
				progress += 1 * (1.0f / (SPIN * FREQ));
				if(progress >= 1) {
					state = 2;
					
					// Random permutation of the finger indices. Rank i goes to fingers[pos[i]], so
					// selected is the rank-0 finger and every other finger shows rank+1.
					int[] pos = new int[SLOT_COUNT];
					
					for(int i = 0; i < fingerCount; ++i)
						pos[i] = i;
					
					for(int i = 0; i < fingerCount; ++i) {
						int j = (int) (fingerCount * Math.random());
						
						int h = pos[i];
						pos[i] = pos[j];
						pos[j] = h;
					}
				
					for(int i = 0; i < fingerCount; ++i)
						fingers[pos[i]].pos = i;
				
					selected = fingers[pos[0]];
				}
			}
			break;
		case 2:
			// progress is not reset on entering state 2, so it keeps growing from about 1 at 1/30
			// per tick and drives the chosen finger's spin.
			progress += 2 * (1.0f / (WAIT * FREQ));
			break;
		}
		
		invalidate();
	}
	
	public void start() {
		stop();
		
		TimerTask tt = new TimerTask() {
	        @Override
	        public void run() {
	        	// TimerTask runs on the timer's own thread. Posting to the UI thread keeps state
	        	// changes and invalidate on one thread. activity must be set before start.
	        	activity.runOnUiThread(new Runnable() {
		        	@Override
		        	public void run() {
		        		timerFired();
		        	}
		        });
	        }
	    };
	    
	    timer = NSTimer.timerWithTimeInterval_task_repeats
	    		(1.0f / FREQ, tt, true);
	}
	
	public void stop() {
		if(timer != null) {
	    	timer.invalidate();
	    	timer = null;
	    }
	}
	
	private void drawText_withColor_atPoint_angle
	(String text, int color, float x, float y, float angle) {

		CGContext.SetFillColorWithColor(context, color);
		
		Rect bounds = new Rect();
		
		context.paint.getTextBounds(text, 0, text.length(), bounds);
		
		// Centres the text on (x, y): half its width to the left, and half of bounds.top, which is
		// negative above the baseline, downward. Halving the int bounds drops the remainder.
		float tx = x - bounds.right/2;
		float ty = y - bounds.top/2;
		
		context.canvas.save();
		// Converts radians to degrees. save and restore keep the rotation from reaching later
		// drawing.
		context.canvas.rotate((float) (180 * angle / Math.PI), x, y);
		context.canvas.drawText(text, tx, ty, context.paint);
		context.canvas.restore();
	}
	
	@Override
	protected void touchesBegan(MotionEvent event) {
		// New fingers are ignored once an order is chosen. Otherwise any new touch restarts the
		// countdown from 0.
		if(state != 2) {
			state = 1;
			progress = 0;
			
			// Scans every pointer in the event and adds only ids not yet tracked, up to
			// SLOT_COUNT, so a first touch and later pointer-down events are handled alike.
			for(int j = 0; j < event.getPointerCount(); ++j) {
				if(fingerCount == SLOT_COUNT)
					break;
				
				int pointerId = event.getPointerId(j);
	        	
	        	boolean added = true;
	        	
	        	for(int i = 0; i < fingerCount; ++i) {
	        		Finger f = fingers[i];
	        		if(f.pointerId == pointerId)
	        			added = false;
	        	}
	        	
	        	if(added) {
	        		int index = event.findPointerIndex(pointerId);
			    	int x = (int) event.getX(index);
			    	int y = (int) event.getY(index);
				
			    	Finger f = new Finger();
					f.pointerId = pointerId;
					f.point = CGPoint.Make(x, y);
					// Takes the next free colour, which stays paired with this slot through the
					// swaps on removal.
					f.colorIndex = col[fingerCount];
					f.angle = (float) (2 * (Math.random() * Math.PI));

					fingers[fingerCount++] = f;
	        	}
			}
		}
	}
	
	@Override
	protected void touchesMoved(MotionEvent event) {
		for(int j = 0; j < event.getPointerCount(); ++j) {
			int pointerId = event.getPointerId(j);
        	
        	for(int i = 0; i < fingerCount; ++i) {
        		Finger f = fingers[i];
        	
        		if(f.pointerId == pointerId) {
        			int index = event.findPointerIndex(pointerId);
        		
        			int x = (int) event.getX(index);
        			int y = (int) event.getY(index);
        		
        			f.point = CGPoint.Make(x, y);
        		}
        	}
			
		}
	}
	
	@Override
	protected void touchesEnded(MotionEvent event) {
		int j = event.getActionIndex();
		int pointerId = event.getPointerId(j);
	    	
	    for(int i = 0; i < fingerCount; ++i) {
			Finger f = fingers[i];
	    	
	    	if(f.pointerId == pointerId) {
	    		// The last finger moves into the hole. col is swapped in the same way, so col[i]
	    		// still matches fingers[i].colorIndex and the freed colour sits at col[fingerCount]
	    		// for the next new finger.
	    		fingers[i] = fingers[--fingerCount];
	    		int h = col[i];
				col[i] = col[fingerCount];
				col[fingerCount] = h;
			
	    		break;
	    	}
	    }
		
		// Any lift restarts the countdown. With no fingers left, the view returns to idle, even
		// from state 2.
		progress = 0;
		
		if(fingerCount == 0)
			state = 0;
	}
	
	@Override
	protected void touchesCancelled(MotionEvent event) {
		// A cancel ends the whole gesture, so every pointer in it leaves.
		for(int j = 0; j < event.getPointerCount(); ++j) {
   		int pointerId = event.getPointerId(j);
	    	
	   	for(int i = 0; i < fingerCount; ++i) {
   			Finger f = fingers[i];
	    	
	   		if(f.pointerId == pointerId) {
    			fingers[i] = fingers[--fingerCount];
    			int h = col[i];
				col[i] = col[fingerCount];
				col[fingerCount] = h;
			
	    		break;
   			}
   		}
		}
		
		progress = 0;
		
		if(fingerCount == 0)
			state = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		context = new CGContextRef(canvas, paint);
		
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		
		int screenWidth = getWidth();
    	int screenHeight = getHeight();
		
    	// Sizes scale with densityDpi relative to 163. At 326 dpi the factor is 2, so a finger
    	// circle has a radius of 160 px.
    	float factor = MNDisplay.densityDpi / 163.0f;
    	
		switch(state) {
		case 0:
			float r0 = factor * 70.0f;
			float r1 = factor * R2;
			
			for(int i = 0; i < SLOT_COUNT; ++i) {
				// Angles run clockwise from straight up, with x adding sin and y subtracting cos.
				// The six dots sit 60° apart.
				float a = (float) (spinAngle + i * 2 * Math.PI/SLOT_COUNT);
				float x = screenWidth/2;
				float y = screenHeight/2;
				
				x = (float) (x + r0 * Math.sin(a));
				y = (float) (y - r0 * Math.cos(a));
				
				int color = colors[i];
				
				CGRect rect = CGRect.Make(x-r1, y-r1, 2*r1, 2*r1);
				
				CGContext.SetFillColorWithColor(context, color);
				CGContext.FillEllipseInRect(context, rect);
			}

			break;
		case 1:
			float cx = screenWidth/2;
			float cy = screenHeight/2;
			r0 = factor * R0;
			r1 = factor * R1;
			
			for(int i = 0; i < fingerCount; ++i) {
				Finger f = fingers[i];
				CGPoint point = f.point;
				float x = point.x;
				float y = point.y;
				
				// Direction from the screen centre to the finger in the same clockwise-from-up
				// sense. Using it as a therefore marks the rim point facing away from the centre.
				f.angle = (float) Math.atan2(x-cx, cy-y);
				
				int color = colors[f.colorIndex % COLOR_COUNT];
				
				CGRect rect = CGRect.Make(x-r0, y-r0, 2*r0, 2*r0);
				
				CGContext.SetFillColorWithColor(context, color);
				CGContext.FillEllipseInRect(context, rect);
				
				if(fingerCount > 1) {
					// Two white balls start together on the outer side and run opposite ways round
					// the rim by progress·π. At progress 1 they meet on the side facing the
					// centre, as timerFired picks the order.
					float a = f.angle + (float) (progress * Math.PI);
					float bx = (float) (x + (r0-r1) * Math.sin(a));
					float by = (float) (y - (r0-r1) * Math.cos(a));
					
					CGRect rect1 = CGRect.Make(bx-r1, by-r1, 2*r1, 2*r1);
					
					CGContext.SetFillColorWithColor(context, UIColor.whiteColor);
					CGContext.FillEllipseInRect(context, rect1);
					
					a = f.angle - (float) (progress * Math.PI);
					bx = (float) (x + (r0-r1) * Math.sin(a));
					by = (float) (y - (r0-r1) * Math.cos(a));
					
					rect1 = CGRect.Make(bx-r1, by-r1, 2*r1, 2*r1);
					
					CGContext.SetFillColorWithColor(context, UIColor.whiteColor);
					CGContext.FillEllipseInRect(context, rect1);
				}
			}
			
			break;
		case 2:
			r0 = factor * R0;
			r1 = factor * R1;
			
			for(int i = 0; i < fingerCount; ++i) {
				Finger f = fingers[i];
				
				if(f != selected) {
					CGPoint point = f.point;
					float x = point.x;
					float y = point.y;
				
					int color = 0xFF3F3F3F;
					CGRect rect = CGRect.Make(x-r0, y-r0, 2*r0, 2*r0);
				
					CGContext.SetFillColorWithColor(context, color);
					CGContext.FillEllipseInRect(context, rect);
			
					// The rank is shown 1-based, six times round the inside of the grey circle,
					// each copy turned to its own angle.
					String s = "" + (f.pos + 1);
				
					context.paint.setTextSize(48);
				
					for(int j = 0; j < SLOT_COUNT; ++j) {
						float a = (float) (2 * Math.PI * j / SLOT_COUNT);
					
						float bx = (float) (x + (r0-2*r1) * Math.sin(a));
						float by = (float) (y - (r0-2*r1) * Math.cos(a));
						
						drawText_withColor_atPoint_angle(s, UIColor.whiteColor, bx, by, a);
					}
				}
			}
			
			// The chosen finger is drawn last, so it sits on top of the grey circles. Its angle is
			// kept from its last state-1 frame.
			Finger f = selected;
			CGPoint point = f.point;
			float x = point.x;
			float y = point.y;
			
			int color = colors[f.colorIndex % COLOR_COUNT];
			
			CGRect rect = CGRect.Make(x-r0, y-r0, 2*r0, 2*r0);
			
			CGContext.SetFillColorWithColor(context, color);
			CGContext.FillEllipseInRect(context, rect);
			
			for(int j = 0; j < SLOT_COUNT; ++j) {
				// Six balls 60° apart turn π/30 further each tick, a full turn every 60 ticks.
				float a = f.angle + (float) (2 * Math.PI * j / SLOT_COUNT) +
						(float) (progress * Math.PI);
			
				float bx = (float) (x + (r0-r1) * Math.sin(a));
				float by = (float) (y - (r0-r1) * Math.cos(a));
				
				CGRect rect1 = CGRect.Make(bx-r1, by-r1, 2*r1, 2*r1);
			
				CGContext.SetFillColorWithColor(context, UIColor.whiteColor);
				CGContext.FillEllipseInRect(context, rect1);
			}
			
			break;
		}
	}
}
