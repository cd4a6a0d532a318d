/*
 * Base for bottom-anchored dialog fragments that show DialogListRow items in a four-column grid.
 * onCreateView builds the view from getLayoutResId and configures the RecyclerView. It then runs
 * the subclass hooks onBindViews and onSetupViews, and applies night or day colours when
 * isThemeEnabled is true. onActivityCreated later anchors the window to the bottom and sizes it.
 * Rows reach the grid through updateItems, dialog actions are passed to
 * MultipleDialogActions.handleAction, and subclasses adjust the behaviour by overriding the hook
 * and factory methods.
 */
package com.telsavo.reader.ui.base.dialog.multiple;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment;
import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewAdapter;
import com.telsavo.reader.view.SlidingIndicatorBar;

import common.reader.core.ui.dialog.multiple.item.MultipleDialogActions;
import common.reader.core.ui.dialog.multiple.item.MultipleDialogView;
import app.ui.dialog.list.DialogListRow;
import app.ui.shape.ViewBackgrounds;
import app.util4.AppSettings;
import com.telsavo.reader.utils.ColorUtils;
import com.telsavo.reader.utils.ActivityUtils;
import com.telsavo.reader.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonMultipleDialogFragment extends BaseDialogFragment implements MultipleDialogView {

    /**
     * Null until initRecyclerView runs inside onCreateView; updateItems relies on it being set.
     */
    public MultipleDialogAdapter adapter;

    @Override
    public void onAction(int action) {
        MultipleDialogActions.handleAction(this, action);
    }

    /**
     * Arguments are read in onCreate, through initDialog, before any view is built.
     */
    @Override
    public void initDialog() {
        super.initDialog();
        readArguments();
    }

    /**
     * Empty hook; subclasses override it to read their arguments into fields.
     */
    public void readArguments() {
    }

    @Override
    public void updateItems(List<DialogListRow> list) {
        CommRecyclerViewAdapter commRecyclerViewAdapter;
        // A null list, or a call made before onCreateView created the adapter, returns without
        // keeping the rows, so those rows have to be passed again later.
        if (list == null || (commRecyclerViewAdapter = this.adapter) == null) {
            return;
        }
        this.adapter.updateItems(list);
    }

    @Override
    @SuppressLint({"PrivateResource"})
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // Without a dialog or window there is nothing to size, so none of the window or cancel
        // settings below are applied.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.windowAnimations = 2131886920;
        // With screen width and WRAP_CONTENT height, the dialog becomes a
        // full-width sheet at the bottom of the screen.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = DrawableUtils.getScreenWidth(TelsaVoApp.mApp);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(attributes);
        // The back key and touches outside the window both cancel it; key events also go to this
        // fragment, which acts as the dialog's key listener.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setOnKeyListener(this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The RecyclerView is set up before the subclass hooks, so the hooks already find
        // this.adapter created. The theme is applied last, so its colours win over any colours the
        // hooks set on the same views.
        View view = createView(getLayoutResId(), 2, viewGroup);
        initRecyclerView(view);
        onBindViews(view);
        onSetupViews(view);
        applyThemeIfEnabled(view);
        return view;
    }

    /**
     * False by default, which makes applyThemeIfEnabled do nothing and makes isNightMode return
     * false whatever the app setting is.
     */
    public boolean isThemeEnabled() {
        return false;
    }

    /**
     * Whether the rows take their night colours; the app's night mode must be on as well.
     */
    public boolean isNightMode() {
        return isThemeEnabled() && AppSettings.isNightMode();
    }

    public int getLayoutResId() {
        return 2131493067;
    }

    public void onBindViews(View view) {
    }

    public void onSetupViews(View view) {
    }

    public void applyThemeIfEnabled(View view) {
        if (isThemeEnabled()) {
            // Read once and passed to all three helpers, so they all use the same mode.
            boolean nightMode = AppSettings.isNightMode();
            applyIndicatorTheme(view, nightMode);
            applyTextTheme(view, nightMode);
            applySwitchTheme(view, nightMode);
        }
    }

    public void initRecyclerView(View view) {
        // The layout from getLayoutResId must contain a RecyclerView with this id; an override of
        // getLayoutResId has to keep it, or this cast and the calls after it fail.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(2131298551);
        recyclerView.addItemDecoration(createItemDecoration());
        recyclerView.setLayoutManager(createLayoutManager());
        this.adapter = createAdapter();
        // The adapter is attached on a later turn of the message queue, not now. Because
        // this.adapter already exists, updateItems calls made in between still fill it, and the
        // rows show once the adapter is attached.
        recyclerView.post(() -> bindAdapter(recyclerView));
    }

    public final void applyIndicatorTheme(View view, boolean nightMode) {
        int backgroundRes = nightMode ? 2131231035 : 2131231036;
        int barColor = ColorUtils.getColor(nightMode ? 2131100694 : 2131099999);
        view.findViewById(2131300513).setBackgroundResource(backgroundRes);
        ((SlidingIndicatorBar) view.findViewById(2131297270)).setBarColor(barColor);
    }

    public void applyTextTheme(View view, boolean nightMode) {
        TextView titleView = (TextView) view.findViewById(2131296523);
        TextView descView = (TextView) view.findViewById(2131296500);
        int titleColorRes = nightMode ? 2131100699 : 2131099738;
        int descColorRes = nightMode ? 2131100697 : 2131099991;
        int drawableRes = nightMode ? 2131231655 : 2131231653;
        Drawable drawable = ContextCompat.getDrawable(this.context, drawableRes);
        // setCompoundDrawables does not size the drawable itself, so the bounds are set to its
        // intrinsic size first; a null drawable just clears the right-hand drawable.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setTextColor(ColorUtils.getColor(titleColorRes));
        descView.setTextColor(ColorUtils.getColor(descColorRes));
        ImageView imageView = (ImageView) view.findViewById(2131296511);
        // Only night mode changes the image background and shows the extra view; in day mode both
        // keep what the freshly built layout defines.
        if (nightMode) {
            imageView.setBackgroundResource(2131231320);
            view.findViewById(2131296512).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both switch rows get identical colours and switch drawables, and the layout must contain
     * every id looked up here.
     */
    public final void applySwitchTheme(View view, boolean nightMode) {
        int backgroundColor = nightMode ? ActivityUtils.getAlphaColor(R.color.white, 6) : ActivityUtils.getColor(R.color.white);
        int titleColorRes = nightMode ? 2131100699 : 2131099738;
        int descColorRes = nightMode ? 2131100697 : 2131099739;
        int dividerRes = nightMode ? 2131100693 : 2131100690;
        int thumbRes = nightMode ? 2131233323 : 2131233322;
        int trackRes = nightMode ? 2131232670 : 2131232669;
        ViewBackgrounds.setRoundBackground(view.findViewById(2131299018), backgroundColor, ActivityUtils.dp2px(12.0f));
        view.findViewById(2131297836).setBackgroundResource(dividerRes);
        TextView firstTitleView = (TextView) view.findViewById(2131299974);
        TextView secondTitleView = (TextView) view.findViewById(2131299975);
        firstTitleView.setTextColor(ColorUtils.getColor(titleColorRes));
        secondTitleView.setTextColor(ColorUtils.getColor(titleColorRes));
        TextView firstDescView = (TextView) view.findViewById(2131299972);
        TextView secondDescView = (TextView) view.findViewById(2131299973);
        firstDescView.setTextColor(ColorUtils.getColor(descColorRes));
        secondDescView.setTextColor(ColorUtils.getColor(descColorRes));
        SwitchCompat firstSwitch = (SwitchCompat) view.findViewById(2131299023);
        SwitchCompat secondSwitch = (SwitchCompat) view.findViewById(2131299024);
        firstSwitch.setThumbResource(thumbRes);
        firstSwitch.setTrackResource(trackRes);
        secondSwitch.setThumbResource(thumbRes);
        secondSwitch.setTrackResource(trackRes);
    }

    private void bindAdapter(RecyclerView recyclerView) {
        recyclerView.setAdapter(this.adapter);
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new MultipleSpaceItemDecoration();
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        // Four spans, orientation 1 (vertical), not reversed; MultipleSpaceItemDecoration reads
        // this span count to spread the items across the screen width.
        return new GridLayoutManager(getContext(), 4, 1, false);
    }

    public MultipleDialogAdapter createAdapter() {
        // Starts empty; rows arrive only through updateItems.
        return new MultipleDialogAdapter(new ArrayList<>());
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }
}
