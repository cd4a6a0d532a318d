package com.telsavo.reader.net.bean;

import java.util.List;

public class ActivityAwardListBean {

    /** 是否有下一页 */
    private int hasNext;

    /**
     * Null until set, so a missing list is not the same as an empty page.
     */
    private List<AwardBean> itemList;

    public List<AwardBean> getItemList() {
        return itemList;
    }

    /**
     * True only when the value is exactly 1. Zero, any other value, or a value never set all mean
     * there is no further page.
     */
    public boolean isNext() {
        return hasNext == 1;
    }

    public void setItemList(List<AwardBean> itemList) {
        this.itemList = itemList;
    }

    /**
     * A non-static inner class whose public fields are read directly. It has no getters.
     */
    public class AwardBean {
        /**
         * address	STRING	地址
         * awardImg	STRING	奖池图片
         * awardName	STRING	奖品名称
         * awardNum	INT	中奖状态
         * awardTime	STRING	中奖时间
         * awardType	INT	奖品类型 1-实体，2-虚拟
         * id	STRING ID
         * linkUrl	STRING	跳转
         * mobile	STRING	手机号码
         * name	STRING	收件人
         * remark	STRING	备注
         * showLink	INT	是否带有h5链接
         * title	STRING	标题
         */
        public String address;
        public String awardImg;
        public String awardName;
        /** 中奖状态，
         * 0-未中奖，
         * 1-奖品待领取，
         * 2-奖品待兑换，
         * 3-已下单，
         * 4-待发货，
         * 5-提取失败
         */
        public int awardNum;
        public String awardTime;
        /** 奖品类型 1-实体，2-虚拟 */
        public int awardType;
        public String id;
        public String linkUrl;
        public String mobile;
        public String name;
        public String remark;
        public int showLink;
        public String title;
        /** -1：新账号，未绑定任何身份 0：新账号，未填写任何信息（为使用） 1：手机已绑定 （默认就是1）2：邮箱已绑定 3:微信已绑定 4:qq已绑定 5:微博已绑定 6:苹果登陆已绑定  */
        public int fill;
        /** 1-偶数，0-奇数 */
        public int awardGetType;

    }

}
