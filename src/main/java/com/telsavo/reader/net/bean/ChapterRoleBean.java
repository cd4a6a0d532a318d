/*
 * Names a character in a chapter by a long id and a name; unset, these read as 0 and null.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 章节内出场的角色
 */
public class ChapterRoleBean implements Serializable {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
