// Small replacement of Crashlytics, written from this project's calls; only the members the app uses.
// Crashlytics is a crash-report service: this stand-in is a kit that does nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Has no members, so unlike the real Crashlytics kit it reports nothing.
 */
public class Crashlytics extends Kit {
}
