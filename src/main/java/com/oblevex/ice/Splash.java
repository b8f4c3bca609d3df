/*
 * Launcher entry with no layout of its own: onCreate starts the settings screen and then finishes.
 */
package com.oblevex.ice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The launcher: opens the settings screen and finishes. */
public class Splash extends Activity {

    /** The store's public key for this app: a placeholder, the real key is not part of this source. */
    public static final String base64EncodedPublicKey = "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX";

    /** SKU of the full version. */
    public static final String FULL = "full_version";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, IceandSnowHDLiveWallpaperSettings.class));
        // Finishing takes this screen off the back stack, so Back from the settings leaves the app
        // rather than landing here again.
        finish();
    }
}
