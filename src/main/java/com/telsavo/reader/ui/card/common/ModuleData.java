/*
 * Generic holder that pairs a payload of type T with one module's layout settings (margins,
 * paddings, background flags), an id, a show state, a position and an optional link to another
 * ModuleData. It is Parcelable, but only id and showState are carried through a Parcel; every
 * other field comes back at its declared default.
 */
package com.telsavo.reader.ui.card.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ModuleData<T> implements Parcelable {

    /**
     * Values for showState. A new instance holds STATE_INIT until setShowState or the Parcel
     * constructor sets it.
     */
    public static final int STATE_INIT = -1;
    public static final int STATE_SHOWED = 1;
    public static final int STATE_UN_SHOWED = 0;

    public static String KEY = "module_data";
    /**
     * Rebuilds instances through the protected Parcel constructor. The type is raw, so a rebuilt
     * object has no known T and its data is null.
     */
    public static final Creator<ModuleData> CREATOR = new Creator<ModuleData>() {
        @Override
        public ModuleData createFromParcel(Parcel source) {
            return new ModuleData(source);
        }

        @Override
        public ModuleData[] newArray(int size) {
            return new ModuleData[size];
        }
    };
    private boolean bgAll;
    private boolean bgBottom;
    private boolean bgTop;
    private boolean bgTransparent;

    private T data;
    private Object extendObj;

    private String id;
    private ModuleData associatedModule;
    /**
     * All four spacing values start at -1 and stay there until a setter runs. The setters store
     * any int as given, with no range check.
     */
    private int marginTop = -1;
    private int marginBottom = -1;
    private int paddingTop = -1;
    private int paddingBottom = -1;

    private int showState = STATE_INIT;
    private int pos = -1;

    /**
     * Leaves every field at its declared default.
     */
    public ModuleData() {

    }

    public ModuleData getAssociatedModule() {
        return associatedModule;
    }

    public T getData() {
        return data;
    }

    public Object getExtendObj() {
        return extendObj;
    }

    public String getId() {
        return id;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPos() {
        return pos;
    }

    public int getShowState() {
        return showState;
    }

    public boolean isBgAll() {
        return bgAll;
    }

    public boolean isBgBottom() {
        return bgBottom;
    }

    public boolean isBgTop() {
        return bgTop;
    }

    public boolean isBgTransparent() {
        return bgTransparent;
    }

    /**
     * Stored by reference with no check, so a module may even point to itself. The link is not
     * written to a Parcel.
     */
    public void setAssociatedModule(ModuleData associatedModule) {
        this.associatedModule = associatedModule;
    }

    public void setBgAll(boolean bgAll) {
        this.bgAll = bgAll;
    }

    public void setBgBottom(boolean bgBottom) {
        this.bgBottom = bgBottom;
    }

    public void setBgTop(boolean bgTop) {
        this.bgTop = bgTop;
    }

    public void setBgTransparent(boolean bgTransparent) {
        this.bgTransparent = bgTransparent;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setExtendObj(Object extendObj) {
        this.extendObj = extendObj;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these two values are written. The order must match the reads in the Parcel
        // constructor, or id and showState would be read from the wrong slots.
        dest.writeString(this.id);
        dest.writeInt(this.showState);
    }

    /**
     * Field initializers run before this body. The restored object therefore has margins, paddings
     * and pos at -1, background flags false, and data, extendObj and associatedModule null. For
     * example, an instance with pos 3 and showState 1 comes back with pos -1 and showState 1.
     */
    protected ModuleData(Parcel in) {
        this.id = in.readString();
        this.showState = in.readInt();
    }
}
