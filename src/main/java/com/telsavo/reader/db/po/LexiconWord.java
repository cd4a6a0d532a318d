/*
 * ORMLite entity for the LexiconWord table: one dictionary word with Chinese and English names, an
 * initial-letter form, a type and a version, with unique indexes on both names. parse builds a
 * word from one delimited text line, and equals compares only the Chinese name.
 */
package com.telsavo.reader.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 实体对象，词库词语
 */
@DatabaseTable(tableName = "LexiconWord")
public class LexiconWord {

    //实体表列名
    public static final String CNNAME = "cnName";
    public static final String ENNAME = "enName";
    public static final String CHAR_HEAD_NAME = "charHeadName";
    public static final String TYPE = "type";
    public static final String VERSION = "version";

    /**
     * 词语的中文名字
     */
    @DatabaseField(uniqueIndex = true)
    private String cnName;
    /**
     * 词语的英文名字
     */
    @DatabaseField(uniqueIndex = true)
    private String enName;
    /**
     * 词语的首字母缩略词
     */
    @DatabaseField
    private String charHeadName;
    /**
     * 词语类型
     */
    @DatabaseField
    private int type;
    /**
     * 词语版本
     */
    @DatabaseField
    private int version;

    /**
     * The tag goes to String.split, so it is read as a regular expression. "alpha,ALP,a,2,3.7"
     * with tag "," yields cnName alpha, enName ALP, charHeadName a, type 2 and version 3. Fewer
     * than five parts, or a non-numeric type or version, returns null, and parts after the fifth
     * are ignored.
     */
    public static LexiconWord parse(String str, String StrTag) {
        try {
            String lexStr[] = str.split(StrTag);
            if (lexStr != null) {
                LexiconWord lexiconWord = new LexiconWord();
                lexiconWord.setCnName(lexStr[0]);
                lexiconWord.setEnName(lexStr[1]);
                lexiconWord.setCharHeadName(lexStr[2]);
                lexiconWord.setType(Integer.parseInt(lexStr[3]));
                // Version may be written with a fraction and is truncated toward zero, so 3.7
                // becomes 3.
                int minV = (int)Float.parseFloat(lexStr[4]);
                lexiconWord.setVersion(minV);
                return lexiconWord;
            }
        } catch (IndexOutOfBoundsException e) {
        } catch (NumberFormatException e) {
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Only cnName is compared; a null cnName on this object throws NullPointerException.
        if (o instanceof LexiconWord) {
            LexiconWord entity = ((LexiconWord) o);
            return cnName.equals(entity.getCnName());
        }
        return false;
    }

    @Override
    public String toString() {
        return "LexiconWord{" +
                "cnName=" + cnName
                + "enName=" + enName
                + ", charHeadName='" + charHeadName
                + ", type='" + type
                + ", version=" + version +
                '}';
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getCharHeadName() {
        return charHeadName;
    }

    public void setCharHeadName(String charHeadName) {
        this.charHeadName = charHeadName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
