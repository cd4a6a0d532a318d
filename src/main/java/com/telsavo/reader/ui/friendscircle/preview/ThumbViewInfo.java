/*
 * Carries one preview photo's url and the screen rectangle of its thumbnail. It is Parcelable so
 * that a list of these can be passed to the preview pager in an Intent or a Bundle.
 */
package com.telsavo.reader.ui.friendscircle.preview;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of the preview pager: its url and the on-screen bounds of the thumbnail it opens from.
 */
public class ThumbViewInfo implements Parcelable {
    private String url;
    private Rect bounds;

    /**
     * bounds stays null until setBounds is called.
     */
    public ThumbViewInfo(String url) {
        this.url = url;
    }

    protected ThumbViewInfo(Parcel in) {
        url = in.readString();
        // Fields are read back in the same order that writeToParcel writes them, url first and
        // then bounds; changing the order on one side only would shift every later read.
        bounds = in.readParcelable(Rect.class.getClassLoader());
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(bounds, flags);
    }

    public static final Creator<ThumbViewInfo> CREATOR = new Creator<ThumbViewInfo>() {
        @Override
        public ThumbViewInfo createFromParcel(Parcel in) {
            return new ThumbViewInfo(in);
        }

        @Override
        public ThumbViewInfo[] newArray(int size) {
            return new ThumbViewInfo[size];
        }
    };
}
