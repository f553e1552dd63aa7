/*
 * Holds one video entry: the Gson-annotated fields map the JSON names id, subCategoryID, title,
 * video and thumb, while order, width, height and tag are set through setters and travel only in
 * Parcels. Width and height are kept as text that starts empty, and getWidth, getHeight and
 * isPortrait turn that text into numbers, treating empty as 0 or as portrait. The Parcel
 * constructor and writeToParcel must keep the same field order, and toFavoriteItem copies the
 * entry into a FavoriteItem.
 */
package com.ps.storiesApp.ui.status.videos;

import android.os.Parcel;
import android.os.Parcelable;

import com.ps.storiesApp.ui.favorite.FavoriteItem;

public final class VideoItem implements Parcelable {

    /**
     * Android's Parcelable mechanism reads this public static field to rebuild items; it delegates
     * to the Parcel constructor.
     */
    public static final VideoItemCreator CREATOR = new VideoItemCreator();

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("id")
    private int videoId;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("subCategoryID")
    private int subCategoryId;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("title")
    private String title;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("video")
    private String videoUrl;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("thumb")
    private String thumbUrl;

    private int order;

    /**
     * Starts as empty text, not null, so getWidth returns 0 before any size is set.
     */
    private String width = "";

    private String height = "";

    private String tag = "";

    public VideoItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: videoId, subCategoryId, title, videoUrl,
     * thumbUrl, order, width, height, tag. A null string read for width, height or tag becomes
     * empty again so the numeric getters keep working.
     */
    public VideoItem(Parcel parcel) {
        this();
        this.videoId = parcel.readInt();
        this.subCategoryId = parcel.readInt();
        this.title = parcel.readString();
        this.videoUrl = parcel.readString();
        this.thumbUrl = parcel.readString();
        this.order = parcel.readInt();
        String readString = parcel.readString();
        this.width = readString != null ? readString : "";
        String readString2 = parcel.readString();
        this.height = readString2 != null ? readString2 : "";
        String readString3 = parcel.readString();
        this.tag = readString3 != null ? readString3 : "";
    }

    /**
     * Takes a string as is. A null value makes getWidth and isPortrait throw, and non-numeric
     * text makes them throw NumberFormatException.
     */
    public final void setWidthText(String str) {
        this.width = str;
    }

    public final String getTag() {
        return this.tag;
    }

    /**
     * Empty text gives 0; anything else is parsed, so "720" gives 720, non-numeric text throws
     * NumberFormatException, and a null set through setHeightText throws on the length check.
     */
    public final int getHeight() {
        if (this.height.length() == 0) {
            return 0;
        }
        return Integer.parseInt(this.height);
    }

    public final int getVideoId() {
        return this.videoId;
    }

    /**
     * Width and height are stored as numbers, so both must be empty or numeric here.
     */
    public final FavoriteItem toFavoriteItem(int type, String subcategory) {
        FavoriteItem item = new FavoriteItem();
        item.setSubCatItemId(this.videoId);
        item.setUrl(this.thumbUrl);
        item.setSubCatId(this.subCategoryId);
        item.setSubCat(subcategory);
        item.setTitle(this.title);
        item.setThumb(this.videoUrl);
        // The type argument becomes the favorite's category id; subcategory is stored as the text
        // given.
        item.setCategoryId(type);
        item.setWidth(getWidth());
        item.setHeight(getHeight());
        return item;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public final int getSubCategoryId() {
        return this.subCategoryId;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getVideoUrl() {
        return this.videoUrl;
    }

    public final int getWidth() {
        if (this.width.length() == 0) {
            return 0;
        }
        return Integer.parseInt(this.width);
    }

    /**
     * Portrait when either text is blank, or when width <= height numerically. For example,
     * 3 and 5 is portrait but 5 and 3 is not. Both strings are parsed only if neither check holds.
     */
    public final boolean isPortrait() {
        return kotlin.text.StringsKt.isBlank(this.width) || kotlin.text.StringsKt.isBlank(this.height) || Integer.parseInt(this.width) < Integer.parseInt(this.height) || Integer.parseInt(this.width) == Integer.parseInt(this.height);
    }

    /**
     * Stores the number as decimal text, e.g. 1080 becomes "1080", which getHeight and isPortrait
     * parse back.
     */
    public final void setHeight(int i) {
        this.height = String.valueOf(i);
    }

    public final void setHeightText(String str) {
        this.height = str;
    }

    public final void setVideoId(int i) {
        this.videoId = i;
    }

    public final void setSubCategoryId(int i) {
        this.subCategoryId = i;
    }

    public final void setThumbUrl(String str) {
        this.thumbUrl = str;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    /**
     * Any change to this order must be mirrored in the Parcel constructor, or fields would be read
     * into the wrong slots.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.videoId);
        parcel.writeInt(this.subCategoryId);
        parcel.writeString(this.title);
        parcel.writeString(this.videoUrl);
        parcel.writeString(this.thumbUrl);
        parcel.writeInt(this.order);
        parcel.writeString(this.width);
        parcel.writeString(this.height);
        parcel.writeString(this.tag);
    }

    public final void setVideoUrl(String str) {
        this.videoUrl = str;
    }

    public final void setOrder(int i) {
        this.order = i;
    }

    public final void setWidth(int i) {
        this.width = String.valueOf(i);
    }

    public static final class VideoItemCreator implements Creator<VideoItem> {
        private VideoItemCreator() {
        }

        @Override
        public VideoItem createFromParcel(Parcel parcel) {
            return new VideoItem(parcel);
        }

        @Override
        public VideoItem[] newArray(int i) {
            return new VideoItem[i];
        }
    }
}
