/*
 * Turns a page of card data from JSON into an object that holds page id, name and index, the feed
 * and havemore ints, a title, and a list of CardBean cards. getIns runs a fresh Gson over the
 * string. Gson reads each key by field name and builds every card through CardBean's own key
 * mappings. As a subclass of CardData, a PageBean can be passed wherever a CardData is expected.
 * The nested DataBean describes a book with pricing and discount ints.
 */
package com.telsavo.reader.ui.card.bean;

import com.google.gson.Gson;

import app.card.feed.CardData;

import java.util.List;

public class PageBean extends CardData {
    private String pageid;
    private String pagename;
    private int pageindex;
    /**
     * This feed and each CardBean's feed are separate. Gson sets each one from its own level of
     * the JSON, and nothing copies the page value into the cards.
     */
    private int feed;
    /**
     * havemore is an int, not a boolean: a JSON true here fails the parse, and an absent key
     * leaves 0.
     */
    private int havemore;
    /**
     * Cards are kept in array order, so for {"cards":[{"cardid":"a"},{"cardid":"b"}]}
     * getCards().get(1).getCardId() returns "b". The list is null when "cards" is absent.
     */
    private List<CardBean> cards;
    private String title;

    /**
     * Any parse error, such as "pageindex": "two" or truncated text, is printed and turned into a
     * null return, so callers must null-check and cannot tell bad input from a missing page. Gson
     * also binds instance fields inherited from CardData when the JSON has matching keys.
     */
    public static PageBean getIns(String json) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, PageBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<CardBean> getCards() {
        return cards;
    }

    public int getFeed() {
        return feed;
    }

    public int getHavemore() {
        return havemore;
    }

    public String getPageid() {
        return pageid;
    }

    public int getPageindex() {
        return pageindex;
    }

    public String getPagename() {
        return pagename;
    }

    public String getTitle() {
        return title;
    }

    public void setCards(List<CardBean> cards) {
        this.cards = cards;
    }

    public void setFeed(int feed) {
        this.feed = feed;
    }

    public void setHavemore(int havemore) {
        this.havemore = havemore;
    }

    public void setPageid(String pageid) {
        this.pageid = pageid;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public void setPagename(String pagename) {
        this.pagename = pagename;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints pageid, pagename, pageindex, havemore and cards, and leaves feed and title out. Cards
     * print through List's toString, and each CardBean shows in Object's class-name-and-hash form
     * because CardBean has no toString of its own.
     */
    @Override
    public String toString() {
        return "PageBean{" +
                "pageid='" + pageid + '\'' +
                ", pagename='" + pagename + '\'' +
                ", pageindex=" + pageindex +
                ", havemore=" + havemore +
                ", cards=" + cards +
                '}';
    }

    public static class DataBean {
        private String bookid;
        private String bookname;
        private String bookdesc;
        private String authorname;
        private String frontcover;
        private int book_type;
        private int status;
        /**
         * book_score is a float here, so a score keeps only float precision of about seven digits,
         * whereas booksize is a double.
         */
        private float book_score;
        private double booksize;
        private String booktypename;
        private int chaptercount;
        private String discount_info;
        private int discount;
        private int discount_type;
        /**
         * price, price_type, discount and discount_type are ints: a JSON price of 9.0 binds as 9,
         * while 9.5 fails Gson's int read.
         */
        private int price;
        private int price_type;

        public String getAuthorname() {
            return authorname;
        }

        public float getBook_score() {
            return book_score;
        }

        public int getBook_type() {
            return book_type;
        }

        public String getBookdesc() {
            return bookdesc;
        }

        public String getBookid() {
            return bookid;
        }

        public String getBookname() {
            return bookname;
        }

        public double getBooksize() {
            return booksize;
        }

        public String getBooktypename() {
            return booktypename;
        }

        public int getChaptercount() {
            return chaptercount;
        }

        public int getDiscount() {
            return discount;
        }

        public String getDiscount_info() {
            return discount_info;
        }

        public int getDiscount_type() {
            return discount_type;
        }

        public String getFrontcover() {
            return frontcover;
        }

        public int getPrice() {
            return price;
        }

        public int getPrice_type() {
            return price_type;
        }

        public int getStatus() {
            return status;
        }

        public void setAuthorname(String authorname) {
            this.authorname = authorname;
        }

        public void setBook_score(float book_score) {
            this.book_score = book_score;
        }

        public void setBook_type(int book_type) {
            this.book_type = book_type;
        }

        public void setBookdesc(String bookdesc) {
            this.bookdesc = bookdesc;
        }

        public void setBookid(String bookid) {
            this.bookid = bookid;
        }

        public void setBookname(String bookname) {
            this.bookname = bookname;
        }

        public void setBooksize(double booksize) {
            this.booksize = booksize;
        }

        public void setBooktypename(String booktypename) {
            this.booktypename = booktypename;
        }

        public void setChaptercount(int chaptercount) {
            this.chaptercount = chaptercount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setDiscount_info(String discount_info) {
            this.discount_info = discount_info;
        }

        public void setDiscount_type(int discount_type) {
            this.discount_type = discount_type;
        }

        public void setFrontcover(String frontcover) {
            this.frontcover = frontcover;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setPrice_type(int price_type) {
            this.price_type = price_type;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Lists all sixteen fields in declaration order and wraps the string ones in single
         * quotes, so a null string prints as 'null'.
         */
        @Override
        public String toString() {
            return "TextBean{" +
                    "bookid='" + bookid + '\'' +
                    ", bookname='" + bookname + '\'' +
                    ", bookdesc='" + bookdesc + '\'' +
                    ", authorname='" + authorname + '\'' +
                    ", frontcover='" + frontcover + '\'' +
                    ", book_type=" + book_type +
                    ", status=" + status +
                    ", book_score=" + book_score +
                    ", booksize=" + booksize +
                    ", booktypename='" + booktypename + '\'' +
                    ", chaptercount=" + chaptercount +
                    ", discount_info='" + discount_info + '\'' +
                    ", discount=" + discount +
                    ", discount_type=" + discount_type +
                    ", price=" + price +
                    ", price_type=" + price_type +
                    '}';
        }
    }
}
