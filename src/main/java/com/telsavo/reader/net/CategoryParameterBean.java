/*
 * Carries the category page's filter values in an Intent as a Parcelable. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them: gender, categoryId, totalWord,
 * serialStatus, vip, order. Adding or reordering a field must change both places together, or each
 * later value lands in the wrong field.
 */
package com.telsavo.reader.net;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What CategoryActivity opens with (extra "categoryParameters"): gender (0 boy, else girl), the
 * category and the filter values.
 */
public class CategoryParameterBean implements Parcelable {

    private int gender;
    private long categoryId;
    private int totalWord;
    private int serialStatus;
    private int vip;
    private String order;

    protected CategoryParameterBean(Parcel in) {
        gender = in.readInt();
        // categoryId is a long, so it needs readLong; reading it as an int would shift every later
        // field.
        categoryId = in.readLong();
        totalWord = in.readInt();
        serialStatus = in.readInt();
        vip = in.readInt();
        // A null order survives the round trip, because Parcel's writeString and readString carry
        // null.
        order = in.readString();
    }

    public static final Creator<CategoryParameterBean> CREATOR = new Creator<CategoryParameterBean>() {
        @Override
        public CategoryParameterBean createFromParcel(Parcel in) {
            return new CategoryParameterBean(in);
        }

        @Override
        public CategoryParameterBean[] newArray(int size) {
            return new CategoryParameterBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gender);
        dest.writeLong(categoryId);
        dest.writeInt(totalWord);
        dest.writeInt(serialStatus);
        dest.writeInt(vip);
        dest.writeString(order);
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so 0 is returned.
        return 0;
    }

    public int getGender() {
        return gender;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public int getTotalWord() {
        return totalWord;
    }

    public int getSerialStatus() {
        return serialStatus;
    }

    public int getVip() {
        return vip;
    }

    public String getOrder() {
        return order;
    }
}
