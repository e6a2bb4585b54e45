/*
 * Stand-in for Google Mobile Ads' AdListener (not served by any registry here).
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
