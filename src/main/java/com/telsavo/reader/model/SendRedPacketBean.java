package com.telsavo.reader.model;

import java.io.Serializable;

/**
 * A kind of red packet a reader can send for a book: its type id (1 coins, 2 month tickets,
 * 3 recommend tickets, 4 follow), name and rule text, as the server lists them.
 */
public class SendRedPacketBean implements Serializable {

    private long typeId;
    private String typeName;
    private String typeRule;

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeRule() {
        return typeRule;
    }

    public void setTypeRule(String typeRule) {
        this.typeRule = typeRule;
    }
}
