package app.card.wrap;

/**
 * ListItem事件回调
 */

public interface ItemCallback {

    /**
     * ListItem中事件触发回传
     *
     * @param data     ListItem对应数据bean
     * @param position ListItem对应position
     */
    void onItemAction(ListItem data, int position);
}
