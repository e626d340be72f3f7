// Stand-in for the Unity Ads SDK: no video server is here, so a video is at hand once the SDK is
// initialised, and showing one ends at once. Its state is a plain static field that a test can reset.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {

    public static boolean initialized;

    public static void initialize(Activity activity, String gameId) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return initialized;
    }

    public static void show(Activity activity) {
    }
}
