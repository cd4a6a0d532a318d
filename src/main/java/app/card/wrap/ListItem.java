package app.card.wrap;

/**
 * 信息流列表数据项
 */

public interface ListItem {
}
