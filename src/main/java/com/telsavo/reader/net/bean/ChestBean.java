/*
 * Parcelable holder for a chest id and an int grab flag, written to and read from a Parcel in one
 * fixed order.
 */
package com.telsavo.reader.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * describe：宝箱 Bean
 */
public class ChestBean implements Parcelable {

    //宝箱id
    private long treasureChestId;
    //宝箱是否被抢
    private int isGrabOut;

    public int getIsGrabOut() {
        return isGrabOut;
    }

    public long getTreasureChestId() {
        return treasureChestId;
    }

    public void setIsGrabOut(int isGrabOut) {
        this.isGrabOut = isGrabOut;
    }

    public void setTreasureChestId(long treasureChestId) {
        this.treasureChestId = treasureChestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, long id first and then the int flag;
        // changing one side without the other shifts every value read back.
        dest.writeLong(this.treasureChestId);
        dest.writeInt(this.isGrabOut);
    }

    public ChestBean() {
    }

    /**
     * Called by CREATOR, it reads the two values back in exactly the order writeToParcel wrote
     * them.
     */
    public ChestBean(Parcel in) {
          this.treasureChestId = in.readLong();
          this.isGrabOut = in.readInt();
    }

    public static final Creator<ChestBean> CREATOR = new Creator<ChestBean>() {
        @Override
        public ChestBean createFromParcel(Parcel source) {
            return new ChestBean(source);
        }

        @Override
        public ChestBean[] newArray(int size) {
            return new ChestBean[size];
        }
    };
}
