/*
 * Callbacks the category presenter uses to refresh the list and to show or hide the selected-count
 * hint.
 */
package app.preference.setup;

import app.account.session.BaseView;

public interface PreferenceCategoryView extends BaseView {
    void refreshCategoryList();
    void showSelectedCount(int count);
    void showSelectedHint();
    void hideSelectedHint();

}
