/*
 * Thrown when a position lies at or past the total count of all items; the message gives the item
 * count, or says the list is null.
 */
package app.popup.list;

import java.util.LinkedList;

/**
 * @description 项超出范围异常
 */
public class PositionOutOfRangeException extends RuntimeException {

    public PositionOutOfRangeException(LinkedList<ListItem> itemViewList, int position) {
        super("itemViewList not exist position "
                + position + " , itemViewList is "
                + (itemViewList == null
                ? "Null"
                : " not Null, itemViewList size: " + itemViewList.size()));
    }
}
