/*
 * Callback that receives the typed keyword when a search is submitted.
 */
package com.telsavo.reader.view;

/** SearchEditView 的搜索监听：按回车且有文字时调用 */
public interface SearchListener {
    void onSearch(String keyword);
}
