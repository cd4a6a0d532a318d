package app.card.feed;

import app.util4.DisplayUtils;

/**
 * 信息流适配使用尺寸
 */

public interface Dimens {

    /**
     * 常规间距
     */
    int spaceSmall = DisplayUtils.dipToPxInt(8.0F);
    /**
     * 微小间距
     */
    int spaceTiny = DisplayUtils.dipToPxInt(4.0F);
}
