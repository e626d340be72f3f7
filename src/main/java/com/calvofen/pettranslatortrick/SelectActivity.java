/*
 * Runs the pet selection screen. Tapping the cat, dog or dolphin image moves a single "ready"
 * marker and sets exactly one of the Pet1Chosen to Pet3Chosen flags on MainActivity. The dolphin
 * is gated by an overlay that offers a video ad, and the unlock is kept in this activity's
 * preferences. Leaving by Next or back goes through an interstitial or the AdsDialog once
 * MainActivity.InterstitialCounter exceeds 1, then starts GameActivity or finishes. The static
 * flags on MainActivity carry this state across screens. onCreate must load the unlock flag before
 * onResume reads it.
 */
package com.calvofen.pettranslatortrick;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.appache.appacheads.AdsDialog;
import com.appache.appacheads.AppAcheAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.UnityAds;

public class SelectActivity extends AppCompatActivity {

    /**
     * Reassigned by both SaveDolphinUnlocked and LoadDolphinUnlocked from getPreferences, so the
     * value lives in a preferences file private to this activity.
     */
    SharedPreferences sPref;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Created with the activity, loaded in onCreate and shown only from onBackPressed.
     */
    AdsDialog dial = new AdsDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window flags are set before super.onCreate and setContentView, so the layout is
        // attached to a window that is already fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_activity);

        // This has to run before onResume, which hides the dolphin lock image based on
        // Pet3Unlocked.
        LoadDolphinUnlocked();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        AdView adView = findViewById(R.id.AdCustomView);
        // Devices listed with addTestDevice receive test ads instead of live ones. The same
        // builder chain is repeated in onResume.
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
        adView.loadAd(adRequest);

        ImageView cat_ready = findViewById(R.id.cat_ready);
        ImageView dog_ready = findViewById(R.id.dog_ready);
        ImageView dolphin_ready = findViewById(R.id.dolphin_ready);
        // The marker starts on the cat, but the Pet*Chosen flags keep whatever values they had
        // before this screen opened.
        cat_ready.setVisibility(View.VISIBLE);
        dog_ready.setVisibility(View.INVISIBLE);
        dolphin_ready.setVisibility(View.INVISIBLE);

