// Stand-in for the Google Mobile Ads SDK's AdListener: hears what an InterstitialAd does.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
