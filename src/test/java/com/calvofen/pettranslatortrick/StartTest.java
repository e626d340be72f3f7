/*
 * Checks how the app starts and reaches the main screen. The launcher helper finds the start
 * activity through the package manager's MAIN/LAUNCHER query, so the tests follow the manifest
 * rather than a named class. The splash tests check that the main screen opens exactly once,
 * either when the interstitial loads or after five seconds, and that leaving with back opens
 * nothing later. The last test checks that the main screen readies videos and that its button
 * clicks and opens the picker.
 */
package com.calvofen.pettranslatortrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.unity3d.ads.UnityAds;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Launches what the manifest names for MAIN/LAUNCHER, as Android does. */
    private ActivityController<? extends Activity> launcher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // More than one match would leave the start activity ambiguous.
        assertEquals(1, found.size());
        Class<? extends Activity> start =
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // Passing the launcher intent gives the activity the same intent a launch from the home
        // screen carries.
        return Robolectric.buildActivity(start, launcher);
    }

    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherShowsTheLoadedAdThenOpensTheMainScreenOnce() throws Exception {
        Activity splash = launcher().setup().get();
        // Delivers the posted interstitial load.
        ShadowLooper.idleMainLooper();

        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
        // Five more seconds let any timeout fire; a second start would show up here.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(nextStarted(splash));
    }

    @Test
    public void withNoAdLoadedTheMainScreenOpensAfterFiveSeconds() throws Exception {
        ActivityController<? extends Activity> controller = launcher();
        long created = SystemClock.uptimeMillis();
        controller.create();
        SplashActivity splash = (SplashActivity) controller.get();
        // The splash's own listener is replaced, so the posted load reaches nobody and only the
        // timer can open the main screen.
        splash.mInterstitialAd.setAdListener(new AdListener() {});
        controller.start().resume().visible();

        // Starting the activity moves the clock a little; wait until 1 ms before 5 s from onCreate.
        ShadowLooper.idleMainLooper(created + 4999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(nextStarted(splash));
        assertFalse(splash.isFinishing());
        // This reaches exactly 5000 ms after onCreate.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashWithBackBeforeAnythingLoadsOpensNothingLater() throws Exception {
        // Back while the ad is still loading (Robolectric delivers it when the window is shown).
        ActivityController<? extends Activity> controller = launcher().create().start().resume();
        Activity splash = controller.get();
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // The activity is fully destroyed before time moves on.
        controller.pause().stop().destroy();

        // Neither the timer nor a late ad callback may start anything after back.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(nextStarted(splash));
    }

    @Test
    public void mainScreenSetsUpVideosAndItsButtonClicksAndOpensThePicker() {
        // Cleared so that a ready video can only come from the main screen's onCreate.
        UnityAds.initialized = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(UnityAds.isReady());

        main.findViewById(R.id.select).performClick();
        assertTrue(shadowOf(MainActivity.SP).wasResourcePlayed(R.raw.click));
        assertEquals(SelectActivity.class.getName(), nextStarted(main));
    }
}
