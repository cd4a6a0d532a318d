/*
 * Holds the one shared duration for the catalogue's enter and exit animation.
 */
package app.reader.core.ui.read.catalog;

public class CatalogueConstants {
    /** 目录进出场动画时长（与 push_right_enter_bg 一致），毫秒 */
    public static final long ANIM_DURATION = 300L;
}
