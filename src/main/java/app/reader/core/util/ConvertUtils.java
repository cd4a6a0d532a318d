package app.reader.core.util;

import app.util4.StringUtils;

/**
 * Turns server values into the types the local book rows keep.
 */
public class ConvertUtils {

    /**
     * The server sends the category id as text; the book row keeps an int. Empty or non-numeric
     * text gives 0, the "no category" id.
     */
    public static int convertCategoryId(String categoryId) {
        return StringUtils.parseIntOrZero(categoryId);
    }
}
