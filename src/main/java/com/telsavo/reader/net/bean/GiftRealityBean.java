/*
 * Carries a gift's recipient details, award data and display flags in public mutable fields.
 * isUserInfoShown starts false, and every other field keeps its Java default until assigned.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class GiftRealityBean implements Serializable {
    private static final long serialVersionUID = 1407869773692813474L;
    public String name;
    public String address;
    public String mobile;
    public String title;//标题
    public String remark;//备注
    public int id;//礼包ID
    public int showLink;
    public int fill;
    public boolean isUserInfoShown = false;//是否显示用户信息
    public String awardName;//用户中奖显示的名称
    public String awardImg;//用户中奖图片
    public int awardNum;//奖品数量
    public int awardType;//奖品类型
    public String linkUrl;
}