        // Swallow touches so the views behind the ads prompt stay inactive
        PercentRelativeLayout add_ads = findViewById(R.id.add_ads);
        add_ads.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        } );

        dial.setListener(new AppAcheAdsListener() {
            @Override
            public void onFailed() {}

            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdClosed() {
                // Resetting the counter means at least two more counted actions must happen before
                // the next ad. Setting AppacheAdsShown makes the next onBackPressed try the
                // interstitial first. Because the dialog is shown only from back, closing it
                // finishes the activity.
                MainActivity.InterstitialCounter = 0;
                MainActivity.AppacheAdsShown = true;
                finish();
            }
        });

        // Loading starts at creation, so dial.isLoaded() in onBackPressed is false until this load
        // completes.
        dial.LoadAd("00000000-0000-0000-0000-000000000000", getApplicationContext());

    }

    @Override
    protected void onResume() {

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
        // A new interstitial is built on every resume, so returning from GameActivity after an ad
        // was shown gives a fresh ad to show.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                MainActivity.InterstitialCounter = 0;
                // GoBack tells the two callers apart. Next leaves it false, so closing the ad
                // starts the game. onBackPressed sets it true, so closing the ad finishes the
                // activity and clears AppacheAdsShown, which makes the dialog the first choice
                // again on the next back.
                if (!GoBack)
                {
                    StartGame();
                } else {
                    MainActivity.AppacheAdsShown = false;
                    finish();
                }
            }
        });

        PercentRelativeLayout add_ads = findViewById(R.id.add_ads);
        // Hides the dolphin prompt on each return to the screen, including the return after the
        // video ad in AdsYes.
        add_ads.setVisibility(View.GONE);

        // Pet3Unlocked comes from preferences via LoadDolphinUnlocked or is set directly by
        // AdsYes.
        if (MainActivity.Pet3Unlocked == true)
        {
            ImageView dolphin_block = findViewById(R.id.dolphin_block);
            dolphin_block.setVisibility(View.INVISIBLE);
        }

        super.onResume();
    }

    /**
     * Set to true only in onBackPressed, just before the interstitial is shown; read in the
     * interstitial's onAdClosed.
     */
    boolean GoBack;
    @Override
    public void onBackPressed()
    {
        // The count goes up before the check. For example, a counter of 0 becomes 1, fails the > 1
        // test, and the activity simply finishes. After one pet tap the counter is 1, back makes
        // it 2, and an ad is shown if one is loaded.
        MainActivity.InterstitialCounter++;

        // AppacheAdsShown decides which ad is tried first. When it is false the dialog is
        // preferred; when it is true the interstitial is preferred. Each branch falls back to the
        // other ad, then to finish().
        if (!MainActivity.AppacheAdsShown) {
            if (dial.isLoaded() && (MainActivity.InterstitialCounter > 1)) {
                dial.show(getSupportFragmentManager(), "tag");
            } else if (mInterstitialAd.isLoaded() && (MainActivity.InterstitialCounter > 1)) {
                GoBack = true;
                mInterstitialAd.show();
            } else {
                finish();
            }
        } else {
            if (mInterstitialAd.isLoaded() && (MainActivity.InterstitialCounter > 1)) {
                GoBack = true;
                mInterstitialAd.show();
            } else if (dial.isLoaded() && (MainActivity.InterstitialCounter > 1)) {
                dial.show(getSupportFragmentManager(), "tag");
            } else {
                finish();
            }
        }
    }

    /**
     * This activity is not finished here, so back from GameActivity returns to it and onResume
     * runs again.
     */
    public void StartGame() {
            Intent intent = new Intent(SelectActivity.this, GameActivity.class);
            startActivity(intent);
    }

    /**
     * This field is assigned only in onResume, so Next and onBackPressed rely on onResume having
     * already run.
     */
    InterstitialAd mInterstitialAd;

    public void Cat (View v) {

        // Every pet tap counts toward the threshold checked in Next and onBackPressed.
        MainActivity.InterstitialCounter ++;

        // SoundPool.play arguments: left and right volume 1, priority 0, no loop, playback rate 1.
        MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);

        ImageView cat_ready = findViewById(R.id.cat_ready);
        ImageView dog_ready = findViewById(R.id.dog_ready);
        ImageView dolphin_ready = findViewById(R.id.dolphin_ready);
        cat_ready.setVisibility(View.VISIBLE);
        dog_ready.setVisibility(View.INVISIBLE);
        dolphin_ready.setVisibility(View.INVISIBLE);
        // Exactly one of the three flags is true after any pet selection.
        MainActivity.Pet1Chosen = true;
        MainActivity.Pet2Chosen = false;
        MainActivity.Pet3Chosen = false;

        Bundle bundle = new Bundle();
        // Logs a select_content analytics event; only ITEM_NAME differs between the three pet
        // handlers.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "type");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "cat");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void Dog (View v) {

        MainActivity.InterstitialCounter ++;

        MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);

        ImageView cat_ready = findViewById(R.id.cat_ready);
        ImageView dog_ready = findViewById(R.id.dog_ready);
        ImageView dolphin_ready = findViewById(R.id.dolphin_ready);
        cat_ready.setVisibility(View.INVISIBLE);
        dog_ready.setVisibility(View.VISIBLE);
        dolphin_ready.setVisibility(View.INVISIBLE);
        MainActivity.Pet1Chosen = false;
        MainActivity.Pet2Chosen = true;
        MainActivity.Pet3Chosen = false;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "type");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "dog");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * The dolphin is marked as chosen even while locked. The overlay shown below then swallows all
     * other touches until AdsYes or AdsNo is tapped.
     */
    public void Dolphin (View v){


        MainActivity.InterstitialCounter ++;

        MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);

        ImageView cat_ready = findViewById(R.id.cat_ready);
        ImageView dog_ready = findViewById(R.id.dog_ready);
        ImageView dolphin_ready = findViewById(R.id.dolphin_ready);
        cat_ready.setVisibility(View.INVISIBLE);
        dog_ready.setVisibility(View.INVISIBLE);
        dolphin_ready.setVisibility(View.VISIBLE);
        MainActivity.Pet1Chosen = false;
        MainActivity.Pet2Chosen = false;
        MainActivity.Pet3Chosen = true;

        if (MainActivity.Pet3Unlocked == false) {
            PercentRelativeLayout add_ads = findViewById(R.id.add_ads);
            add_ads.setVisibility(View.VISIBLE);
        }

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "type");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "dolphin");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Next does not increment the counter. If the interstitial shows, its onAdClosed reaches
     * StartGame because GoBack is still false.
     */
    public void Next (View v){

        MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);

        if (mInterstitialAd.isLoaded() && (MainActivity.InterstitialCounter > 1)) {
            mInterstitialAd.show();
        } else {
            StartGame();
        }
    }

    public void Back (View v){

        MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);

        // The on-screen Back button shares onBackPressed's counter and ad logic.
        onBackPressed();
    }

    /**
     * Declining returns the selection to the cat and shows the dolphin lock image again.
     */
    public void AdsNo (View v){

        MainActivity.InterstitialCounter ++;

        MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);

        PercentRelativeLayout add_ads = findViewById(R.id.add_ads);
        add_ads.setVisibility(View.GONE);

        ImageView cat_ready = findViewById(R.id.cat_ready);
        ImageView dog_ready = findViewById(R.id.dog_ready);
        ImageView dolphin_ready = findViewById(R.id.dolphin_ready);
        cat_ready.setVisibility(View.VISIBLE);
        dog_ready.setVisibility(View.INVISIBLE);
        dolphin_ready.setVisibility(View.INVISIBLE);

        ImageView dolphin_block = findViewById(R.id.dolphin_block);
        dolphin_block.setVisibility(View.VISIBLE);

        MainActivity.Pet1Chosen = true;
        MainActivity.Pet2Chosen = false;
        MainActivity.Pet3Chosen = false;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "unity_ads_no");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_No");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void AdsYes (View v) {

        MainActivity.InterstitialCounter ++;

        MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);

        // Pet3Unlocked is set as soon as UnityAds.show is called, without waiting for any callback
        // from the video.
        if (UnityAds.isInitialized() & UnityAds.isReady()) {
            UnityAds.show(this);
            MainActivity.Pet3Unlocked = true;
            // The unlock is written to preferences only when the dolphin is the current choice. On
            // this screen that is the case whenever the overlay came from Dolphin.
            if (MainActivity.Pet3Chosen == true) {SaveDolphinUnlocked();}
            ImageView dolphin_block = findViewById(R.id.dolphin_block);
            dolphin_block.setVisibility(View.INVISIBLE);
        } else {
            // When no video is ready, this branch mirrors AdsNo: it shows an error message,
            // selects the cat and shows the lock again.
            Toast.makeText(this, getString(R.string.video_ads_error), Toast.LENGTH_SHORT).show();

            ImageView cat_ready = findViewById(R.id.cat_ready);
            ImageView dog_ready = findViewById(R.id.dog_ready);
            ImageView dolphin_ready = findViewById(R.id.dolphin_ready);
            cat_ready.setVisibility(View.VISIBLE);
            dog_ready.setVisibility(View.INVISIBLE);
            dolphin_ready.setVisibility(View.INVISIBLE);
            MainActivity.Pet1Chosen = true;
            MainActivity.Pet2Chosen = false;
            MainActivity.Pet3Chosen = false;

            ImageView dolphin_block = findViewById(R.id.dolphin_block);
            dolphin_block.setVisibility(View.VISIBLE);
        }

        // The overlay is hidden in both branches.
        PercentRelativeLayout add_ads = findViewById(R.id.add_ads);
        add_ads.setVisibility(View.GONE);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "unity_ads_yes");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Yes");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * commit writes synchronously. LoadDolphinUnlocked reads the same "locked_dolphin" key into
     * Pet3Unlocked.
     */
    void SaveDolphinUnlocked() {
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean("locked_dolphin", true);
        ed.commit();
    }

    void LoadDolphinUnlocked() {
        sPref = getPreferences(MODE_PRIVATE);
        // Defaults to false when the key has never been saved, which keeps the dolphin locked.
        MainActivity.Pet3Unlocked = sPref.getBoolean("locked_dolphin", false);
    }

}
