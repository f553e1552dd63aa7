/*
 * Holds one favorited status item of any kind and converts it into the photo, video or quote item
 * class that matches its categoryId. All kinds share the fields, so one field plays different
 * roles: thumb is the photo image or video URL, url is the photo or video thumbnail URL, and title
 * doubles as the quote text. A second set of accessor names maps onto the same fields, so
 * different callers can read and write one record. Items travel in a Parcel through CREATOR, where
 * writeToParcel and the Parcel constructor share one field order.
 */
package com.ps.storiesApp.ui.favorite;

import android.os.Parcel;
import android.os.Parcelable;

import com.ps.storiesApp.ui.status.photos.PhotoItem;
import com.ps.storiesApp.ui.status.quotes.QuoteItem;
import com.ps.storiesApp.ui.status.videos.VideoItem;
import com.ps.storiesApp.utils.MediaTypes.StatusType;

public final class FavoriteItem implements Parcelable {
    /**
     * Android looks up this static field by name to rebuild items from a Parcel.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator();
    /**
     * A new item starts with status 1; setStatus and the Parcel constructor can change it.
     */
    private int status = 1;
    private String url;
    private String title;
    private int width;
    private int id;
    /**
     * Kept apart from categoryId; none of the conversions reads it.
     */
    private int type;
    private int subCatItemId;
    private String thumb;
    private int subCatId;
    private int height;
    private String subCat;
    /**
     * When it equals the photo, video or quote type id, the matching conversion builds an item;
     * the others return null.
     */
    private int categoryId;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Returns null unless categoryId is the photo type id.
     */
    public final PhotoItem toPhotoStatus() {
        PhotoItem result;
        if (this.categoryId == StatusType.PHOTOS.getTypeId()) {
            PhotoItem photo = new PhotoItem();
            photo.setItemId(this.subCatItemId);
            photo.setTitle(this.title);
            photo.setSubCategoryId(this.subCatId);
            // thumb and url cross over here: thumb becomes the image and url becomes the thumb.
            photo.setImage(this.thumb);
            photo.setThumb(this.url);
            // Order is always reset to 0, since the record stores none.
            photo.setOrder(0);
            result = photo;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Returns null unless categoryId is the video type id; copies the ids, title, both URLs and
     * the size.
     */
    public final VideoItem toVideoStatus() {
        VideoItem result;
        if (this.categoryId == StatusType.VIDEOS.getTypeId()) {
            VideoItem video = new VideoItem();
            video.setVideoId(this.subCatItemId);
            video.setTitle(this.title);
            video.setSubCategoryId(this.subCatId);
            // The same crossing as for photos: thumb holds the video URL and url the thumbnail
            // URL.
            video.setVideoUrl(this.thumb);
            video.setThumbUrl(this.url);
            video.setOrder(0);
            // width and height are carried as text, so a width of 42 becomes "42".
            video.setWidthText(String.valueOf(this.width));
            video.setHeightText(String.valueOf(this.height));
            result = video;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Returns null unless categoryId is the text quote type; only subCatItemId, subCatId and title
     * are used.
     */
    public final QuoteItem toQuoteStatus() {
        QuoteItem result;
        if (this.categoryId == StatusType.TEXT_QUOTES.getTypeId()) {
            QuoteItem quote = new QuoteItem();
            quote.setItemId(this.subCatItemId);
            quote.setSubCategoryId(this.subCatId);
            // The quote text comes from title, so setTitle changes what this quote shows.
            quote.setQuotes(this.title);
            quote.setOrder(0);
            result = quote;
        } else {
            result = null;
        }

        return result;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getSubCatItemId() {
        return this.subCatItemId;
    }

    /**
     * Each conversion uses this as the item or video id.
     */
    public final void setSubCatItemId(int itemId) {
        this.subCatItemId = itemId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getThumb() {
        return this.thumb;
    }

    public final void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final int getSubCatId() {
        return this.subCatId;
    }

    public final void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public final int getId() {
        return this.id;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int statusIndex) {
        this.status = statusIndex;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final String getSubCat() {
        return this.subCat;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setSubCat(String subCat) {
        this.subCat = subCat;
    }

    public FavoriteItem() {
    }

    // The names the item classes and screens use, each on the field that holds it.
    public final int getCategoryId() { return this.categoryId; }
    public final void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public final int getSubCategoryId() { return this.subCatId; }
    public final void setSubCategoryId(int subCatId) { this.subCatId = subCatId; }
    public final String getSubCategory() { return this.subCat; }
    /**
     * setSubcategory, with a lower-case c, writes the same field getSubCategory and getSubCat
     * read.
     */
    public final void setSubcategory(String subCat) { this.subCat = subCat; }
    public final void setItemId(int itemId) { this.subCatItemId = itemId; }
    /**
     * Quote text and title are one field, so setTitle also changes what getQuote returns.
     */
    public final String getQuote() { return this.title; }
    public final void setImage(String image) { this.thumb = image; }
    /**
     * Returns thumb, the value toPhotoStatus passes to setImage.
     */
    public final String getPhotoUrl() { return this.thumb; }
    /**
     * Returns url, the value toVideoStatus passes to setThumbUrl.
     */
    public final String getVideoThumbUrl() { return this.url; }
    /**
     * Each call builds a new item, and returns null when categoryId does not match that kind.
     */
    public final VideoItem getVideoData() { return toVideoStatus(); }
    public final PhotoItem getPhotoData() { return toPhotoStatus(); }
    public final QuoteItem getQuoteData() { return toQuoteStatus(); }

    /**
     * The read order must match writeToParcel exactly: id, type, subCatId, subCat, subCatItemId,
     * title, thumb, url, status, width, height. A new field must go at the same
     * place in both.
     */
    public FavoriteItem(Parcel parcel) {
        // this() runs the field initialisers first, so the default status of 1 is then overwritten
        // from the parcel.
        this();
        this.id = parcel.readInt();
        this.type = parcel.readInt();

        this.subCatId = parcel.readInt();
        this.subCat = parcel.readString();
        this.subCatItemId = parcel.readInt();
        this.title = parcel.readString();
        this.thumb = parcel.readString();
        this.url = parcel.readString();
        this.status = parcel.readInt();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
    }

    public static final class ParcelCreator implements Parcelable.Creator<FavoriteItem> {
        @Override
        public FavoriteItem createFromParcel(Parcel parcel) {
            return new FavoriteItem(parcel);
        }

        @Override
        public FavoriteItem[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new FavoriteItem[size];
        }

        /**
         * Private, so within this code CREATOR is the only instance.
         */
        private ParcelCreator() {
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write checks dest on its own; a null dest writes nothing.
        if (dest != null) {
            dest.writeInt(this.id);
        }

        if (dest != null) {
            dest.writeInt(this.type);
        }

        if (dest != null) {
            dest.writeInt(this.subCatId);
        }

        if (dest != null) {
            dest.writeString(this.subCat);
        }

        if (dest != null) {
            dest.writeInt(this.subCatItemId);
        }

        if (dest != null) {
            dest.writeString(this.title);
        }

        if (dest != null) {
            dest.writeString(this.thumb);
        }

        if (dest != null) {
            dest.writeString(this.url);
        }

        if (dest != null) {
            dest.writeInt(this.status);
        }

        if (dest != null) {
            dest.writeInt(this.width);
        }

        if (dest != null) {
            dest.writeInt(this.height);
        }

    }
}
