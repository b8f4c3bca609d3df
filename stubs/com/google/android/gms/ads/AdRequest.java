/*
 * The builder takes no options, unlike the SDK's builder.
 */
package com.google.android.gms.ads;

/** Stand-in for the mobile-ads SDK's ad request: it carries nothing. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
