/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): calls run and no ad ever loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
