/*
 * Wraps a list of ProgramInfoBean records with a flag that is exposed through isRecommend and
 * setIsRecommend, which use different name patterns. The list is null until set and is kept by
 * reference.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;
import java.util.List;

public class ProgramSyncListsBean implements Serializable {

    private boolean isRecommend; // 是否是推荐列表
    private List<ProgramInfoBean> fmRadioList;

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public List<ProgramInfoBean> getFmRadioList() {
        return fmRadioList;
    }

    public void setFmRadioList(List<ProgramInfoBean> fmRadioList) {
        this.fmRadioList = fmRadioList;
    }

}
