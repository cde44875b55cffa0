/*
 * Checks the version check against the stub store page and the first-run notice. A matching
 * version keeps lastcharVal at "2" with no dialog. A newer version moves the list to the feeds3
 * host and offers an update that opens the store. The notice stays until it is answered.
 */
package com.beldevia.fnews;

import static com.beldevia.fnews.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

/** J17 version check, J18 first-run notice. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {
    /**
     * The stub server reads the store version from this same path and reports 1.0.2 when the file
     * is absent.
     */
    static final Path STORE_VERSION = Path.of("target/store-version");

    /**
     * Reads the private URL_PRODUCTS field by reflection to see which host the list fetches from.
     */
    static String listUrl(FirstFragment first) throws Exception {
        Field url = FirstFragment.class.getDeclaredField("URL_PRODUCTS");
        url.setAccessible(true);
        return (String) url.get(first);
    }

    @Test
    public void theSameVersionKeepsTheHostAndOffersNoUpdate() {
        prefs().edit().putBoolean("firstrun", false).commit();
        // The field is static, so clearing it lets the wait notice the value set by this run's
        // check.
        MainActivity.belastchar = null;
        launchList();
        waitFor(() -> MainActivity.belastchar != null);
        assertEquals("2", MainActivity.lastcharVal);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void aNewerVersionMovesToItsHostAndOffersTheUpdate() throws Exception {
        prefs().edit().putBoolean("firstrun", false).commit();
        // Written before launch so the first check already reads 1.1.3.
        Files.writeString(STORE_VERSION, "1.1.3");
        try {
            MainActivity activity = launch().get();
            FirstFragment first = firstFragment(activity);
            waitFor(() -> "3".equals(MainActivity.lastcharVal));
            assertEquals("3", prefs().getString("lastcharVal", null));
            assertTrue(listUrl(first).startsWith("https://feeds3.example/fnews/a.php?offset=0"));
            // Waits for the list to fill before reading the latest dialog.
            waitFor(() -> FirstFragment.adapter.getItemCount() > 0);

            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("به روز رسانی", shadowOf(update).getTitle().toString());
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals("market://details?id=com.beldevia.fnews", store.getDataString());
        } finally {
            // Removing the file restores the default version for later tests.
            Files.deleteIfExists(STORE_VERSION);
        }
    }

    @Test
    public void theFirstRunNoticeIsShownUntilAccepted() {
        ActivityController<MainActivity> controller = launch();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        // Answering with the negative button records firstrun as false.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(prefs().getBoolean("firstrun", true));
        controller.pause().stop().destroy();

        launch();
        // The same dialog is still the latest, so no new notice opened on the second launch.
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
    }
}
