/*
 * Marks a photo and a quote as favourites from their details screens, then checks that the
 * favourites list shows both with matching view holder types, opens the quote, and updates when
 * the photo is removed. Favourites persist across separately built activities, so
 * MyFavoriteActivity, created afterwards, reads what the two checkboxes stored. subCategory builds
 * the TITLE extra that each details screen reads alongside its DATA item.
 */
package com.ps.storiesApp.ui.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.ps.storiesApp.R;
import com.ps.storiesApp.ServerTest;
import com.ps.storiesApp.TestApp;
import com.ps.storiesApp.api.SubCategory;
import com.ps.storiesApp.ui.status.photos.PhotoItem;
import com.ps.storiesApp.ui.status.photos.PhotoStatusDetailsActivity;
import com.ps.storiesApp.ui.status.photos.PhotoViewHolder;
import com.ps.storiesApp.ui.status.quotes.QuoteItem;
import com.ps.storiesApp.ui.status.quotes.QuoteViewHolder;
import com.ps.storiesApp.ui.status.quotes.TextQuotesDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends ServerTest {

    private static SubCategory subCategory(int id, String name) {
        SubCategory subCategory = new SubCategory();
        subCategory.setSubCategoryId(id);
        subCategory.setSubCategory(name);
        return subCategory;
    }

    @Test
    public void favoritesFromDetailsAreListedOpenedAndRemoved() {
        PhotoItem photo = new PhotoItem();
        photo.setItemId(201);
        photo.setSubCategoryId(21);
        photo.setImage(server.baseUrl() + "media/sunrise.png");
        PhotoStatusDetailsActivity photoScreen = Robolectric.buildActivity(PhotoStatusDetailsActivity.class,
                new Intent().putExtra("TITLE", subCategory(21, "sunrise")).putExtra("DATA", photo)).setup().get();
        CheckBox photoBox = photoScreen.findViewById(R.id.cbFavorite);
        // A click toggles the unchecked box on, which stores the photo as a favourite.
        photoBox.performClick();

        QuoteItem quote = new QuoteItem();
        quote.setItemId(302);
        quote.setSubCategoryId(31);
        quote.setQuotes("Love conquers all.");
        Robolectric.buildActivity(TextQuotesDetailsActivity.class,
                new Intent().putExtra("TITLE", subCategory(31, "love")).putExtra("DATA", quote)).setup().get()
                .findViewById(R.id.cbFavorite).performClick();

        MyFavoriteActivity favorites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        RecyclerView rows = favorites.findViewById(R.id.rvFavorite);
        // The adapter may still be null until the stored favourites have loaded, so it is checked
        // for null before its count is read.
        TestApp.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        // The expected order, photo first and quote second, matches the order in which the two
        // were favourited.
        assertTrue(rows.findViewHolderForAdapterPosition(0) instanceof PhotoViewHolder);
        assertTrue(rows.findViewHolderForAdapterPosition(1) instanceof QuoteViewHolder);

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(favorites).getNextStartedActivity();
        assertEquals(TextQuotesDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Love conquers all.", ((QuoteItem) opened.getParcelableExtra("DATA")).getQuotes());

        // photoBox belongs to the photo details activity that is still alive. Waiting until it is
        // checked makes sure the next click unchecks it, which must drop the photo and leave the
        // open list with one quote row.
        TestApp.waitFor(photoBox::isChecked);
        photoBox.performClick();
        TestApp.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertTrue(rows.findViewHolderForAdapterPosition(0) instanceof QuoteViewHolder);
    }
}
