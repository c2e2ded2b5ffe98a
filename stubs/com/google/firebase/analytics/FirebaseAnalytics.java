/*
 * Stand-in for Firebase Analytics (an analytics service, not rebuilt here): nothing is recorded.
 */
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }
}
