/*
 * Only SMART_BANNER exists, with no width or height, unlike the SDK's AdSize.
 */
package com.google.android.gms.ads;

/** Stand-in for the mobile-ads SDK's banner sizes. */
public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
