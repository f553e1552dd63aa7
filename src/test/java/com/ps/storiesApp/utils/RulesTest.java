/*
 * Pins small rules without starting any activity. It covers the Kotlin text helpers called through
 * AndroidUtilsKt and the mapping from numeric ids to StatusType and ShareTarget. It also covers
 * conversion of items into favourites and back, video orientation, and the file name a download
 * item takes from a photo's path.
 */
package com.ps.storiesApp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ps.storiesApp.ui.downloads.DownloadItem;
import com.ps.storiesApp.ui.favorite.FavoriteItem;
import com.ps.storiesApp.ui.status.photos.PhotoItem;
import com.ps.storiesApp.ui.status.quotes.QuoteItem;
import com.ps.storiesApp.ui.status.videos.VideoItem;
import com.ps.storiesApp.utils.common.AndroidUtilsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the screens rest on: text helpers, type and target codes, item conversions. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void textHelpers() {
        assertEquals("Hello", AndroidUtilsKt.capitalizeFirst("hello"));
        // Only the first character is upper-cased, so a leading space leaves the text unchanged.
        // An empty string comes back empty rather than failing.
        assertEquals(" hello", AndroidUtilsKt.capitalizeFirst(" hello"));
        assertEquals("", AndroidUtilsKt.capitalizeFirst(""));
        // The extension is taken from the last dot, with the dot kept, so "clip.v2.mp4" gives
        // ".mp4". The dots in the host and the colon before the port do not count.
        assertEquals(".mp4", AndroidUtilsKt.getFileExtension("http://127.0.0.1:8080/media/clip.v2.mp4"));
        // Tags are dropped and only the text "Hi" remains.
        assertEquals("Hi", AndroidUtilsKt.htmlToSpanned("<b>Hi</b>").toString());
    }

    @Test
    public void typeAndTargetCodes() {
        assertEquals(MediaTypes.StatusType.TEXT_QUOTES, MediaTypes.StatusType.companion.fromTypeId(3));
        // fromTypeId gives a type for 99 too, VIDEOS, rather than null.
        assertEquals(MediaTypes.StatusType.VIDEOS, MediaTypes.StatusType.companion.fromTypeId(99));
        assertEquals(MediaTypes.ShareTarget.NONE, MediaTypes.ShareTarget.companion.fromCode(1007));
        assertEquals(MediaTypes.ShareTarget.ALL, MediaTypes.ShareTarget.companion.fromCode(1005));
    }

    @Test
    public void favouritesConvertBackToTheirOwnCategoryOnly() {
        QuoteItem quote = new QuoteItem();
        quote.setItemId(302);
        quote.setQuotes("Love conquers all.");
        FavoriteItem favourite = quote.toFavorite(MediaTypes.StatusType.TEXT_QUOTES.getTypeId(), "love");
        // The type field is overwritten with 1 after conversion, yet the quote data survives and
        // the photo and video data stay null. The getters follow what the favourite was built
        // from.
        favourite.setType(1);
        assertEquals("Love conquers all.", favourite.getQuoteData().getQuotes());
        assertNull(favourite.getPhotoData());
        assertNull(favourite.getVideoData());

        PhotoItem photo = new PhotoItem();
        photo.setImage("image.png");
        photo.setThumb("thumb.png");
        // A photo's image and thumb come back unchanged through toFavorite and getPhotoData.
        PhotoItem back = photo.toFavorite(MediaTypes.StatusType.PHOTOS.getTypeId(), "sunrise").getPhotoData();
        assertEquals("image.png", back.getImage());
        assertEquals("thumb.png", back.getThumb());
    }

    @Test
    public void videoShapeAndDownloadFileName() {
        VideoItem video = new VideoItem();
        // A new item with no size set counts as portrait, and so does 36 wide by 64 high; 64 by 36
        // does not.
        assertTrue(video.isPortrait());
        video.setWidth(36);
        video.setHeight(64);
        assertTrue(video.isPortrait());
        video.setWidth(64);
        video.setHeight(36);
        assertFalse(video.isPortrait());

        PhotoItem photo = new PhotoItem();
        photo.setFilePath("/storage/files/Pictures/Stories/Photos/221201.png");
        // The file name is the path from its last slash on, slash included, so
        // ".../Photos/221201.png" gives "/221201.png".
        assertEquals("/221201.png", new DownloadItem().fillFromPhotoStatus(photo).getFileName());
    }
}
