package com.telsavo.reader.event;

import java.util.Map;

/**
 * Asks the category page to load books of a category with these filters.
 */
public class CategoryBooksEvent {
    private long categoryId;
    private Map<String, String> params;

    public CategoryBooksEvent(long categoryId, Map<String, String> params) {
        this.categoryId = categoryId;
        this.params = params;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
