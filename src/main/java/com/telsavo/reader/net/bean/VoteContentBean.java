package com.telsavo.reader.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vote option with a count, label text and a focus flag. It is Parcelable so it can travel
 * through Android Bundles and Intents. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, because a Parcel is read back sequentially with no field names.
 */
public class VoteContentBean implements Parcelable {
    private int num;
    private String text;
    private boolean focus;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public VoteContentBean() {

    }

    /**
     * Sets text and focus only; num keeps its default of 0.
     */
    public VoteContentBean(String text, boolean focus) {
        this.text = text;
        this.focus = focus;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is num, text, then focus, and the Parcel constructor reads them back in
        // exactly that order. Reordering one side without the other would read the wrong values.
        dest.writeInt(this.num);
        dest.writeString(this.text);
        // The boolean is stored as a byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte((byte) (this.focus ? 1 : 0));
    }

    public VoteContentBean(Parcel in) {
        this.num = in.readInt();
        this.text = in.readString();
        this.focus = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static field for unmarshalling. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates a null-filled array.
     */
    public static final Creator<VoteContentBean> CREATOR = new Creator<VoteContentBean>() {
        @Override
        public VoteContentBean createFromParcel(Parcel source) {
            return new VoteContentBean(source);
        }

        @Override
        public VoteContentBean[] newArray(int size) {
            return new VoteContentBean[size];
        }
    };
}
