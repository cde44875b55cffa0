/*
 * Checks the main screen's menu items on a loaded list: exit with its confirm dialog, sharing the
 * app, opening the store or its web page, and the About, Contact and Publishers screens with their
 * two close controls. Each test goes through start, which marks the app as already run, waits for
 * the first page and then runs two more seconds of the app's timers.
 */
package com.beldevia.fnews;

import static com.beldevia.fnews.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J11 exit, J12 tell a friend, J13 update, J14-16 About, Contact, Publishers. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The app's page on the store's web site: the share text ends with it, and the update item
     * falls back to it.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.beldevia.fnews";

    static MainActivity start() {
        prefs().edit().putBoolean("firstrun", false).commit();
        MainActivity activity = launchList();
        later(2);
        return activity;
    }

    /** The confirm dialog comes after the interstitial; No keeps the app. */
    static void assertExitIsConfirmedAndNoStays(MainActivity activity) {
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // No is the negative button. Pressing it must close the dialog and leave the activity
        // running.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitFromTheMenuAndFromBackOnTheList() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        assertExitIsConfirmedAndNoStays(activity);
        // Back on the list leads to the same confirm dialog as the menu item.
        activity.onBackPressed();
        assertExitIsConfirmedAndNoStays(activity);
    }

    @Test
    public void tellAFriendSharesTheAppsText() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_tell);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));
    }

    @Test
    public void updateOpensTheStoreOrElseItsWebPage() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_update);
        // The market: address is started first. This succeeds because Robolectric by default does
        // not check whether any app handles an intent.
        assertEquals("market://details?id=com.beldevia.fnews", shadowOf(activity).getNextStartedActivity().getDataString());

        // no store app: only a browser takes the web page
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), browser);
        // From here on, startActivity throws when nothing resolves an intent. The market: address
        // therefore fails, and only the web address, which the browser resolves, can start.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_update);
        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutContactAndPublishersOpenAndClose() {
        MainActivity activity = start();
        int[] items = {R.id.action_about, R.id.action_contact, R.id.action_pubs};
        Class<?>[] screens = {About.class, Contact.class, Publishers.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each screen is built fresh for each close control, since the first click already
            // finishes it. Both ids must also exist in the layouts that About and Contact set for
            // themselves.
            for (int close : new int[]{R.id.ib_close, R.id.close}) {
                Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
                screen.findViewById(close).performClick();
                assertTrue(screen.isFinishing());
            }
        }
    }
}
