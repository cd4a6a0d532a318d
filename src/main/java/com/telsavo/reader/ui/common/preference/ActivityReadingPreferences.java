/*
 * Shows the gender-choice screen on top of the shared preferences shell, with one tappable panel
 * for boy and one for girl. A presenter loads the preferences and tells the screen which side to
 * mark through the PreferenceSetupView callbacks. A tap sends the choice to that presenter and to
 * submitPreference, with type 0 for boy and 1 for girl. When a selection callback gets animate
 * true, both panels slide and the unchosen one fades, and after that the main screen opens.
 * onCreate must create the presenter before initViews, because initViews calls loadPreferences on
 * it.
 */
package com.telsavo.reader.ui.common.preference;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;

import app.preference.HomeManager;
import app.preference.setup.PreferencePresenter;
import app.preference.setup.PreferenceSetupView;
import app.ui.shape.ViewBackgrounds;
import app.reader.core.ui.guide.GuideHelper;
import app.home.task.ReadingPreferenceUtil;
import app.util4.ActivityNavigator;
import app.util4.ScreenUtils;
import analytics.events.EventTracker;

/**
 * 这是选择性别的界面
 */
public class ActivityReadingPreferences extends ActivityReadingPreferencesBase implements PreferenceSetupView {
    /**
     * Created in onCreate before initViews runs; a click arriving earlier would meet null.
     */
    public PreferencePresenter presenter;
    public View boyView;
    public View boyBackground;
    public ImageView boyCheck;
    public TextView boyText;
    public View girlView;
    public View girlBackground;
    public ImageView girlCheck;
    public TextView girlText;

    /**
     * Static accessor the anonymous animator listener uses to reach boyView for its delayed post.
     */
    public static View getBoyView(ActivityReadingPreferences preferences) {
        return preferences.boyView;
    }

    /**
     * Runs through boyBackground.post, so it executes on a later pass of the UI message queue
     * rather than inside initViews; the 22dp radius is converted to pixels for the current screen.
     */
    private void initBackgrounds() {
        ViewBackgrounds.setRoundBackground(this.boyBackground, ScreenUtils.getColor(2131099771), ScreenUtils.dp2px(22.0f));
        ViewBackgrounds.setRoundBackground(this.girlBackground, ScreenUtils.getColor(2131100235), ScreenUtils.dp2px(22.0f));
    }

    public void onLoading() {
        showLoading();
    }

    @Override
    public void setMaleSelectionVisible(boolean animate) {
        showSelectedGender(true);
        EventTracker.trackClickEvent(this, "boy", "openScreenBook", null);
        if (animate) {
            playSelectAnimation(true);
        }
    }

    public void onLoadFailed() {
        showError();
    }

    @Override
    public void closePreferences() {
        // Quick repeated taps are ignored so the main screen is not opened twice.
        if (ScreenUtils.isFastClick()) {
            return;
        }
        // Unlike goToMain, which opens the main screen first, this path calls openToReadBook
        // before navigating.
        HomeManager.openToReadBook(this.context);
        ActivityNavigator.openActivityWithSource(this.context, ActivityMain.class, "from_preferences_reading", 0);
        EventTracker.trackClickEvent(this, "close", "openScreenBook", null);
    }

    /**
     * Exactly one check icon is visible; the other is GONE, so it also takes no layout space.
     */
    public final void showSelectedGender(boolean boy) {
        // The selected side always gets the same text resource; the other side gets its own
        // gender-specific text.
        if (boy) {
            this.boyCheck.setVisibility(View.VISIBLE);
            this.girlCheck.setVisibility(View.GONE);
            this.boyText.setText(2131821798);
            this.girlText.setText(2131821792);
        } else {
            this.girlCheck.setVisibility(View.VISIBLE);
            this.boyCheck.setVisibility(View.GONE);
            this.boyText.setText(2131821793);
            this.girlText.setText(2131821798);
        }
    }

