/*
 * Holds one status entry filled by Gson and converts it into a photo, video or quote item
 * according to its categoryId. Each to...Status method returns null unless categoryId equals that
 * media type's id, so callers call the converter for the type they expect and get null otherwise.
 * writeToParcel covers only some of the fields.
 */
package com.ps.storiesApp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.ps.storiesApp.ui.status.photos.PhotoItem;
import com.ps.storiesApp.ui.status.quotes.QuoteItem;
import com.ps.storiesApp.ui.status.videos.VideoItem;
import com.ps.storiesApp.utils.MediaTypes;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("ALL")
public final class StatusItem implements Parcelable {

    /**
     * Built through the marker constructor with a null marker; Android looks up this static
     * CREATOR field to read parcels.
     */
    public static final StatusItem.StatusItemCreator CREATOR = new StatusItem.StatusItemCreator(null);
    @SerializedName("id")
    private int id;

    @SerializedName(value = "title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName(value = "quotes")
    private String quotes;
    @SerializedName(value = "video")
    private String video;
    @SerializedName(value = "thumb")
    private String thumb;
    /**
     * Carries no SerializedName, so its JSON key follows Gson's naming policy applied to the field
     * name.
     */
    private int order;
    @SerializedName("categoryID")
    private int categoryId;
    @SerializedName("subCategoryID")
    private int subCategoryId;
    @SerializedName(value = "subCategoryTitle")
    private String subCategoryTitle;
    /**
     * Start as empty strings, which toVideoStatus passes on when Gson leaves these fields unset.
     */
    private String description = "";
    private String source = "";

    @Override
    public int describeContents() {
        // 0 means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Write order is id, subCategoryId, title, image, quotes, video, thumb, order; categoryId,
        // subCategoryTitle, description and source are not written, and any reader must consume
        // the values in this same order.
        parcel.writeInt(id);
        parcel.writeInt(subCategoryId);
        parcel.writeString(title);
        parcel.writeString(image);
        parcel.writeString(quotes);
        parcel.writeString(video);
        parcel.writeString(thumb);
        parcel.writeInt(order);
    }

    public final String getQuotes() {
        return this.quotes;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getThumb() {
        return this.thumb;
    }

    public final int getCategoryId() {
        return this.categoryId;
    }

    public final String getSubCategoryTitle() {
        return this.subCategoryTitle;
    }

    public final int getSubCategoryId() {
        return this.subCategoryId;
    }

    public final PhotoItem toPhotoStatus() {
        // With categoryId equal to the PHOTOS type id this builds a PhotoItem; any other
        // categoryId returns null.
        if (categoryId != MediaTypes.StatusType.PHOTOS.getTypeId()) {
            return null;
        }
        final PhotoItem photoItem = new PhotoItem();
        photoItem.setItemId(id);
        photoItem.setTitle(title);
        photoItem.setSubCategoryId(subCategoryId);
        photoItem.setImage(image);
        photoItem.setThumb(thumb);
        photoItem.setOrder(order);
        return photoItem;
    }

    public final VideoItem toVideoStatus() {
        if (categoryId != MediaTypes.StatusType.VIDEOS.getTypeId()) {
            return null;
        }
        final VideoItem videoItem = new VideoItem();
        videoItem.setVideoId(id);
        videoItem.setTitle(title);
        videoItem.setSubCategoryId(subCategoryId);
        videoItem.setVideoUrl(video);
        videoItem.setThumbUrl(thumb);
        videoItem.setOrder(order);
        // description becomes the width text and source becomes the height text. Both are empty
        // strings unless Gson filled them.
        videoItem.setWidthText(description);
        videoItem.setHeightText(source);
        return videoItem;
    }

    /**
     * Only the id, sub-category id, quote text and order are copied; title, image and thumb are
     * not set here.
     */
    public final QuoteItem toQuoteStatus() {
        if (categoryId != MediaTypes.StatusType.TEXT_QUOTES.getTypeId()) {
            return null;
        }
        final QuoteItem quoteItem = new QuoteItem();
        quoteItem.setItemId(id);
        quoteItem.setSubCategoryId(subCategoryId);
        quoteItem.setQuotes(quotes);
        quoteItem.setOrder(order);
        return quoteItem;
    }

    // Parcels are read back as PhotoItem.
    public static final class StatusItemCreator implements Parcelable.Creator<PhotoItem> {
        /**
         * This marker overload lets CREATOR be created with a null argument while the no-argument
         * constructor stays private.
         */
        public StatusItemCreator(DefaultConstructorMarker marker) {
            this();
        }

        private StatusItemCreator() {
        }

        public PhotoItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Hands all field reads to PhotoItem's Parcel constructor.
            return new PhotoItem(parcel);
        }

        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    }
}
