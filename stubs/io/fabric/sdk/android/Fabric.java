// Small replacement of Fabric, written from this project's calls; only the members the app uses.
// Fabric is a crash-report service: this stand-in does nothing (no kit is started, nothing is sent).
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
