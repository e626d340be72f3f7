/*
 * Drives the pet picker through Robolectric and checks what each action leaves behind: the ready
 * marks, the static choice, unlock and counter fields on MainActivity, the click sound, the logged
 * analytics event and the next started activity. Every test starts from a fresh MainActivity and a
 * new picker. The tap and openPicker helpers idle the main looper after acting, so callbacks that
 * the ad classes post (an interstitial's load or close) have run before any assertion. The
 * interstitial and back tests click or press back without idling first, to see the state before
 * those posted callbacks run.
 */
package com.calvofen.pettranslatortrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;

import com.unity3d.ads.UnityAds;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

    private SelectActivity picker;

    @Before
    public void openPickerFromMainScreen() {
        // Robolectric keeps static fields from test to test: start each one as the app starts.
        MainActivity.InterstitialCounter = 0;
        MainActivity.AppacheAdsShown = false;
        MainActivity.Pet3Unlocked = false;
        MainActivity.Pet1Chosen = true;
        MainActivity.Pet2Chosen = false;
        MainActivity.Pet3Chosen = false;
        // MainActivity's onCreate on the next line calls UnityAds.initialize, which sets this back
        // to true, so every test starts with a video ready.
        UnityAds.initialized = false;
        // The main screen is set up so that SP and ClickSoundID exist before any picker tap plays
        // the click.
        Robolectric.buildActivity(MainActivity.class).setup();
        picker = openPicker();
    }

    private static SelectActivity openPicker() {
        SelectActivity activity = Robolectric.buildActivity(SelectActivity.class).setup().get();
        // Runs callbacks posted during creation, so the picker is settled when the test first
        // looks at it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void tap(int id) {
        picker.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int shown(int id) {
        return picker.findViewById(id).getVisibility();
    }

    /**
     * Exactly one mark must be VISIBLE and the other two INVISIBLE rather than GONE; for example,
     * R.id.dog_ready with false, true, false also needs only Pet2Chosen set.
     */
    private void assertChosen(int ready, boolean cat, boolean dog, boolean dolphin) {
        for (int id : new int[] {R.id.cat_ready, R.id.dog_ready, R.id.dolphin_ready}) {
            assertEquals(id == ready ? View.VISIBLE : View.INVISIBLE, shown(id));
        }
        assertEquals(cat, MainActivity.Pet1Chosen);
        assertEquals(dog, MainActivity.Pet2Chosen);
        assertEquals(dolphin, MainActivity.Pet3Chosen);
    }

    private String lastEvent() {
        // FirebaseAnalytics.logEvent writes "name params" under this tag, so the last entry is the
        // newest event; with no events logged, get(-1) throws.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        return logs.get(logs.size() - 1).msg;
    }

    private String nextStarted() {
        // Each call removes the intent it returns, so a second call gives null unless another
        // activity was started in between.
        Intent next = shadowOf(picker).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void choosingAPetMarksItAloneClicksCountsAndLogs() {
        assertChosen(R.id.cat_ready, true, false, false);

        tap(R.id.dog);
        assertChosen(R.id.dog_ready, false, true, false);
        assertTrue(shadowOf(MainActivity.SP).wasResourcePlayed(R.raw.click));
        assertTrue(lastEvent().startsWith("select_content"));
        assertTrue(lastEvent().contains("item_name=dog"));

        tap(R.id.cat);
        assertChosen(R.id.cat_ready, true, false, false);
        assertTrue(lastEvent().contains("item_name=cat"));

        tap(R.id.dolphin);
        assertChosen(R.id.dolphin_ready, false, false, true);
        assertTrue(lastEvent().contains("item_name=dolphin"));
        // The counter began at 0 and each of the three taps added one, the locked dolphin
        // included.
        assertEquals(3, MainActivity.InterstitialCounter);
    }

    @Test
    public void lockedDolphinPromptSwallowsTouchesAndYesWithAVideoUnlocksIt() {
        tap(R.id.dolphin);
        View prompt = picker.findViewById(R.id.add_ads);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // True means the prompt consumes the touch (a down event at 5, 5), so it does not reach
        // the pets beneath.
        assertTrue(prompt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));

        tap(R.id.ads_yes);
        assertTrue(MainActivity.Pet3Unlocked);
        assertEquals(View.INVISIBLE, shown(R.id.dolphin_block));
        // The prompt goes GONE, while the block is only INVISIBLE.
        assertEquals(View.GONE, prompt.getVisibility());
        assertChosen(R.id.dolphin_ready, false, false, true);

        // Unlocked, the dolphin is chosen without the prompt.
        tap(R.id.cat);
        tap(R.id.dolphin);
        assertEquals(View.GONE, prompt.getVisibility());
    }

    @Test
    public void noVideoOrNoPutsTheChoiceBackOnTheCatWithTheBlockShown() {
        // With no video ready, Yes shows the error toast and puts the choice back on the cat.
        UnityAds.initialized = false;
        tap(R.id.dolphin);
        tap(R.id.ads_yes);
        assertEquals(picker.getString(R.string.video_ads_error), ShadowToast.getTextOfLatestToast());
        assertChosen(R.id.cat_ready, true, false, false);
        assertEquals(View.VISIBLE, shown(R.id.dolphin_block));
        assertEquals(View.GONE, shown(R.id.add_ads));
        assertFalse(MainActivity.Pet3Unlocked);

        UnityAds.initialized = true;
        tap(R.id.dolphin);
        tap(R.id.ads_no);
        // The count is still 1 from the error, so No shows no toast of its own.
        assertEquals(1, ShadowToast.shownToastCount());
        assertChosen(R.id.cat_ready, true, false, false);
        assertEquals(View.VISIBLE, shown(R.id.dolphin_block));
        assertEquals(View.GONE, shown(R.id.add_ads));
        assertFalse(MainActivity.Pet3Unlocked);
    }

    @Test
    public void unlockIsStoredAndReadBackWhenThePickerOpensAgain() {
        assertEquals(View.VISIBLE, shown(R.id.dolphin_block));
        assertEquals(View.GONE, shown(R.id.add_ads));
        tap(R.id.dolphin);
        tap(R.id.ads_yes);

        // Clearing the static flag means the reopened picker can only get the unlock from storage.
        MainActivity.Pet3Unlocked = false;
        picker = openPicker();
        assertTrue(MainActivity.Pet3Unlocked);
        assertEquals(View.INVISIBLE, shown(R.id.dolphin_block));
    }

    @Test
    public void nextStartsTheGameAtOnceOrAfterTheInterstitialOnceTheCounterIsAboveOne() {
        // At 1 the next button starts the game at once and leaves the loaded interstitial unshown.
        MainActivity.InterstitialCounter = 1;
        tap(R.id.next);
        assertEquals(GameActivity.class.getName(), nextStarted());
        assertTrue(picker.mInterstitialAd.isLoaded());

        MainActivity.InterstitialCounter = 2;
        // No idling here: show() has already cleared isLoaded, but the game starts only when the
        // posted close runs.
        picker.findViewById(R.id.next).performClick();
        assertNull(nextStarted());
        assertFalse(picker.mInterstitialAd.isLoaded());
        ShadowLooper.idleMainLooper();
        assertEquals(GameActivity.class.getName(), nextStarted());
        assertEquals(0, MainActivity.InterstitialCounter);
        assertFalse(picker.isFinishing());
    }

    @Test
    public void backAtCounterOneJustCloses() {
        // Back raises the counter from 0 to 1, which is not above one, so the picker closes with
        // no dialog.
        tap(R.id.back);
        assertTrue(shadowOf(MainActivity.SP).wasResourcePlayed(R.raw.click));
        assertEquals(1, MainActivity.InterstitialCounter);
        assertTrue(picker.isFinishing());
        assertNull(picker.getSupportFragmentManager().findFragmentByTag("tag"));
    }

    @Test
    public void backAboveOneAlternatesDialogAdAndInterstitialThenCloses() {
        MainActivity.InterstitialCounter = 1;
        // Back raises the counter to 2; with AppacheAdsShown false the dialog ad is shown first.
        picker.onBackPressed();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog =
                (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(picker.isFinishing());
        // Dismissing calls the listener's onAdClosed, and only then does the picker finish.
        dialog.getDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        assertTrue(MainActivity.AppacheAdsShown);
        assertEquals(0, MainActivity.InterstitialCounter);

        // AppacheAdsShown stays true from the first round, so this back shows the interstitial
        // instead of the dialog.
        picker = openPicker();
        MainActivity.InterstitialCounter = 1;
        picker.onBackPressed();
        assertNull(picker.getSupportFragmentManager().findFragmentByTag("tag"));
        // show() ran inside onBackPressed; the finish waits for the posted close.
        assertFalse(picker.mInterstitialAd.isLoaded());
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        assertFalse(MainActivity.AppacheAdsShown);
        assertEquals(0, MainActivity.InterstitialCounter);
        assertNull(nextStarted());
    }

    @Test
    public void bannerIsFilled() {
        // AdView.loadAd sets a solid background, so a background shows the banner was loaded.
        assertNotNull(picker.findViewById(R.id.AdCustomView).getBackground());
    }
}
