/*
 * Holder for one emoji entry: its character, int id, name and a resource data string; it is not
 * Serializable.
 */
package com.telsavo.reader.model;

/**
 * 表情信息
 */
public class ChatEmoji {
    private String character;

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }


    /**
     * 表情的id
     */
    private int id;

    /**
     * Has accessors but is left out of toString.
     */
    private String resData;

    /**
     * 表情的名称
     */
    private String faceName;

    public void setResData(String resData) {
        this.resData = resData;
    }

    public String getResData() {
        return resData;
    }


    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public String getFaceName() {
        return faceName;
    }

    @Override
    public String toString() {
        // Builds its text from character, id and faceName only.
        return "ChatEmoji{" +
                "character='" + character + '\'' +
                ", id=" + id +
                ", faceName='" + faceName + '\'' +
                '}';
    }
}
