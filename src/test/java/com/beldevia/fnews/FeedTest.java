/*
 * Runs the whole app against the feed server through AppHarness and checks what the latest-news
 * list and the source tabs show. Each test first writes the saved settings that MainActivity reads
 * at start, such as firstrun and the per-source check keys, then launches the app. It waits on the
 * network with waitFor and runs the app's timers with later. Positions are checked by item view
 * type: 0 for an ad, 1 for a news row and 2 for the loading row. A full page holds 14 news rows,
 * and offset is the row offset of the page the list last asked for.
 */
package com.beldevia.fnews;

import static com.beldevia.fnews.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** J2 latest news, J3 offline, J4 search, J5 source tabs. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Reads from the static adapter of the latest-news list, so a position here always refers to
     * FirstFragment's list.
     */
    static int type(int position) {
        return FirstFragment.adapter.getItemViewType(position);
    }

    /** Scrolls down until the list asks for its next page; a failure may answer at the next idle. */
    static void scrollToNextPage(RecyclerView list, java.util.function.IntSupplier offset) {
        // The offset read before scrolling is the baseline. Any change ends the loop, even one
        // that a failed page later sets back.
        int before = offset.getAsInt();
        do {
            // Idling before each 20-pixel step lets queued main-looper work and layout run, so the
            // list sees where it has scrolled to and can ask for its page.
            idle();
            list.scrollBy(0, 20);
        } while (offset.getAsInt() == before);
    }

    /** The list is emptied by the timer's refresh and filled again. */
    static void assertReloadsItselfAfter(int seconds, ProductsAdapter adapter) {
        int rows = adapter.getItemCount();
        // A one-element array is used because the anonymous observer can change an array's
        // contents but cannot reassign a local variable.
        boolean[] cleared = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only notifyDataSetChanged reaches onChanged. The flag stays true once any such
                // change has left the adapter empty, which marks the clearing step of the refresh.
                cleared[0] |= adapter.getItemCount() == 0;
            }
        });
        // Advances the looper's clock past the refresh timer. After that, real waiting lets the
        // refreshed page come back to the starting count.
        later(seconds);
        waitFor(() -> cleared[0] && adapter.getItemCount() == rows);
    }

    static FirstFragment2 shownTab(MainActivity activity, int position) {
        MainActivity.viewPager.setCurrentItem(position);
        idle();
        // ViewPager keeps neighbouring pages alive, so more than one FirstFragment2 can exist at
        // once; the one whose menu is visible is the page currently shown.
        FirstFragment2 tab = (FirstFragment2) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FirstFragment2 && f.isMenuVisible()).findFirst().get();
        // A tab's rows come from the network, so the test waits until its adapter holds any.
        waitFor(() -> tab.adapter.getItemCount() > 0);
        return tab;
    }

    @Test
    public void latestNewsLeavesOutUncheckedSourcesShowsAdsAndPages() throws Exception {
        // With bbcheck off, rows of source b are left out of the latest news.
        prefs().edit().putBoolean("firstrun", false).putBoolean("bbcheck", false).commit();
        MainActivity activity = launchList();
        FirstFragment first = firstFragment(activity);
        // 14 rows with an ad after the 7th and the 14th, then the loading row
        assertEquals(17, FirstFragment.adapter.getItemCount());
        // The ads sit after the 7th and the 14th rows. The first ad shifts the second one by a
        // position, so they land at 7 and 15, and the loading row comes last at 16.
        assertEquals(0, type(7));
        assertEquals(0, type(15));
        assertEquals(2, type(16));
        // productList holds the rows of the latest page only, so this checks the first page.
        for (Product p : first.productList) assertNotEquals("b", p.getSrc());
        ProductViewHolder row = (ProductViewHolder) first.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("گزارش 36 درباره اقتصاد", row.textViewTitle.getText().toString());
        assertEquals(activity.getString(R.string.tab4), row.textViewSrc.getText().toString());
        assertEquals(activity.getColor(R.color.in), ((ColorDrawable) row.textViewSrc.getBackground()).getColor());
        // The date's Latin digits come back as Persian digits, while the space, the colon and the
        // slashes are unchanged.
        assertEquals("۱۴۰۵/۰۹/۰۵ ۱۲:۳۰", row.textViewDate.getText().toString());

        // a next page that fails is asked for again on the next scroll
        Field base = FirstFragment.class.getDeclaredField("URL_PRODUCTS0");
        base.setAccessible(true);
        String url = (String) base.get(first);
        // Changing feeds2 to feeds9 in the private base URL makes the next page's request fail,
        // without touching the rows already shown.
        base.set(first, url.replace("//feeds2.", "//feeds9."));
        scrollToNextPage(first.recyclerView, () -> first.offset);
        waitFor(() -> first.ch);
        // After the failure, offset is back at 0, so the next scroll asks for the same second page
        // instead of skipping past it.
        assertEquals(0, (int) first.offset);
        base.set(first, url);
        first.recyclerView.scrollToPosition(0);
        idle();

        // the 20 rows of other sources: the second page holds the last 6 and no loading row
        scrollToNextPage(first.recyclerView, () -> first.offset);
        // The first page took rows 0 to 13, so the second page starts at 14.
        assertEquals(14, (int) first.offset);
        // The 14 rows and 2 ads of the first page plus the 6 new rows make 22 items.
        waitFor(() -> FirstFragment.adapter.getItemCount() == 22);
        // The last item is a news row, because a page shorter than 14 rows adds no loading row.
        assertEquals(1, type(21));
        assertFalse(first.ch);
    }

    @Test
    public void aShortListRefreshesItselfAndOneSourceLeftIsTheOnlyTab() {
        // Five source keys are turned off, so a single source, with a single tab, is left.
        prefs().edit().putBoolean("firstrun", false).putBoolean("voacheck", false).putBoolean("bbcheck", false)
                .putBoolean("intlcheck", false).putBoolean("eucheck", false).putBoolean("rfcheck", false).commit();
        MainActivity activity = launchList();
        assertEquals(1, MainActivity.tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab6), MainActivity.tabs.getTabAt(0).getText());
        // The short list fills three items and is then reloaded by its own timer.
        assertEquals(3, FirstFragment.adapter.getItemCount());
        assertReloadsItselfAfter(8, FirstFragment.adapter);
    }

    @Test
    public void offlineShowsRetryWhichLoadsOnceOnline() {
        prefs().edit().putBoolean("firstrun", false).commit();
        String ping = System.getProperty("fnews.ping");
        // A ping command that cannot start makes isOnline false, so the app starts in its offline
        // state.
        System.setProperty("fnews.ping", "/nonexistent/ping");
        try {
            launch();
            assertEquals(View.VISIBLE, MainActivity.noint.getVisibility());
            assertEquals(View.VISIBLE, MainActivity.tryint.getVisibility());
            MainActivity.tryint.performClick();
            // While still offline, pressing retry leaves the retry button shown.
            assertEquals(View.VISIBLE, MainActivity.tryint.getVisibility());
            // back online once the list's first timer has run: the retry's page is shown at once
            later(6);
            System.setProperty("fnews.ping", ping);
            MainActivity.tryint.performClick();
            // With the ping property restored, the retry finds the app online and hides the
            // no-internet view at once, before the page arrives.
            assertEquals(View.GONE, MainActivity.noint.getVisibility());
            waitFor(() -> FirstFragment.adapter.getItemCount() == 17);
        } finally {
            // The property is restored even when an assertion fails, so later tests in the same
            // JVM use the real ping again.
            System.setProperty("fnews.ping", ping);
        }
    }

    @Test
    public void searchShowsTheTypedWordsOnEveryPageAndCloses() {
        prefs().edit().putBoolean("firstrun", false).commit();
        MainActivity activity = launchList();
        FirstFragment first = firstFragment(activity);
        later(2);
        shadowOf(activity).clickMenuItem(R.id.action_search);
        // Clicking the search item opens the search box with its text field focused.
        assertTrue(MainActivity.searchtxt.isFocused());
        // Robolectric's activity reports only the focus a test hands it
        shadowOf(activity).setCurrentFocus(MainActivity.searchtxt);
        assertEquals(View.VISIBLE, MainActivity.searchlay.getVisibility());
        MainActivity.searchtxt.setText("ایران");
        // The done action starts the search, and its first page fills 14 rows, 2 ads and the
        // loading row.
        MainActivity.searchtxt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> FirstFragment.adapter.getItemCount() == 17);
        for (Product p : first.productList) assertTrue(p.getTitle().contains("ایران"));
        // 18 titles hold the word: the second page has the last 4
        scrollToNextPage(first.recyclerView, () -> first.offset);
        // productList is replaced by the 4 rows of the second page.
        waitFor(() -> first.productList.size() == 4);
        for (Product p : first.productList) assertTrue(p.getTitle().contains("ایران"));

        shadowOf(activity).clickMenuItem(R.id.action_search);
        // Clicking the search item while the box is open closes it.
        assertEquals(View.GONE, MainActivity.searchlay.getVisibility());
        // back on the list closes the search and starts the latest news again
        shadowOf(activity).clickMenuItem(R.id.action_search);
        activity.onBackPressed();
        assertEquals(View.GONE, MainActivity.searchlay.getVisibility());
        // Back empties the list at once, and the latest news then loads again from the first page.
        assertEquals(0, FirstFragment.adapter.getItemCount());
        waitFor(() -> FirstFragment.adapter.getItemCount() == 17);
        assertFalse(first.productList.get(0).getTitle().contains("ایران"));
    }

    @Test
    public void aSourceTabShowsThatSourceAndPages() {
        prefs().edit().putBoolean("firstrun", false).commit();
        MainActivity activity = launchList();
        // The thread count is recorded so the tab's requests can be checked to start no new
        // request queue.
        long threads = networkThreads();
        // With bbcheck on, pager position 2 is the tab of source b, named tab3.
        FirstFragment2 tab = shownTab(activity, 2);
        assertEquals(activity.getString(R.string.tab3), MainActivity.tabs.getTabAt(MainActivity.tabs.getSelectedTabPosition()).getText());
        for (Product p : tab.productList) assertEquals("b", p.getSrc());
        // The first page of b is full, so the loading row comes last.
        assertEquals(2, tab.adapter.getItemViewType(tab.adapter.getItemCount() - 1));
        // 16 rows of this source: the second page holds the last 2
        scrollToNextPage(tab.recyclerView, () -> tab.offset);
        // productList now holds only the 2 rows of the second page.
        waitFor(() -> tab.productList.size() == 2);
        for (Product p : tab.productList) assertEquals("b", p.getSrc());
        assertTrue(networkThreads() <= threads);
    }

    @Test
    public void aShortSourceTabReloadsItself() {
        prefs().edit().putBoolean("firstrun", false).commit();
        FirstFragment2 tab = shownTab(launchList(), 5);
        // The tab at pager position 5 shows source s, with three items, which its timer then
        // reloads.
        assertEquals(3, tab.adapter.getItemCount());
        for (Product p : tab.productList) assertEquals("s", p.getSrc());
        assertReloadsItselfAfter(8, tab.adapter);
    }

    @Test
    public void anUnreachableFeedHostShowsTheErrorAndTheVersionCheckMovesToThePublishedHost() {
        // A saved lastcharVal of 9 makes the app use a feed host that does not answer, as feeds9
        // does in the paging test.
        prefs().edit().putBoolean("firstrun", false).putString("lastcharVal", "9").commit();
        MainActivity activity = launch().get();
        // The failed first load shows the error toast.
        waitFor(() -> "خطای اتصال - لطقا بعدا دوباره تلاش کنید".equals(ShadowToast.getTextOfLatestToast()));
        FirstFragment first = firstFragment(activity);
        // The version check then replaces lastcharVal with 2, and the list loads from that host.
        waitFor(() -> "2".equals(MainActivity.lastcharVal) && first.isLoaded);
        later(5);
        assertEquals(17, FirstFragment.adapter.getItemCount());
        // The new value is saved too, so the next start uses it.
        assertEquals("2", prefs().getString("lastcharVal", null));
    }

    @Test
    public void onlyAPingOfExitStatusTwoOrOneThatCannotStartCountsAsOffline() {
        String ping = System.getProperty("fnews.ping");
        try {
            // With the default ping property, the check counts as online.
            assertTrue(MainActivity.isOnline());
            System.setProperty("fnews.ping", "false");
            // The false command exits with status 1, which still counts as online.
            assertTrue(MainActivity.isOnline());
            System.setProperty("fnews.ping", "ping -c 1 nohost.invalid");
            // Pinging an unresolvable .invalid host ends with status 2, which counts as offline.
            assertFalse(MainActivity.isOnline());
            System.setProperty("fnews.ping", "/nonexistent/ping");
            // A command that cannot start counts as offline too.
            assertFalse(MainActivity.isOnline());
        } finally {
            System.setProperty("fnews.ping", ping);
        }
    }
}
