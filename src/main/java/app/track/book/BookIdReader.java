/*
 * Reads the book_id entry from the info map returned by ApkInfoReader and returns it as a string.
 * It returns an empty string when the entry is missing or reading fails.
 */
package app.track.book;

import android.content.Context;

import apk.info.ApkInfoReader;

import java.util.Map;

/**
 * 读取bookId
 */
public class BookIdReader {

    /**
     * 获取bookId
     */
    public static String getBookId(Context context) {
        String bookId = "";
        try {
            Map<?, ?> map = ApkInfoReader.getInfoMap(context.getApplicationContext());
            Object object = map.get("book_id");
            if (object != null) {
                // A value that is not a String throws ClassCastException here. The catch below
                // handles it, and the method returns the empty string.
                bookId = (String) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookId;
    }

}
