/*
 * Screen callbacks the preference presenter drives: the loading and content states, the two gender
 * images and their selection marks, and the screen density used to pick image sizes.
 */
package app.preference.setup;

import app.account.session.BaseView;

public interface PreferenceSetupView extends BaseView {
    void showContent();
    void showLoading();
    void hideLoading();
    void showGenderImages(String maleUrl, String femaleUrl);
    void markMaleSelected();
    void markFemaleSelected();

    void setMaleSelectionVisible(boolean selected);
    void setFemaleSelectionVisible(boolean selected);

    /**
     * May return null, in which case the presenter uses empty image URLs.
     */
    Integer getScreenDensity();

}
