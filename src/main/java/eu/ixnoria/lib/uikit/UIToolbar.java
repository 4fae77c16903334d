/*
 * A horizontal row of views. Each setToolbarItems call replaces every child with the given list,
 * in list order.
 */
package eu.ixnoria.lib.uikit;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class UIToolbar extends LinearLayout {
	
	public UIToolbar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}
	
	public void setToolbarItems(ArrayList<View> items) {
		// Without this, a second call would append after the old items. An empty list leaves the
		// bar empty.
		removeAllViews();
		
		for(View v : items)
			addView(v);
	}
}
