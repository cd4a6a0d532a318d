/*
 * Parses a JSON string into a comment block: a title, a corner element, two display ints and a
 * list of entries that each carry book and user details. getIns is the entry point and hands the
 * whole string to a fresh Gson, which fills the top-level fields and builds one DataBean per
 * element of the "data" array. The field names are spelled like the JSON keys, so they bind by
 * name with no annotations. The remaining methods are plain accessors.
 */
package com.telsavo.reader.ui.card.bean;

import com.google.gson.Gson;

import java.util.List;

public class CommentBean {
    private String main_title;
    private RCornerBean r_corner;
    /**
     * Like data_display_type, this stays 0 when its key is absent, and nothing here checks it
     * against the size of data.
     */
    private int data_display_num;
    private int data_display_type;
    /**
     * Gson fills this with DataBean entries in array order. It stays null when the "data" key is
     * absent, and an empty array gives an empty list.
     */
    private List<DataBean> data;

    /**
     * Returns null instead of throwing when Gson rejects the input, for example when
     * "data_display_num" holds "abc" or the text is not JSON, so callers must null-check before
     * reading any field. Gson also returns null for a null argument. Each call builds its own
     * Gson, so no state carries over between calls.
     */
    public static CommentBean getIns(String json) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, CommentBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<DataBean> getData() {
        return data;
    }

    public int getData_display_num() {
        return data_display_num;
    }

    public int getData_display_type() {
        return data_display_type;
    }

    public String getMain_title() {
        return main_title;
    }

    public RCornerBean getR_corner() {
        return r_corner;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setData_display_num(int data_display_num) {
        this.data_display_num = data_display_num;
    }

    public void setData_display_type(int data_display_type) {
        this.data_display_type = data_display_type;
    }

    public void setMain_title(String main_title) {
        this.main_title = main_title;
    }

    public void setR_corner(RCornerBean r_corner) {
        this.r_corner = r_corner;
    }

    /**
     * Static, so Gson can create each entry through the implicit no-arg constructor without an
     * enclosing CommentBean.
     */
    public static class DataBean {
        private String main_title;
        private String bookid;//书id
        private String comment_id;//评论的ID
        private String bookname;
        private String authorname;
        private String frontcover;
        private String bookdesc;
        private String user_img;
        private String user_name;
        private String href;
        private String book_href;
        private String content;
        /**
         * op_tags is read as one String; an array under this key makes Gson reject the input and
         * getIns return null.
         */
        private String op_tags;
        /**
         * book_score and booksize are doubles, so both whole and fractional numbers bind
         * unchanged; for example, 8.5 stays 8.5.
         */
        private double book_score;
        /**
         * book_type, book_status, chaptercount and position are ints: 3.0 binds as 3, but 3.5 in
         * any of them makes getIns return null.
         */
        private int book_type;
        private int book_status;
        private int chaptercount;
        private String booktypename;
        private double booksize;
        private int position;

        public String getAuthorname() {
            return authorname;
        }

        public String getBook_href() {
            return book_href;
        }

        public double getBook_score() {
            return book_score;
        }

        public int getBook_status() {
            return book_status;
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

        public String getComment_id() {
            return comment_id;
        }

        public String getContent() {
            return content;
        }

        public String getFrontcover() {
            return frontcover;
        }

        public String getHref() {
            return href;
        }

        public String getMain_title() {
            return main_title;
        }

        public String getOp_tags() {
            return op_tags;
        }

        public int getPosition() {
            return position;
        }

        public String getUser_img() {
            return user_img;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setAuthorname(String authorname) {
            this.authorname = authorname;
        }

        public void setBook_href(String book_href) {
            this.book_href = book_href;
        }

        public void setBook_score(double book_score) {
            this.book_score = book_score;
        }

        public void setBook_status(int book_status) {
            this.book_status = book_status;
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

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setFrontcover(String frontcover) {
            this.frontcover = frontcover;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public void setMain_title(String main_title) {
            this.main_title = main_title;
        }

        public void setOp_tags(String op_tags) {
            this.op_tags = op_tags;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
