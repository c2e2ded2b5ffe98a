package com.meltevel.barScanner.utility;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Asks for runtime permissions and calls the listener back with the request code. Listeners are
 * kept by request code for all instances, because a fragment's instance asks through its activity,
 * whose own instance is handed the system's answer.
 */
public class RunTimePermission {

	private static final SparseArray<RunTimePermissionListener> listeners = new SparseArray<>();
	private Activity activity;

	public RunTimePermission(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Calls permissionGranted at once when every permission is already held, else asks the system
	 * for the missing ones.
	 */
	public void requestPermission(String[] permissions, int requestCode, RunTimePermissionListener listener) {
		ArrayList<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			listener.permissionGranted(requestCode);
		} else {
			listeners.put(requestCode, listener);
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		RunTimePermissionListener listener = listeners.get(requestCode);
		if (listener == null) {
			return;
		}
		listeners.remove(requestCode);
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted = granted && result == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			listener.permissionGranted(requestCode);
		} else {
			listener.permissionDenied(requestCode);
		}
	}

	public interface RunTimePermissionListener {
		void permissionGranted(int requestCode);

		void permissionDenied(int requestCode);
	}
}
