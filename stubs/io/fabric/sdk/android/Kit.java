// Small replacement of Fabric's Kit, written from this project's calls; only the members the app uses.
// Fabric is a crash-report service: this stand-in does nothing.
package io.fabric.sdk.android;

/**
 * Declares no abstract methods, unlike Fabric's Kit, so subclasses here implement none.
 */
public abstract class Kit {
}
