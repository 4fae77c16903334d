/*
 * Base activity that turns Android activities into a stack of screens. Each screen gets a
 * full-screen layout with a content area above a hidden toolbar, and a subclass attaches it by
 * calling setContentView() after super.onCreate. Screens open with pushIntent or pushModalIntent
 * and close through finish calls that cascade back through onActivityResult. The static popModal
 * and popActivity fields, shared by every instance, steer that cascade. Window focus changes
 * become viewDidPush, viewDidAppear and viewDidDisappear callbacks for subclasses.
 */
package eu.ixnoria.lib.uikit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import eu.ixnoria.lib.mnkit.MNDevice;
import eu.ixnoria.lib.mnkit.MNDisplay;
import eu.ixnoria.lib.mnkit.MNToast;

import java.util.ArrayList;

public class UIViewController extends Activity {

	public RelativeLayout view;
	public LinearLayout contentView;
	public UIViewController uivc_this;
	
	public UIToolbar toolbar;
	
	/**
	 * Set by the opening screen just before startActivityForResult and read once by the new
	 * screen's onCreate, so modal status passes across the launch without the Intent.
	 */
	public static boolean static_isModal;
	public boolean hasModal, isModal;
	/**
	 * popModal marks a modal-dismiss cascade in progress, and popActivity is the screen where a
	 * popToViewController cascade stops.
	 */
	private static boolean popModal = false;
	private static Activity popActivity = null;
	private boolean firstShow = true;
	private MNToast toast;
	public int tag;
	
	public UIViewController() {
		super();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
         if( ! MNDevice.isKindle()) {
	         getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	         getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
         }
         
         if(MNDisplay.display == null) {
        	 Display display = getWindowManager().getDefaultDisplay();
        	 MNDisplay.setDisplay(this, display);
         }
         
         // Reset at once, so an activity started later by other means does not also see itself as
         // modal.
         isModal = static_isModal;
         static_isModal = false;
         uivc_this = this;
         
         contentView = new LinearLayout(this);
         contentView.setOrientation(LinearLayout.VERTICAL);
         
         // Height 0 with weight 1 gives view all the height the toolbar leaves.
         LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams
        		 (LinearLayout.LayoutParams.MATCH_PARENT, 0);
         lp0.weight = 1;
         
         view = new RelativeLayout(this);
         
         contentView.addView(view, lp0);

         LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams
        		 (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         
         toolbar = new UIToolbar(this);
         
         contentView.addView(toolbar, lp1);
         toolbar.getLayoutParams().height = MNDisplay.toolbarHeight;
         
         toolbar.setVisibility(View.GONE);
	}
	
	public void setContentView() {
		setContentView(contentView);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	public void setToolbarItems(ArrayList<View> menuItems) {
		toolbar.setToolbarItems(menuItems);
	}
	
	public void pushIntent(Intent intent, int requestCode) {
		// With hasModal false, a modal-dismiss cascade returning through this screen finishes it
		// instead of stopping here.
		hasModal = false;
		static_isModal = false;
		startActivityForResult(intent, requestCode);
	}
	
	public void pushIntent(Intent intent) {
		pushIntent(intent, 0);
	}
	
	public void popViewController() {
		finish();
	}
	
	/**
	 * Finishing starts a cascade: each screen below gets onActivityResult and finishes in turn,
	 * until the target clears popActivity. Popping to this screen itself does nothing.
	 */
	public void popToViewController(Activity activity) {
		if(activity != this) {
			popActivity = activity;
			finish();
		}
	}
	
	public void pushModalIntent(Intent intent, int requestCode) {
		hasModal = true;
		static_isModal = true;
		startActivityForResult(intent, requestCode);
	}
	
	public void pushModalIntent(Intent intent) {
		pushModalIntent(intent, 0);
	}
	
	public void dismissModalViewController() {
		popModal = true;
		finish();
	}
	
	public void configureScreen(Configuration config) {
		
	}
	
	public void configureScreen() {
		Resources res = getResources();
		Configuration config = res.getConfiguration();
		
		configureScreen(config);
	}

	public void viewDidPush() {
		
	}
	
	public void viewDidAppear() {
		
	}
	
	public void viewDidDisappear() {
		
	}
	
	public void setToast(MNToast t) {
		clearToast();
		toast = t;
		toast.show();
	}
	
	public void clearToast() {
		if(toast != null) {
			toast.cancel();
			toast = null;
		}
	}
	
	@Override
    protected void onStart() {
        super.onStart();
         
    }
     
    @Override
    protected void onRestart() {
        super.onRestart();
         
    }
     
    @Override
    protected void onResume() {
        super.onResume();
         
    }
     
    @Override
    protected void onPause() {
        super.onPause();
    }
     
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public void onLowMemory() {
    	Log.v("MNKit", "LOW MEMORY");
    }
    
    @Override
    public void onTrimMemory(int level) {
    	Log.v("MNKit", "TRIM MEMORY");
    }
    
    /**
     * Example: A pushes modal B, B pushes C, and C calls dismissModalViewController. B has
     * hasModal false, so it finishes. A has hasModal true, so it clears both flags and stays.
     * Results arrive here only because every push uses startActivityForResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(popModal) {
    		if(hasModal) {
    			hasModal = false;
    			popModal = false;
    		}
    		else
    			finish();
    	} else if(popActivity != null) {
    		if(popActivity == this) {
    			popActivity = null;
    		}
    		else
    			finish();
    	}
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
    	if(hasFocus) {
    		// viewDidPush fires only on this instance's first focus gain, and viewDidAppear
    		// follows it on every gain.
    		if(firstShow) {
    			viewDidPush();
    			firstShow = false;
    		}
    		
    		viewDidAppear();
    	} else {
    		viewDidDisappear();
    	}
    }

}
