package com.calvofen.pettranslatortrick;

import android.support.v7.app.AppCompatActivity;

/**
 * Game screen that SelectActivity.CheckPermissionsAndStart opens.
 */
public class GameActivity extends AppCompatActivity {
}
