/*
 * Holds one book category, made up of an id, a name and an int selected marker, and can pass
 * through an Android Parcel. writeToParcel and the Parcel constructor use the same order, int then
 * string then int, so a field added to one must be added to the other at the same position.
 */
package com.telsavo.reader.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * There is no no-argument constructor, so every instance starts from an id and a name, or from a
 * Parcel.
 */
public class ReadingPreferencesBookCategory implements Parcelable {

    private int cateId;
    private String cateName;
    private int selected;

    public ReadingPreferencesBookCategory(int cateId, String cateName, int selected) {
        this.cateId = cateId;
        this.cateName = cateName;
        this.selected = selected;
    }

    public int getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public int getSelected() {
        return selected;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Sets selected to 0 explicitly, although an int field would already start at 0.
     */
    public ReadingPreferencesBookCategory(int cateId, String cateName) {
        this.cateId = cateId;
        this.cateName = cateName;
        this.selected = 0;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cateId);
        dest.writeString(this.cateName);
        dest.writeInt(this.selected);
    }

    public ReadingPreferencesBookCategory(Parcel in) {
        this.cateId = in.readInt();
        this.cateName = in.readString();
        this.selected = in.readInt();
    }

    /**
     * Needed by Android to rebuild instances from a Parcel; newArray only allocates an empty array
     * of the given size.
     */
    public static final Parcelable.Creator<ReadingPreferencesBookCategory> CREATOR = new Parcelable.Creator<ReadingPreferencesBookCategory>() {
        @Override
        public ReadingPreferencesBookCategory createFromParcel(Parcel source) {
            return new ReadingPreferencesBookCategory(source);
        }

        @Override
        public ReadingPreferencesBookCategory[] newArray(int size) {
            return new ReadingPreferencesBookCategory[size];
        }
    };
}
