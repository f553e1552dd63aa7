/*
 * An immutable value object that describes an available app update and is passed between
 * components as a Parcelable. writeToParcel and CREATOR must keep the same field order: version
 * code, name, force flag, message and silent flag. The two flags are stored as the ints 0 or 1.
 * equals, hashCode and toString compare or print all five fields.
 */
package com.ps.storiesApp.api;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class AppUpdateData implements Parcelable {
    private final int newVersionCode;
    private final String newVersionName;
    private final boolean isForceUpdate;
    private final String msg;
    private final boolean isSilent;

    public static final Creator<AppUpdateData> CREATOR = new Creator<AppUpdateData>() {
        @Override
        public AppUpdateData createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // Reads fields in the same order writeToParcel writes them; any nonzero int reads as
            // true.
            return new AppUpdateData(in.readInt(), in.readString(), in.readInt() != 0, in.readString(), in.readInt() != 0);
        }

        @Override
        public AppUpdateData[] newArray(int size) {
            return new AppUpdateData[size];
        }
    };

    /**
     * Mask 31 sets all five default bits, giving version code 0, an empty name and message, force
     * off and silent on.
     */
    public AppUpdateData() {
        this(0, null, false, null, false, 31, null);
    }

    public AppUpdateData(int newVersionCode, String newVersionName, boolean isForceUpdate, String msg, boolean isSilent) {
        // These checks reject a null name or message, including when createFromParcel reads a null
        // string.
        Intrinsics.checkNotNullParameter(newVersionName, "newVersionName");
        Intrinsics.checkNotNullParameter(msg, "msg");
        this.newVersionCode = newVersionCode;
        this.newVersionName = newVersionName;
        this.isForceUpdate = isForceUpdate;
        this.msg = msg;
        this.isSilent = isSilent;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final int getNewVersionCode() {
        return this.newVersionCode;
    }

    public final String getNewVersionName() {
        return this.newVersionName;
    }

    public final boolean isForceUpdate() {
        return this.isForceUpdate;
    }

    public int describeContents() {
        return 0;
    }

    public final boolean isSilent() {
        return this.isSilent;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AppUpdateData) {
                AppUpdateData appUpdateData = (AppUpdateData) obj;
                if (this.newVersionCode != appUpdateData.newVersionCode || !Intrinsics.areEqual(this.newVersionName, appUpdateData.newVersionName) || this.isForceUpdate != appUpdateData.isForceUpdate || !Intrinsics.areEqual(this.msg, appUpdateData.msg) || this.isSilent != appUpdateData.isSilent) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the five fields in declaration order using a multiplier of 31, with the flags
        // counted as 1 or 0. Example: code 2, both strings hashing to 0, not forced and silent
        // gives 62, then 1922, then 59582, then 1847042, and finally 1847043.
        int codeHash = this.newVersionCode * 31;
        String versionName = this.newVersionName;
        int msgHash = 0;
        int nameHash = (codeHash + (versionName != null ? versionName.hashCode() : 0)) * 31;
        boolean forceUpdate = this.isForceUpdate;
        int forceUpdateBit = forceUpdate ? 1 : 0;
        int forceHash = (nameHash + forceUpdateBit) * 31;
        String message = this.msg;
        if (message != null) {
            msgHash = message.hashCode();
        }
        int messagePart = (forceHash + msgHash) * 31;
        boolean silent = this.isSilent;
        int silentBit = silent ? 1 : 0;
        return messagePart + silentBit;
    }

    public String toString() {
        return "AppUpdateData(newVersionCode=" + this.newVersionCode + ", newVersionName=" + this.newVersionName + ", isForceUpdate=" + this.isForceUpdate + ", msg=" + this.msg + ", isSilent=" + this.isSilent + ")";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.newVersionCode);
        parcel.writeString(this.newVersionName);
        parcel.writeInt(this.isForceUpdate ? 1 : 0);
        parcel.writeString(this.msg);
        parcel.writeInt(this.isSilent ? 1 : 0);
    }

    public AppUpdateData(int versionCode, String versionName, boolean forceUpdate, String message, boolean silent, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Each mask bit replaces one argument with a default: bit 1 sets the code to 0, bit 2 sets
        // the name to empty, bit 4 sets force to false, bit 8 sets the message to empty and bit 16
        // sets silent to true. Example: mask 16 keeps the first four arguments and forces silent
        // to true.
        this((mask & 1) != 0 ? 0 : versionCode, (mask & 2) != 0 ? "" : versionName, (mask & 4) == 0 ? forceUpdate : false, (mask & 8) == 0 ? message : "", (mask & 16) != 0 ? true : silent);
    }
}
