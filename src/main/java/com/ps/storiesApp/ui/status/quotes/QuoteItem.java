/*
 * Holds one quote that Gson parses from JSON and that Android components pass around as a
 * Parcelable. Only id, quotes and subCategoryID come from annotated keys; subtitle, order and
 * subCategoryTitle carry no SerializedName. writeToParcel and the Parcel constructor move the six
 * fields in the same order, and toFavorite turns the quote into a FavoriteItem.
 */
package com.ps.storiesApp.ui.status.quotes;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ps.storiesApp.ui.favorite.FavoriteItem;

public final class QuoteItem implements Parcelable {

    @SerializedName(value = "id")
    private int itemId;

    @SerializedName(value = "quotes")
    private String quotes;

    @SerializedName(value = "subCategoryID")
    private int subCategoryId;

    private String subtitle;

    private int order;

    private String subCategoryTitle;

    public final int getItemId() {
        return this.itemId;
    }

    public QuoteItem() {
    }

    /**
     * The read order must mirror writeToParcel exactly: itemId, subCategoryId, quotes, subtitle,
     * order, subCategoryTitle.
     */
    public QuoteItem(final Parcel parcel) {
        itemId = parcel.readInt();
        subCategoryId = parcel.readInt();
        quotes = parcel.readString();
        subtitle = parcel.readString();
        order = parcel.readInt();
        subCategoryTitle = parcel.readString();
    }

    /**
     * The quote text goes into the favourite's title. No image or url is set, and subtitle, order
     * and subCategoryTitle are not copied.
     */
    public final FavoriteItem toFavorite(int categoryId, String subcategory) {
        FavoriteItem item = new FavoriteItem();
        item.setItemId(itemId);
        item.setSubCategoryId(subCategoryId);
        item.setSubcategory(subcategory);
        item.setTitle(quotes);
        item.setCategoryId(categoryId);
        return item;
    }

    public final String getQuotes() {
        return this.quotes;
    }

    public final void setItemId(int value) {
        this.itemId = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final void setQuotes(String quotes) {
        this.quotes = quotes;
    }

    public final void setSubCategoryTitle(String value) {
        this.subCategoryTitle = value;
    }

    public final void setSubCategoryId(int value) {
        this.subCategoryId = value;
    }

    public final void setOrder(int value) {
        this.order = value;
    }

    /**
     * Reads in the Parcel constructor follow this same sequence, so a new field must be added at
     * the same place in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(itemId);
        parcel.writeInt(subCategoryId);
        parcel.writeString(quotes);
        parcel.writeString(subtitle);
        parcel.writeInt(order);
        parcel.writeString(subCategoryTitle);
    }

    public static final class  QuoteItemCreator implements Parcelable.Creator<QuoteItem> {
        /**
         * Private so CREATOR stays the only instance.
         */
        private QuoteItemCreator() {
        }

        @Override
        public QuoteItem createFromParcel(Parcel parcel) {
            return new QuoteItem(parcel);
        }

        @Override
        public QuoteItem[] newArray(int size) {
            return new QuoteItem[size];
        }
    }

    /**
     * Android looks up this public static field by the name CREATOR when it recreates the item
     * from a Parcel.
     */
    public static final QuoteItem.QuoteItemCreator CREATOR = new QuoteItem.QuoteItemCreator();
}
