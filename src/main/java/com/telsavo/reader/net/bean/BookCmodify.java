/*
 * Pairs an int type code with an int count for a book change notice; both read 0 until set.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 书籍修改提示
 */
public class BookCmodify implements Serializable {

    private int type;
    private int count;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
