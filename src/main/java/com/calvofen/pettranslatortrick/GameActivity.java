package com.calvofen.pettranslatortrick;

import android.support.v7.app.AppCompatActivity;

/**
 * Game screen that SelectActivity.StartGame opens.
 */
public class GameActivity extends AppCompatActivity {
}
