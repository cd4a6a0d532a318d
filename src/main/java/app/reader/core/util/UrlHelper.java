package app.reader.core.util;

import java.util.HashMap;

import analytics.events.UrlConfig;
import app.util4.ClickUtils;

/**
 * Builds the web page addresses the book pages open.
 */
public final class UrlHelper {

    public static final UrlHelper INSTANCE = new UrlHelper();

    private UrlHelper() {
    }

    /**
     * The member page, opened for the given book.
     */
    public String getMemberUrl(String bookId) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("bookId", bookId);
        return ClickUtils.appendParams(UrlConfig.MEMBER_URL, params);
    }
}
