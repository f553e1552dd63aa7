package com.ps.storiesApp.ui.favorite;

import android.os.Parcel;
import android.os.Parcelable;

import com.ps.storiesApp.ui.status.photos.PhotoItem;
import com.ps.storiesApp.ui.status.quotes.QuoteItem;
import com.ps.storiesApp.ui.status.videos.VideoItem;
import com.ps.storiesApp.utils.MediaTypes.StatusType;

/**
 * Favorite record passed through Parcels and converted to a photo, video or quote item according
 * to type.
 */
public final class FavoriteItem implements Parcelable {
    public static final ParcelCreator CREATOR = new ParcelCreator();
    /**
     * New items start with status 1; a parceled item takes the written value.
     */
    private int status = 1;
    private String url;
    private String description;
    private int duration;
    private int id;
    private int type;
    private int subtype;
    private String thumbnail;
    private int sourceId;
    private int fileSize;
    private String filePath;
    private int categoryId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null unless categoryId is the photo type id. subtype becomes the item id and sourceId the
     * subcategory id.
     */
    public final PhotoItem toPhotoStatus() {
        PhotoItem result;
        if (this.categoryId == StatusType.PHOTOS.getTypeId()) {
            PhotoItem photo = new PhotoItem();
            photo.setItemId(this.subtype);
            photo.setTitle(this.description);
            photo.setSubCategoryId(this.sourceId);
            photo.setImage(this.thumbnail);
            photo.setThumb(this.url);
            photo.setExtra(0);
            result = photo;
        } else {
            result = null;
        }

        return result;
    }

    public final VideoItem toVideoStatus() {
        VideoItem result;
        if (this.categoryId == StatusType.VIDEOS.getTypeId()) {
            VideoItem video = new VideoItem();
            video.setVideoId(this.subtype);
            video.setTitle(this.description);
            video.setSubCategoryId(this.sourceId);
            video.setVideoUrl(this.thumbnail);
            video.setThumbUrl(this.url);
            video.setFlag(0);
            // duration and fileSize are carried as text, so a duration of 42 becomes "42".
            video.setWidthText(String.valueOf(this.duration));
            video.setHeightText(String.valueOf(this.fileSize));
            result = video;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Returns null unless categoryId is the text quote type; only subtype, sourceId and description are
     * used.
     */
    public final QuoteItem toQuoteStatus() {
        QuoteItem result;
        if (this.categoryId == StatusType.TEXT_QUOTES.getTypeId()) {
            QuoteItem quote = new QuoteItem();
            quote.setItemId(this.subtype);
            quote.setSubCategoryId(this.sourceId);
            quote.setQuotes(this.description);
            quote.setExtraInt(0);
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

    public final int getSubtype() {
        return this.subtype;
    }

    /**
     * The value is stored as subtype, which each conversion uses as the item or video id.
     */
    public final void setSubtype(int subcategoryId) {
        this.subtype = subcategoryId;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getThumbnail() {
        return this.thumbnail;
    }

    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final int getSourceId() {
        return this.sourceId;
    }

    public final void setSourceId(int sourceId) {
        this.sourceId = sourceId;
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

    public final int getDuration() {
        return this.duration;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final int getFileSize() {
        return this.fileSize;
    }

    public final void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public FavoriteItem() {
    }

    // The TBL_FAVORITE columns (FavoriteDaoImpl) and the names the item classes and screens use,
    // each on the field that holds it.
    public final int getCategoryId() { return this.categoryId; }
    public final void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public final void setPosition(int categoryId) { this.categoryId = categoryId; }
    public final int getSubCatId() { return this.sourceId; }
    public final void setSubCatId(int subCatId) { this.sourceId = subCatId; }
    public final int getSubCategoryId() { return this.sourceId; }
    public final void setSubCategoryId(int subCatId) { this.sourceId = subCatId; }
    public final String getSubCat() { return this.filePath; }
    public final void setSubCat(String subCat) { this.filePath = subCat; }
    public final String getSubCategory() { return this.filePath; }
    public final void setSubcategory(String subCat) { this.filePath = subCat; }
    public final int getSubCatItemId() { return this.subtype; }
    public final void setSubCatItemId(int itemId) { this.subtype = itemId; }
    public final void setItemId(int itemId) { this.subtype = itemId; }
    public final String getTitle() { return this.description; }
    public final void setTitle(String title) { this.description = title; }
    public final String getQuote() { return this.description; }
    public final String getThumb() { return this.thumbnail; }
    public final void setThumb(String thumb) { this.thumbnail = thumb; }
    public final void setImage(String image) { this.thumbnail = image; }
    public final String getPhotoUrl() { return this.thumbnail; }
    public final String getVideoThumbUrl() { return this.url; }
    public final int getWidth() { return this.duration; }
    public final void setWidth(int width) { this.duration = width; }
    public final int getHeight() { return this.fileSize; }
    public final void setHeight(int height) { this.fileSize = height; }
    public final VideoItem getVideoData() { return toVideoStatus(); }
    public final PhotoItem getPhotoData() { return toPhotoStatus(); }
    public final QuoteItem getQuoteData() { return toQuoteStatus(); }

    /**
     * The read order must match writeToParcel exactly: id, type, sourceId, filePath, subtype,
     * description, thumbnail, url, status, duration, fileSize. A new field must go at the same
     * place in both.
     */
    public FavoriteItem(Parcel parcel) {
        this();
        this.id = parcel.readInt();
        this.type = parcel.readInt();

        this.sourceId = parcel.readInt();
        this.filePath = parcel.readString();
        this.subtype = parcel.readInt();
        this.description = parcel.readString();
        this.thumbnail = parcel.readString();
        this.url = parcel.readString();
        this.status = parcel.readInt();
        this.duration = parcel.readInt();
        this.fileSize = parcel.readInt();
    }

    /**
     * The framework finds this through the public static CREATOR field, and the private
     * constructor keeps that the only instance.
     */
    public static final class ParcelCreator implements Parcelable.Creator<FavoriteItem> {
        @Override
        public FavoriteItem createFromParcel(Parcel parcel) {
            return new FavoriteItem(parcel);
        }

        @Override
        public FavoriteItem[] newArray(int size) {
            return new FavoriteItem[size];
        }

        private ParcelCreator() {
        }
    }

    /**
     * With a null dest nothing is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeInt(this.id);
        }

        if (dest != null) {
            dest.writeInt(this.type);
        }

        if (dest != null) {
            dest.writeInt(this.sourceId);
        }

        if (dest != null) {
            dest.writeString(this.filePath);
        }

        if (dest != null) {
            dest.writeInt(this.subtype);
        }

        if (dest != null) {
            dest.writeString(this.description);
        }

        if (dest != null) {
            dest.writeString(this.thumbnail);
        }

        if (dest != null) {
            dest.writeString(this.url);
        }

        if (dest != null) {
            dest.writeInt(this.status);
        }

        if (dest != null) {
            dest.writeInt(this.duration);
        }

        if (dest != null) {
            dest.writeInt(this.fileSize);
        }

    }
}
