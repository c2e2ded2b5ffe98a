/*
 * Stand-in for Google Play services availability: the Play services app is the host, which no
 * machine here has; this one answers that it is available.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
