/*
 * Maps a JSON ranks array to RanksDTO entries, each carrying a title, an int rankType, a list of
 * DataDTO book rows under data1 and a NewBookRankData object under data2. @SerializedName pins
 * each JSON key, so a Java field can be renamed without changing how it is parsed.
 */
package com.telsavo.reader.net.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchRankBean implements Serializable {


    /**
     * Stays null when the key is missing, so getRanks then returns null rather than an empty list.
     */
    @SerializedName("ranks")
    private List<RanksDTO> ranks;

    public List<RanksDTO> getRanks() {
        return ranks;
    }

    public void setRanks(List<RanksDTO> ranks) {
        this.ranks = ranks;
    }

    /**
     * Static, so Gson and Java serialization can create it without an enclosing SearchRankBean.
     */
    public static class RanksDTO implements Serializable {
        /**
         * data1 and data2 hold different shapes, a list of rows and a single object; nothing here
         * decides which one a rank fills, so callers should null-check both.
         */
        @SerializedName("data1")
        private List<DataDTO> data1;
        @SerializedName("data2")
        private NewBookRankData data2;
        @SerializedName("title")
        private String title;
        /**
         * Defaults to 0 when the key is absent, so a rank type of 0 cannot be told apart from a
         * missing value.
         */
        @SerializedName("rankType")
        private int rankType;

        private int position;

        public List<DataDTO> getData1() {
            return data1;
        }

        public void setData1(List<DataDTO> data1) {
            this.data1 = data1;
        }

        public NewBookRankData getData2() {
            return data2;
        }

        public void setData2(NewBookRankData data2) {
            this.data2 = data2;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getRankType() {
            return rankType;
        }

        public void setRankType(int rankType) {
            this.rankType = rankType;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }


        /**
         * One book row inside RanksDTO.data1; numeric and text forms sit side by side, such as
         * number beside numberDesc, and nothing here keeps them in sync.
         */
        public static class DataDTO implements Serializable {

            @SerializedName("authorName")
            private String authorName;
            /**
             * An int, so a JSON value beyond the int range makes Gson's parsing of this row fail.
             */
            @SerializedName("bookId")
            private int bookId;
            @SerializedName("bookName")
            private String bookName;
            @SerializedName("cateName")
            private String cateName;
            @SerializedName("coverUrl")
            private String coverUrl;
            @SerializedName("description")
            private String description;
            @SerializedName("number")
            private int number;
            @SerializedName("numberDesc")
            private String numberDesc;
            /**
             * Declared as Object, so Gson picks the runtime type from the JSON token: a number
             * becomes a Double (3 arrives as 3.0), a string stays a String and null stays null, so
             * callers must check the type before using it.
             */
            @SerializedName("rankNo")
            private Object rankNo;
            @SerializedName("serialStatus")
            private int serialStatus;
            /**
             * Kept as text rather than a number; no conversion happens here.
             */
            @SerializedName("totalWords")
            private String totalWords;

            public String getAuthorName() {
                return authorName;
            }

            public void setAuthorName(String authorName) {
                this.authorName = authorName;
            }

            public int getBookId() {
                return bookId;
            }

            public void setBookId(int bookId) {
                this.bookId = bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public void setBookName(String bookName) {
                this.bookName = bookName;
            }

            public String getCateName() {
                return cateName;
            }

            public void setCateName(String cateName) {
                this.cateName = cateName;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public String getNumberDesc() {
                return numberDesc;
            }

            public void setNumberDesc(String numberDesc) {
                this.numberDesc = numberDesc;
            }

            public Object getRankNo() {
                return rankNo;
            }

            public void setRankNo(Object rankNo) {
                this.rankNo = rankNo;
            }

            public int getSerialStatus() {
                return serialStatus;
            }

            public void setSerialStatus(int serialStatus) {
                this.serialStatus = serialStatus;
            }

            public String getTotalWords() {
                return totalWords;
            }

            public void setTotalWords(String totalWords) {
                this.totalWords = totalWords;
            }
        }
    }
}
