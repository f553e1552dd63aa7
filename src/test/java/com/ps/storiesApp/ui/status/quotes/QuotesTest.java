/*
 * Opens the quote list for subcategory 31, taps the second quote and replays the started intent to
 * build its details screen. On that screen it checks the shown text, the clipboard copy, the share
 * intent and the favourite checkbox. The favourite is read back through a second details activity
 * built from the same intent. This shows that the choice outlives the first screen.
 */
package com.ps.storiesApp.ui.status.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ps.storiesApp.R;
import com.ps.storiesApp.ServerTest;
import com.ps.storiesApp.TestApp;
import com.ps.storiesApp.api.SubCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest extends ServerTest {
    @Test
    public void listsOpensCopiesSharesAndFavoritesAQuote() {
        SubCategory love = new SubCategory();
        love.setSubCategoryId(31);
        love.setSubCategory("love");
        TextsQuotesActivity list = Robolectric.buildActivity(TextsQuotesActivity.class,
                new Intent().putExtra("TITLE", love)).setup().get();
        RecyclerView quotes = list.findViewById(R.id.rvContents);
        // Waits on laid-out rows, not on adapter size, so the view holder lookup below finds row
        // 1.
        TestApp.waitFor(() -> quotes.getChildCount() == 2);
        // isShown needs the list and all its parents to be visible once loading ends.
        assertTrue(quotes.isShown());
        quotes.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(TextQuotesDetailsActivity.class.getName(), details.getComponent().getClassName());

        TextQuotesDetailsActivity screen = Robolectric.buildActivity(TextQuotesDetailsActivity.class, details).setup().get();
        TextView text = screen.findViewById(R.id.tvTextQuotes);
        assertEquals("Love conquers all.", text.getText().toString());

        screen.findViewById(R.id.copyButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Love conquers all.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.shareButton).performClick();
        // getNextStartedActivity returns the chooser, and the SEND intent sits in its
        // EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/*", send.getType());
        assertEquals("Love conquers all.", send.getStringExtra(Intent.EXTRA_TEXT));

        CheckBox favorite = screen.findViewById(R.id.cbFavorite);
        // A quote starts as not favourite.
        assertFalse(favorite.isChecked());
        favorite.performClick();
        TextQuotesDetailsActivity again = Robolectric.buildActivity(TextQuotesDetailsActivity.class, details).setup().get();
        CheckBox favoriteAgain = again.findViewById(R.id.cbFavorite);
        // The new screen may set the checkbox after setup, hence the wait rather than a plain
        // assert.
        TestApp.waitFor(favoriteAgain::isChecked);
    }
}
