/*
 * Only onAdLoaded exists here; the SDK's listener also has failure, open and close callbacks.
 */
package com.google.android.gms.ads;

/** Stand-in for the mobile-ads SDK's listener: told when the banner has loaded. */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
