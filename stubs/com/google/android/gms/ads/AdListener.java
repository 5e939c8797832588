// Small replacement of Google Mobile Ads' AdListener, written from this project's calls;
// only the members the app uses (all do nothing unless overridden).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
