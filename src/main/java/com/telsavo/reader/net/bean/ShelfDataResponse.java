/*
 * Wraps the shelf books as a public ArrayList of ShelfBookBean, which stays null until assigned.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShelfDataResponse implements Serializable {

    private static final long serialVersionUID = -690989281273041042L;
    
    public ArrayList<ShelfBookBean> lastChapterList;

}
