/*
 * Exercises the project list's About dialog, its update check, the rate prompt and the double back
 * press under Robolectric. Mail and store links are tested by registering fake handler activities
 * with intent filters so intent resolution can succeed or fail on demand. The update check talks
 * to a local VersionFeedServer started on the port taken from the R.string.spreadSheetUrlWithId
 * address. The rate prompt depends on the "count" and "nextCount" values in the "UserLoginCount"
 * preferences, which the tests set before launching.
 */
package com.norverix.subtitlecreator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norverix.subtitlecreator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.stubs.VersionFeedServer;

/** About dialog, update check against the feed stand-in, rate prompt, back press. */
@RunWith(RobolectricTestRunner.class)
public class AboutRateUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences("UserLoginCount", 0);
    }

    private ProjectListActivity launch() {
        return Robolectric.buildActivity(ProjectListActivity.class).setup().get();
    }

    private Dialog openAbout(ProjectListActivity activity) {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.id_about));
        return ShadowDialog.getLatestDialog();
    }

    private void addHandler(String action, String pkg, String scheme, String type) throws Exception {
        // Registers a fake activity and a filter for it, so intents with this action, data scheme
        // or type now resolve to it.
        ComponentName handler = new ComponentName(pkg, pkg + ".Handler");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The scheme and type are optional, so one helper covers both the mail filter (type only)
        // and the browser and market filters (scheme only).
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            filter.addDataType(type);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /** Runs the feed on the port R.string.spreadSheetUrlWithId names and launches the list. */
    private ProjectListActivity launchWithFeed(String version, VersionFeedServer[] holder) throws Exception {
        // Uses the port of the configured feed address so the list's request reaches the local
        // server.
        int port = Uri.parse(app.getString(R.string.spreadSheetUrlWithId)).getPort();
        // The one-slot array hands the server back to the caller, which must stop it in a finally
        // block even if launching fails.
        holder[0] = new VersionFeedServer(port, version);
        holder[0].start();
        return launch();
    }

    @Test
    public void aboutMailToastsWithoutGmailAndSendsWithIt() throws Exception {
        // With activity checking on, starting an intent that no activity resolves fails, so the
        // missing-Gmail branch is exercised.
        shadowOf(app).checkActivities(true);
        ProjectListActivity activity = launch();
        View mail = openAbout(activity).findViewById(R.id.idContactMail);
        mail.performClick();
        assertEquals("Gmail have not been installed.", ShadowToast.getTextOfLatestToast());
        // Without a Gmail handler, only a toast is shown and nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        addHandler(Intent.ACTION_SEND, "com.google.android.gm", null, "plain/text");
        mail.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.google.android.gm", sent.getPackage());
    }

    @Test
    public void aboutStoreOpensWebWithoutMarketAndMarketWithIt() throws Exception {
        shadowOf(app).checkActivities(true);
        addHandler(Intent.ACTION_VIEW, "web.browser", "https", null);
        ProjectListActivity activity = launch();
        Dialog about = openAbout(activity);
        about.findViewById(R.id.idAskForRating).performClick();
        ShadowActivity.IntentForResult web = shadowOf(activity).getNextStartedActivityForResult();
        // Both store links are started for a result with request code 3; with only a browser
        // present the https address is used.
        assertEquals(3, web.requestCode);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), web.intent.getDataString());

        addHandler(Intent.ACTION_VIEW, "market.store", "market", null);
        // Once a market handler exists the update button opens the market scheme instead.
        about.findViewById(R.id.idCheckForUpdates).performClick();
        ShadowActivity.IntentForResult market = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, market.requestCode);
        assertEquals("market://details?id=" + app.getPackageName(), market.intent.getDataString());
    }

    @Test
    public void newerFeedVersionOpensAboutWithHint() throws Exception {
        VersionFeedServer[] feed = new VersionFeedServer[1];
        try {
            launchWithFeed("9.9", feed);
            // Polls for up to about 10 s, idling the main looper each round so the result posted
            // from the feed request can open the dialog.
            for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            feed[0].stop();
        }
        Dialog about = ShadowDialog.getLatestDialog();
        assertNotNull(about);
        TextView hint = about.findViewById(R.id.idVersionUpdateHint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("Updates Available 9.9", hint.getText().toString());
    }

    @Test
    public void sameFeedVersionOpensNothingAndAboutHidesHint() throws Exception {
        String current = app.getString(R.string.version);
        VersionFeedServer[] feed = new VersionFeedServer[1];
        ProjectListActivity activity;
        try {
            activity = launchWithFeed(current, feed);
            // Waits until the fetched version is stored, then gives any dialog 300 ms more to
            // appear before asserting there is none.
            for (int i = 0; i < 100 && !current.equals(activity.version); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            feed[0].stop();
        }
        assertEquals(current, activity.version);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, openAbout(activity).findViewById(R.id.idVersionUpdateHint).getVisibility());
    }

    @Test
    public void ratePromptShowsWhenCountsMeetAndCloseStoresNextCount() {
        // The first launch raises count from 4 to 5 with no prompt; the second launch, with count
        // equal to nextCount, shows the prompt and leaves count at 5.
        prefs().edit().putInt("count", 4).putInt("nextCount", 5).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(5, prefs().getInt("count", 0));

        ProjectListActivity activity = launch();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(5, prefs().getInt("count", 0));
        rate.findViewById(R.id.id_close_dialog).performClick();
        assertFalse(rate.isShowing());
        // Closing the prompt stores the next threshold as the current count plus nextLoginCount
        // minus one.
        assertEquals(5 + activity.nextLoginCount - 1, prefs().getInt("nextCount", 0));
    }

    @Test
    public void backFromStoreClosesPromptAndToastsCancelled() {
        prefs().edit().putInt("count", 5).putInt("nextCount", 5).commit();
        ProjectListActivity activity = launch();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.idFiveStarImage).performClick();
        // Peeking leaves the intent queued; its request code 3 must match for receiveResult to
        // reach the activity.
        ShadowActivity.IntentForResult store = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(3, store.requestCode);
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertFalse(rate.isShowing());
        assertEquals("cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnceToastsAndArmsTwoSeconds() {
        ProjectListActivity activity = launch();
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.backPressedOnce);
        assertFalse(activity.isFinishing());
        // After 2 s of looper time the flag clears, so a later back press counts as a first press
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(activity.backPressedOnce);
    }
}
