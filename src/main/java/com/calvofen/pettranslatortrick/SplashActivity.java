/*
 * Opens the app with a splash that shows an interstitial as soon as it loads, then moves to
 * MainActivity when the ad is closed. If no ad has been shown within five seconds, a delayed
 * Runnable opens MainActivity instead. The ad callback, the timer and onDestroy all share the
 * Started flag, so only the first of them to act opens the next screen.
 */
package com.calvofen.pettranslatortrick;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {

    InterstitialAd mInterstitialAd;

    /**
     * Once any path sets Started to true, the other paths do nothing.
     */
    boolean Started;

    Handler DelayedStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        AdRequest adRequest = new AdRequest.Builder().
                addTestDevice("785A6CA12CDE9989AFA355BDC7445FC1").
                addTestDevice("F3544E5D304F35BE4593053D0D831B30").
                addTestDevice("8C442236EE3BAC50B7828975069A90B0").
                addTestDevice("6BD21AA41A0A49C8FE2797D7259749BE").
                addTestDevice("98952C649F4AA6888023638C20C48A91").
                addTestDevice("ABE51A241F9ACF9EE5F8D6F7DE695725").
                addTestDevice("6F4E4C8FC793B953671D6B0D72282DAA").
                addTestDevice("1E907EB3FC2C68B139833A17FC1130EF").
                build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // An ad that loads after the timer has already moved on is never shown.
                if (!Started) {
                    Started = true;
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                // Start main screen
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // The main screen opens only after the ad is dismissed, and the splash finishes so
                // back does not return to it.
                startActivity(intent);
                finish();
            }
        });

        // Fall back to the main screen if no ad has been shown in time
        DelayedStart = new Handler();
        Runnable startRunnable = new Runnable(){
            public void run() {
                if (!Started) {
                    Started = true;
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        // 5000 ms, so the fallback fires five seconds after creation.
        DelayedStart.postDelayed(startRunnable, 5000);

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash (back) drops the fallback and stops an ad that loads later from showing.
        Started = true;
        // A null token removes every pending callback and message, including the fallback
        // Runnable.
        DelayedStart.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
