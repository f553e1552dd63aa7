package com.ps.storiesApp.api;

import android.os.Parcel;
import android.os.Parcelable;

import h.z.d.i_2;

public final class SubCategory implements Parcelable {
    @e.b.d.v.c_2("subCategoryID")
    private int subCategoryId;
    @e.b.d.v.c_2("subCategory")
    private String subCategory;
    @e.b.d.v.c_2("icon")
    private String icon;

    public static final Creator CREATOR = new Creator(null);

    public static final class Creator implements Parcelable.Creator<SubCategory> {
        private Creator() {
        }

        public Creator(h.z.d.g_2 marker) {
            this();
        }

        public SubCategory createFromParcel(Parcel parcel) {
            i_2.e(parcel, "parcel");
            return new SubCategory(parcel);
        }

        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    }

    public SubCategory() {
    }

    public SubCategory(Parcel parcel) {
        this();
        i_2.e(parcel, "parcel");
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
        i_2.e(parcel, "parcel");
        parcel.writeInt(this.subCategoryId);
        parcel.writeString(this.subCategory);
        parcel.writeString(this.icon);
    }
}