    /**
     * Must run after setContentView, because every lookup expects the inflated layout, and after
     * the presenter is assigned; both panels route taps to onClick.
     */
    public final void initViews() {
        this.boyView = findViewById(2131298001);
        this.boyBackground = findViewById(2131298000);
        this.boyCheck = (ImageView) findViewById(R.id.iv_man_check);
        this.boyText = (TextView) findViewById(2131299698);
        this.girlView = findViewById(2131298108);
        this.girlBackground = findViewById(2131298107);
        this.girlCheck = (ImageView) findViewById(2131297810);
        this.girlText = (TextView) findViewById(2131300170);
        this.boyCheck.setColorFilter(ScreenUtils.getColor(2131099770));
        this.girlCheck.setColorFilter(ScreenUtils.getColor(2131100234));
        // Deferred so the rounded backgrounds are applied after the view has been laid out.
        this.boyBackground.post(() -> initBackgrounds());
        this.boyView.setOnClickListener(this);
        this.girlView.setOnClickListener(this);
        this.presenter.loadPreferences();
        new GuideHelper(this).start();
    }

    public final void playSelectAnimation(boolean boy) {
        // Half of boyView's width is used for both panels; for example a 400 px panel gives +200
        // px for boy and -200 px for girl, so both panels move together in one direction.
        float width = this.boyView.getWidth() / 2.0f * (boy ? 1.0f : -1.0f);
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.boyView, "translationX", 0.0f, width);
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.girlView, "translationX", 0.0f, width);
        // Only the panel that was not chosen fades from alpha 1 to 0.
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(boy ? this.girlView : this.boyView, "alpha", 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ofFloat, ofFloat2, ofFloat3);
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            private void openMain() {
                ActivityReadingPreferences.this.goToMain();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Waits another 500 ms after the 500 ms animation before goToMain, so about one
                // second passes from the tap to navigation.
                ActivityReadingPreferences.getBoyView(ActivityReadingPreferences.this).postDelayed(() -> openMain(), 500L);
            }
        });
        animatorSet.start();
    }

    @Override
    public void setFemaleSelectionVisible(boolean animate) {
        showSelectedGender(false);
        EventTracker.trackClickEvent(this, "girl", "openScreenBook", null);
        if (animate) {
            playSelectAnimation(false);
        }
    }

    @Override
    public void markMaleSelected() {
        showSelectedGender(true);
    }

    public Integer getLocalGender() {
        // Passes -1 as the default for the stored reading preference.
        return ReadingPreferenceUtil.getReadingIntPref(this.context, -1);
    }

    @Override
    public Integer getScreenDensity() {
        return getResources().getDisplayMetrics().densityDpi;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The click is still reported to the tracker before returning, so every onClick call ends
        // in exactly one trackViewOnClick.
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        int id = view.getId();
        // The two inner ids are the ones initViews looked up for boyView and girlView; the outer
        // id only reloads the preferences, and any other id is just tracked.
        if (id != 2131296571) {
            if (id != 2131298001) {
                if (id == 2131298108) {
                    this.presenter.onFemaleToggled(isLaunchMode());
                    // categoryIds is empty here, so the base class saves the choice only when
                    // showTitleType is 0, and onSaveResult neither toasts nor navigates.
                    submitPreference(1, "");
                }
            } else {
                this.presenter.onMaleToggled(isLaunchMode());
                submitPreference(0, "");
            }
        } else {
            this.presenter.loadPreferences();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The base onCreate inflates the shell and sets contentContainer, which the overridden
        // setContentView below inflates into.
        super.onCreate(bundle);
        setContentView(2131492965);
        this.presenter = new PreferencePresenter(this);
        initViews();
        EventTracker.trackPageViewSimple(this, "openScreenBook", null);
    }

    public void onLoadSuccess() {
        showContent();
    }

    @Override
    public void markFemaleSelected() {
        showSelectedGender(false);
    }

    @Override
    public void showGenderImages(String first, String second) {
        // Not used on this screen.
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }
}
