/*
 * Loads the user's reading preferences from the server and drives the gender-choice screen.
 * loadPreferences checks connectivity and shows loading. On a valid response it shows the content,
 * the gender images picked for the screen density and any preselected gender, and keeps both
 * category lists; an invalid response hides loading, and an error also shows a toast.
 * onMaleToggled and onFemaleToggled update the view and open the category screen with whichever
 * list the last successful load stored, which is null if none has succeeded.
 */
package app.preference.setup;

import android.annotation.SuppressLint;

import com.telsavo.reader.net.bean.ReadingPreferencesBean;
import com.telsavo.reader.net.bean.ReadingPreferencesBookCategory;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.common.preference.ActivityReadingPreferencesCategory;

import app.account.session.BasePresenter;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.toast.ToastUtils;
import app.util4.ActivityNavigator;
import app.util5.NetworkUtils;

import java.util.List;

public class PreferencePresenter extends BasePresenter<PreferenceSetupView> {

    /**
     * Set only by a successful loadPreferences; until then it is null.
     */
    public List<ReadingPreferencesBookCategory> maleCategories;
    public List<ReadingPreferencesBookCategory> femaleCategories;

    public PreferencePresenter(PreferenceSetupView view) {
        super(view);
    }

    @Override
    public Class<PreferenceSetupView> getViewClass() {
        return PreferenceSetupView.class;
    }

    @SuppressLint("LongLogTag")
    public void loadPreferences() {
        // With no connection, no request is made and the loading indicator is simply hidden.
        if (!NetworkUtils.isConnected(getContext())) {
            getView().hideLoading();
            return;
        }
        getView().showLoading();
        ReaderApi.getReadingPreferences(new LegacyApiCallback<ZHResponse<ReadingPreferencesBean>>() {
            @Override
            public void onSuccess(ZHResponse<ReadingPreferencesBean> result) {
                // Success requires the gender list and the female list to be present, while the
                // male list is taken as is. Gender index 0 is treated as male and index 1 as
                // female below.
                if (isSuccess(result) && null != result && null != result.getResult() && null != result.getResult().getGender() && null != result.getResult().getFemaleCategory()) {
                    getView().showContent();
                    getView().showGenderImages(pickGenderImageUrl(result.getResult().getGender(), 0),
                            pickGenderImageUrl(result.getResult().getGender(), 1));
                    if (result.getResult().getGender().get(0).getSelected() == 1){
                        getView().markMaleSelected();
                    }
                    if (result.getResult().getGender().get(1).getSelected() == 1){
                        getView().markFemaleSelected();
                    }
                    maleCategories = result.getResult().getMaleCategory();
                    femaleCategories = result.getResult().getFemaleCategory();
                } else {
                    getView().hideLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().hideLoading();
                ToastUtils.showShort(getContext(), "用户阅读偏好查询失败");
            }
        });
    }

    public void onMaleToggled(boolean dismiss) {
        getView().setMaleSelectionVisible(dismiss);
        // The category screen opens only when dismiss is false, with novelType 0 and the male
        // list; the female path uses 1.
        if (!dismiss){
            ActivityNavigator.startActivity(getContext(), ActivityReadingPreferencesCategory.class,
                    "novelType", 0, "novelList", maleCategories);
        }
    }

    public void onFemaleToggled(boolean dismiss) {
        getView().setFemaleSelectionVisible(dismiss);
        if (!dismiss){
            ActivityNavigator.startActivity(getContext(), ActivityReadingPreferencesCategory.class,
                    "novelType", 1, "novelList", femaleCategories);
        }
    }

    /**
     * Chooses the image size from the screen dpi: 320–480 gives 2x, 480–640 gives 3x, 240–320
     * gives 1x, and anything else gives 2x. Because the ranges share their edges, the earlier
     * branch wins, so 480 and 320 both give 2x. When the density is unknown the result is "".
     */
    public String pickGenderImageUrl(List<ReadingPreferencesBean.Gender> gender, int position) {
        if (null == getView().getScreenDensity()) {
            return "";
        }
        int density = getView().getScreenDensity();
        if (density >= 320 && density <= 480) {
            return gender.get(position).getImgUrl2x();
        } else if (density >= 480 && density <= 640) {
            return gender.get(position).getImgUrl3x();
        } else if (density >= 240 && density <= 320) {
            return gender.get(position).getImgUrl1x();
        }
        return gender.get(position).getImgUrl2x();
    }
}
