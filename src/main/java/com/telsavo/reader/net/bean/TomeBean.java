/*
 * Public mutable fields for one tome: its id, owning book id, level, name and brief.
 */
package com.telsavo.reader.net.bean;

public class TomeBean {

    public int tomeId;

    public int bookId;

    public int level;

    public String tomeName;

    public String tomeBrief;

}
