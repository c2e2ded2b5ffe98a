/*
 * Wraps a Context for two UI helpers: hiding the soft keyboard of the focused view, and copying
 * text to the system clipboard with a short toast. hideSoftKeyboard casts the context to Activity,
 * so it needs an Activity. Its failures are printed and swallowed. copyToClipboard reports any
 * exception as false.
 */
package com.meltevel.barScanner.utility;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class MyUtility {

	public Context context;

	public MyUtility(Context context) {
		this.context = context;
	}

	public void hideSoftKeyboard() {
		if (context != null) {
			try {
				InputMethodManager inputMethodManager = (InputMethodManager) context
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				// getCurrentFocus returns null when no view has focus, and the resulting exception
				// is caught below.
				inputMethodManager.hideSoftInputFromWindow(((Activity) context)
						.getCurrentFocus().getWindowToken(), 0);
			} catch (StackOverflowError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean copyToClipboard(String url) {
		try {
			// copy clip board
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboard = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(url);
				Toast.makeText(context, "copy to clipboard!",
						Toast.LENGTH_SHORT).show();
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData
						.newPlainText("message", url);
				clipboard.setPrimaryClip(clip);
				Toast.makeText(context, "copy to clipboard!",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// The toast only shows on success, because an exception skips it and returns here.
			return false;
		}

		return true;
	}

}
