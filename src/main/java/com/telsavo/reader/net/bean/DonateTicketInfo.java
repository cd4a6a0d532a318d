/*
 * Holds one response made of account and fan-level values plus a list of nested DonationInfo
 * entries, each describing one donation choice with its amount, texts and images. The outer object
 * only stores and returns values; the single piece of logic is DonationInfo.isDoubleMonth, which
 * turns that entry's int flag into a boolean. Both the outer object and each entry carry their own
 * doubleMonthIsOpen, and nothing here keeps the two in step.
 */
package com.telsavo.reader.net.bean;

import java.util.List;

public class DonateTicketInfo {

    /**
     * balance is kept as text while currentLevel and needScore are ints, so callers must parse it
     * before doing arithmetic.
     */
    private String balance;
    private int currentLevel;
    private String customIntro;
    /**
     * The list lives in donateList, though its accessors are named getDonationInfoList and
     * setDonationInfoList; both hand over the same list reference, so edits made through either
     * side show in this object.
     */
    private List<DonationInfo> donateList;
    /**
     * Raw int flag with no boolean helper at this level; compare it yourself, unlike DonationInfo
     * which offers isDoubleMonth.
     */
    private int doubleMonthIsOpen;
    private String fansLevelDes;
    private String fansLevelImg;
    private String fansNo;
    private int needScore;

    public String getBalance() {
        return balance;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public String getCustomIntro() {
        return customIntro;
    }

    public List<DonationInfo> getDonationInfoList() {
        return donateList;
    }

    public int getDoubleMonthIsOpen() {
        return doubleMonthIsOpen;
    }

    public String getFansLevelDes() {
        return fansLevelDes;
    }

    public String getFansLevelImg() {
        return fansLevelImg;
    }

    public String getFansNo() {
        return fansNo;
    }

    public int getNeedScore() {
        return needScore;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public void setCustomIntro(String customIntro) {
        this.customIntro = customIntro;
    }

    public void setDonationInfoList(List<DonationInfo> donateList) {
        this.donateList = donateList;
    }

    public void setDoubleMonthIsOpen(int doubleMonthIsOpen) {
        this.doubleMonthIsOpen = doubleMonthIsOpen;
    }

    public void setFansLevelDes(String fansLevelDes) {
        this.fansLevelDes = fansLevelDes;
    }

    public void setFansLevelImg(String fansLevelImg) {
        this.fansLevelImg = fansLevelImg;
    }

    public void setFansNo(String fansNo) {
        this.fansNo = fansNo;
    }

    public void setNeedScore(int needScore) {
        this.needScore = needScore;
    }

    /**
     * Static nested class, so entries can be created without an outer DonateTicketInfo instance.
     */
    public static class DonationInfo {

        private int donateAmount;
        private String donateAmountBG;
        private String donateTitle;
        private int doubleMonthIsOpen;
        private String iconUrl;
        private String imgUrl;
        private String intro;
        private String nightImg;
        private String subTitle;

        public int getDonateAmount() {
            return donateAmount;
        }

        public String getDonateAmountBG() {
            return donateAmountBG;
        }

        public String getDonateTitle() {
            return donateTitle;
        }

        public int getDoubleMonthIsOpen() {
            return doubleMonthIsOpen;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getIntro() {
            return intro;
        }

        public String getNightImg() {
            return nightImg;
        }

        public String getSubTitle() {
            return subTitle;
        }

        /**
         * True only for exactly 1: a value of 2, or the default 0 left when nothing set the flag,
         * gives false.
         */
        public boolean isDoubleMonth() {
            return doubleMonthIsOpen == 1;
        }

        public void setDonateAmount(int donateAmount) {
            this.donateAmount = donateAmount;
        }

        public void setDonateAmountBG(String donateAmountBG) {
            this.donateAmountBG = donateAmountBG;
        }

        public void setDonateTitle(String donateTitle) {
            this.donateTitle = donateTitle;
        }

        public void setDoubleMonthIsOpen(int doubleMonthIsOpen) {
            this.doubleMonthIsOpen = doubleMonthIsOpen;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setNightImg(String nightImg) {
            this.nightImg = nightImg;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
    }

}
