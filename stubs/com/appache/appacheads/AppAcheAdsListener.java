// Stand-in for the AppAche dialog ads SDK's listener: hears what an AdsDialog does.
package com.appache.appacheads;

public interface AppAcheAdsListener {

    void onFailed();

    void onAdLoaded();

    void onAdClosed();
}
