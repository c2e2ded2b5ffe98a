package com.meltevel.barScanner.fragment;

import android.support.v4.app.Fragment;

/**
 * Placeholder for the scan screen, which MainActivity shows in its own layout rather than as a
 * fragment; only MainActivity's field names this type.
 */
public class HomeFragment extends Fragment {
}
