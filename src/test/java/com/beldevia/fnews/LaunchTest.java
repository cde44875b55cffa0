/*
 * Launches MainActivity with source b turned off and checks the tabs, the action bar, the switch
 * and the start popup. The popup's version line fills in from the network, and the popup closes
 * once seven seconds of the app's timers have run.
 */
package com.beldevia.fnews;

import static com.beldevia.fnews.AppHarness.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void showsOneTabPerEnabledSourceAndTheSplash() {
        prefs().edit().putBoolean("bbcheck", false).commit();
        // Static fields outlive a single activity, so clearing swh makes the later check see the
        // switch that this launch creates.
        MainActivity.swh = null;
        MainActivity activity = launch().get();
        // There are six tabs, and position 2 already shows tab4, because tab3, the tab of source
        // b, is left out.
        assertEquals(6, MainActivity.tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab1), MainActivity.tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.tab2), MainActivity.tabs.getTabAt(1).getText());
        assertEquals(activity.getString(R.string.tab4), MainActivity.tabs.getTabAt(2).getText());
        assertNotNull(activity.getSupportActionBar());
        assertTrue(MainActivity.swh.isShown());

        assertTrue(MainActivity.mPopupWindow.isShowing());
        TextView version = MainActivity.mPopupWindow.getContentView().findViewById(R.id.ver);
        waitFor(() -> version.getText().length() > 0);
        assertEquals("Version 1.0.2", version.getText().toString());
        later(7);
        assertFalse(MainActivity.mPopupWindow.isShowing());
    }
}
