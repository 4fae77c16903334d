/*
 * Main screen: it builds the base layout, places one full-screen MyView in it, and starts that
 * view's animation timer on each focus gain. The timer stops when the activity stops.
 */
package eu.ixnoria.startplayer;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import eu.ixnoria.lib.coregraphics.CGRect;
import eu.ixnoria.lib.mnkit.MNDisplay;
import eu.ixnoria.lib.mnkit.MNKit;
import eu.ixnoria.lib.uikit.UIColor;
import eu.ixnoria.lib.uikit.UIView;
import eu.ixnoria.lib.uikit.UIViewController;

public class MainViewController extends UIViewController {
	
	public MyView myView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		MNKit.setActivity(this);
		
		ActionBar actionBar = getActionBar();
        actionBar.hide();
        
		// Attaches the layout built by super.onCreate. myView must exist before configureScreen
		// below sizes it.
		setContentView();
		
		UIView v = new UIView(this);
		view.addView(v);
		
		myView = new MyView(this);
		myView.activity = this;
		v.addSubview(myView);

		view.setBackgroundColor(UIColor.blackColor);
		
		Resources res = getResources();
        Configuration config = res.getConfiguration();
        configureScreen(config);
	}
	
	@Override
	public void configureScreen(Configuration config) {
		super.configureScreen(config);
        
        int screenWidth = MNDisplay.getWidth();
    	int screenHeight = MNDisplay.getHeight();
    	// Fills the whole display as MNDisplay reports it, not the parent's measured size.
    	UIView.setFrame(myView, CGRect.Make(0, 0, screenWidth, screenHeight));
    	myView.invalidate();
	}
	
	@Override
	public void viewDidAppear() {
		super.viewDidAppear();
		
		// start() stops any running timer first, so repeated focus gains keep only one timer.
		myView.start();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// A hidden or finished screen needs no ticks. The next focus gain starts the timer again.
		myView.stop();
	}
}
