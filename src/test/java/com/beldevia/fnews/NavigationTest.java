/*
 * Walks from the list into an article, its source page and back again, by row taps, buttons, the
 * back key and refreshes. MainActivity.whereami tells which screen is shown: 1 for the list, 2 for
 * the article and 3 for the source page. The article or source page is the fragment in
 * fragment_container, shown over the hidden pager. The saved midpagecheck setting makes a row tap
 * skip the article and open the source page directly. Native graphics mode decodes the picture
 * into real pixels for the colour check.
 */
package com.beldevia.fnews;

import static com.beldevia.fnews.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** J6 article, J7 source page, J8 "in Iran" switch, J10 back, J19 refresh. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationTest {
    /**
     * The address that the first row's source page loads, and the base of the links pushed into
     * the web view's history.
     */
    static final String SOURCE = "https://www.example.org/i/news-36";

    /** Starts the app with the given skip-middle-page setting and taps the first row. */
    static MainActivity openFirstRow(boolean skipMiddlePage) {
        prefs().edit().putBoolean("firstrun", false).putBoolean("midpagecheck", skipMiddlePage).commit();
        MainActivity activity = launchList();
        later(2);
        tapRow(firstFragment(activity).recyclerView, 0);
        return activity;
    }

    /** Waits for the source page to load its address and gives its web view. */
    static WebView sourcePage(MainActivity activity) {
        WebView web = shown(activity).getView().findViewById(R.id.wvu);
        // Polls until the web view has been given an address, then checks that the screen is the
        // source page.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(3, MainActivity.whereami);
        return web;
    }

    /** Presses the article's source button once the body is in and gives the source page. */
    static WebView sourceButton(MainActivity activity) {
        View gosrc = shown(activity).getView().findViewById(R.id.gosrc);
        // The button stays hidden until the article's body has loaded.
        waitFor(() -> gosrc.getVisibility() == View.VISIBLE);
        gosrc.performClick();
        idle();
        return sourcePage(activity);
    }

    /** What a finger pulling the list down ends in: the layout tells its listener to refresh. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The refresh listener is kept in the private mListener field, so it is read by reflection
        // and called the way a finished pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** A link followed on the source page, which Robolectric's web view keeps only when told. */
    static void followLink(WebView web) {
        // The two entries give the web view a page to step back to, so the back key can go back
        // within the page before leaving it.
        shadowOf(web).pushEntryToHistory(SOURCE);
        shadowOf(web).pushEntryToHistory(SOURCE + "/more");
    }

    static void assertOnTheList(MainActivity activity) {
        assertEquals(1, MainActivity.whereami);
        assertNull(shown(activity));
        assertEquals(View.VISIBLE, MainActivity.viewPager.getVisibility());
    }

    @Test
    public void aRowOpensTheArticleInTheSavedFontSize() {
        // A saved size of 18 must reach the body's text size.
        prefs().edit().putInt("sizecheck", 18).commit();
        MainActivity activity = openFirstRow(false);
        View article = shown(activity).getView();
        assertTrue(shown(activity) instanceof SecondFragment);
        assertEquals(2, MainActivity.whereami);
        assertEquals(View.GONE, MainActivity.viewPager.getVisibility());
        assertEquals("گزارش 36 درباره اقتصاد", ((TextView) article.findViewById(R.id.titr)).getText().toString());
        waitFor(() -> article.findViewById(R.id.gosrc).getVisibility() == View.VISIBLE);
        assertTrue(SecondFragment.body.getText().toString().startsWith("متن کامل گزارش 36 درباره اقتصاد."));
        assertEquals(18f, SecondFragment.body.getTextSize(), 0.01f);
        // p1.jpg, a red oval on white, not the grey placeholder
        ImageView picture = article.findViewById(R.id.newspic);
        waitFor(() -> picture.getDrawable() != null);
        android.graphics.Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // A red channel above 150 at the centre pixel shows the decoded oval.
        assertTrue(Color.red(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)) > 150);
    }

    @Test
    public void theSourceButtonOpensTheSourcePageWhichIsShared() {
        MainActivity activity = openFirstRow(false);
        // With midpagecheck off, the tap shows the article, and only the article's button opens
        // SOURCE.
        assertEquals(SOURCE, shadowOf(sourceButton(activity)).getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text carries the source address on a line of its own.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("\n" + SOURCE + "\n"));
    }

    @Test
    public void theInIranSwitchIsSavedAndReloadsTheSourcePage() {
        MainActivity activity = openFirstRow(true);
        WebView web = sourcePage(activity);
        assertEquals(SOURCE, shadowOf(web).getLastLoadedUrl());
        MainActivity.swh.setChecked(true);
        assertEquals("استفاده در ایران فعال شد", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("vp", false));
        assertEquals("https://news2.example/fnews/browse.php?u=www.example.org/i/news-36", shadowOf(web).getLastLoadedUrl());
        // Unchecking the switch saves vp as false and loads SOURCE directly again.
        MainActivity.swh.setChecked(false);
        assertFalse(prefs().getBoolean("vp", true));
        assertEquals(SOURCE, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughTheSourcePagesHistoryThenToTheList() {
        MainActivity activity = openFirstRow(false);
        long threads = networkThreads();
        WebView web = sourceButton(activity);
        followLink(web);
        activity.onBackPressed();
        // The first back steps the web view back once and keeps the source page shown.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(3, MainActivity.whereami);
        // The second back returns to the list, not to the article the source page was opened from.
        activity.onBackPressed();
        idle();
        assertOnTheList(activity);

        tapRow(firstFragment(activity).recyclerView, 1);
        assertTrue(shown(activity) instanceof SecondFragment);
        activity.onBackPressed();
        idle();
        assertOnTheList(activity);

        // skipping the middle page, turned on while reading the article
        tapRow(firstFragment(activity).recyclerView, 1);
        // The skip setting is turned on while the article is shown, and it still makes back from
        // the source page go straight to the list.
        MainActivity.midpagecheck = true;
        sourceButton(activity);
        activity.onBackPressed();
        idle();
        assertOnTheList(activity);
        // Moving between the screens has added no request queue threads.
        assertTrue(networkThreads() <= threads);
    }

    @Test
    public void theBackFabLeavesTheSourcePageAtOnce() {
        MainActivity activity = openFirstRow(true);
        WebView web = sourcePage(activity);
        followLink(web);
        assertEquals(View.VISIBLE, MainActivity.fab2.getVisibility());
        // The fab leaves at once instead of stepping through the history, so goBack is never
        // called.
        MainActivity.fab2.performClick();
        idle();
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        assertOnTheList(activity);

        // a source page the server does not have stops its spinner and says so
        RecyclerView list = firstFragment(activity).recyclerView;
        ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.textViewID)).setText("0");
        // The tap reads the id from the row's textViewID, so the 0 written there asks for a source
        // page that does not exist.
        tapRow(list, 0);
        waitFor(() -> "خطای اتصال - لطقا بعدا دوباره تلاش کنید".equals(ShadowToast.getTextOfLatestToast()));
        // Once the error is shown, the spinner is left invisible.
        assertEquals(View.INVISIBLE, shown(activity).getView().findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void refreshReloadsTheListFromTheStartAndTheSourcePage() throws Exception {
        prefs().edit().putBoolean("firstrun", false).putBoolean("midpagecheck", true).commit();
        MainActivity activity = launchList();
        later(2);
        long threads = networkThreads();
        FirstFragment first = firstFragment(activity);
        FeedTest.scrollToNextPage(first.recyclerView, () -> first.offset);
        waitFor(() -> FirstFragment.adapter.getItemCount() > 17);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // Refresh sets offset back to 0 at once, before the first page returns.
        assertEquals(0, (int) first.offset);
        waitFor(() -> FirstFragment.adapter.getItemCount() == 17);
        // pulling the list down does the same
        FeedTest.scrollToNextPage(first.recyclerView, () -> first.offset);
        waitFor(() -> FirstFragment.adapter.getItemCount() > 17);
        // The pull fires the same refresh listener that a finished pull would.
        pull(first.getView().findViewById(R.id.refresh));
        assertEquals(0, (int) first.offset);
        waitFor(() -> FirstFragment.adapter.getItemCount() == 17);

        // With midpagecheck on, the tap opens the source page directly.
        tapRow(first.recyclerView, 0);
        WebView web = sourcePage(activity);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // On the source page, refresh reloads the web view once instead of the list.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertTrue(networkThreads() <= threads);
    }
}
