/*
 * Holds eight separate lists of FlyDataBean (normal, luxury, treasureChest, mzq, zz, mtc, mhy and
 * zm) plus a single long named lrts. Each list is stored and returned by reference and is null
 * until its setter is called, so callers must check it before iterating.
 */
package com.telsavo.reader.net.bean;

import java.util.List;

/**
 * 功能: 飞机数据
 */

public class NetPlaneBean {

    /**
     * 普通飞机
     */
    private List<FlyDataBean> normalPlanes;
    /**
     * Same element type as every other list; only the field it is stored in sets luxury entries
     * apart.
     */
    private List<FlyDataBean> luxuryPlanes;
    /**
     * 宝箱飞机
     */
    private List<FlyDataBean> treasureChestPlanes;
    /**
     * mzqPlanes through zmPlanes follow the same pattern: one list per group, each possibly null.
     */
    private List<FlyDataBean> mzqPlanes;
    private List<FlyDataBean> zzPlanes;
    private List<FlyDataBean> mtcPlanes;
    private List<FlyDataBean> mhyPlanes;
    private List<FlyDataBean> zmPlanes;
    /**
     * A long that reads 0 when never set.
     */
    private long lrts;

    public List<FlyDataBean> getNormalPlanes() {
        return normalPlanes;
    }

    public void setNormalPlanes(List<FlyDataBean> normalPlanes) {
        this.normalPlanes = normalPlanes;
    }

    public List<FlyDataBean> getLuxuryPlanes() {
        return luxuryPlanes;
    }

    public void setLuxuryPlanes(List<FlyDataBean> luxuryPlanes) {
        this.luxuryPlanes = luxuryPlanes;
    }

    public List<FlyDataBean> getTreasureChestPlanes() {
        return treasureChestPlanes;
    }

    public void setTreasureChestPlanes(List<FlyDataBean> treasureChestPlanes) {
        this.treasureChestPlanes = treasureChestPlanes;
    }

    public List<FlyDataBean> getMzqPlanes() {
        return mzqPlanes;
    }

    public void setMzqPlanes(List<FlyDataBean> mzqPlanes) {
        this.mzqPlanes = mzqPlanes;
    }

    public List<FlyDataBean> getZzPlanes() {
        return zzPlanes;
    }

    public void setZzPlanes(List<FlyDataBean> zzPlanes) {
        this.zzPlanes = zzPlanes;
    }

    public List<FlyDataBean> getMtcPlanes() {
        return mtcPlanes;
    }

    public void setMtcPlanes(List<FlyDataBean> mtcPlanes) {
        this.mtcPlanes = mtcPlanes;
    }

    public List<FlyDataBean> getMhyPlanes() {
        return mhyPlanes;
    }

    public void setMhyPlanes(List<FlyDataBean> mhyPlanes) {
        this.mhyPlanes = mhyPlanes;
    }

    public List<FlyDataBean> getZmPlanes() {
        return zmPlanes;
    }

    public void setZmPlanes(List<FlyDataBean> zmPlanes) {
        this.zmPlanes = zmPlanes;
    }

    public long getLrts() {
        return lrts;
    }

    public void setLrts(long lrts) {
        this.lrts = lrts;
    }


}
