/*
 * Builds a short toast with the given text. Nothing appears until show() is called on it.
 */
package eu.ixnoria.lib.mnkit;

import android.content.Context;
import android.widget.Toast;

/**
 * A short text toast. show() and cancel() are Toast's.
 */
public class MNToast extends Toast {
	
	public MNToast(Context context, CharSequence text) {
		super(context);
		setText(text);
		setDuration(LENGTH_SHORT);
	}
}
