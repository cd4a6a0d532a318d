/*
 * Holds one picture chosen for upload: its local path, a checked flag, an upload state and the URL
 * it ends up at. Android Parcel support writes the four fields in a fixed order, and the private
 * constructor reads them back in that order, so the two must change together. Equality and hashing
 * use originalPath alone, so collections treat two models with the same path as one picture
 * whatever their upload state.
 */
package com.telsavo.reader.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoModel implements Parcelable {

    public static final int UPLOAD_TYPE_WAITING = 0;    //等待上传
    public static final int UPLOAD_TYPE_PROGRESS = 1;   //上传中
    public static final int UPLOAD_TYPE_FAIL = 2;   //上传失败
    public static final int UPLOAD_TYPE_SUCCESS = 3;    //上传成功

    private String originalPath;
    private boolean isChecked;
    /**
     * Meant to hold one of the UPLOAD_TYPE constants above, but the setter stores any int without
     * checking the range.
     */
    private int uploadType;
    private String imageUrl;

    public PhotoModel(String originalPath, boolean isChecked, int uploadType,String imageUrl) {
        this.originalPath = originalPath;
        this.isChecked = isChecked;
        this.uploadType = uploadType;
        this.imageUrl = imageUrl;
    }

    /**
     * Leaves both strings null, isChecked false and uploadType 0, which equals
     * UPLOAD_TYPE_WAITING.
     */
    public PhotoModel() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.originalPath);
        // The flag goes out as a single byte, 1 for true and 0 for false, and is read back with a
        // matching readByte.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.uploadType);
        dest.writeString(this.imageUrl);
    }

    /**
     * Reads originalPath, isChecked, uploadType and imageUrl in the order writeToParcel writes them. A byte of
     * 0 reads back as false and any other value as true.
     */
    private PhotoModel(Parcel in) {
        this.originalPath = in.readString();
        this.isChecked = in.readByte() != 0;
        this.uploadType = in.readInt();
        this.imageUrl = in.readString();

    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances, so it must keep
     * that name and stay public static final.
     */
    public static final Creator<PhotoModel> CREATOR = new Creator<PhotoModel>() {
        @Override
        public PhotoModel createFromParcel(Parcel source) {
            return new PhotoModel(source);
        }

        @Override
        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof PhotoModel))
            return false;
        PhotoModel model = (PhotoModel) obj;
        // A null path equals only another null path, and a non-null path compares with
        // String.equals, so case and spacing matter.
        if (originalPath == null) {
            if (model.originalPath != null)
                return false;
        }
        else if (!originalPath.equals(model.originalPath))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int code = 1;
        // Mixes in only originalPath, matching equals; for a null path the result is 31 * 1 + 0 =
        // 31.
        code = 31 * code + ((originalPath == null) ? 0 : originalPath.hashCode());
        return code;
    }
}
