package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * Public fields for a toast string and a fan level-up notice. No serialVersionUID is declared, so
 * the id is computed.
 */
public class VoteMonthTicketResult implements Serializable{
    public String toast;
    public BookFansLevelUpNotice bookFansLevelUpNotice;
}
