/*
 * Holds one photo entry that Gson parses from JSON and that Android components pass around as a
 * Parcelable. The id, title, image, thumb and subCategoryID keys fill the annotated fields, while
 * position, order and filePath are set locally through setters. writeToParcel and the Parcel
 * constructor exchange the same eight values in one fixed order. toFavorite copies the stored
 * fields into a FavoriteItem.
 */
package com.ps.storiesApp.ui.status.photos;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ps.storiesApp.ui.favorite.FavoriteItem;

public final class PhotoItem implements Parcelable {

    /**
     * Android finds this public static field by name when unparcelling, so it must keep the name
     * CREATOR.
     */
    public static final PhotoItemCreator CREATOR = new PhotoItemCreator();

    @SerializedName(value = "id")
    private int itemId;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "image")
    private String image;

    @SerializedName(value = "thumb")
    private String thumb;

    @SerializedName(value = "subCategoryID")
    private int subCategoryId;

    /**
     * These three fields carry no SerializedName, so Gson maps them by their Java names if the
     * JSON has such keys.
     */
    private int position;

    private int order;

    /**
     * Starts empty so a freshly built item has a non-null path; setFilePath can still store null.
     */
    private String filePath = "";

    public PhotoItem() {

    }

    /**
     * The read order must mirror writeToParcel exactly: itemId, subCategoryId, title, image,
     * thumb, order, filePath, position.
     */
    public PhotoItem(final Parcel parcel) {
        itemId = parcel.readInt();
        subCategoryId = parcel.readInt();
        title = parcel.readString();
        image = parcel.readString();
        thumb = parcel.readString();
        order = parcel.readInt();
        String path = parcel.readString();
        // readString returns null for a null that was written. Falling back to "" keeps
        // filePath non-null after unparcelling.
        filePath = path == null ? "" : path;
        position = parcel.readInt();
    }

    public final int getPosition() {
        return this.position;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final int getItemId() {
        return this.itemId;
    }

    public final String getImage() {
        return this.image;
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    /**
     * The category and subcategory come from the arguments. The order field is not copied.
     */
    public final FavoriteItem toFavorite(int categoryId, String subcategory) {
        // thumb is copied into the favourite's url; position and filePath are dropped along with
        // order.
        FavoriteItem item = new FavoriteItem();
        item.setItemId(itemId);
        item.setCategoryId(categoryId);
        item.setSubCategoryId(subCategoryId);
        item.setSubcategory(subcategory);
        item.setTitle(title);
        item.setImage(image);
        item.setUrl(thumb);
        return item;
    }

    public final int getSubCategoryId() {
        return this.subCategoryId;
    }

    public final String getThumb() {
        return this.thumb;
    }

    public final String getTitle() {
        return this.title;
    }


    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setFilePath(String value) {
        this.filePath = value;
    }

    public final void setItemId(int value) {
        this.itemId = value;
    }

    public final void setImage(String value) {
        this.image = value;
    }

    public final void setSubCategoryId(int value) {
        this.subCategoryId = value;
    }

    public final void setThumb(String value) {
        this.thumb = value;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final void setOrder(int value) {
        this.order = value;
    }

    /**
     * Any added field must be written here and read back at the same place in the Parcel
     * constructor, or every later value is read from the wrong offset.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(itemId);
        parcel.writeInt(subCategoryId);
        parcel.writeString(title);
        parcel.writeString(image);
        parcel.writeString(thumb);
        parcel.writeInt(order);
        parcel.writeString(filePath);
        parcel.writeInt(position);
    }

    public static final class PhotoItemCreator implements Parcelable.Creator<PhotoItem> {
        /**
         * Private so CREATOR is the only instance.
         */
        private PhotoItemCreator() {
        }

        @Override
        public PhotoItem createFromParcel(Parcel parcel) {
            return new PhotoItem(parcel);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    }
}
