/*
 * Drives the main screen to its second tab, waits until the content container holds the
 * popular-status fragment and its list has three rows, then taps the third row and checks the
 * screen it starts. The rows come from the stub server set up by ServerTest. The assertions check
 * the started activity class and both parcelable extras: the quote text, whose markup is passed
 * through unchanged, and the sub-category named love.
 */
package com.ps.storiesApp.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ps.storiesApp.R;
import com.ps.storiesApp.ServerTest;
import com.ps.storiesApp.TestApp;
import com.ps.storiesApp.api.SubCategory;
import com.ps.storiesApp.ui.home.MainActivity;
import com.ps.storiesApp.ui.status.quotes.QuoteItem;
import com.ps.storiesApp.ui.status.quotes.TextQuotesDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopularStatusTest extends ServerTest {
    @Test
    public void listsEachTypeAndOpensTheQuoteDetails() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof PopularStatusFragment);
        RecyclerView rows = main.getSupportFragmentManager().findFragmentById(R.id.flContent).requireView().findViewById(R.id.rvContents);
        TestApp.waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // Row 2 may lie outside the laid-out area, so it is scrolled to and then waited for,
        // because findViewHolderForAdapterPosition returns null for a position that is not bound
        // yet.
        rows.scrollToPosition(2);
        TestApp.waitFor(() -> rows.findViewHolderForAdapterPosition(2) != null);

        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(TextQuotesDetailsActivity.class.getName(), details.getComponent().getClassName());
        QuoteItem quote = details.getParcelableExtra("DATA");
        assertEquals("<b>Love</b> is patient.", quote.getQuotes());
        SubCategory title = details.getParcelableExtra("TITLE");
        assertEquals("love", title.getSubCategory());
    }
}
