/*
 * Holds one static, non-final tag string for the bookshelf module.
 */
package app.shelf.home;

/**
 * 书架模块常量
 */
public class ShelfConstants {
    public static String SHELF_TAG = " 书架 FragmentShelf ";

}
