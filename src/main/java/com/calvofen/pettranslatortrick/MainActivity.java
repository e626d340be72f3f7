package com.calvofen.pettranslatortrick;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.unity3d.ads.UnityAds;

/**
 * Main screen. It holds the state that SelectActivity reads and writes, loads the click sound,
 * sets up the rewarded videos and opens the pet picker.
 */
public class MainActivity extends AppCompatActivity {

    public static int InterstitialCounter;
    public static boolean AppacheAdsShown;
    public static boolean Pet3Unlocked;
    // The picker opens with the cat chosen.
    public static boolean Pet1Chosen = true;
    public static boolean Pet2Chosen;
    public static boolean Pet3Chosen;
    public static SoundPool SP;
    public static int ClickSoundID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        SP = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        ClickSoundID = SP.load(this, R.raw.click, 1);

        // Set up here so that SelectActivity.AdsYes finds a video.
        UnityAds.initialize(this, "0000000");
    }

    public void Select (View v) {

        SP.play(ClickSoundID, 1, 1, 0, 0, 1);

        Intent intent = new Intent(MainActivity.this, SelectActivity.class);
        startActivity(intent);
    }

}
