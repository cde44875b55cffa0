/*
 * Checks ProductsAdapter on its own, without the network: where rows, ads and the loading row fall
 * by position, and how a bound row shows its source letter, colour and date. Item view type 0 is
 * an ad, 1 is a news row and 2 is the loading row. setmulti takes the rows, the ads and the
 * spacing between ads, and setLoad adds the loading row.
 */
package com.beldevia.fnews;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list rules of J2 and J5: ads among the rows, the loading row, source names and colours. */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds one Product per character of sources, with that character as its source and the
     * list's size so far as its id.
     */
    static List<Product> rows(String sources) {
        List<Product> rows = new ArrayList<>();
        for (char src : sources.toCharArray())
            rows.add(new Product(rows.size(), "title", String.valueOf(src), "1405/09/01", "p1.jpg"));
        return rows;
    }

    @Test
    public void adsFollowEverySeventhRowWhileTheyLastThenTheLoadingRow() {
        ProductsAdapter adapter = new ProductsAdapter(context);
        adapter.setmulti(rows("bbbbbbbbbbbbbb"), Arrays.asList(new UnifiedNativeAd()), 7);
        adapter.setLoad(Arrays.asList(new Loaditem(1)));
        // There are 14 rows, an ad every seven rows, and only one ad. The ad sits at position 7,
        // rows fill 0 to 6 and 8 to 14, and the loading row at 15 makes 16 items.
        assertEquals(16, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(6));
        assertEquals(0, adapter.getItemViewType(7));
        assertEquals(1, adapter.getItemViewType(14));
        assertEquals(2, adapter.getItemViewType(15));
        // Removing position 15 drops the loading row, which leaves a news row last.
        adapter.remlast(15);
        assertEquals(1, adapter.getItemViewType(adapter.getItemCount() - 1));
    }

    @Test
    public void eachSourceLetterShowsItsNameAndColour() {
        MainActivity.prdtlst = R.layout.product_list;
        ProductsAdapter adapter = new ProductsAdapter(context);
        adapter.setData(rows("bsivrex"));
        int[] names = {R.string.tab3, R.string.tab6, R.string.tab4, R.string.tab2, R.string.tab7, R.string.tab5};
        // The seven colours go with the letters b, s, i, v, r, e and x in order.
        int[] colours = {R.color.colorPrimary, R.color.sp, R.color.in, R.color.vo, R.color.Green, R.color.Pink, R.color.colorPrimary};
        for (int k = 0; k < 7; k++) {
            ProductViewHolder row = (ProductViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 1);
            adapter.onBindViewHolder(row, k);
            // The seventh letter, x, has no name of its own, so the letter itself is shown, on the
            // same colour as b.
            assertEquals(k < 6 ? context.getString(names[k]) : "x", row.textViewSrc.getText().toString());
            assertEquals(context.getColor(colours[k]), ((ColorDrawable) row.textViewSrc.getBackground()).getColor());
            assertEquals("۱۴۰۵/۰۹/۰۱", row.textViewDate.getText().toString());
        }
    }
}
