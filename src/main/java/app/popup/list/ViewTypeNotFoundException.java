package app.popup.list;

import java.util.LinkedList;

public class ViewTypeNotFoundException extends RuntimeException {

    /**
     * The message includes the whole item list, and each entry prints its class name and data
     * through ListItem.toString.
     */
    public ViewTypeNotFoundException(LinkedList<ListItem> itemViewList, int viewType) {
        super("itemViewList not exist viewType "
                + viewType + " , itemViewList is "
                + (itemViewList == null
                ? "Null"
                : " not Null, itemViewList is: " + itemViewList.toString()));
    }
}
