/*
 * Holds a link URL, guide text, an icon string and three experiment ids, and lets Android pass
 * them between components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, with icon first, then linkUrl, bottomGuide and the three longs.
 * CREATOR calls that constructor to rebuild an instance, and Gson maps the three ids from
 * snake_case JSON keys.
 */
package com.telsavo.reader.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NetMainActiveBean implements Parcelable {

    public NetMainActiveBean() {
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the Parcel constructor,
     * and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<NetMainActiveBean> CREATOR = new Creator<NetMainActiveBean>() {
        @Override
        public NetMainActiveBean createFromParcel(Parcel source) {
            return new NetMainActiveBean(source);
        }

        @Override
        public NetMainActiveBean[] newArray(int size) {
            return new NetMainActiveBean[size];
        }
    };
    /**
     * 活动的地址
     */
    private String linkUrl;

    /**
     * 活动的内容
     */
    private String bottomGuide;

    /**
     * 活动的图片地址
     */
    private String icon;

    @SerializedName("experiment_id")
    private long experimentId; // 实验id
    @SerializedName("experiment_user_group_id")
    private long experimentUserGroupId; // 组id
    @SerializedName("variable_id")
    private long variableId; // 参数id


    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getBottomGuide() {
        return bottomGuide;
    }

    public void setBottomGuide(String bottomGuide) {
        this.bottomGuide = bottomGuide;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getExperimentId() {
        return experimentId;
    }

    public void setExperimentId(long experimentId) {
        this.experimentId = experimentId;
    }

    public long getExperimentUserGroupId() {
        return experimentUserGroupId;
    }

    public void setExperimentUserGroupId(long experimentUserGroupId) {
        this.experimentUserGroupId = experimentUserGroupId;
    }

    public long getVariableId() {
        return variableId;
    }

    public void setVariableId(long variableId) {
        this.variableId = variableId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeString(this.linkUrl);
        dest.writeString(this.bottomGuide);
        dest.writeLong(this.experimentId);
        dest.writeLong(this.experimentUserGroupId);
        dest.writeLong(this.variableId);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Parcel strings carry null, so a null icon
     * comes back as null.
     */
    public NetMainActiveBean(Parcel in) {
        this.icon = in.readString();
        this.linkUrl = in.readString();
        this.bottomGuide = in.readString();
        this.experimentId = in.readLong();
        this.experimentUserGroupId = in.readLong();
        this.variableId = in.readLong();
    }
}
