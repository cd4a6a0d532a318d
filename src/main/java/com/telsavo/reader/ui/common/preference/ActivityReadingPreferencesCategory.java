/*
 * Shows the category-choice screen, using the novel type and category list passed in the intent.
 * Already selected categories are counted through the presenter and shown in a grid. The grid
 * adapter reports each selection change to the presenter, and refreshCategoryList switches the
 * confirm button between its enabled and disabled looks based on the presenter's count. Confirming
 * submits the novel type with the presenter's id text. onCreate must keep its order: presenter,
 * readIntent, loadSelectedCount, then initViews, each needing the previous step's result.
 */
package com.telsavo.reader.ui.common.preference;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.ReadingPreferencesBookCategory;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.view.NoScrollGridView;

import app.preference.CategorySelectAdapter;
import app.preference.HomeManager;
import app.preference.setup.PreferenceCategoryPresenter;
import app.preference.setup.PreferenceCategoryView;
import app.util4.ActivityNavigator;
import app.util4.ScreenUtils;
import analytics.events.EventTracker;

import java.util.HashSet;
import java.util.List;

/**
 * 这是选择喜欢的类型的界面
 */
public class ActivityReadingPreferencesCategory extends ActivityReadingPreferencesBase implements PreferenceCategoryView {
    public PreferenceCategoryPresenter presenter;
    /**
     * Defaults to 0 when the intent has no novelType extra, and is passed on as the preference
     * type.
     */
    public int novelType;
    public Button confirmButton;
    /**
     * Null when the intent has no novelList extra.
     */
    public List<ReadingPreferencesBookCategory> categories;
    public int selectedCount;

    private void onSelectionChanged(int count, HashSet ids) {
        // Keeps the presenter's count and id set in step with the adapter after every toggle.
        this.presenter.setSelectedCount(count);
        this.presenter.setSelectedIds(ids);
    }

    @Override
    public void closePreferences() {
        // Ignores quick repeated taps; this screen opens the main screen without a source tag,
        // unlike the gender screen.
        if (ScreenUtils.isFastClick()) {
            return;
        }
        ActivityNavigator.openActivity(this.context, ActivityMain.class);
        HomeManager.openToReadBook(this.context);
        EventTracker.trackClickEvent(this, "close", "openScreenBookCategory1", null);
    }

    @Override
    public void showSelectedHint() {
        this.confirmButton.setClickable(true);
        this.confirmButton.setBackgroundResource(2131232720);
    }

    @Override
    public void showSelectedCount(int count) {
        // Formats the current count together with the presenter's maximum for this list; for
        // example, 2 selected with a maximum of 5 passes (2, 5) to the format string.
        this.confirmButton.setText(String.format(getResources().getString(2131821799), Integer.valueOf(count), Integer.valueOf(this.presenter.getMaxSelectable(this.categories))));
    }

    @Override
    public void refreshCategoryList() {
        // A count of zero disables the confirm button; any other count enables it.
        if (this.presenter.getSelectedCount() == 0) {
            hideSelectedHint();
        } else {
            showSelectedHint();
        }
        showSelectedCount(this.presenter.getSelectedCount());
    }

    public final void readIntent() {
        this.novelType = getIntent().getIntExtra("novelType", 0);
        this.categories = getIntent().getParcelableArrayListExtra("novelList");
    }

    public final void loadSelectedCount() {
        // Must run before initViews, which hands this count to the adapter and the presenter.
        this.selectedCount = this.presenter.collectSelectedIds(this.categories);
    }

    public final void initViews() {
        this.confirmButton = (Button) findViewById(2131296616);
        this.confirmButton.setOnClickListener(this);
        GridView gridView = (NoScrollGridView) findViewById(2131298406);
        CategorySelectAdapter categorySelectAdapter = new CategorySelectAdapter(this.context, 2131493374, this.selectedCount);
        gridView.setAdapter(categorySelectAdapter);
        categorySelectAdapter.setItems(this.categories);
        categorySelectAdapter.setListener((count, ids) -> onSelectionChanged(count, ids));
        // Seeds the presenter with the same starting count as the adapter; only the button text is
        // set here, and the clickable state changes in refreshCategoryList.
        this.presenter.setSelectedCount(this.selectedCount);
        showSelectedCount(this.selectedCount);
        this.logoView.setVisibility(View.INVISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (view.getId() == 2131296616) {
            // Non-empty id text is always saved and then navigates through onSaveResult; empty
            // text is saved only in launch mode and gives no feedback.
            submitPreference(this.novelType, this.presenter.getSelectedIdsText());
            EventTracker.trackClickEvent(this, this.presenter.getSelectedNamesText(this.categories), "openScreenBookCategory1", null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492964);
        this.presenter = new PreferenceCategoryPresenter(this);
        readIntent();
        loadSelectedCount();
        initViews();
        EventTracker.trackPageViewSimple(this, "openScreenBookCategory1", null);
    }

    @Override
    public void hideSelectedHint() {
        // Making the button non-clickable stops confirm clicks while nothing is selected.
        this.confirmButton.setClickable(false);
        this.confirmButton.setBackgroundResource(2131232703);
    }
}
