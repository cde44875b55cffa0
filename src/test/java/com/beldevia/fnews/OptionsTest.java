/*
 * Drives the options popup from the floating button and checks that each choice is written to the
 * shared preferences and changes the screen right away. Choices cover row style, feed sources,
 * text size and the middle page. Controls are found on the popup's content view, and their effects
 * are read from static fields on MainActivity and SecondFragment. The first test also stops the
 * activity, launches it again and recreates it, then checks that the tab strip and popup come back
 * from the saved values.
 */
package com.beldevia.fnews;

import static com.beldevia.fnews.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J9 options popup. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /**
     * Must follow a launch. Clicking the static floating button has to leave the popup showing
     * before its view is returned for callers to search.
     */
    static View openOptions() {
        MainActivity.fab.performClick();
        assertTrue(MainActivity.mPopupWindow.isShowing());
        return MainActivity.mPopupWindow.getContentView();
    }

    /**
     * Resolves the title resource once per tab and compares it with each tab's text, returning at
     * the first match. An empty strip gives false.
     */
    static boolean hasTab(MainActivity activity, int title) {
        for (int i = 0; i < MainActivity.tabs.getTabCount(); i++)
            if (activity.getString(title).equals(MainActivity.tabs.getTabAt(i).getText())) return true;
        return false;
    }

    @Test
    public void optionsApplyAtOnceAndAreKeptOverRestarts() {
        // Presetting firstrun to false keeps the first-run notice from opening over the activity.
        prefs().edit().putBoolean("firstrun", false).commit();
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        FirstFragment first = firstFragment(activity);
        waitFor(() -> first.isLoaded);
        later(7);
        View options = openOptions();

        options.findViewById(R.id.carti).performClick();
        idle();
        assertTrue(prefs().getBoolean("viewcheck", false));
        // Picking carti switches the list rows to cards, so the first child is a CardView.
        assertTrue(first.recyclerView.getChildAt(0) instanceof CardView);

        CheckBox bbc = options.findViewById(R.id.checkbbc);
        bbc.performClick();
        idle();
        assertFalse(prefs().getBoolean("bbcheck", true));
        // With every source on there are 7 tabs. Unchecking bbc drops the tab3 tab to give 6, and
        // checking it again restores 7.
        assertEquals(6, MainActivity.tabs.getTabCount());
        assertFalse(hasTab(activity, R.string.tab3));
        bbc.performClick();
        idle();
        assertTrue(prefs().getBoolean("bbcheck", false));
        assertEquals(7, MainActivity.tabs.getTabCount());
        assertTrue(hasTab(activity, R.string.tab3));
        ((CheckBox) options.findViewById(R.id.checkeu)).performClick();
        // The close button is looked up on the live popup view.
        MainActivity.mPopupWindow.getContentView().findViewById(R.id.ib_close).performClick();
        assertFalse(MainActivity.mPopupWindow.isShowing());

        // the Settings item on the article: the large font applies to its text at once
        waitFor(() -> first.recyclerView.getChildCount() > 0);
        // Opening an article makes the Settings menu item available, and that item brings up the
        // same popup.
        tapRow(first.recyclerView, 0);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        options = MainActivity.mPopupWindow.getContentView();
        options.findViewById(R.id.largefont).performClick();
        // The large font stores 18 over the default 14, and the open article body takes size 18 at
        // once.
        assertEquals(18, prefs().getInt("sizecheck", 14));
        assertEquals(18f, SecondFragment.body.getTextSize(), 0.01f);
        ((CheckBox) options.findViewById(R.id.checkmdpage)).performClick();
        assertTrue(prefs().getBoolean("midpagecheck", false));
        activity.onBackPressed();
        idle();

        // skipping the middle page, a row leads to the source page
        tapRow(first.recyclerView, 0);
        // With the middle page off, the tap goes straight to ThirdFragment.
        assertTrue(shown(activity) instanceof ThirdFragment);

        controller.pause().stop().destroy();
        // started again, then made again as on turning the screen, in the same process
        activity = launch().recreate().get();
        idle();
        assertEquals(6, MainActivity.tabs.getTabCount());
        assertFalse(hasTab(activity, R.string.tab5));
        later(7);
        options = openOptions();
        // Every control must be restored from the saved preferences, not from the layout's
        // defaults.
        assertTrue(((RadioButton) options.findViewById(R.id.carti)).isChecked());
        assertTrue(((RadioButton) options.findViewById(R.id.largefont)).isChecked());
        assertTrue(((CheckBox) options.findViewById(R.id.checkmdpage)).isChecked());
        assertTrue(((CheckBox) options.findViewById(R.id.checkbbc)).isChecked());
        assertFalse(((CheckBox) options.findViewById(R.id.checkeu)).isChecked());
    }

    @Test
    public void uncheckingTheSecondToLastSourceLeavesItsTabAloneAndCheckingBringsTheFirstTabBack() {
        // Turning off four sources leaves 3 tabs. Unchecking farda leaves one tab, tab3. Checking
        // it again gives 3 tabs with tab1 back at the front.
        prefs().edit().putBoolean("firstrun", false).putBoolean("voacheck", false).putBoolean("intlcheck", false)
                .putBoolean("eucheck", false).putBoolean("spcheck", false).commit();
        MainActivity activity = launch().get();
        assertEquals(3, MainActivity.tabs.getTabCount());
        later(7);
        CheckBox farda = openOptions().findViewById(R.id.checkfarda);
        farda.performClick();
        idle();
        assertEquals(1, MainActivity.tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab3), MainActivity.tabs.getTabAt(0).getText());
        farda.performClick();
        idle();
        assertEquals(3, MainActivity.tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab1), MainActivity.tabs.getTabAt(0).getText());
    }
}
