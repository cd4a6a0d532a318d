package com.telsavo.reader.utils;

/**
 * Text shown for comments that are still under review (opStatus 1, see TextViewUtils.isStatusReviewing).
 */
public class CommentStatusUtils {

    private static final String SHIELDED_CONTENT = "该内容审核中";

    /**
     * A comment under review shows a notice in place of its text.
     */
    public static String getShieldedContent(String content) {
        return SHIELDED_CONTENT;
    }
}
