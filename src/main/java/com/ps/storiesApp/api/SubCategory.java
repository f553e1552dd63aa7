/*
 * A category entry that arrives from the server through Gson field names and is passed between
 * components as a Parcelable. The Parcel constructor and writeToParcel use the same order: id,
 * then name, then icon. CREATOR rebuilds an entry through that constructor. The id and name have
 * setters, but the icon cannot be changed after construction.
 */
package com.ps.storiesApp.api;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class SubCategory implements Parcelable {
    /**
     * The JSON key subCategoryID maps to this field, and the id stays 0 when the key is absent.
     */
    @com.google.gson.annotations.SerializedName("subCategoryID")
    private int subCategoryId;
    @com.google.gson.annotations.SerializedName("subCategory")
    private String subCategory;
    @com.google.gson.annotations.SerializedName("icon")
    private String icon;

    /**
     * Built with the DefaultConstructorMarker overload because Creator's no-argument constructor
     * is private.
     */
    public static final Creator CREATOR = new Creator(null);

    public static final class Creator implements Parcelable.Creator<SubCategory> {
        private Creator() {
        }

        public Creator(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public SubCategory createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new SubCategory(parcel);
        }

        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    }

    public SubCategory() {
    }

    /**
     * Nothing here checks for null, so a null name or icon read from the parcel is kept as it is.
     */
    public SubCategory(Parcel parcel) {
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.subCategoryId = parcel.readInt();
        this.subCategory = parcel.readString();
        this.icon = parcel.readString();
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getSubCategory() {
        return this.subCategory;
    }

    public final int getSubCategoryId() {
        return this.subCategoryId;
    }

    public final void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public int describeContents() {
        return 0;
    }

    public final void setSubCategoryId(int id) {
        this.subCategoryId = id;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.subCategoryId);
        parcel.writeString(this.subCategory);
        parcel.writeString(this.icon);
    }
}
